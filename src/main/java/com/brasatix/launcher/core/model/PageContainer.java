/*
 * A Container whose elements are Pages. The overridden insertAt and add cast to Page first, so any
 * other Element fails with ClassCastException before insertion. countItems sums over pages, and
 * extractEmptyPages trims empty pages while more than a minimum remain.
 */
package com.brasatix.launcher.core.model;

import com.brasatix.launcher.exception.PageFullException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageContainer extends Container implements Iterable<Page>
{
  public PageContainer(int size)
  {
    super(size);
  }

  public final Page getPage(int index)
  {
    return (Page)get(index);
  }

  /**
   * Items on all pages together.
   */
  public final int countItems()
  {
    // Example: three pages holding 4, 0 and 2 items give 6.
    int items = 0;
    for (int i = 0; i < count(); i++) {
      items += getPage(i).count();
    }
    return items;
  }


/**
 * Scans pages from the first one, removing each empty page through the iterator while count()
 * exceeds minPages. It stops at the first empty page that would take the count to minPages or
 * below. For pages [empty, 3 items, empty, empty] with minPages 2, the result is the first and
 * third page, and the last empty page stays. It returns null when nothing was removed, and the
 * removals do not set the dirty flag.
 */
public final List extractEmptyPages(int minPages)
  {
    List<Page> emptyPages = null;
    Iterator pageIterator = iterator();
    while (pageIterator.hasNext()) {
      Page page = (Page) pageIterator.next();
      if (page.isEmpty()) {
        if (count() > minPages) {
          pageIterator.remove();
          if (emptyPages == null) {
            emptyPages = new ArrayList<Page>();
          }
          emptyPages.add(page);
        } else {
          break;
        }
      }
    }

    return emptyPages;
  }

  @Override
  public final boolean insertAt(int index, Element element) throws PageFullException
  {
    return super.insertAt(index, (Page)element);
  }

  @Override
  public final boolean add(Element item)
  {
    return super.add((Page)item);
  }
}
