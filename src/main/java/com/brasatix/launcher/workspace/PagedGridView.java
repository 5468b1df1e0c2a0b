/*
 * Variant of GLSquaredView that puts every cell centre on one line, centres a first row that is
 * not full, and slides vertically by animating its ScrollY. It draws a background texture shifted
 * to sit vertically centred. cellCoords stores the centring margin that iconIndexAt later uses for
 * hit tests. The slide distance is taken from a static top value that all instances share.
 */
package com.brasatix.launcher.workspace;

import android.content.Context;
import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.g2d.l;
import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.R;
import com.brasatix.launcher.util.RegionListener;
import com.brasatix.launcher.core.model.Page;

public final class PagedGridView extends GLSquaredView implements
	RegionListener {

    /**
     * Holds the view's top the first time addEntryAnimation or animateCells reads it; -1 means not
     * read yet. Because it is static, later instances reuse the first value.
     */
    private static int sharedScrollY = -1;

    private boolean animating = false;
    private int topOffset;
    private int leftMargin = 0;
    /**
     * Static buffer that cellCoords returns. Each call from any instance overwrites it, so a
     * caller holding the result sees it change.
     */
    private static int[] cellCenter = new int[2];
    private int bitmapHeight;
    private l iconTexture;

    public PagedGridView(Context context) {
	super(context, 1, (byte) 0);
    }

    private int firstRowCount() {
	Page page = getRow(0);
	return page.count();
    }

    @Override
    public final boolean handleFullPage(int pageIndex) {
	Page page = getRow(pageIndex);
	return page.isFull();
    }

    public final void setAnimationStatus(boolean status) {
	animating = status;
    }

    @Override
    public final AnimatorSet addEntryAnimation() {
	if (sharedScrollY == -1) {
	    sharedScrollY = getTop();
	}

	BaseView parent = (BaseView) getParent();
	int parentHeight = parent.getHeight();
	// Shifts the content by the slide distance. For example, parent height 800 and stored top 680
	// give scrollY -120, which animateCells(0) then animates back to 0. If getTop() is 0, no
	// animator is queued and the offset stays.
	setScrollY(-(parentHeight - sharedScrollY));
	animateCells(0);
	return getScrollAnimator();
    }

    @Override
    protected final boolean usesDarkMask() {
	return true;
    }

    @Override
    public final void onRegionReady(int regionId, l region) {
	// Only the region with id R.array.toolbar is kept. onDraw2 builds the background from it once
	// both the region and a size exist.
	if (R.array.toolbar == regionId) {
	    iconTexture = region;
	}
    }

    @Override
    public final void setBackgroundBitmap(Bitmap bitmap) {
	super.setBackgroundBitmap(bitmap);
	if (bitmap != null) {
	    bitmapHeight = bitmap.getHeight();
	    // Minus binds before the shift, so this is half the spare height: a view 160 high and a
	    // bitmap 120 high give 20.
	    topOffset = (getHeight() - bitmap.getHeight() >> 1);
	}
    }

    @Override
    protected final void onDraw2(GL10 gl10) {
	if (-1 != backgroundTexture) {
	    // The translation is undone after the draw so that later drawing in this frame is not
	    // shifted.
	    gl10.glTranslatef(0.0F, this.topOffset, 0.0F);
	    com.badlogic.gdx.a_2.j.c();
	    com.badlogic.gdx.a_2.j.b(backgroundTexture);
	    com.badlogic.gdx.a_2.j.e();
	    gl10.glTranslatef(0.0F, -this.topOffset, 0.0F);
	} else if (-1 == backgroundTexture) {
	    int width = getWidth();
	    int height = getHeight();
	    if ((width <= 0) || (height <= 0)) {
		return;
	    }

	    if ((iconTexture == null)) {
		return;
	    }

	    // the background texture is built lazily once the view has a size
	    int regionHeight = this.iconTexture.c();
	    this.topOffset = (getHeight() - regionHeight >> 1);
	    // Nothing is drawn in the call that creates backgroundTexture. From the next draw on, the
	    // first branch uses it.
	    this.backgroundTexture = com.badlogic.gdx.a_2.j.a(
		    this.iconTexture, getWidth(),
		    regionHeight);
	}
    }

    @Override
    protected final int[] cellCoords(int index) {
	// Also sets leftMargin, which iconIndexAt reads, so hit tests use the value from the
	// last call here.
	int count = this.firstRowCount();
	if (!handleFullPage(0)) {
	    // Centres a first row that is not full. For example, pageWidth 480, gridLeft 0, cellWidth
	    // 120 and 2 items give (480 - 240) / 2 = 120.
	    leftMargin = ((this.pageWidth - this.gridLeft - this.cellWidth * count) / 2);
	} else {
	    leftMargin = 0;
	}
	// Columns wrap by index % columnCount and the y ignores the index, so all cells sit on one
	// line. For example, index 1 with 4 columns, cellWidth 120, gridLeft 0 and a margin of 120
	// gives 0 + 120 + 60 + 120 = 300.
	cellCenter[0] = (this.gridLeft + index % this.columnCount
		* this.cellWidth + this.cellWidth / 2);
	cellCenter[1] = (this.gridTop + this.cellHeight / 2);
	cellCenter[0] += this.leftMargin;
	return cellCenter;
    }

    @Override
    protected final void animateCells(int direction) {
	// With getTop() of 0, nothing is queued and animating is left unchanged.
	if (getTop() != 0) {
	    if (sharedScrollY == -1) {
		sharedScrollY = getTop();
	    }

	    BaseView parent = (BaseView) getParent();
	    int parentHeight = parent.getHeight();
	    int distance = parentHeight - sharedScrollY;
	    final Animator scrollAnimator;
	    int temp[];
	    // Direction 1 slides scrollY from 0 to -distance. Any other direction returns it from its
	    // current value to 0.
	    if (direction == 1) {
		temp = new int[2];
		temp[0] = 0;
		temp[1] = -distance;
		scrollAnimator = ObjectAnimator.ofInt(this, "ScrollY",
			temp);
	    } else {
		temp = new int[2];
		temp[0] = getScrollY();
		temp[1] = 0;
		scrollAnimator = ObjectAnimator.ofInt(this, "ScrollY",
			temp);
	    }
	    // The animator is only added to the shared set here, not started. animating stays true
	    // until setAnimationStatus clears it.
	    getScrollAnimator().playTogether(new Animator[] { scrollAnimator });
	    animating = true;
	}
    }

    @Override
    protected final int iconIndexAt(int x, int y) {
	int gridX = x - gridLeft;
	int gridY = y - gridTop;
	if ((gridX < 0) || (gridX >= columnCount * cellWidth) || (gridY < 0) || (gridY >= rowCount * cellHeight)) {
	    return -1;
	}

	// Touches in the centring margin left of the row count as index 0. Touches past the mirrored
	// margin on the right return firstRowCount() + 1.
	if (gridX <= leftMargin) {
	    return 0;
	}
	if (gridX > this.pageWidth - leftMargin - gridLeft) {
	    return firstRowCount() + 1;
	}

	int column = (gridX - leftMargin) / this.cellWidth;
	int row = gridY / this.cellHeight;
	// left and top are the icon's top-left inside its cell, so cell padding does not count as a hit.
	int left = this.cellWidth * column + (this.cellWidth - this.iconWidth) / 2
		+ leftMargin;
	int top = this.cellHeight * row + (this.cellHeight - this.iconHeight) / 2;

	// For example, with cellWidth 120, iconWidth 80 and margin 120, gridX 270 gives column 1 and
	// left 260, which is a hit. gridX 250 falls in the cell's padding and returns -1.
	if ((left <= gridX) && (gridX < left + this.iconWidth) && (top <= gridY)
		&& (gridY < top + this.iconHeight)) {
	    return row * this.columnCount + column;
	}

	return -1;
    }
}
