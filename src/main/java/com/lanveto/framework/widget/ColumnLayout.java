/*
 * Lays children out at fixed offsets: each child sits at the padding plus the offsetX and offsetY
 * of its OffsetLayoutParams, at its measured size. onMeasure2 sizes the group to the bounding box
 * of those children plus padding, and onPositionChanged places them; children set to GONE are
 * skipped by both.
 */
package com.lanveto.framework.widget;

import android.content.Context;
import android.view.View;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.GLViewGroup;
import com.lanveto.framework.view.ViewSize;

public class ColumnLayout extends GLViewGroup {
    
    public ColumnLayout(Context context) {
    	super(context);
    }
    
    @Override
    protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        onMeasureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < count; i++) {
            final BaseView child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final OffsetLayoutParams lp =
                        (OffsetLayoutParams) child.getLayoutParams();

                // Example: a 50 by 40 child at offset 10,0 and a 30 by 30 child at 0,20 give a box
                // of 60 by 50; with padding 5 on each side the wanted size is 70 by 60 before
                // resolveSize applies the specs.
                int childRight = lp.offsetX + child.getMeasuredWidth();
                int childBottom = lp.offsetY + child.getMeasuredHeight();
                maxX = Math.max(maxX, childRight);
                maxY = Math.max(maxY, childBottom);
            }
        }

        // The padding that onPositionChanged offsets the children by is part of the size.
        maxX += paddingLeft + paddingRight;
        maxY += paddingTop + paddingBottom;
        setMeasuredDimension2(resolveSize(maxX, widthMeasureSpec),
                                       resolveSize(maxY, heightMeasureSpec));
    }

    @Override
    protected void onPositionChanged(int changed, int l , int t ) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final BaseView child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final OffsetLayoutParams lp =
                        (OffsetLayoutParams) child.getLayoutParams();

                final int childLeft = this.paddingLeft + lp.offsetX;
                final int childTop = paddingTop + lp.offsetY;
                child.setFrame(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
    }
    
    @Override
    protected final boolean checkLayoutParams(ViewSize p) {
        return p instanceof OffsetLayoutParams;
    }
    
    @Override
    protected final  ViewSize ensureLayoutParams(ViewSize p) {
        return new OffsetLayoutParams(p);
    }
}
