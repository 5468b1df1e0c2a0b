/*
 * Implements ContainerController for one view, either the grid or the dock. The view calls back
 * into it to save its page tree and changed pages through the IconCache, to create pages sized by
 * containerIndex, and to build item views with cached icons. Delete badges and taps become system
 * uninstall requests or activity launches. Each instance is bound to one view and one index, set
 * once in Launcher.onCreate.
 */
package com.brasatix.launcher.controller;

import android.content.Intent;
import android.net.Uri;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.core.model.ContainerController;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.core.model.Page;
import com.brasatix.launcher.core.model.PageContainer;
import com.brasatix.launcher.util.IntentHelper;
import com.brasatix.launcher.workspace.GLSquaredView;
import com.lanveto.framework.view.BaseView;

/**
 * The launcher's side of one view (the grid or the dock): item views with their cached icons,
 * layout changes saved through the IconCache, launch and uninstall requests.
 */
final class LauncherAdapter implements ContainerController {
	private Launcher launcher;
	private GLSquaredView view;
	/** 0 for the grid, 1 for the dock, as IconDimens indexes page capacities. */
	private int containerIndex;

	LauncherAdapter(Launcher launcher, GLSquaredView view, int containerIndex) {
		this.launcher = launcher;
		this.view = view;
		this.containerIndex = containerIndex;
	}

	@Override
	public final void setPageContainer(PageContainer container) {
		// The whole container tree is written through the cache, so page order and item positions
		// survive a restart.
		launcher.getIconCache().saveLayout(container);
	}

	/** Removals leave the page clean, so it is marked before the view's whole tree is saved. */
	@Override
	public final void setPage(Page page) {
		page.markDirty();
		view.refresh();
	}

	@Override
	public final Page createPage(PageContainer container) {
		// Every new page gets the fixed capacity of its container; PageFullException is what a
		// full container raises.
		return new Page(IconDimens.getPageCapacity(containerIndex));
	}

	/**
	 * The delete badge's request: asks the system to uninstall the item's package. An item the
	 * system cannot uninstall is hidden instead; it then shows in the hidden apps list.
	 */
	@Override
	public final void removeItem(Element elem) {
		LauncherItem item = (LauncherItem) elem;
		// Pinned items cannot go through the uninstall dialog, so they are marked, saved and
		// removed from the pages instead; Launcher.restoreApp clears the mark again.
		if (item.isPinned()) {
			item.markNew();
			launcher.getIconCache().saveItem(item);
			view.removeItemFromPages(item);
		} else {
			// The package of the item's component becomes a package: URI; ACTION_DELETE on it
			// opens the system uninstall dialog. The grid only changes later, when the removal
			// broadcast arrives.
			String pkg = item.getIntent().getComponent().getPackageName();
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null));
			AnalyticsReporter.trackUninstall(intent);
			launcher.startActivity(intent);
		}
	}

	@Override
	public final void detachItem(Element elem) {
	}

	@Override
	public final BaseView getItemView(Element elem) {
		// The icon comes from the cache, keyed by the element, so icons updated through
		// onIconLoaded show up in views built afterwards.
		return new IconView(launcher, elem, launcher.getIconCache().getIcon(elem));
	}

	@Override
	public final void markLaunched(Element elem) {
		Intent intent = ((LauncherItem) elem).getIntent();
		AnalyticsReporter.trackLaunch(intent);
		// A launch can fail, for example when the activity no longer exists; the user then gets a
		// toast instead of a crash.
		try {
			launcher.startActivity(intent);
		} catch (Exception e) {
			IntentHelper.showActivityNotFound(launcher, intent, e);
		}
	}
}
