/*
 * Reacts to package added and removed broadcasts by changing the grid and dock in place. On
 * removal it filters out the package's items and saves both views again. On install it builds one
 * item per launcher activity of the package, saves it, caches its icon and adds it to the grid.
 */
package com.brasatix.launcher.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brasatix.launcher.cache.IconCache;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.core.model.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the home screen in step with installed packages while the launcher is resumed; otherwise
 * LauncherReceiver refreshes it. A replaced package keeps its items.
 */
final class PackageEventHandler extends BroadcastReceiver {
	private Launcher launcher;

	PackageEventHandler(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Replacements are skipped because an update sends both a removed and an added broadcast
		// flagged EXTRA_REPLACING; acting on them would drop the items and add them again.
		if (!launcher.resumed || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			return;
		}
		// The data is a package: URI, and its scheme-specific part is the bare name; for example
		// "package:a.b" gives "a.b".
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// One filter serves both views, so the package's items leave the grid and the dock
			// alike.
			MainPackageFilter filter = new MainPackageFilter(this, packageName);
			// Emptied pages leave the tree after their last save, so the page lists are saved again.
			launcher.workspace.removeItems(filter);
			launcher.workspace.refresh();
			launcher.hotseat.removeItems(filter);
			launcher.hotseat.refresh();
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageName);
			IconCache iconCache = launcher.getIconCache();
			List<Element> items = new ArrayList<Element>();
			// Only activities of this package that answer MAIN plus LAUNCHER are taken; a package
			// with none gives an empty list, and addItems gets nothing new.
			for (ResolveInfo info : launcher.getPackageManager().queryIntentActivities(mainIntent, 0)) {
				LauncherItem item = LauncherItem.fromResolveInfo(launcher, info);
				item.setBitmap(iconCache.createIcon(item));
				// Saved before it is shown: the icon cache refuses items without an id.
				iconCache.saveItem(item);
				// The cache is keyed by the id that saveItem assigned just before.
				iconCache.cacheIcon(item.getId(), item.getBitmap());
				items.add(item);
			}
			launcher.workspace.addItems(items);
		}
	}
}
