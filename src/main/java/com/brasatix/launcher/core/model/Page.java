/*
 * A Container with a public constructor and a given capacity.
 */
package com.brasatix.launcher.core.model;

public final class Page extends Container
{
  public Page(int capacity)
  {
    super(capacity);
  }
}
