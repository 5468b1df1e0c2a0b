/*
 * Sets up the GL home screen and ties its parts together. onCreate builds the drag layer, the
 * panel, the grid and the dock with their adapters, starts the AppLoader whose callbacks fill the
 * views, and registers two package receivers. Icon updates come back through onIconLoaded, which
 * caches each bitmap and pushes it into both views. The resumed flag follows onResume and onPause
 * and is read by PackageEventHandler. onDestroy undoes onCreate's registrations, stops the loader
 * and closes the cache, so the two must stay paired.
 */
package com.brasatix.launcher.controller;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.brasatix.launcher.Activities.AboutUs;
import com.brasatix.launcher.Activities.HiddenApps;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.R;
import com.brasatix.launcher.cache.AppLoader;
import com.brasatix.launcher.cache.IconCache;
import com.brasatix.launcher.cache.IconCallback;
import com.brasatix.launcher.cache.IconRefresher;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.drag.DragController;
import com.brasatix.launcher.drag.DragLayer;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.util.TextureAtlasLoader;
import com.brasatix.launcher.workspace.GLSquaredView;
import com.brasatix.launcher.workspace.LauncherPanel;
import com.brasatix.launcher.workspace.PagedGridView;
import com.lanveto.framework.util.GLActivity;
import com.lanveto.framework.view.RootSurfaceView;
import com.lanveto.framework.view.ViewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The home activity. Builds the GL views, loads the layout on the AppLoader thread and hands it to
 * the views on the main thread.
 */
public final class Launcher extends GLActivity implements IconCallback {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before the first onCreate and after
	 * the activity is destroyed. Volatile, so other threads read the latest value.
	 */
	private static volatile Launcher instance;
	/** A second install would report each crash twice, and the activity is recreated on refresh. */
	private static boolean exceptionHandlerInstalled;
	/**
	 * Set when the class loads, so it is process-wide and is not reset by recreate; trace measures
	 * from class load.
	 */
	private static final long startTime = SystemClock.uptimeMillis();

	GLSquaredView workspace;
	PagedGridView hotseat;
	Handler handler;
	/** The surface view; its frame rate is restored once the layout is imported. */
	RootSurfaceView surfaceView;
	/**
	 * Written on the main thread in onResume and onPause and read by PackageEventHandler when a
	 * broadcast arrives; volatile so the read sees the latest write.
	 */
	volatile boolean resumed;

	private IconCache iconCache;
	private IconRefresher iconRefresher;
	private AppLoader appLoader;
	private LauncherReceiver launcherReceiver;
	private PackageEventHandler packageEventHandler;

	public static Launcher getInstance() {
		return instance;
	}

	public static void log(String message) {
		Logger.println(Log.DEBUG, "iPhoneLauncher", message);
	}

	/** Logs with the milliseconds since the process started, to time the loading phases. */
	public static void trace(String message) {
		// Example: called 1234 ms after class load with "layout" it logs "1234 layout".
		log((SystemClock.uptimeMillis() - startTime) + " " + message);
	}

	/** Plays the entry of the icons: the grid's icons fly in, the dock slides up. */
	static void finishImport(Launcher launcher) {
		launcher.workspace.addEntryAnimation();
		launcher.hotseat.addEntryAnimation();
		GLSquaredView.getScrollAnimator().start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!exceptionHandlerInstalled) {
			AnalyticsReporter.installExceptionHandler();
			exceptionHandlerInstalled = true;
		}
		instance = this;
		// Runs before any view or loader is built below, since DeviceMetrics getters need init
		// first and the panel and icons are sized from them.
		DeviceMetrics.init(this);
		super.onCreate(savedInstanceState);
		// Created on the main thread, so it posts to the main looper; ExitStateRunnable runs
		// there.
		handler = new Handler();
		iconCache = new IconCache(this);
		surfaceView = getSurfaceView();

		TextureAtlasLoader atlasLoader = new TextureAtlasLoader(this);
		DragController dragController = new DragController(this);
		DragLayer dragLayer = new DragLayer(this);
		dragLayer.setDragController(dragController);
		LauncherPanel panel = new LauncherPanel(this, atlasLoader);
		dragLayer.addViewWithLayout(panel, new ViewSize(-1, -1));
		workspace = panel.getWorkspace();
		hotseat = panel.getToolbar();
		workspace.setDragController(dragController);
		hotseat.setDragController(dragController);
		// The last added target wins where both contain the point, so the dock goes last.
		dragController.addDropTarget(workspace);
		dragController.addDropTarget(hotseat);
		// Index 0 and 1 select the grid and dock page capacities in LauncherAdapter.createPage.
		workspace.setAdapter(new LauncherAdapter(this, workspace, 0));
		hotseat.setAdapter(new LauncherAdapter(this, hotseat, 1));
		// The panel registers its texture regions with atlasLoader while it is built; as pre-draw
		// listener the loader decodes them on the GL thread before the next frame.
		surfaceView.setPreDrawListener(atlasLoader);
		surfaceView.setContentView(dragLayer);

		iconRefresher = new IconRefresher(this);
		// Both listeners are set before appLoader.start, so no result can arrive without a
		// receiver.
		iconRefresher.setListener(this);
		appLoader = new AppLoader(this);
		appLoader.setListener(new LauncherTreeCallbacks(this));
		appLoader.start();

		// PACKAGE_ADDED and PACKAGE_REMOVED carry a package: URI. A filter with no data scheme
		// only matches intents without data, so addDataScheme is needed for either action to
		// arrive.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		launcherReceiver = new LauncherReceiver(this);
		packageEventHandler = new PackageEventHandler(this);
		// Both receivers get every matching broadcast; PackageEventHandler acts only while resumed
		// and skips package replacements.
		registerReceiver(launcherReceiver, filter);
		registerReceiver(packageEventHandler, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsReporter.startSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Back from a launched app: the exit animation brings the icons back.
		if (workspace.isAppStartedState() || workspace.isAppState()) {
			// Posted rather than run directly, so the exit animation starts after onResume has
			// returned.
			handler.post(new ExitStateRunnable(this));
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so broadcasts arriving during the pause are already left
		// to LauncherReceiver.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		AnalyticsReporter.endSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Receivers go first, so no package broadcast reaches the views after the loader is
		// stopped and the cache is closed.
		unregisterReceiver(launcherReceiver);
		unregisterReceiver(packageEventHandler);
		appLoader.stop();
		iconCache.close();
		instance = null;
		super.onDestroy();
	}

	/** HOME while at home: leaves edit mode as Back does. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A down then an up event make one full Back press for the GL views, which leave edit mode
		// on it.
		surfaceView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		surfaceView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The home screen stays; Back is left to the GL views. */
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.launcher_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.hidden_apps:
			startActivity(new Intent(this, HiddenApps.class));
			return true;
		case R.id.update_icons:
			iconRefresher.updateIcons();
			return true;
		case R.id.about:
			startActivity(new Intent(this, AboutUs.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onIconLoaded(long itemId, Bitmap bm) {
		// Cached before the views are updated, so item views built later by getItemView also get
		// the new icon.
		iconCache.cacheIcon(itemId, bm);
		IconBitmapFilter filter = new IconBitmapFilter(this, itemId, bm);
		workspace.forEachItem(filter);
		hotseat.forEachItem(filter);
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	/** Takes a hidden item back onto the grid. */
	public void restoreApp(LauncherItem item) {
		// clearNew undoes the markNew that LauncherAdapter.removeItem sets when it hides an item;
		// the item is saved before it goes back onto the grid.
		item.clearNew();
		iconCache.saveItem(item);
		List<Element> items = new ArrayList<Element>();
		items.add(item);
		workspace.addItems(items);
	}

	/** Rebuilds the activity, so a new AppLoader merges the installed apps with the saved layout. */
	void refreshAll() {
		// recreate destroys this activity and builds a new one, so onDestroy stops the current
		// loader and onCreate starts a fresh one.
		recreate();
	}
}
