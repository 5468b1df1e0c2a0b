package com.brasatix.launcher.drag;

import android.content.Context;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.widget.OffsetLayoutParams;

public final class DragView extends BaseView {

	@Override
	protected final void onMeasure2(int width, int height) {
		// Ignores the parent's specs and always takes the source view's measured size.
		setMeasuredDimension2(originX, originY);
	}

	@Override
	protected final void onDraw2(javax.microedition.khronos.opengles.GL10 gl) {
		contentView.drawClipped(gl);
	}

	private DragView(Context context, BaseView contentView,
			int originWidth, int originHeight) {
		super(context);
		this.contentView = contentView;
		
		this.originX = originWidth;
		this.originY = originHeight;

		forceLayout();
	}

	public DragView(Context context, BaseView contentView,
			int contentOffsetX, int contentOffsetY, int originWidth, int originHeight) {
		this(context, contentView, originWidth, originHeight);
		offsetX3 = contentOffsetX;
		offsetY3 = contentOffsetY;
	}
	
	@Override
	public final void setAlpha(float alpha){
		super.setAlpha(alpha);
		contentView.setAlpha(alpha);
	}
	
	
	public final void adjustMeasureSpec(int left, int top) {
		
		// The stored layout offset subtracts the grab offset, so the point first touched lines up
		// with the pointer.
		layoutParams = new OffsetLayoutParams((left - offsetX3), 
				(top - offsetY3));
		
		int width = getWidth();
		int height = getHeight();
		
		this.left = left;
		this.top = top;
		right = width + this.left;
		bottom = height + this.top;
		
		forceLayout();
	}
	
	public final void placeAt(int left, int top) {
		
		// Keeps the grabbed point under the finger. For example, a finger at x 300 with a grab
		// offset of 20 puts the view's left at 280.
		setX(left - offsetX3);
		setY(top - offsetY3);
	}

	private BaseView contentView;
	private int originX;
	private int originY;
	private int offsetX3;
	private int offsetY3;
}
