/*
 * Subclass of NamedProperty that adds no members of its own.
 */
package com.lanveto.framework.util;

public abstract class ObjectProperty extends NamedProperty {
}
