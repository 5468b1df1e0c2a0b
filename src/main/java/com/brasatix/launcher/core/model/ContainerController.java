package com.brasatix.launcher.core.model;

import com.lanveto.framework.view.BaseView;

/**
 * Links page and container models to their views. getItemView maps an element to its view.
 */
public abstract interface ContainerController
{
  public abstract void setPageContainer(PageContainer paramPageContainer);

  public abstract void setPage(Page paramPage);

  public abstract Page createPage(PageContainer paramPageContainer);

  public abstract void removeItem(Element paramElement);

  public abstract void detachItem(Element paramElement);

  public abstract BaseView getItemView(Element paramElement);

  /** Starts the item's intent once its launch animation has played. */
  public abstract void markLaunched(Element paramElement);
}
