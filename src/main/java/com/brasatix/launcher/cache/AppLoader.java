/*
 * Builds the launcher's home layout on a background thread: it reads the saved items and two page
 * containers from the database, reconciles them with the launcher activities the package manager
 * reports now, fills in icons, writes back what changed and hands both containers to the listener.
 * mergeApps drops saved launcher shortcuts whose activity is gone, strikes matched activities off
 * the system list and places what is left as new items on the first container's last pages; on a
 * first run it also builds the toolbar page. start must run before the thread does, and
 * setListener before loading ends, since the listener is called without a null check.
 */
package com.brasatix.launcher.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.ItemPredicate;
import com.brasatix.launcher.core.model.Page;
import com.brasatix.launcher.core.model.PageContainer;
import com.brasatix.launcher.exception.PageFullException;
import com.brasatix.launcher.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AppLoader implements Runnable {
	/**
	 * Created in start and replaced on run's fallback path; stop closes whichever instance is
	 * current.
	 */
	private LauncherDatabase database;
	private Context context;
	private IconUpdateCallback listener;
	
	public AppLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Opens the database before starting the thread so that run can use it; the worker runs at
	 * maximum thread priority.
	 */
	public final void start() {
		database = new LauncherDatabase(context);
		Thread t = new Thread(this);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}
	public final void setListener(IconUpdateCallback l) {
		listener = l;
	}
	/**
	 * Needs start first, because the database field is only assigned there.
	 */
	public final void stop() {
		database.close();
	}
	
	@Override
	public final void run() {
		try {
			loadTreeFromDB();
		} catch (Exception ex) {
			AnalyticsReporter.logException("Loading", ex);
			Logger.println(Log.ERROR, "iPhoneLauncher", "loading in safe mode");
			database.close();
			context.deleteDatabase("launcher.db");
			database = new LauncherDatabase(context);
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			loadTreeFromDB();
		}
	}
	
	private void loadTreeFromDB() {
		Launcher.trace("loadTreeFromDB: start");
		// Slot 0 is loaded as container id 1 (main) and slot 1 as id 2 (toolbar), matching the
		// rows LauncherDbHelper creates; a null slot is rebuilt empty by mergeApps.
		PageContainer[] containers = new PageContainer[2];
		List<Element> items = database.loadAllItems();
		for (int i = 0; i < containers.length; i++) {
			containers[i] = database.loadLayout(i+1, items);
		}
		
		Launcher.trace("loadTreeFromDB: end");
		Launcher.trace("loadAppsFromSystem: start");
		// Asks the package manager for every activity declaring MAIN with LAUNCHER; mergeApps
		// removes entries from this list in place, so what remains are apps not yet on any page.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		Launcher.trace("loadAppsFromSystem: end");
		
		Launcher.trace("MergeApps: start");
		ArrayList<LauncherItem> appList = new ArrayList<LauncherItem>(apps.size());
		boolean changed = mergeApps(containers, items, apps, appList);
		Launcher.trace("MergeApps: end");
		
		Collections.sort(appList, new ItemIdComparator(this));
		Launcher.trace("ReadIconsFromDB: start");
		// The returned list is what loadIcons renders through the icon cache and saveIcons later
		// stores.
		List<LauncherItem> itemsToLoad = database.attachIcons(appList);
		Launcher.trace("ReadIconsFromDB: end");
		Launcher.trace("ReadIconsFromSystem: start");
		loadIcons(itemsToLoad);
		Launcher.trace("ReadIconsFromSystem: end");
		
		// The layout is only rewritten when mergeApps added or removed something.
		if (changed) {
			Launcher.trace("CommitTreeToDB: start");
			commitTree(containers);
			Launcher.trace("CommitTreeToDB: end");
		}
		Launcher.trace("writeNewIconsToDB: start");
		database.saveIcons(itemsToLoad);
		Launcher.trace("writeNewIconsToDB: end");
		Launcher.trace("putIconsToCache: start");
		putIconsToCache(containers);
		Launcher.trace("putIconsToCache: end");
		
		// Both containers are reported together, after their icons are in the cache.
		listener.onRowsChanged(containers[0], containers[1]);
	}
	
	/**
	 * Mutates apps and the containers and appends every kept or created item to existedItems;
	 * returns whether the layout must be saved. Example: three saved launcher shortcuts, one no
	 * longer resolving, and five resolved activities: that item leaves its page, two activities
	 * are struck off, three new items go to container 0 and existedItems gets five.
	 */
	private boolean mergeApps(PageContainer[] containers, List<Element> oldItems,
			List<ResolveInfo> apps, List<LauncherItem> existedItems) {
		// Both containers absent means nothing was saved, so first-run defaults (About item,
		// toolbar page) are added below.
		final boolean firstRun = containers[0] == null && containers[1] == null;
		boolean changed = false;
		for (int i = 0; i < containers.length; i++) {
			// A missing container becomes an empty one with the page limit for its index and id
			// i+1.
			if (containers[i] == null) {
				containers[i] = new PageContainer(IconDimens.getMaxPages(i));
				containers[i].setId(i+1);
				continue;
			}
			for (Page page : containers[i]) {
				Iterator<Element> iterator = page.iterator();
				while(iterator.hasNext()) {
					LauncherItem item = (LauncherItem) iterator.next();
					Intent intent = item.getIntent();
					Iterator<ResolveInfo> resolve = null;
					boolean removable = false;
					// Only MAIN/LAUNCHER shortcuts are checked against installed activities;
					// others are always kept. A matched activity is removed from apps so it is not
					// added again as new.
					if ("android.intent.action.MAIN".equals(intent.getAction())
							&& intent.hasCategory("android.intent.category.LAUNCHER")) {
						resolve = findResolveIterator(apps, intent);
						if (resolve == null) {
							changed = removable = true;
						}
					}
					
					if (!removable) {
						existedItems.add(item);
						if (resolve != null) {
							resolve.remove();
						}
					}
					if (removable) {
						iterator.remove();
						page.markDirty();
					}
				}
			}
			// Called after removals, which can leave pages empty.
			containers[i].extractEmptyPages(0);
		}
		
		// remove
		for (Element oldItem : oldItems) {
			LauncherItem item = (LauncherItem)oldItem;
			// Loaded items flagged new also claim their matching activity, so it is not created a
			// second time.
			if (item.isNew()) {
				Intent intent = item.getIntent();
				if ("android.intent.action.MAIN".equals(intent.getAction())
						&& intent.hasCategory("android.intent.category.LAUNCHER")) {
					Iterator<ResolveInfo> resolve = findResolveIterator(apps, intent);
					if (resolve != null) {
						resolve.remove();
					}
				}
			}
		}
		LauncherItem[] newItems = null;
		if (!apps.isEmpty()) {
			// create items for found apps
			int specialInternalApps = 0;
			LauncherItem[] aboutItem = null;
			// On first run the About item is appended after the resolved apps, so newItems has
			// apps.size() + 1 slots.
			if (firstRun) {
				aboutItem = DefaultApps.createAboutItem(context);
				specialInternalApps = aboutItem.length;
			}
			newItems = new LauncherItem[apps.size() + specialInternalApps];
			int i = 0;
			for (ResolveInfo app : apps) {
				newItems[i] = LauncherItem.fromResolveInfo(context, app);
				++i;
			}
			for (int j=0; j<specialInternalApps; ++j) {
				newItems[i++] = aboutItem[j];
			}
		}
		// Builds the toolbar page from the four default shortcuts; when a new item has the same
		// icon key, that item takes the shortcut's place and its slot in newItems is nulled so it
		// is not placed twice. A full page ends the loop early and is only logged.
		if (firstRun) {
			if (newItems != null) {
				DefaultApps.sortIosFirst(newItems);
			}
			LauncherItem[] lis = DefaultApps.createToolbarItems(context);
			Page page = new Page(IconDimens.getPageCapacity(1));
			try {
				for (LauncherItem s : lis) {
					String key = s.getIconKey();
					int index = -1;
					for (int i=0; i<newItems.length; ++i) {
						if (newItems[i] != null && newItems[i].getIconKey() == key) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						s = newItems[index];
						newItems[index] = null;
					}
					page.add(s);
					existedItems.add(s);
				}
			} catch (PageFullException ex) {
				AnalyticsReporter.logException("mergeApps", ex);
			}
			page.markDirty();
			try {
				containers[1].add(page);
			} catch (PageFullException ex) {
				AnalyticsReporter.logException("mergeApps", ex);
			}
			changed = true;
		}
		
		// New items fill the last page of container 0, and a fresh page is opened whenever the
		// current one is full; null slots are items already moved to the toolbar.
		if (newItems != null) {
			Page page = null;
			for (int i = 0; i < newItems.length; i++) {
				LauncherItem li = newItems[i];
				if (li == null) {
					continue;
				}
				PageContainer container = containers[0];
				if (page == null) {
					if (container.isEmpty()) {
						page = new Page(IconDimens.getPageCapacity(0));
						try {
							container.add(page);
						} catch (PageFullException ex) {}
					} else {
						page = container.getPage(container.count() - 1);
					}
				}
				if (page.isFull()) {
					try {
						page = new Page(IconDimens.getPageCapacity(0));
						container.add(page);
					} catch (PageFullException ex) {
						AnalyticsReporter.logErrorMessage("Pages are full",
								"There are still " + (newItems.length - i) + " new items");
						listener.onError("I'm sorry that there is not enough space for "
											+ (newItems.length - i) + " extra apps that you cannot access them now.\n"
											+ "We are sorry to that, and we are going to fix it soon.");
						return true;
					}
				}
				try {
					page.add(li);
				} catch (PageFullException ex) {}
				page.markDirty();
				existedItems.add(li);
			}
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Writes the containers in array order, id 1 then id 2.
	 */
	private void commitTree(PageContainer[] containers) {
		for (PageContainer container : containers) {
			database.saveLayout(container, false);
		}
	}
	
	/**
	 * Passes every element of every page to IconSaver, which is given the shared icon cache; the
	 * predicate's result is ignored.
	 */
	private void putIconsToCache(PageContainer[] containers) {
		IconCache cache = Launcher.getInstance().getIconCache();
		ItemPredicate predicate = new IconSaver(this, cache);
		for (PageContainer container : containers) {
			for (Page page : container) {
				Iterator<Element> iterator = page.iterator();
				while (iterator.hasNext()) {
					predicate.matchesItem(iterator.next());
				}
			}
		}
	}
	
	/**
	 * Gives each item a bitmap created by the shared icon cache.
	 */
	private static void loadIcons(List<LauncherItem> items) {
		IconCache cache = Launcher.getInstance().getIconCache();
		
		for (LauncherItem li : items) {
			li.setBitmap(cache.createIcon(li));
		}
	}
	
	/**
	 * Matches by the package and class name of the intent's component, so the intent must carry
	 * one; returns the iterator still on the match so the caller can remove it from apps, or null
	 * when nothing matches.
	 */
	private static Iterator<ResolveInfo> findResolveIterator(List<ResolveInfo> apps, Intent i) {
		final ComponentName c = i.getComponent();
		final String pkg = c.getPackageName();
		final String cls = c.getClassName();
		Iterator<ResolveInfo> iterator = apps.iterator();
		while (iterator.hasNext()) {
			ResolveInfo info = iterator.next();
			if (pkg.equals(info.activityInfo.packageName)
				&& cls.equals(info.activityInfo.name)) {
				return iterator;
			}
		}
		return null;
	}
}
