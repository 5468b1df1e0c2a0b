/*
 * Runs the framework's ObjectAnimator and AnimatorSet on Robolectric's main looper, moving its
 * clock with idle(ms) so every frame and listener callback falls at a known time. setUp builds an
 * activity, a RootSurfaceView for it, and then the BaseView that each test animates. The tests
 * check the property names "X", "Y" and "alpha" through the view's scrolled left, its scrolled top
 * and its alpha. Listeners made by recorder() all write to the shared events list, so each test
 * compares the exact order of start, cancel and end calls.
 */
package com.lanveto.framework.animator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.animation.OvershootInterpolator;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.RootSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {
    /**
     * Every recorder adds to this list in call order. JUnit makes a fresh test instance for each
     * test method, so each test starts with the list empty.
     */
    private final List<String> events = new ArrayList<String>();
    private BaseView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RootSurfaceView(activity, null);
        view = new BaseView(activity);
        // Runs whatever is already due on the main looper, so setup work is done before a test
        // moves the clock.
        idle(0);
    }

    private AnimatorListener recorder(final String name) {
        return new AnimatorListener() {
            public void onAnimationStart() {
                events.add(name + " start");
            }

            public void onAnimationCancel(Animator animation) {
                events.add(name + " cancel");
            }

            public void onAnimationEnd(Animator animation) {
                events.add(name + " end");
            }
        };
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due; this is how
     * the tests step animation frames.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void objectAnimatorMovesTargetToEndValue() {
        ObjectAnimator x = ObjectAnimator.ofInt(view, "X", 0, 100);
        x.setDuration(200);
        x.addListener(recorder("x"));
        x.start();
        assertTrue(x.isRunning());
        idle(100);
        assertTrue(view.getScrolledLeft() > 0 && view.getScrolledLeft() < 100);
        // 100 + 150 = 250 ms passes the 200 ms duration, with room for the frame that sets exactly
        // 100 and ends the run.
        idle(150);
        assertEquals(100, view.getScrolledLeft());
        assertFalse(x.isRunning());
        assertEquals(List.of("x start", "x end"), events);
    }

    @Test
    public void setEndsOnceAfterItsLongestChild() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
        alpha.setDuration(100);
        ObjectAnimator y = ObjectAnimator.ofInt(view, "Y", 0, 50);
        y.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, y);
        set.start();
        // The listener is attached after start(), so no start event is recorded. The expected list
        // holds a single end, even though the two children finish 200 ms apart.
        set.addListener(recorder("set"));
        // At 200 ms the 100 ms alpha child is done but the 300 ms Y child is not, so the set must
        // still be running with no end reported.
        idle(200);
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertTrue(set.isRunning());
        assertTrue(events.isEmpty());
        idle(150);
        assertEquals(50, view.getScrolledTop());
        assertFalse(set.isRunning());
        assertEquals(List.of("set end"), events);
    }

    @Test
    public void cancelStopsValueAndTellsListenersOnce() {
        ObjectAnimator x = ObjectAnimator.ofInt(view, "X", 0, 100);
        x.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.play(x);
        set.addListener(recorder("set"));
        set.start();
        idle(100);
        int stopped = view.getScrolledLeft();
        set.cancel();
        // 200 ms more would carry x past its 200 ms end, yet the offset must stay where cancel
        // left it.
        idle(200);
        assertEquals(stopped, view.getScrolledLeft());
        assertFalse(x.isRunning() || set.isRunning());
        // Cancel comes before end, and each is reported once. The start entry exists because this
        // listener was added before start().
        assertEquals(List.of("set start", "set cancel", "set end"), events);
    }

    @Test
    public void startDelayHoldsTheValue() {
        ObjectAnimator x = ObjectAnimator.ofInt(view, "X", 50, 100);
        x.setStartDelay(100);
        x.setDuration(100);
        x.start();
        // 80 ms is still inside the 100 ms delay, so not even the start value 50 has been applied,
        // while the animator already counts as running.
        idle(80);
        assertEquals(0, view.getScrolledLeft());
        assertTrue(x.isRunning());
        idle(150);
        assertEquals(100, view.getScrolledLeft());
    }

    @Test
    public void setDurationAndInterpolatorReachChildrenAtStart() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        ObjectAnimator x = ObjectAnimator.ofInt(view, "X", 0, 100);
        // The set's own 100 ms replaces this 1000 ms when the set starts, which the finished run
        // at 120 ms shows.
        x.setDuration(1000);
        set.playTogether(new Animator[] {x});
        set.setInterpolator(new OvershootInterpolator());
        set.start();
        idle(70);
        // About 0.7 of the way in, OvershootInterpolator with its default tension 2 gives 1 + 0.09
        // × (3 × -0.3 + 2) ≈ 1.1, so about 110, where a linear run would give 70.
        assertTrue(view.getScrolledLeft() > 100);
        idle(50);
        assertEquals(100, view.getScrolledLeft());
        assertFalse(set.isRunning());
    }

    @Test
    public void emptyOrResetSetStillEndsOnALaterFrame() {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofInt(view, "X", 50, 100));
        // reset() leaves the set with no child to play, as the untouched offset at the end shows.
        set.reset();
        set.start();
        set.addListener(recorder("set"));
        assertTrue(set.isRunning());
        // Even an empty set ends on a later frame, not inside start(). A listener attached right
        // after start() still hears that end.
        assertTrue(events.isEmpty());
        idle(20);
        assertEquals(List.of("set end"), events);
        assertFalse(set.isRunning());
        assertEquals(0, view.getScrolledLeft());
    }
}
