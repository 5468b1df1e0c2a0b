/*
 * Checks that IconCache.createIcon returns square bitmaps of DeviceMetrics.getIconBitmapWidth()
 * for an item with an icon key, one without, and one whose activity is not installed.
 */
package com.brasatix.launcher.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.brasatix.launcher.controller.LauncherHarness;
import com.brasatix.launcher.util.DeviceMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconCacheTest {

	private static LauncherItem item(Application app, String pkg, String activity) {
		// Installs the package through the harness, then resolves its launcher-category activity
		// so the item is built from what the package manager reports.
		LauncherHarness.installApp(pkg, activity, "App");
		ResolveInfo info = app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0).get(0);
		return LauncherItem.fromResolveInfo(app, info);
	}

	@Test
	public void createIconGivesIconsOfOneSizeWithAndWithoutAnIconDrawableOrAnActivity() {
		Application app = RuntimeEnvironment.getApplication();
		// DeviceMetrics is initialised before the cache is built and before the size is read.
		DeviceMetrics.init(app);
		IconCache cache = new IconCache(app);
		LauncherItem browser = item(app, "com.android.browser", "com.android.browser.BrowserActivity");
		LauncherItem plain = item(app, "com.example.notes", "com.example.notes.NotesActivity");
		// The browser package maps to an icon key and the notes package to none, so both kinds of
		// item reach createIcon.
		assertEquals("ios_browser", browser.getIconKey());
		assertEquals(null, plain.getIconKey());
		// An item whose activity no longer resolves.
		LauncherItem gone = new LauncherItem(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.gone", "com.example.gone.Main"), "Gone", false);

		int size = DeviceMetrics.getIconBitmapWidth();
		for (LauncherItem item : new LauncherItem[] { browser, plain, gone }) {
			Bitmap icon = cache.createIcon(item);
			assertEquals(size, icon.getWidth());
			assertEquals(size, icon.getHeight());
		}
		cache.close();
	}
}
