/*
 * A bounded, ordered list of Elements that is itself an Element. insertAt and add first check
 * isFull and throw PageFullException, carrying the container, when no room is left. A successful
 * insert sets the dirty flag that isDirty reports. Lookup, iteration and removal go straight to
 * the backing ArrayList.
 */
package com.brasatix.launcher.core.model;

import android.graphics.Bitmap;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.exception.PageFullException;

import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;

public class Container implements Element
{
  /**
   * Set by insertAt, add and markDirty; remove and removeAt leave it unchanged.
   */
  private boolean dirty = false;
  private ArrayList<Element> items;
  private String name;
  private int capacity;
  private long id;

  /**
   * capacity is both the ArrayList's initial size and the limit that isFull checks, so with
   * capacity 0 every add and insertAt throws PageFullException.
   */
  protected Container(int capacity)
  {
    this.items = new ArrayList<Element>(capacity);
    this.capacity = capacity;
  }


  public final int count()
  {
    return this.items.size();
  }

  @Override
  public final void setId(long id)
  {
    this.id = id;
  }

  @Override
  public final void setBitmap(Bitmap image)
  {
  }

  /**
   * index follows ArrayList.add(int, E) and may range from 0 to count() inclusive; an index
   * outside that range throws IndexOutOfBoundsException, but only after the fullness check has
   * passed.
   */
  public boolean insertAt(int index, Element item)
    throws PageFullException
  {
    if (!isFull())
    {
      this.items.add(index, item);
      this.dirty = true;
      return true;
    }
    throw new PageFullException(this);
  }

  /**
   * A full container throws PageFullException, which is unchecked, so add declares nothing.
   */
  @SneakyThrows
  public boolean add(Element item)
  {
    if (!isFull())
    {
      this.items.add(item);
      this.dirty = true;
      return true;
    }
    throw new PageFullException(this);
  }

  public final boolean isFull()
  {
    // The test is >=, so a container with capacity 4 counts as full at 4 items and refuses the
    // fifth.
    return this.items.size() >= this.capacity;
  }

  public final boolean remove(Element item)
  {
    return this.items.remove(item);
  }

  public final int indexOf(Element item)
  {
    return this.items.indexOf(item);
  }

  public final Element get(int i)
  {
    // An out-of-range index is only logged here; the ArrayList.get call below still throws
    // IndexOutOfBoundsException.
    if ((i < 0) || (i >= this.items.size())) {
      AnalyticsReporter.logErrorMessage("Container.get", "index=" + i + ", size=" + this.items.size() + ", container=" + toString());
    }
    return (Element)this.items.get(i);
  }

  public final boolean isEmpty()
  {
    return this.items.isEmpty();
  }

  @Override
  public final long getId()
  {
    return this.id;
  }

  public final Element removeAt(int index)
  {
    // As in get, a bad index is logged first, and then ArrayList.remove throws.
    if ((index < 0) || (index >= this.items.size())) {
      AnalyticsReporter.logErrorMessage("Container.remove", "index=" + index + ", size=" + this.items.size() + ", container=" + toString());
    }
    return (Element)this.items.remove(index);
  }

  @Override
  public final String getName()
  {
    return this.name;
  }

  public final void markDirty()
  {
    this.dirty = true;
  }

  public final boolean isDirty()
  {
    return this.dirty;
  }

  @Override
  public final boolean isSelectable()
  {
    return false;
  }

  public final int getCapacity()
  {
    return this.capacity;
  }

  public final Iterator iterator()
  {
    return this.items.iterator();
  }

  /**
   * Containers carry no image: setBitmap ignores its argument and this returns null.
   */
  @Override
  public final Bitmap getBitmap()
  {
    return null;
  }
}
