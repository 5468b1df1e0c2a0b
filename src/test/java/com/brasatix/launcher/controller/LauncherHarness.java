/*
 * Drives the Launcher activity in Robolectric tests by playing the GL side. start builds the
 * activity, gives the renderer a WIDTH by HEIGHT surface and a no-op GL10, then awaitLoaded idles
 * the main looper until both page views have rows. After that, frames stands in for the render
 * loop: it steps the looper clock 16 ms at a time and lays out and draws at each step. touch and
 * tap feed MotionEvents to the root surface view. installApp and removeApp shape the shadow
 * package manager before or between starts, and the down time kept across touch calls ties a
 * gesture's later events to its ACTION_DOWN.
 */
package com.brasatix.launcher.controller;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.badlogic.gdx.a_2;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.ItemAcceptor;
import com.brasatix.launcher.workspace.GLSquaredView;
import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.view.GdxRenderer;
import com.lanveto.framework.view.RootSurfaceView;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Starts the Launcher under Robolectric and plays the GL device's part: surface size, frames, touches. */
public final class LauncherHarness {
	/**
	 * Surface size handed to the renderer; every x and y the tests pass to touch is in this space.
	 */
	public static final int WIDTH = 320, HEIGHT = 480;
	/**
	 * Down time of the current gesture, set only by an ACTION_DOWN so later MOVE and UP events
	 * carry the same value; being static, it outlives any one launcher.
	 */
	private static long downTime;

	/** A GL10 that does nothing; every call answers 0, false or null (0 is GL_NO_ERROR). */
	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// Primitive returns need a boxed value, since a null would throw when unboxed;
					// void and object returns take null.
					Class<?> t = method.getReturnType();
					if (t == boolean.class) return Boolean.FALSE;
					if (t == int.class) return Integer.valueOf(0);
					if (t == float.class) return Float.valueOf(0);
					return null;
				});
	}

	/**
	 * Registers a launchable activity as a launcher query finds it: an activity known to the
	 * shadow package manager, given a label and a MAIN/LAUNCHER intent filter.
	 */
	public static void installApp(String pkg, String activityClass, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(pkg, activityClass);
		ActivityInfo info = pm.addActivityIfNotPresent(component);
		info.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/**
	 * Removes each MAIN activity the package still resolves to, and only then the package.
	 */
	public static void removeApp(String pkg) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// removePackage alone leaves the activities' intent filters behind, and queries then fail.
		for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).setPackage(pkg), 0)) {
			shadowOf(pm).removeActivity(new ComponentName(pkg, info.activityInfo.name));
		}
		shadowOf(pm).removePackage(pkg);
	}

	/** Builds the Launcher, gives its renderer a surface, and waits until the home screen is populated. */
	public static ActivityController<Launcher> start() {
		// A new process: the shared entry animation holds no views of earlier activities.
		GLSquaredView.setScrollAnimator(new AnimatorSet());
		// setup takes the activity through create, start and resume; the surface size and the
		// rendering flag follow, as a device reports them once the surface exists.
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		renderer().onSurfaceChanged(gl(), WIDTH, HEIGHT);
		renderer().setRendering(true);
		awaitLoaded(controller.get());
		return controller;
	}

	/** Idles the main looper until the loader thread's layout reached the views. */
	public static void awaitLoaded(Launcher launcher) {
		// A 20 s deadline on the wall clock, since the loader thread is not moved by the looper's
		// clock.
		long end = System.currentTimeMillis() + 20000;
		// Both views must have at least one page; a zero on either means the loaded layout has not
		// reached it yet.
		while (workspace(launcher).getRowCount() == 0 || hotseat(launcher).getRowCount() == 0) {
			if (System.currentTimeMillis() > end) throw new AssertionError("home screen not loaded");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The sleep gives the loader thread time to post its result between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A second of frames settles the first layout before any test reads positions.
		frames(1000);
	}

	/** Advances the clock in 16 ms steps, laying out and drawing a frame at each, as the render loop does. */
	public static void frames(long ms) {
		GdxRenderer renderer = renderer();
		// Rounds up to whole 16 ms steps: ms 50 runs t = 0, 16, 32, 48, so four frames and 64 ms
		// of looper time; ms 1000 runs 63 frames.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			renderer.getScene().layoutContent();
			renderer.onDrawFrame(gl());
		}
	}

	public static GdxRenderer renderer() {
		return (GdxRenderer) a_2.b;
	}

	public static RootSurfaceView surface(Launcher launcher) {
		// The surface is taken as the first child of the content view's first child; the cast
		// fails if the layout nests it otherwise.
		ViewGroup content = launcher.findViewById(android.R.id.content);
		return (RootSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	public static GLSquaredView workspace(Launcher launcher) {
		return launcher.workspace;
	}

	public static GLSquaredView hotseat(Launcher launcher) {
		return launcher.hotseat;
	}

	/** The grid or dock item that launches an activity of the package, or null when none shows. */
	public static Element item(Launcher launcher, String pkg) {
		// A one-slot array lets the lambda hand back its result; each match overwrites the last,
		// so with several items of the package the last one visited wins, the dock coming after
		// the grid.
		Element[] found = new Element[1];
		ItemAcceptor match = (view, item) -> {
			// Every item is cast to LauncherItem; an intent with no component never matches.
			ComponentName c = ((LauncherItem) item).getIntent().getComponent();
			if (c != null && c.getPackageName().equals(pkg)) found[0] = item;
			return false;
		};
		launcher.workspace.forEachItem(match);
		launcher.hotseat.forEachItem(match);
		return found[0];
	}

	/** One finger event through the surface view, in surface coordinates. */
	public static void touch(Launcher launcher, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		// Meta state 0: no modifier keys held.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		surface(launcher).onTouchEvent(event);
		// The view must not keep the event, as it goes back to the pool here.
		event.recycle();
	}

	public static void tap(Launcher launcher, float x, float y) {
		touch(launcher, MotionEvent.ACTION_DOWN, x, y);
		// Down and up only 50 ms of looper time apart, far short of the 500 ms holds the tests use
		// for a long press.
		frames(50);
		touch(launcher, MotionEvent.ACTION_UP, x, y);
	}
}
