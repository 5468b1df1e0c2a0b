/*
 * Final subclass of FrameworkBase that adds no members of its own.
 */
package com.lanveto.framework.widget;

import com.lanveto.framework.core.base.FrameworkBase;

public final class FrameworkWidget extends FrameworkBase {
}
