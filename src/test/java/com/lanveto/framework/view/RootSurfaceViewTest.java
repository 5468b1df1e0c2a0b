/*
 * Builds a RootSurfaceView around a ColumnLayout that holds two Probe views, then drives it in
 * this order: a surface size change, a layout, one frame and a series of touches. The test checks
 * that the content takes the whole surface size and that the children sit at their
 * OffsetLayoutParams offsets. It also checks that one frame calls each child's onDraw2 once.
 * Touches must reach only the view under the point, in that view's own coordinates.
 */
package com.lanveto.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brasatix.launcher.controller.LauncherHarness;
import com.lanveto.framework.widget.ColumnLayout;
import com.lanveto.framework.widget.OffsetLayoutParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootSurfaceViewTest {

	/** A clickable view that records the touches it gets (in its own coordinates) and its draws. */
	static final class Probe extends BaseView {
		/**
		 * Each entry reads action@x,y, where 0 is ACTION_DOWN and 1 is ACTION_UP. The int casts
		 * drop fractions, so 30.0 reads as 30.
		 */
		final List<String> touches = new ArrayList<String>();
		int draws;

		Probe(Context context) {
			super(context);
			// Clickable, so it takes the down and the test can watch its pressed state follow the
			// tap.
			setClickable(true);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			touches.add(event.getAction() + "@" + (int) event.getX() + "," + (int) event.getY());
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw2(GL10 gl) {
			draws++;
		}
	}

	/**
	 * Every child gets a fixed 100 by 100 size at offset x, y.
	 */
	private static OffsetLayoutParams at(int x, int y) {
		OffsetLayoutParams lp = new OffsetLayoutParams(x, y);
		lp.width = 100;
		lp.height = 100;
		return lp;
	}

	/**
	 * Each event has down time and event time 0 and no meta state, and the surface must report it
	 * as handled.
	 */
	private static void touch(RootSurfaceView surface, int action, float x, float y) {
		assertTrue(surface.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
	}

	@Test
	public void contentLaysOutAtSurfaceSizeDrawsAndTapReachesViewUnderIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RootSurfaceView surface = new RootSurfaceView(activity, null);
		ColumnLayout content = new ColumnLayout(activity);
		Probe left = new Probe(activity);
		Probe right = new Probe(activity);
		content.addViewWithLayout(left, at(20, 30));
		// Left covers 20 to 120 across and right covers 140 to 240; both cover 30 to 130 down.
		content.addViewWithLayout(right, at(140, 30));
		surface.setContentView(content);
		shadowOf(Looper.getMainLooper()).idle();

		GL10 gl = LauncherHarness.gl();
		// Content is laid out only after the renderer hears the 320 by 480 size and layoutContent
		// runs, and it then takes that whole size.
		surface.renderer.onSurfaceChanged(gl, 320, 480);
		surface.rootView.layoutContent();
		assertEquals(320, content.getWidth());
		assertEquals(480, content.getHeight());
		assertEquals(20, left.getLeft());
		assertEquals(240, right.getLeft() + right.getWidth());

		// Rendering is switched on before the frame, and the frame then calls each child's onDraw2
		// once.
		surface.renderer.setRendering(true);
		surface.renderer.onDrawFrame(gl);
		assertEquals(1, left.draws);
		assertEquals(1, right.draws);

		touch(surface, MotionEvent.ACTION_DOWN, 50, 60);
		// Pressed state is checked only after the tap timeout has passed with the finger still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 1));
		assertTrue(left.isPressed());
		touch(surface, MotionEvent.ACTION_UP, 50, 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
		assertFalse(left.isPressed());
		// The down and up at (50, 60) arrive as (30, 30), left's own coordinates after its (20,
		// 30) offset is taken off.
		assertEquals("[0@30,30, 1@30,30]", left.touches.toString());
		assertTrue(right.touches.isEmpty());

		touch(surface, MotionEvent.ACTION_DOWN, 150, 40);
		touch(surface, MotionEvent.ACTION_UP, 150, 40);
		// (150, 40) less right's (140, 30) offset gives (10, 10).
		assertEquals("[0@10,10, 1@10,10]", right.touches.toString());
		assertEquals(2, left.touches.size());
		// (300, 300) lies right of right's 240 edge and below both children's 130 bottom, so no
		// view takes the down and the surface returns false.
		assertFalse(surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0)));
	}
}
