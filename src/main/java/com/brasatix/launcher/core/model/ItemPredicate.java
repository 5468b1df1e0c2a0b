/*
 * A single yes-or-no test applied to an item.
 */
package com.brasatix.launcher.core.model;

public abstract interface ItemPredicate
{
  public abstract boolean matchesItem(Element item);
}
