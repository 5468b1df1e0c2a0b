/*
 * Draws another view's content at a fixed size copied from that view's measurements while it is
 * dragged. It also holds the grab offset, the touch point's distance from the view's corner.
 * setStartPosition places it once through layout params, and placeAt moves it with setX/setY
 * during the drag. Both subtract the grab offset, so the grabbed spot stays under the finger.
 */
package com.brasatix.launcher.drag;

import android.content.Context;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.widget.OffsetLayoutParams;

public final class DragView extends BaseView {

	@Override
	protected final void onMeasure2(int width, int height) {
		// Ignores the measure specs and reports the size taken from the source view.
		setMeasuredDimension2(originWidth, originHeight);
	}

	@Override
	protected final void onDraw2(javax.microedition.khronos.opengles.GL10 gl) {
		contentView.drawClipped(gl);
	}

	private DragView(Context context, BaseView contentView,
			int originWidth, int originHeight) {
		super(context);
		this.contentView = contentView;
		
		this.originWidth = originWidth;
		this.originHeight = originHeight;

		forceLayout();
	}

	public DragView(Context context, BaseView contentView,
			int contentOffsetX, int contentOffsetY, int originWidth, int originHeight) {
		this(context, contentView, originWidth, originHeight);
		grabOffsetX = contentOffsetX;
		grabOffsetY = contentOffsetY;
	}
	
	/**
	 * The content view is drawn directly, so alpha is forwarded to it. The fade animations
	 * therefore also change the source view's own alpha.
	 */
	@Override
	public final void setAlpha(float alpha){
		super.setAlpha(alpha);
		contentView.setAlpha(alpha);
	}
	
	
	public final void setStartPosition(int left, int top) {
		
		layoutParams = new OffsetLayoutParams((left - grabOffsetX), 
				(top - grabOffsetY));
		
		int width = getWidth();
		int height = getHeight();
		
		this.left = left;
		this.top = top;
		right = width + this.left;
		bottom = height + this.top;
		
		forceLayout();
	}
	
	public final void placeAt(int left, int top) {
		
		// Example: a finger at (200,310) with grab offset (30,40) puts the corner at (170,270).
		setX(left - grabOffsetX);
		setY(top - grabOffsetY);
	}

	private BaseView contentView;
	private int originWidth;
	private int originHeight;
	private int grabOffsetX;
	private int grabOffsetY;
}
