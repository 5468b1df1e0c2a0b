/*
 * A single check deciding whether a page view accepts an item.
 */
package com.brasatix.launcher.core.model;

public abstract interface ItemAcceptor
{
  public abstract boolean acceptItem(PageView pageView, Element item);
}
