/*
 * Item visitor that matches launcher items whose intent has the main action and an explicit
 * component in the given package.
 */
package com.brasatix.launcher.controller;

import android.content.ComponentName;
import android.content.Intent;

import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.ItemAcceptor;
import com.brasatix.launcher.core.model.PageView;

final class MainPackageFilter implements ItemAcceptor {
	private PackageEventHandler owner;
	private String packageName;

	MainPackageFilter(PackageEventHandler owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public final boolean acceptItem(PageView view, Element elem) {
		// Each element passed in must be a LauncherItem, or this cast throws.
		Intent intent = ((LauncherItem) elem).getIntent();
		ComponentName componentName = intent.getComponent();

		// Both conditions are required. A main intent with no component fails, and so does an
		// intent with a component but another action. A main intent whose component is in the
		// given package returns true.
		if (Intent.ACTION_MAIN.equals(intent.getAction()) && componentName != null) {
			if (packageName.equals(componentName.getPackageName()))
				return true;
		}
		return false;
	}
}
