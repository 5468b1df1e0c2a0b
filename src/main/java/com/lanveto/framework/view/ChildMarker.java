/*
 * Declares an empty marker interface with no methods for types to implement.
 */
package com.lanveto.framework.view;

public interface ChildMarker {
}
