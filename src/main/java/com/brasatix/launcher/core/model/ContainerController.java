/*
 * Lets a controller bind a PageContainer or Page, create pages, remove or detach items, look up an
 * item's view, and launch an item.
 */
package com.brasatix.launcher.core.model;

import com.lanveto.framework.view.BaseView;

public abstract interface ContainerController
{
  public abstract void setPageContainer(PageContainer container);

  public abstract void setPage(Page page);

  public abstract Page createPage(PageContainer container);

  public abstract void removeItem(Element item);

  public abstract void detachItem(Element item);

  public abstract BaseView getItemView(Element item);

  /** Starts the item's intent once its launch animation has played. */
  public abstract void markLaunched(Element item);
}
