/*
 * Lays out Element items in rows, each row being a Page held in a PageContainer, and maps every
 * item to the view the adapter built for it. Mutating methods update the page, add or drop the
 * matching view, invalidate, and hand each changed page back to the ContainerController through
 * setPage. Row additions and removals are also reported to the onRowAdded and onRowRemoved hooks.
 * setAdapter must be called before any item or row is added, since views and new pages come from
 * the adapter. Layout measures the children first, then places each row left to right below the
 * tallest view of the previous row.
 */
package com.brasatix.launcher.core.model;

import android.content.Context;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.ViewSize;
import com.lanveto.framework.widget.ColumnLayout;
import com.brasatix.launcher.exception.PageFullException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PageView extends ColumnLayout {

	private ContainerController adapter;
	/**
	 * Keyed by the items themselves, so Element equality decides lookups; setPages rejects an item
	 * that is already present.
	 */
	private HashMap<Element, BaseView> viewsByItem;
	private PageContainer tree;
	private ViewSize wrapContentSize;

	public PageView(Context context) {
		super(context);
		this.wrapContentSize = new ViewSize(-2, -2);
		this.tree = new PageContainer(16);
		this.viewsByItem = new HashMap<Element, BaseView>(128);
	}

	@Override
	protected void onMeasure2(final int width, final int height) {
		// Children are measured before the superclass measures, so onPositionChanged can read
		// their measured sizes.
		onMeasureChildren(width, height);
		super.onMeasure2(width, height);
	}

	@Override
	protected void onPositionChanged(final int flags, final int l, final int t) {
		int y = 0;

		for(int row = 0; row < this.tree.count(); ++row) {
			Page page = this.tree.getPage(row);
			int count = page.count();
			int x = 0;
			int rowHeight = 0;

			for(int col = 0; col < count; ++col) {
				BaseView view = this.getView(page.get(col));
				int width = view.getMeasuredWidth();
				int height = view.getMeasuredHeight();
				view.setFrame(x, y, x + width, y + height);
				// Views in a row sit 5 apart, and each row starts 10 below the tallest view of the
				// row above. Widths 40 and 60 with heights 30 and 50 put the second view at x 45
				// and the next row at y 60.
				x = x + (width + 5);
				rowHeight = rowHeight >= height?rowHeight:height;
			}

			y = y + (rowHeight + 10);
		}

	}

	public final void moveItem(int fromRow, int fromCol, int toRow, int toCol) {
		Page from = this.tree.getPage(fromRow);
		Page to = this.tree.getPage(toRow);
		// The moved item keeps its view in the map, so only the two pages are pushed to the
		// adapter.
		Element elem = from.removeAt(fromCol);
		try {
			to.insertAt(toCol, elem);
		} catch (PageFullException pe) {
			throw new RuntimeException(pe);
		}

		this.adapter.setPage(from);
		this.adapter.setPage(to);
	}

	public final void addItem(int row, Element item) {
		Page page = this.tree.getPage(row);
		insertItem(page, item);
	}

	public final void insertItemAt(int row, int index, Element item) {
		Page page = this.tree.getPage(row);
		try {
			page.insertAt(index, item);
		} catch (PageFullException pe) {
			throw new RuntimeException(pe);
		}

		this.onItemAdded(page, item, this.createView(item));
		this.invalidate();
		this.adapter.setPage(page);
	}

	/**
	 * The return value of acceptItem is ignored here, unlike in removeItems.
	 */
	public final void forEachItem(ItemAcceptor acceptor) {
		Iterator<Page> pages = this.tree.iterator();

		while(pages.hasNext()) {
			Page page = pages.next();
			Iterator<Element> iterator = page.iterator();

			while(iterator.hasNext()) {
				Element element = iterator.next();
				acceptor.acceptItem(this, element);
			}
		}

	}

	public final BaseView getView(Element item) {
		return this.viewsByItem.get(item);
	}

	public final void setPages(PageContainer tree) {
		// Only an empty container may be replaced, so views are never left behind for items of a
		// previous tree.
		if(!this.tree.isEmpty()) {
			throw new RuntimeException("tree is not empty");
		} else {
			this.tree = tree;

			for(int index = 0; index < tree.count(); ++index) {
				Page page = tree.getPage(index);
				int count = page.count();

				for(int j = 0; j < count; ++j) {
					Element item = page.get(j);
					if(this.viewsByItem.containsKey(item)) {
						throw new RuntimeException("item[" + item + "] already exist in PageView");
					}

					this.onItemAdded(page, item, this.createView(item));
				}

				// onRowAdded runs only after every item of the row has its view.
				this.onRowAdded(index);
			}

		}
	}

	public final void recycleRows() {
		// Removes the empty pages the container hands back and reports each through onRowRemoved;
		// it invalidates only when at least one page came back.
		List<Page> pages = this.tree.extractEmptyPages(1);
		if(pages != null && !pages.isEmpty()) {
			Iterator<Page> iterator = pages.iterator();

			while(iterator.hasNext()) {
				Page page = iterator.next();
				this.onRowRemoved(page);
			}

			this.invalidate();
		}

	}

	/**
	 * The acceptor acts as a predicate: each accepted item is removed from its page and its view
	 * is detached. A page with removals is pushed to the adapter, and if it is left empty it is
	 * dropped from the container and reported through onRowRemoved. Pages without a match are not
	 * pushed, and the method returns whether anything was removed.
	 */
	public final boolean removeItems(ItemAcceptor acceptor) {
		boolean removed = false;
		Iterator<Page> pages = this.tree.iterator();

		while(true) {
			Page page;
			Iterator<Element> items;
			boolean removedAny;
			do {
				Element element;
				do {
					if(!pages.hasNext()) {
						if(removed) {
							this.invalidate();
						}

						return removed;
					}

					page = pages.next();
					items = page.iterator();

					removedAny = false;
					while(items.hasNext()) {
						element = items.next();
						if(acceptor.acceptItem(this, element)) {
							// Removing through the iterators keeps both loops valid while items
							// and pages are deleted.
							items.remove();
							this.detachItem(element);
							removed = true;
							removedAny = true;
						}
					}
				} while(!removedAny);

				this.adapter.setPage(page);
			} while(!page.isEmpty());

			pages.remove();
			this.onRowRemoved(page);
		}
	}

	/**
	 * Items are consumed from the given list as they are placed, so the caller's list must be
	 * mutable and ends up empty once every item is placed. Placement starts at the last row and
	 * appends a new row whenever the current one is full.
	 */
	public final void addItems(List<Element> items) {
		Page page = null;
		try {
			// lets the compiler accept the fallback branch below
			if(false) {
				throw (PageFullException) null;
			}
			Iterator<Element> iterator = items.iterator();

			while(iterator.hasNext()) {
				Element item = iterator.next();
				if(page == null) {
					if(this.tree.isEmpty()) {
						page = this.appendRow();
					} else {
						page = this.tree.getPage(this.tree.count() - 1);
					}
				}

				if(page.isFull()) {
					page = this.appendRow();
				}

				this.insertItem(page, item);
				iterator.remove();
			}
		} catch (PageFullException e) {
			// This fallback starts again from the first row, placing each remaining item into the
			// next row with room and appending rows once the existing ones run out.
			Iterator<Page> pages = this.tree.iterator();
			Iterator<Element> iterator = items.iterator();
			Page pg = null;

			while(iterator.hasNext()) {
				Element element = iterator.next();
				while(pg == null || pg.isFull()) {
					if(pages.hasNext()) {
						pg = pages.next();
					} else {
						pg = this.appendRow();
					}
				}

				this.insertItem(pg, element);
				iterator.remove();
			}
		}

	}

	public final int getItemCount() {
		return this.tree.countItems();
	}

	public final int positionInRow(Element item, int row) {
		// Returns -1 for a row outside 0 to count - 1; otherwise it returns the page's indexOf
		// result.
		return row >= this.tree.count() || row < 0?-1:this.getRow(row).indexOf(item);
	}

	public final void setAdapter(ContainerController adapter) {
		this.adapter = adapter;
	}

	public final BaseView getItemView(int position, int row) {
		return this.getView(this.getRow(row).get(position));
	}

	public final Page getRow(int row) {
		return this.tree.getPage(row);
	}

	public final int getRowCount() {
		return this.tree.count();
	}

	public final void refresh() {
		this.adapter.setPageContainer(this.tree);
	}

	public final ContainerController getAdapter() {
		return this.adapter;
	}

	public final Page appendRow() {
		// The adapter builds the page, which is appended last and announced with its index, count
		// - 1.
		Page page = this.adapter.createPage(this.tree);
		this.tree.add(page);
		this.onRowAdded(this.tree.count() - 1);
		return page;
	}

	private BaseView createView(Element item) {
		BaseView view = this.adapter.getItemView(item);
		// Each view is added at wrap-content size, registered in the map and tagged with its item,
		// so the item can be read back from the view.
		addViewWithLayout(view, this.wrapContentSize);
		this.viewsByItem.put(item, view);
		view.setTag(item);
		return view;
	}

	/** Hook called once the row at the given index has been filled in or appended. */
	protected void onRowAdded(int row) {}

	private void insertItem(Page page, Element item) {
		try {
			page.add(item);
		} catch (PageFullException pe) {
			throw new RuntimeException(pe);
		}

		this.onItemAdded(page, item, this.createView(item));
		this.invalidate();
		this.adapter.setPage(page);
	}

	protected void onItemAdded(Page page, Element item, BaseView view) {}

	/**
	 * The row stays in place even if it becomes empty; recycleRows can drop it later.
	 */
	public final void removeItem(Page page, Element item) {
		this.detachItem(item);
		page.remove(item);
		this.adapter.setPage(page);
	}

	public final BaseView removeItemAt(int row, int index) {
		Page page = this.tree.getPage(row);
		Element item = page.removeAt(index);
		// Returns the detached view, or null when the item had none.
		BaseView view = this.viewsByItem.remove(item);
		if(view != null) {
			this.removeView2(view);
		}

		this.invalidate();
		this.adapter.setPage(page);
		return view;
	}

	private void detachItem(Element item) {
		BaseView view = this.viewsByItem.remove(item);
		if(view != null) {
			this.removeView2(view);
		}

		this.invalidate();
	}

	public final Element getItem(int position, int row) {
		return this.getRow(row).get(position);
	}

	public final int rowIndexOf(Element element) {
		for(int row = 0; row < this.tree.count(); ++row) {
			Page page = this.tree.getPage(row);
			int count = page.count();

			for(int index = 0; index < count; ++index) {
				Element item = page.get(index);
				// Compares by identity, whereas the view map relies on Element's equals and
				// hashCode; returns -1 when the element is absent.
				if(item == element) {
					return row;
				}
			}
		}

		return -1;
	}

	protected void onRowRemoved(Page page) {}
}
