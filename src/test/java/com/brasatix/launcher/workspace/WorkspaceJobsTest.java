/*
 * Drives home-screen gestures with raw MotionEvents through LauncherHarness, then checks
 * GLSquaredView's states, page scroll and saved layout. swipe and moveTo send steps a frame apart.
 * hold sleeps on the wall clock for the hold timers and then runs frames on the looper clock, and
 * centre finds where a view shows now. The tests tap to launch and come back, turn pages by swipe,
 * fling and page dots, and long-press into edit mode. They also drag an icon across cells, pages
 * and into the dock, and use the delete badge and the back key.
 */
package com.brasatix.launcher.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brasatix.launcher.cache.LauncherDatabase;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.controller.LauncherHarness;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.core.model.PageContainer;
import com.flurry.android.u;
import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home-screen jobs, driven by touches through the surface view as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {

	private static void installApps(int count) {
		for (int i = 0; i < count; i++) {
			LauncherHarness.installApp("com.example.app" + i, "com.example.app" + i + ".Main", "app" + i);
		}
	}

	/** Centre of a view where it shows on the surface, its own animated offset included. */
	private static int[] centre(BaseView view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a view 60 wide at x 10 with scrollX 4 gives 10 + 30 - 4 = 36.
		at[0] += view.getWidth() / 2 - view.getScrollX();
		at[1] += view.getHeight() / 2 - view.getScrollY();
		return at;
	}

	/** A finger drawn along y from x0 to x1 in even steps of stepMs each, lifted at the last point. */
	private static void swipe(Launcher launcher, int y, int x0, int x1, int steps, long stepMs) {
		LauncherHarness.touch(launcher, MotionEvent.ACTION_DOWN, x0, y);
		for (int i = 1; i <= steps; i++) {
			LauncherHarness.frames(stepMs);
			// Integer steps: from 280 to 40 in 12 steps each move is 20 px, so 260, 240 and on to
			// 40.
			LauncherHarness.touch(launcher, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y);
		}
		// No frames pass between the last move and the lift.
		LauncherHarness.touch(launcher, MotionEvent.ACTION_UP, x1, y);
	}

	/** Moves the finger to (x, y) in steps a frame apart, then a little on, as a drag sends many moves. */
	private static void moveTo(Launcher launcher, int[] finger, int x, int y) {
		// Four quarter steps from the finger's current spot, each followed by one frame.
		for (int i = 1; i <= 4; i++) {
			LauncherHarness.touch(launcher, MotionEvent.ACTION_MOVE, finger[0] + (x - finger[0]) * i / 4,
					finger[1] + (y - finger[1]) * i / 4);
			LauncherHarness.frames(16);
		}
		// Two one-pixel nudges past the target; the finger array then records the target itself,
		// not x + 2.
		LauncherHarness.touch(launcher, MotionEvent.ACTION_MOVE, x + 1, y);
		LauncherHarness.touch(launcher, MotionEvent.ACTION_MOVE, x + 2, y);
		finger[0] = x;
		finger[1] = y;
	}

	/** Keeps the finger still for ms: the hold timers read the wall clock, the frames the looper's. */
	private static void hold(long ms) throws InterruptedException {
		// 50 ms extra on the wall clock so the timer has run out, then 100 ms more of frames for
		// what it starts to play.
		Thread.sleep(ms + 50);
		LauncherHarness.frames(ms + 100);
	}

	private static void assertPageShown(GLSquaredView grid, int page) {
		// 800 ms of frames lets the snap settle; a settled page sits at an exact multiple of the
		// page width, so page 1 of 320-wide pages has scrollX 320.
		LauncherHarness.frames(800);
		assertEquals(page, grid.currentPage);
		assertEquals(page * grid.getPageWidth(), grid.getScrollX());
	}

	private static void pressBack(Launcher launcher) {
		// Down then up to the surface view, as a key press arrives.
		LauncherHarness.surface(launcher).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LauncherHarness.surface(launcher).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		LauncherHarness.frames(100);
	}

	/** Long-presses the icon and lets it go where it was: edit mode, nothing picked up. */
	private static void enterEditMode(Launcher launcher, int[] icon) throws InterruptedException {
		LauncherHarness.touch(launcher, MotionEvent.ACTION_DOWN, icon[0], icon[1]);
		hold(500);
		// Let go at the same spot so nothing is moved.
		LauncherHarness.touch(launcher, MotionEvent.ACTION_UP, icon[0], icon[1]);
		LauncherHarness.frames(600);
	}

	/** The name of an item of container 1 (grid) or 2 (dock) as launcher.db holds it. */
	private static String savedName(int container, int page, int index) {
		LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
		PageContainer tree = db.loadLayout(container, db.loadAllItems());
		db.close();
		return tree.getPage(page).get(index).getName();
	}

	@Test
	public void tapOnIconPlaysLaunchStartsTheAppAndReturnPlaysExit() {
		installApps(1);
		ActivityController<Launcher> controller = LauncherHarness.start();
		Launcher launcher = controller.get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		BaseView icon = grid.getView(LauncherHarness.item(launcher, "com.example.app0"));
		int[] home = centre(icon);

		LauncherHarness.tap(launcher, home[0], home[1]);
		// Straight after the tap the grid is in its app state, and the launch animation plays over
		// the next frames.
		assertTrue(grid.isAppState());
		LauncherHarness.frames(150);
		// 150 ms in, the icon has left its place, which centre sees through the scroll offset.
		assertNotEquals(home[0], centre(icon)[0]);
		LauncherHarness.frames(500);
		// Robolectric records the intent instead of starting anything.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.app0", "com.example.app0.Main"), started.getComponent());
		assertTrue(grid.isAppStartedState());

		// The full return path: stop, restart, start and resume, as when coming back from the app.
		controller.pause().stop().restart().start().resume();
		LauncherHarness.frames(600);
		// The grid is back in states[1], the state the back key also leaves edit mode to, with the
		// icon at its old place.
		assertTrue(grid.states[1].isActive());
		assertEquals(home[0], centre(icon)[0]);
		assertEquals(home[1], centre(icon)[1]);
	}

	@Test
	public void swipeFlingAndDotsTurnPages() {
		installApps(20);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		// 20 apps plus the Launcher item need two pages of 16.
		assertEquals(2, grid.getRowCount());
		int y = centre(grid.getItemView(0, 0))[1];

		swipe(launcher, y, 280, 40, 12, 50); // slow, past half a page
		assertPageShown(grid, 1);
		swipe(launcher, y, 100, 160, 6, 50); // slow and short: snaps back
		assertPageShown(grid, 1);
		swipe(launcher, y, 100, 160, 3, 16); // as short, but a fling
		assertPageShown(grid, 0);

		PageDotsView dots = null;
		// The dots are among the grid's siblings in its parent; the last PageDotsView found is
		// used.
		GLViewGroup panel = (GLViewGroup) grid.getParent();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof PageDotsView) {
				dots = (PageDotsView) panel.getChildAt(i);
			}
		}
		int[] at = centre(dots);
		// A tap right of the dots' centre turns to the next page, one left of it to the page
		// before.
		LauncherHarness.tap(launcher, at[0] + dots.getWidth() / 4, at[1]);
		assertPageShown(grid, 1);
		LauncherHarness.tap(launcher, at[0] - dots.getWidth() / 4, at[1]);
		assertPageShown(grid, 0);
	}

	@Test
	public void longPressWigglesThenTheIconMovesOverCellsPagesAndIntoTheDock() throws Exception {
		installApps(20);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		GLSquaredView dock = LauncherHarness.hotseat(launcher);
		dock.removeItemFromPages(dock.getItem(3, 0)); // room in the dock
		// getItem takes index then page: items 0 and 5 of page 0.
		Element moved = grid.getItem(0, 0), other = grid.getItem(5, 0);
		int[] finger = centre(grid.getView(moved));
		int[] target = centre(grid.getView(other));
		// Event count before the gesture, so only what it reports is searched.
		int events = u.events.size();

		LauncherHarness.touch(launcher, MotionEvent.ACTION_DOWN, finger[0], finger[1]);
		hold(500);
		// The long press puts both grid and dock in states[3] and starts a drag.
		assertTrue(grid.states[3].isActive() && dock.states[3].isActive());
		synchronized (u.events) {
			assertTrue(u.events.subList(events, u.events.size()).contains("EnterEditMode"));
		}
		// Other icons carry an animation, the wiggle, for as long as edit mode lasts.
		assertNotNull(grid.getView(other).getAnimation());
		assertTrue(grid.dragController.isDragging());

		moveTo(launcher, finger, target[0], target[1]);
		hold(200);
		LauncherHarness.frames(600); // the icons slide to their new cells
		// The moved icon now holds cell 5 of page 0, and the database agrees.
		assertEquals(5, grid.positionInRow(moved, 0));
		assertEquals(moved.getName(), savedName(1, 0, 5));

		// 4 px short of the page's right edge, where holding turns to page 1.
		moveTo(launcher, finger, grid.getPageWidth() - 4, target[1]);
		hold(500);
		assertEquals(1, grid.currentPage);

		int[] slot = centre(dock.getView(dock.getItem(1, 0)));
		moveTo(launcher, finger, finger[0], slot[1]); // down the edge, clear of the grid's cells
		moveTo(launcher, finger, slot[0], slot[1]);
		hold(200);
		LauncherHarness.touch(launcher, MotionEvent.ACTION_UP, finger[0], finger[1]);
		LauncherHarness.frames(600);
		// -1: the item is on no grid page any more.
		assertEquals(-1, grid.rowIndexOf(moved));
		assertEquals(1, dock.positionInRow(moved, 0));
		assertEquals(moved.getName(), savedName(2, 0, 1));
		assertEquals(0, dock.getView(moved).getVisibility());

		pressBack(launcher);
		// Back leaves edit mode on both views, and the wiggle stops.
		assertTrue(grid.states[1].isActive() && dock.states[1].isActive());
		assertNull(grid.getView(other).getAnimation());
	}

	/** Picks up the grid's first icon and moves it to the right edge; returns the finger. */
	private static int[] pickUpToTheRightEdge(Launcher launcher, GLSquaredView grid) throws InterruptedException {
		int[] finger = centre(grid.getItemView(0, 0));
		LauncherHarness.touch(launcher, MotionEvent.ACTION_DOWN, finger[0], finger[1]);
		hold(500);
		// Left 4 px short of the right edge, where a hold turns the page.
		moveTo(launcher, finger, grid.getPageWidth() - 4, finger[1]);
		return finger;
	}

	@Test
	public void iconDroppedAfterAnEdgeTurnTakesTheCellOfTheIconUnderTheFinger() throws Exception {
		installApps(20);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		Element moved = grid.getItem(0, 0);
		int[] finger = pickUpToTheRightEdge(launcher, grid);
		hold(500);
		assertEquals(1, grid.currentPage);

		// Over the right end of page 1's first icon: the grid's margin puts it short of the next cell.
		int[] first = centre(grid.getItemView(0, 1));
		// iconWidth / 2 - 6 puts the finger 6 px inside the icon's right end.
		moveTo(launcher, finger, first[0] + grid.iconWidth / 2 - 6, first[1]);
		LauncherHarness.touch(launcher, MotionEvent.ACTION_UP, finger[0], finger[1]);
		LauncherHarness.frames(600);
		// The dropped icon takes index 0 of page 1, the icon under the finger.
		assertEquals(0, grid.positionInRow(moved, 1));
	}

	@Test
	public void anEdgePressWhileThePageTurnsLeavesThePageWithTheScroll() throws Exception {
		installApps(20);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		int[] finger = pickUpToTheRightEdge(launcher, grid);
		Thread.sleep(550);
		LauncherHarness.frames(100); // the turn to page 1 starts
		// The finger jumps to the left edge while page 1 is still coming in.
		moveTo(launcher, finger, 4, finger[1]);
		Thread.sleep(550);
		LauncherHarness.frames(100); // a long press on the left edge, before the turn has ended
		// The second edge hold does not turn back; page 1 stays.
		assertPageShown(grid, 1);
	}

	@Test
	public void tapOnDeleteBadgeInEditModeAsksToUninstall() throws Exception {
		installApps(6);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		LauncherItem item = (LauncherItem) grid.getItem(1, 0);
		BaseView icon = grid.getView(item);
		int[] at = centre(icon);
		enterEditMode(launcher, at);
		// shakingStates[0] being active marks the grid as in edit mode.
		assertTrue(grid.shakingStates[0].isActive());

		// On the badge at the icon's very left edge, the same x as the icon below it.
		Rect badge = IconView.getDeleteBadgeRect();
		// x is the icon's left edge and y is its top plus the badge rect's centre, so the rect is
		// read as relative to the icon's top-left corner.
		LauncherHarness.tap(launcher, at[0] - icon.getWidth() / 2, at[1] - icon.getHeight() / 2 + badge.centerY());
		Intent request = shadowOf(launcher).getNextStartedActivity();
		// ACTION_DELETE with "package:" data is the platform's uninstall request.
		assertEquals(Intent.ACTION_DELETE, request.getAction());
		assertEquals("package:" + item.getIntent().getComponent().getPackageName(), request.getDataString());
		LauncherHarness.frames(100);
		// The grid stays in edit mode after asking.
		assertTrue(grid.shakingStates[0].isActive());
	}

	@Test
	public void backOnTheBlankEditPageScrollsBackToTheLastPageLeft() throws Exception {
		installApps(1);
		Launcher launcher = LauncherHarness.start().get();
		GLSquaredView grid = LauncherHarness.workspace(launcher);
		int[] at = centre(grid.getItemView(0, 0));
		enterEditMode(launcher, at);
		// One app plus the Launcher item make a single page; edit mode adds a blank one.
		assertEquals(2, grid.getRowCount());
		// Swipes on to the blank page.
		swipe(launcher, at[1], 280, 40, 12, 50);
		assertPageShown(grid, 1);

		pressBack(launcher);
		// Back removes the blank page and scrolls to page 0, the last page left.
		assertEquals(1, grid.getRowCount());
		assertPageShown(grid, 0);
	}
}
