/*
 * Common interface for anything placed on pages: an id, a name, an optional bitmap and a
 * selectable flag.
 */
package com.brasatix.launcher.core.model;

import android.graphics.Bitmap;

public abstract interface Element
{
  public abstract void setBitmap(Bitmap bitmap);

  public abstract void setId(long id);

  public abstract long getId();

  public abstract boolean isSelectable();

  public abstract String getName();

  public abstract Bitmap getBitmap();
}
