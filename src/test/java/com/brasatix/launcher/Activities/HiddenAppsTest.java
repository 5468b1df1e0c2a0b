/*
 * Hides a system app through the workspace adapter and follows it into the HiddenApps activity.
 * The first test covers its row, launching it by click and by context menu, and restoring it, and
 * checks that both hiding and restoring survive a launcher restart. A second test removes the
 * hidden package and expects a toast instead of a started activity. HiddenApps shows no adapter at
 * all when nothing is hidden.
 */
package com.brasatix.launcher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.controller.LauncherHarness;
import com.brasatix.launcher.core.model.Element;
import com.flurry.android.u;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A system app hidden from the home screen shows in Hidden apps, launches from there and is restored. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {
	private static final String GAMMA = "com.example.gamma";

	@Before
	public void setUp() {
		LauncherHarness.installApp(GAMMA, GAMMA + ".Main", "Gamma");
		// The flag is set on the package info the shadow package manager reports, before any
		// launcher starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(GAMMA).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
	}

	@Test
	public void hideLaunchAndRestore() {
		ActivityController<Launcher> controller = LauncherHarness.start();
		Launcher launcher = controller.get();
		// No hidden apps yet, so the list has no adapter.
		assertNull(open().getListAdapter());

		hide(launcher);
		assertNull(LauncherHarness.item(launcher, GAMMA));
		// Destroying the launcher and starting a new one checks that the hide outlasts the
		// activity.
		controller.pause().stop().destroy();
		controller = LauncherHarness.start();
		launcher = controller.get();
		assertNull(LauncherHarness.item(launcher, GAMMA));

		HiddenApps hidden = open();
		assertEquals(1, hidden.getListAdapter().getCount());
		View row = hidden.getListAdapter().getView(0, null, new FrameLayout(hidden));
		assertEquals("Gamma", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		// Both collections are cleared while u.events is locked, so the later contains check sees
		// only events from the click.
		synchronized (u.events) {
			u.events.clear();
			u.parameters.clear();
		}
		hidden.getListView().performItemClick(null, 0, 0);
		assertLaunched(hidden);
		assertTrue(u.events.contains("LaunchHiddenApp"));

		hidden = open();
		assertTrue(hidden.onContextItemSelected(menuItem(R.id.launch)));
		assertLaunched(hidden);

		hidden = open();
		// Restore finishes the activity and puts Gamma back on the grid of the launcher that is
		// still running.
		assertTrue(hidden.onContextItemSelected(menuItem(R.id.restore)));
		assertTrue(hidden.isFinishing());
		assertNotNull(LauncherHarness.item(launcher, GAMMA));
		assertNull(open().getListAdapter());

		controller.pause().stop().destroy();
		launcher = LauncherHarness.start().get();
		assertNotNull(LauncherHarness.item(launcher, GAMMA));
		assertNull(open().getListAdapter());
	}

	@Test
	public void hiddenAppThatCannotStartIsToldToUser() {
		hide(LauncherHarness.start().get());
		LauncherHarness.removeApp(GAMMA);
		// With activity checking on, Robolectric throws ActivityNotFoundException for intents that
		// no installed activity resolves, so the launch of the removed package fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		HiddenApps hidden = open();
		hidden.getListView().performItemClick(null, 0, 0);
		assertNull(shadowOf(hidden).getNextStartedActivity());
		// The failure shows as the activity_not_found toast, and nothing is recorded as started.
		assertEquals(hidden.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}

	/** Removes the system app through the grid's controller, as the edit-mode delete badge does. */
	private static void hide(Launcher launcher) {
		// Uses the element the harness finds for Gamma; the caller expects it gone from the grid
		// afterwards.
		Element gamma = LauncherHarness.item(launcher, GAMMA);
		LauncherHarness.workspace(launcher).getAdapter().removeItem(gamma);
		LauncherHarness.frames(500);
	}

	private static HiddenApps open() {
		return Robolectric.buildActivity(HiddenApps.class).setup().get();
	}

	private static void assertLaunched(HiddenApps hidden) {
		// Each call consumes the next recorded intent, so it must follow exactly one launch.
		Intent started = shadowOf(hidden).getNextStartedActivity();
		assertEquals(GAMMA, started.getComponent().getPackageName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(hidden.isFinishing());
	}

	/** A long-press menu item for the list's first row. */
	private static RoboMenuItem menuItem(int id) {
		// Overriding getMenuInfo gives onContextItemSelected adapter position 0, the list's only
		// row.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
	}
}
