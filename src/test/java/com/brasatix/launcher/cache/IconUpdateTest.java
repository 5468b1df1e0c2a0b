/*
 * Serves icon files for two installed packages from a temporary directory and runs the launcher's
 * update-icons menu action against that server. The first test follows a whole run: the start
 * toast and notification, the already-running toast, the result dialog, which items and database
 * rows change, the chooser opened from the dialog, and a second run with nothing left to fetch.
 * The second test turns the network off and expects only a toast.
 */
package com.brasatix.launcher.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.controller.LauncherHarness;
import com.brasatix.launcher.core.model.Element;
import com.flurry.android.u;

import example.icons.IconServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The icon update from the Launcher's menu against the stand-in icon server. */
@RunWith(RobolectricTestRunner.class)
public class IconUpdateTest {
	private static final String ALPHA = "com.example.alpha", BETA = "com.example.beta";
	private IconServer server;
	private Path icons;

	@Before
	public void setUp() throws Exception {
		// Real Android decodes no bitmap from a non-image body (the server's 404 text).
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Each package's icon file is a copy of the app's own icon.png, named by package.
		icons = Files.createTempDirectory("icons");
		Path png = Paths.get("src/main/res/drawable-nodpi/icon.png");
		Files.copy(png, icons.resolve(ALPHA + ".png"));
		Files.copy(png, icons.resolve(BETA + ".png"));
		// The server url reaches the launcher through the launcher.iconServer system property,
		// which is set before any launcher starts.
		server = new IconServer(0, icons);
		System.setProperty("launcher.iconServer", server.url());
		LauncherHarness.installApp(ALPHA, ALPHA + ".Main", "Alpha");
		LauncherHarness.installApp(BETA, BETA + ".Main", "Beta");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.clearProperty("launcher.iconServer");
		// Files go first, since Files.delete fails on a non-empty directory.
		for (File f : icons.toFile().listFiles()) f.delete();
		Files.delete(icons);
	}

	@Test
	public void updatesPendingIconsFromServer() {
		Launcher launcher = LauncherHarness.start().get();
		// Alpha, Beta and the About item have no built-in icon: the server holds icons for the first two.
		LauncherDatabase db = new LauncherDatabase(launcher);
		assertEquals(3, db.loadPendingApps().length);
		String[] pkgs = { ALPHA, BETA, launcher.getPackageName() };
		Map<String, Bitmap> before = new HashMap<>();
		// Bitmaps are kept by reference, so the later assertNotSame and assertSame show which
		// items got new icons.
		for (String pkg : pkgs) before.put(pkg, LauncherHarness.item(launcher, pkg).getBitmap());
		// Both collections are cleared under the u.events lock, so later checks see only this
		// test's events.
		synchronized (u.events) {
			u.events.clear();
			u.parameters.clear();
		}

		assertTrue(shadowOf(launcher).clickMenuItem(R.id.update_icons));
		assertEquals("Start updating the icons", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1970 is posted while the run is active and is gone once the dialog shows.
		assertNotNull(shadowOf(nm).getNotification(1970));
		// A second request while the first run is active only gets the refusal toast.
		shadowOf(launcher).clickMenuItem(R.id.update_icons);
		assertEquals("The updating process is running already", ShadowToast.getTextOfLatestToast());

		AlertDialog dialog = awaitDialog(null);
		// The message is formatted with 2 and 1, matching the two icons served and the one item
		// still pending afterwards.
		assertEquals(launcher.getString(R.string.icons_updated, 2, 1), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(nm).getNotification(1970));
		LauncherItem[] pending = db.loadPendingApps();
		assertEquals(1, pending.length);
		assertEquals(launcher.getPackageName(), pending[0].getIntent().getComponent().getPackageName());
		for (String pkg : new String[] { ALPHA, BETA }) {
			Element item = LauncherHarness.item(launcher, pkg);
			assertNotSame(before.get(pkg), item.getBitmap());
			assertSame(item.getBitmap(), launcher.getIconCache().getIcon(item));
			assertNotNull(db.loadIcon(item));
		}
		// The About item, which has no icon on the server, keeps its original bitmap.
		assertSame(before.get(launcher.getPackageName()), LauncherHarness.item(launcher, pkgs[2]).getBitmap());
		db.close();

		// After the main looper idles, the positive button leads to a chooser around a send
		// intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(u.events.contains("UpdateIcons"));
		assertTrue(u.events.contains("EmailUS"));

		// The run has ended, so a new request runs: the server has nothing for the one left.
		shadowOf(launcher).clickMenuItem(R.id.update_icons);
		assertEquals("Start updating the icons", ShadowToast.getTextOfLatestToast());
		// Passing the first dialog makes awaitDialog wait for a newer one.
		dialog = awaitDialog(dialog);
		assertEquals(launcher.getString(R.string.no_icons_updated), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void withoutNetworkOnlySaysSo() {
		Launcher launcher = LauncherHarness.start().get();
		ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the action stops at the toast and posts no notification.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(launcher).clickMenuItem(R.id.update_icons);
		assertEquals("Can't connect network!", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	/** Idles the main looper while the task works, until a result dialog other than previous shows. */
	private static AlertDialog awaitDialog(AlertDialog previous) {
		// Gives up after 20 seconds; dialogs are compared by identity, so a dialog left from the
		// previous run is never taken as the result.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowAlertDialog.getLatestAlertDialog() == previous) {
			if (System.currentTimeMillis() > end) fail("no result dialog");
			// Idling runs queued main-thread work such as the result callback, and the short sleep
			// gives the background work time between idles.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
