/*
 * Runs the Launcher end to end: it installs fake apps through LauncherHarness, starts the
 * activity, and compares what the grid (workspace) and dock (hotseat) show with what launcher.db
 * stores. shown reads the live page views and checks that each item has an IconView, while saved
 * reloads a container through LauncherDatabase. Both return one list of names per page, so the two
 * compare with equals. Counts and lists in u's fields are read before an action and again after
 * it, so only what the action adds is checked. Later tests cover package broadcasts, an app gone
 * before launch, the home intent in edit mode and the uncaught exception handler.
 */
package com.brasatix.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.brasatix.launcher.R;
import com.brasatix.launcher.cache.LauncherDatabase;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.core.model.Page;
import com.brasatix.launcher.core.model.PageContainer;
import com.brasatix.launcher.core.model.PageView;
import com.brasatix.launcher.workspace.GLSquaredView;
import com.flurry.android.u;
import com.lanveto.framework.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * The dock the first run creates, in this order, on a single page.
	 */
	private static final List<String> DOCK = Arrays.asList("Phone", "Contacts", "Browser", "Messages");

	/** Item names per page as the view shows them; every item must have its icon view. */
	private static List<List<String>> shown(PageView view) {
		List<List<String>> pages = new ArrayList<List<String>>();
		// Each row of the view is one page, so getRowCount is the page count.
		for (int i = 0; i < view.getRowCount(); i++) {
			pages.add(names(view.getRow(i)));
			for (int j = 0; j < view.getRow(i).count(); j++) {
				assertTrue(view.getView(view.getRow(i).get(j)) instanceof IconView);
			}
		}
		return pages;
	}

	/** Item names per page of container 1 (grid) or 2 (dock) as launcher.db holds them. */
	private static List<List<String>> saved(int container) {
		// Opened and closed on every call, so each read sees what the Launcher last saved.
		LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
		PageContainer tree = db.loadLayout(container, db.loadAllItems());
		db.close();
		List<List<String>> pages = new ArrayList<List<String>>();
		for (int i = 0; i < tree.count(); i++) {
			pages.add(names(tree.getPage(i)));
		}
		return pages;
	}

	private static List<String> names(Page page) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.count(); i++) {
			names.add(page.get(i).getName());
		}
		return names;
	}

	private static void installApps(String prefix, int count) {
		for (int i = 0; i < count; i++) {
			LauncherHarness.installApp("com.example." + prefix + i, "com.example." + prefix + i + ".Main", prefix + i);
		}
	}

	private static boolean reportedSince(int before, String event) {
		// The lock is held while reading because other threads add to the lists; the subList from
		// the earlier size keeps only entries added since.
		synchronized (u.events) {
			return u.events.subList(before, u.events.size()).contains(event);
		}
	}

	/** Taps the centre of the item's icon. */
	private static void tap(Launcher launcher, GLSquaredView view, Element item) {
		BaseView icon = view.getView(item);
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		// Centre of the icon in window coordinates, which the harness passes to the surface
		// unchanged.
		LauncherHarness.tap(launcher, at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 2f);
		// A second of frames lets whatever the tap set off run before the test checks.
		LauncherHarness.frames(1000);
	}

	private static void broadcast(String action, String pkg) {
		// The data is "package:" plus the name, as PACKAGE_ADDED and PACKAGE_REMOVED broadcasts
		// carry it; idling the looper delivers it to the registered receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstRunShowsDefaultsAppsAndAboutAndSavesThem() {
		installApps("app", 3);
		// Session count before start: start must add one and destroy take it back.
		int sessions = u.openSessions;
		ActivityController<Launcher> controller = LauncherHarness.start();
		Launcher launcher = controller.get();
		assertEquals(sessions + 1, u.openSessions);

		assertEquals(Arrays.asList(DOCK), shown(launcher.hotseat));
		List<List<String>> grid = shown(launcher.workspace);
		assertEquals(1, grid.size());
		// Three installed apps plus an item named Launcher, in any order, fill four cells of one
		// page.
		assertEquals(4, grid.get(0).size());
		assertTrue(grid.get(0).containsAll(Arrays.asList("app0", "app1", "app2", "Launcher")));
		// What shows and what is saved must agree page for page.
		assertEquals(grid, saved(1));
		assertEquals(Arrays.asList(DOCK), saved(2));

		// After destroy, a second start must show the same grid and dock.
		controller.pause().stop().destroy();
		assertEquals(sessions, u.openSessions);
		Launcher second = LauncherHarness.start().get();
		assertEquals(grid, shown(second.workspace));
		assertEquals(Arrays.asList(DOCK), shown(second.hotseat));
	}

	@Test
	public void goneAppIsDroppedAndNewAppsFillTheLastPageThenANewOne() {
		// 15 apps plus the Launcher item fill the 16 cells of the first page.
		installApps("app", 15);
		ActivityController<Launcher> controller = LauncherHarness.start();
		List<String> first = shown(controller.get().workspace).get(0);
		assertEquals(16, first.size());
		controller.pause().stop().destroy();

		// Between the two runs one app goes and two arrive, so the next start must match the saved
		// layout to the current package list.
		LauncherHarness.removeApp("com.example.app7");
		installApps("new", 2);
		List<List<String>> grid = shown(LauncherHarness.start().get().workspace);

		List<String> kept = new ArrayList<String>(first);
		kept.remove("app7");
		// app7's cell frees one slot on page 0, so one new app takes it and the other opens page
		// 1; which one lands where is not fixed, hence the set compare.
		assertEquals(2, grid.size());
		// The kept items stay in their order, with app7's gap closed up.
		assertEquals(kept, grid.get(0).subList(0, 15));
		assertEquals(1, grid.get(1).size());
		assertEquals(new HashSet<String>(Arrays.asList("new0", "new1")),
				new HashSet<String>(Arrays.asList(grid.get(0).get(15), grid.get(1).get(0))));
		assertEquals(grid, saved(1));
	}

	@Test
	public void storedPageListingMoreItemsThanItHoldsKeepsThemAll() {
		installApps("app", 3);
		LauncherHarness.start().pause().stop().destroy();
		// The dock's page stored with a grid app as a fifth item on its page of four.
		LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
		List items = db.loadAllItems();
		PageContainer grid = db.loadLayout(1, items), dock = db.loadLayout(2, items);
		// Page(5) so the fifth item fits while building the page; the dock's own pages hold four.
		Page crowded = new Page(5);
		crowded.setId(dock.getPage(0).getId());
		for (int i = 0; i < 4; i++) {
			crowded.add(dock.getPage(0).get(i));
		}
		Element app = grid.getPage(0).get(0);
		grid.getPage(0).remove(app);
		grid.getPage(0).markDirty();
		crowded.add(app);
		// A fresh container with id 2, the dock's, holding only the crowded page.
		dock = new PageContainer(1);
		dock.setId(2);
		dock.add(crowded);
		db.saveLayout(grid, false);
		db.saveLayout(dock, false);
		db.close();

		Launcher launcher = LauncherHarness.start().get();
		// On load the dock shows its four items and the extra one is not lost: it appears in the
		// grid.
		assertEquals(Arrays.asList(DOCK), shown(launcher.hotseat));
		assertTrue(shown(launcher.workspace).get(0).contains(app.getName()));
	}

	@Test
	public void packagesAddedAndRemovedWhileRunningChangeTheGrid() {
		installApps("app", 2);
		Launcher launcher = LauncherHarness.start().get();

		LauncherHarness.installApp("com.example.added", "com.example.added.Main", "added");
		// The app is installed before the broadcast, so the package manager already lists it when
		// the broadcast is handled.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.added");
		assertTrue(shown(launcher.workspace).get(0).contains("added"));
		assertEquals(shown(launcher.workspace), saved(1));

		LauncherHarness.removeApp("com.example.added");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.added");
		List<List<String>> grid = shown(launcher.workspace);
		// Two apps plus the Launcher item remain.
		assertEquals(3, grid.get(0).size());
		assertFalse(grid.get(0).contains("added"));
		assertEquals(grid, saved(1));
	}

	@Test
	public void packageAddedInTheBackgroundShowsAfterTheRefresh() {
		installApps("app", 2);
		ActivityController<Launcher> controller = LauncherHarness.start();
		Launcher old = controller.get();
		// Only paused and stopped, so the activity is still alive when the broadcast arrives.
		controller.pause().stop();

		LauncherHarness.installApp("com.example.added", "com.example.added.Main", "added");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.added");
		Launcher launcher = controller.get();
		// The broadcast while stopped led to a new activity instance behind the same controller.
		assertNotSame(old, launcher);
		// The new instance needs a surface before it can load and draw, so the step start takes is
		// repeated here.
		LauncherHarness.renderer().onSurfaceChanged(LauncherHarness.gl(), LauncherHarness.WIDTH, LauncherHarness.HEIGHT);
		LauncherHarness.awaitLoaded(launcher);
		List<String> grid = shown(launcher.workspace).get(0);
		// Two apps, the Launcher item and the added one.
		assertEquals(4, grid.size());
		assertTrue(grid.contains("added"));
	}

	@Test
	public void launchOfAnAppGoneMeanwhileIsToldToUser() {
		installApps("app", 2);
		Launcher launcher = LauncherHarness.start().get();
		Element gone = LauncherHarness.item(launcher, "com.example.app0");
		LauncherHarness.removeApp("com.example.app0");
		// With checkActivities on, starting an activity that does not resolve throws
		// ActivityNotFoundException, as on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		int before = u.events.size();

		tap(launcher, launcher.workspace, gone);
		// The launch is reported even though it then fails.
		assertTrue(reportedSince(before, "Launch"));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// Nothing was started, and the user sees the activity_not_found toast instead.
		assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeLeavesEditMode() throws InterruptedException {
		installApps("app", 2);
		ActivityController<Launcher> controller = LauncherHarness.start();
		Launcher launcher = controller.get();
		BaseView icon = launcher.workspace.getView(LauncherHarness.item(launcher, "com.example.app0"));
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		// 30 px in from the icon's top-left corner, inside the icon.
		LauncherHarness.touch(launcher, MotionEvent.ACTION_DOWN, at[0] + 30, at[1] + 30);
		// The hold is timed on the wall clock.
		for (int i = 0; i < 40; i++) {
			LauncherHarness.frames(16);
			Thread.sleep(16);
		}
		LauncherHarness.touch(launcher, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 30);
		LauncherHarness.frames(500);
		// Edit mode offers a blank page to drop on.
		assertEquals(2, launcher.workspace.getRowCount());

		// A HOME intent delivered to the running activity, as the home button sends it.
		controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		LauncherHarness.frames(500);
		// Back to one page: the blank edit page is gone, so edit mode has ended.
		assertEquals(1, launcher.workspace.getRowCount());
	}

	@Test
	public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// Takes the place of whatever handler came before the Launcher's, and keeps only this
		// test's crash.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if ("boom".equals(e.getMessage())) handedOn[0] = e;
		});
		// A fresh process: the Launcher installs its handler once per process.
		ReflectionHelpers.setStaticField(Launcher.class, "exceptionHandlerInstalled", false);
		try {
			installApps("app", 1);
			LauncherHarness.start();
			final RuntimeException crash = new IllegalStateException("boom");
			// Index of the first report that can belong to this crash.
			int before = u.parameters.size();
			Thread thread = new Thread(() -> {
				// Not caught on this thread, so the exception goes to the default handler in place
				// after start.
				throw crash;
			});
			thread.start();
			// join returns only after the handler has run, because it runs on the dying thread.
			thread.join();

			assertSame(crash, handedOn[0]);
			// Other threads may report too: look for this crash's "Exception" report.
			boolean reported = false;
			// The same lock as reportedSince, held while u.parameters is read.
			synchronized (u.events) {
				for (Map<String, String> params : u.parameters.subList(before, u.parameters.size())) {
					reported |= "UncaughtException".equals(params.get("title"))
							&& params.get("exception").startsWith("java.lang.IllegalStateException: boom");
				}
			}
			assertTrue(reported);
		} finally {
			// Restoring the handler stops later tests in this process from reporting into this
			// one.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
