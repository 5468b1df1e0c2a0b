/*
 * Draws one dot per page in a row, using the active texture for the current page and the inactive
 * one for the rest. Taps become page changes through a ViewportCallback. Dot size comes from the
 * active region delivered to onRegionReady, and measuring uses it to set the row width and
 * horizontal scroll. Hiding and showing add a ScrollY animation to the shared GLSquaredView scroll
 * animator.
 */
package com.brasatix.launcher.workspace;

import android.content.Context;
import android.view.MotionEvent;

import com.lanveto.framework.animator.Animation;
import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.R;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.RegionListener;

import javax.microedition.khronos.opengles.GL10;

public final class PageDotsView extends BaseView implements RegionListener {

	private ViewportCallback listener;
	
	private int dotWidth;

	private int dotPadding;

	private int dotHeight;
	private int scrollOffsetY;

	private int pageCount = 1;
	private int currentPage = 0;
	
	/**
	 * Static, so the first non-zero top seen by any instance is used by every later slide
	 * animation.
	 */
	private static int sCachedSize = -1;

	private int activeDotTexture = -1;
	private int inactiveDotTexture = -1;

	public PageDotsView(final Context context) {
		super(context);
		
		setPageCount(1);

		dotPadding = DeviceMetrics.resolveInteger(R.integer.split_dot_padding);
	}

	@Override
	protected final void onMeasure2(final int widthSpec, final int heightSpec) {
		// dotWidth is 0 until the active region arrives, so an early measure counts only padding.
		// Example: dots 10 wide, padding 6 and 3 pages give 30 + 12 = 42, and scrollX becomes (42
		// - 10) >> 1 = 16.
		final int desiredWidth = dotWidth * pageCount + dotPadding * (pageCount - 1);
		final int width = resolveSize(desiredWidth, widthSpec);
		final int desiredHeight = DeviceMetrics.resolveInteger(R.integer.page_split_height);
		final int height = resolveSize(desiredHeight, heightSpec);
        int maxSize = desiredWidth - dotWidth;
        setScrollX(maxSize >> 1);
        
		setMeasuredDimension2(width, height);
	}

	@Override
	public final void onRegionReady(final int resourceId, final com.badlogic.gdx.graphics.g2d.l region) {
		switch (resourceId) {
		case R.array.dot_active:
			activeDotTexture = com.badlogic.gdx.a_2.j.a(region);
			dotWidth = region.b();
			dotHeight = region.c();
			// Half of the height left over around a dot: a split height of 20 and a dot of 8 give
			// 6.
			scrollOffsetY = (DeviceMetrics.resolveInteger(R.integer.page_split_height) - dotHeight) >> 1;
			
			post(new RunnableTarget(this));
			break;
		case R.array.dot_deactive:
			inactiveDotTexture = com.badlogic.gdx.a_2.j.a(region);
			break;
		}
	}

	public final void setListener(final ViewportCallback adapter) {
		listener = adapter;
	}
	
	private void animateScroll(int toScroll) {
		if (getTop() == 0) return;
		
		if (sCachedSize == -1) {
			sCachedSize = getTop();
		}
		// toScroll 0 makes the offset 0. With toScroll 1, a parent height of 800 and a cached top
		// of 760, hide animates ScrollY from 0 to -40, while show animates from the current
		// ScrollY back to 0.
		int scrollOffset = (((BaseView)getParent()).getHeight() - sCachedSize) * (toScroll);
		ObjectAnimator anim = null;
		if (toScroll == 1) {
			anim = ObjectAnimator.ofInt(this, "ScrollY", new int[]{0, -scrollOffset});
		}
		else {
			anim = ObjectAnimator.ofInt(this, "ScrollY", new int[]{getScrollY(), 0});
		}

		// The animation is only added to the shared set here and not started; showAnimated hands
		// that set to its caller.
		GLSquaredView.getScrollAnimator().playTogether(new Animation[]{anim});
	}
	
	public final Animator showAnimated() {
		animateScroll(0);
		return GLSquaredView.getScrollAnimator();
	}
	
	public final void hide() {
		animateScroll(1);
	}
	
	public final void show() {
		animateScroll(0);
	}

	@Override
	protected final void onDraw2(final GL10 gl) {
		final com.badlogic.gdx.graphics.g2d.n batch = com.badlogic.gdx.a_2.j;

		for (int i = 0; i < pageCount; i++) {
			final int index;

			if (i == currentPage) {
				index = activeDotTexture;
			} else {
				index = inactiveDotTexture;
			}

			batch.c();
			batch.b(index);
			batch.e();
			// Each dot is drawn at the current origin, then the GL origin moves right by one dot
			// plus one gap for the next.
			gl.glTranslatef(dotWidth + dotPadding, 0, 0);
		}
	}

	public final void setCurrentPage(final int page) {
		currentPage = page;
	}

	public final void setPageCount(final int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent e) {
		if (listener != null) {
			final float x = e.getX();
			final int width = getWidth();
			
            // The left half calls scrollToPrevious and the right half scrollToNext. A touch
            // exactly at the middle calls neither.
            if (x  < width >> 1) {
            	listener.scrollToPrevious();
            }
            
            if (x  > width >> 1) {
            	listener.scrollToNext();
            }
		}

		return super.onTouchEvent(e);
	}
}
