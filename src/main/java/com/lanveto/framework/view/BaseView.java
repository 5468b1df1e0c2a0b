/*
 * A view node that draws through GL10 and keeps its own frame bounds, padding, scroll offsets and
 * clip boxes, and turns touch and key events into pressed, click and long-press handling. Most
 * state sits in two int bit fields. viewFlags is changed through setFlags with a mask: 0x20
 * disabled, 0x4000 clickable, 0x200000 long-clickable, 0xc visibility. privateFlags holds focus
 * bit 2, pressed 0x4000, layout-requested 0x1000 and measured 0x800. Delayed work such as tap
 * timeout, long press, unpress and click is posted to the handler of the ViewState given by
 * attachToRoot, and posting returns false before attach. Layout runs measure, which calls
 * onMeasure2 (this must call setMeasuredDimension2), then setFrame, which stores bounds and
 * notifies ViewBoundsListeners; invalidation and focus changes travel upward through ViewParent.
 */
package com.lanveto.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.lanveto.framework.core.base.FrameworkBase;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BaseView implements KeyEvent.Callback {
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;
    protected float rotation;
    /**
     * While the view is enabled, dispatchTouchEvent consults this before onTouchEvent; a paused
     * interceptor swallows the event.
     */
    private Pausable touchInterceptor;
    /**
     * While the view is enabled, dispatchKeyEvent offers keys to this before KeyEvent.dispatch.
     */
    private KeyHandler keyInterceptor;
    protected ViewParent parent;
    private Object tag;
    private int id;
    private HolderRunnable clickTask;
    /**
     * Set by attachToRoot and null before that; supplies the handler for posted runnables, the key
     * dispatcher, the surface view and the core view.
     */
    ViewState attachInfo;
    /**
     * Counts attachToRoot calls; nothing here decrements it.
     */
    int attachCount;
    /**
     * Once set it is never null, because setLayoutParams rejects null.
     */
    protected ViewSize layoutParams;
    protected int top;
    int privateFlags;
    protected int left;
    protected int right;
    protected int bottom;
    /**
     * Visible part of this view, written by the parent's computeClipForChild; all four are 0 when
     * the view lies fully outside the parent's clip, and hasVisibleArea then reports false.
     */
    protected int clipLeft;
    protected int clipTop;
    protected int clipRight;
    protected int clipBottom;
    protected float scale;
    protected float alpha;
    /**
     * clipRect and scissorRect are built once by drawClipped and reused on later draws.
     */
    private Rect clipRect;
    private Rect scissorRect;
    protected int viewFlags;
    protected int scrollX;
    protected int scrollY;
    private int scrollZ;
    /**
     * Subtracted from a child's bounds in computeClipForChild; it is taken from the parent or from
     * the child, depending on bit 0x80000000 of the parent's viewFlags.
     */
    protected int offsetX;
    protected int offsetY;
    /**
     * Created lazily by addListener, which never adds the same listener twice; setFrame iterates a
     * clone, so listeners may change this list while being notified.
     */
    private ArrayList listeners;
    /**
     * Margin in pixels beyond the bounds that ACTION_MOVE still treats as inside the view.
     */
    private int touchSlop;
    private Context context;
    private int touchDownX;
    private int touchDownY;
    private PressResetTask unpressTask;
    private TapTimeoutRunnable tapTask;
    private FadeRunnable fadingEdge;
    private FrameworkBase background;
    private Animation animation;
    private int measuredWidth;
    private int measuredHeight;
    private int minWidth;
    private int minHeight;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Created lazily by postLongPressCheck or onKeyDown; longPressFired is cleared before each
     * posting and set by markLongPressFired, and touch and key release skip the click while it is
     * set.
     */
    RenderTask longPressTask;
    private Closable longClickHandler;
    boolean longPressFired;
    private boolean dirty;
    /**
     * Specs from the last completed measure; they start at Integer.MIN_VALUE, so a first call is
     * skipped only if both specs equal that value and bit 0x1000 is clear.
     */
    private int lastMeasureWidth;
    private int lastMeasureHeight;
    private ChildMarker clickListener;

    /**
     * Sets the touch positions and id to -1 and alpha and scale to 1, and reads the scaled touch
     * slop from the context's ViewConfiguration.
     */
    public BaseView(Context context) {
        dirty = false;
        touchDownX = -1;
        touchDownY = -1;
        lastTouchX = -1;
        lastTouchY = -1;
        parent = null;
        tapTask = null;
        id = -1;
        lastMeasureWidth = Integer.MIN_VALUE;
        lastMeasureHeight = Integer.MIN_VALUE;
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        alpha = 1.0F;
        scale = 1.0F;
    }

    /**
     * Always clears private bit 0x800000. It then sets private bit 0x1000000 when neither scroll
     * bar bit (0x100, 0x200) is on or the style bits 0x3000000 are all zero, and clears it
     * otherwise. Example: viewFlags 0x1000200 clears it.
     */
    private void refreshScrollBarFlags() {
        privateFlags &= 0xff7fffff;
        int i = viewFlags;
        if((i & 0x200) == 0 && (i & 0x100) == 0 || (i & 0x3000000) == 0)
            privateFlags |= 0x1000000;
        else
            privateFlags &= 0xfeffffff;
    }

    private void removeLongPressCallback() {
        if(longPressTask != null)
            removeRunnable(longPressTask);
    }

    /**
     * Also clears private bit 0x2000000, which ACTION_DOWN sets while the tap timeout is pending.
     */
    private void removeTapCallback() {
        if(tapTask != null) {
            privateFlags &= 0xfdffffff;
            removeRunnable(tapTask);
        }
    }

    /**
     * Turns r1 into root coordinates by adding each ancestor's left and top until a GLRootView or
     * a null parent is reached; scroll offsets are not applied. Example: r1 (5,5,25,25) under a
     * parent at left 10, top 20, whose parent is the GLRootView, gives (15,25,35,45).
     */
    private void computeClipBounds(Rect r, Rect r1) {
        ViewParent viewparent = parent;
        int i = r1.left;
        int j = r1.top;
        int k = r1.right;
        int l = r1.bottom;
        do {
            if(viewparent instanceof GLRootView)
                break;
            if(viewparent == null)
                break;
            BaseView view = (BaseView)viewparent;
            i += view.left;
            j += view.top;
            k += view.left;
            l += view.top;
            viewparent = view.parent;
        } while(true);
        r.set(i, j, k, l);
    }

    /**
     * On loss of focus it clears the pressed state and may remove the long-press check. In both
     * directions it requests a render when the surface view's render mode is 0, and resets the key
     * dispatcher for this view.
     */
    private void onFocusChanged(boolean gainFocus) {
        if (!gainFocus) {
            if(isPressed())
                setPressed(false);
            if((viewFlags & 0x20) != 32 && isPressed()) {
                setPressed(false);
                if(!longPressFired)
                    removeLongPressCallback();
            }
        }
        RootSurfaceView rootSurfaceView = attachInfo != null ? attachInfo.surfaceView : null;
        if(rootSurfaceView != null && rootSurfaceView.getRenderMode() == 0)
            rootSurfaceView.requestRender();
        if(attachInfo != null)
            attachInfo.keyDispatcher.reset(this);
    }

    /**
     * Returns false without scheduling when not attached; otherwise it returns the handler's own
     * result.
     */
    private boolean postDelayedRunnable(Runnable runnable, long paramLong) {
        if(this.attachInfo != null) {
            return this.attachInfo.handler.postDelayed(runnable, paramLong);
        } else {
            return false;
        }
    }

    // Schedules the long-press check, shortened by the time that has already passed.
    static void postLongPressCheck(BaseView view, int elapsed) {
        view.longPressFired = false;
        if(view.longPressTask == null)
            view.longPressTask = new RenderTask(view);
        view.longPressTask.snapshot();
        // Example: with a long-press timeout of 500 ms and elapsed 100, the task runs 400 ms
        // later.
        view.postDelayedRunnable(view.longPressTask, ViewConfiguration.getLongPressTimeout() - elapsed);
    }

    /**
     * Removes the runnable only when attached, and returns true in every case.
     */
    private boolean removeRunnable(Runnable runnable) {
        if(this.attachInfo != null)
            this.attachInfo.handler.removeCallbacks(runnable);
        return true;
    }

	/**
	 * True only for a clip box that is not empty; when computeClipForChild finds no overlap it
	 * sets all four values to 0, which gives false.
	 */
	public static boolean hasVisibleArea(BaseView baseView) {
		if(baseView.clipLeft < baseView.clipRight && baseView.clipTop < baseView.clipBottom)
            return true;
        else
            return false;
	}

    /**
     * Created at most once, so the fading edge length and the enable methods share the same
     * instance.
     */
    private void ensureFadingEdgeInfo() {
        if(fadingEdge == null) {
            DensityScaledDimens.getInstance(context);
            fadingEdge = new FadeRunnable();
        }
    }

    /**
     * Always returns true; the flag it sets makes touch and key release skip the click.
     */
    static boolean markLongPressFired(BaseView view) {
        view.longPressFired = true;
        return true;
    }

    /**
     * Specs keep the mode in the top two bits and the size in the low 30. Mode 0x80000000 caps size
     * at the spec size, 0x40000000 returns the spec size, and any other mode keeps size. Example:
     * size = 300 with mode 0x80000000 and spec size 200 gives 200.
     */
    public static int resolveSize(int size, int measureSpec) {
        int specSize = measureSpec & 0x3fffffff;
        switch (0xc0000000 & measureSpec) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case View.MeasureSpec.UNSPECIFIED:
            default:
                return size;
            case View.MeasureSpec.EXACTLY:
                return specSize;
        }
    }

    /**
     * Acts only when bit 2 is set, and asks the parent to clear child focus before
     * onFocusChanged.
     */
    private void clearFocus() {
        if((privateFlags & 2) != 0) {
            privateFlags &= -3;
            // The parent is told first; onFocusChanged then resets the pressed state and the key
            // dispatcher.
            if(parent != null)
                parent.clearChildFocus();
            onFocusChanged(false);
            markDirty();
        }
    }

	/**
	 * Both bounded modes return the spec size; any other mode falls back to size. Example: size =
	 * 50 with mode 0x40000000 and spec size 120 gives 120.
	 */
	private static int getDefaultSize(int size, int measureSpec) {
        int specSize = measureSpec & 0x3fffffff;
        switch (0xc0000000 & measureSpec) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                return specSize;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                return size;
        }
	}

    /**
     * When the vertical bar bit 0x200 is on, the fade info's scrollY is added to right padding;
     * when the horizontal bar bit 0x100 is on, it is added to bottom padding. Both need viewFlags
     * bit 0x1000000 set and a fade target. Example: paddingRight 4 and scrollY 6 give 10, and
     * invalidate runs because a field changed.
     */
    private void applyScrollBarPadding() {
        int left;
        int top;
        int right;
        left = paddingLeft;
        top = paddingTop;
        right = paddingRight;
        int bottom = paddingBottom;
        int flags = viewFlags;
        if ((flags & 0x300) != 0) {
            if ((flags & 0x200) != 0) {
                int extra;
                if (((flags & 0x1000000) != 0) && fadingEdge != null) {
                    extra = (fadingEdge.target != null ? fadingEdge.scrollY : 0);
                } else {
                    extra = 0;
                }
                right += extra;
            }
            if ((flags & 0x100) != 0) {
                int extra;
                if (((flags & 0x1000000) != 0) && fadingEdge != null) {
                    extra = (fadingEdge.target != null ? fadingEdge.scrollY : 0);
                } else {
                    extra = 0;
                }
                bottom += extra;
            }
        }
        boolean changed = false;
        if (paddingLeft != left) {
            paddingLeft = left;
            changed = true;
        }
        if (paddingTop != top) {
            paddingTop = top;
            changed = true;
        }
        if (paddingRight != right) {
            paddingRight = right;
            changed = true;
        }
        if (paddingBottom != bottom) {
            paddingBottom = bottom;
            changed = true;
        }
        if (changed)
            invalidate();
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public final ViewParent getParent() {
        return parent;
    }

    public final int getScrollX() {
        return scrollX;
    }

    /**
     * Example: left 40 and scrollX 15 give 25.
     */
    public final int getScrolledLeft() {
        return left - scrollX;
    }

    public final int getScrolledTop() {
        return top - scrollY;
    }

    public final int getScrollY() {
        return scrollY;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Sets private bit 0x400 only; it neither invalidates nor reaches the parent.
     */
    public final void markDirty() {
        privateFlags |= 0x400;
    }

    /**
     * Reads private bit 0x4000, which setPressed maintains, not the clickable bit of the same
     * value in viewFlags.
     */
    public final boolean isPressed() {
        return (privateFlags & 0x4000) == 16384;
    }

    /**
     * Returns the handler's isClosed result, or false when no long-click handler is set.
     */
    public final boolean performLongClick() {
        return longClickHandler != null ? longClickHandler.isClosed() : false;
    }

    public final void bringToFront() {
        if(this.parent != null)
            this.parent.bringChildToFront(this);
    }

    /**
     * Also resets scrollY to 0, and marks attachInfo.resized only when either offset actually
     * changed.
     */
    public final void scrollToX(int i) {
        if(scrollX != i || scrollY != 0) {
            scrollX = i;
            scrollY = 0;
            if(attachInfo != null)
                attachInfo.resized = true;
        }
    }

    /**
     * A negative minimum becomes 0 only when background is set.
     */
    protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize lets bounded specs override the minimum, so the minimum only matters for
        // UNSPECIFIED specs.
        int width = getDefaultSize(background != null && minWidth < 0 ? 0 : minWidth, widthMeasureSpec);
        int height = getDefaultSize(background != null && minHeight < 0 ? 0 : minHeight, heightMeasureSpec);
        setMeasuredDimension2(width, height);
    }

    /**
     * Hook called from setFrame with the new left, top and bottom; right is not passed.
     */
    protected void onPositionChanged(int left, int top, int bottom) {
    }

    public final void getBounds(Rect rect) {
        if (rect != null)
            rect.set(left, top, right, bottom);
    }

    /**
     * Starts the animation at once; a null argument throws from startNow.
     */
    public final void startAnimation(Animation animation) {
        this.animation = animation;
        this.animation.startNow();
    }

    /**
     * Sets the child's clip box. If the child's bit 0x80000000 is set, the box is the child's raw
     * bounds. Otherwise it is given in the child's own coordinates, cut to this view's clip box.
     * Example: this clip (0,0,100,100), child (80,-10,130,40) and offset 0 give (0,10,20,50).
     */
    protected final void computeClipForChild(BaseView baseView) {
        int newClipBottom;
        if((baseView.viewFlags & 0x80000000) == Integer.MIN_VALUE) {
            baseView.clipLeft = baseView.left;
            baseView.clipTop = baseView.top;
            baseView.clipRight = baseView.right;
            newClipBottom = baseView.bottom;
        } else {
            int shiftX;
            if((viewFlags & 0x80000000) == Integer.MIN_VALUE)
                shiftX = offsetX;
            else
                shiftX = baseView.offsetX;
            int shiftY;
            if((viewFlags & 0x80000000) == Integer.MIN_VALUE)
                shiftY = offsetY;
            else
                shiftY = baseView.offsetY;
            int childLeft = baseView.left - shiftX;
            int childTop = baseView.top - shiftY;
            int childRight = baseView.right - shiftX;
            int childBottom = baseView.bottom - shiftY;
            // A child with no overlap gets an all-zero box and the method returns early.
            if(childLeft >= clipRight || childRight < clipLeft || childTop >= clipBottom || childBottom < clipTop) {
                baseView.clipBottom = 0;
                baseView.clipTop = 0;
                baseView.clipRight = 0;
                baseView.clipLeft = 0;
                return;
            }
            baseView.clipLeft = childLeft >= clipLeft ? 0 : clipLeft - childLeft;
            baseView.clipTop = childTop < clipTop ? clipTop - childTop : 0;
            baseView.clipRight = childRight <= clipRight ? childRight - childLeft : clipRight - childLeft;
            newClipBottom = childBottom <= clipBottom ? childBottom - childTop : clipBottom - childTop;
        }
        baseView.clipBottom = newClipBottom;
    }

    /**
     * Sets private bit 0x8000000 when visibility becomes 0 before attach.
     */
    protected void onChildVisibilityChanged(BaseView child, int i) {
        if(i == 0 && attachInfo == null)
            privateFlags |= 0x8000000;
    }

    /**
     * Assigns only when no parent is set. With a parent present, null detaches and any non-null
     * value throws, so a view must be detached before it can be added elsewhere.
     */
    final void setParent(ViewParent viewparent) {
        if (parent == null)
            parent = viewparent;
        else
        if (viewparent != null)
            throw new RuntimeException("view " + this + " being added, but it already has a parent");
        else
            parent = null;
    }

    public final void addListener(ViewBoundsListener boundsListener) {
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(boundsListener))
            listeners.add(boundsListener);
    }

    /**
     * Keeps the state for posting and key dispatch, and counts attaches.
     */
    void attachToRoot(ViewState state) {
        this.attachInfo = state;
        ++this.attachCount;
    }

    /**
     * The int argument is ignored.
     */
    void attachWithFlags(ViewState state, int i) {
        attachToRoot(state);
    }

    public final void setKeyInterceptor(KeyHandler keyhandler) {
        keyInterceptor = keyhandler;
    }

    public final void setTag(Object obj) {
        tag = obj;
    }

    protected void onDraw2(GL10 gl) {
    }

    /**
     * Starts from this view's own left and top, with its own scroll not applied. It adds each
     * BaseView ancestor's left minus its scroll, and if the chain ends at a GLRootView it
     * subtracts that root's topOffset from y. Example: top 10 inside a parent at top 50 with
     * scrollY 5, and root topOffset 20, gives y 35.
     */
    public final void getLocationInWindow(int[] location) {
        if(location == null || location.length < 2)
            throw new IllegalArgumentException("location must be an array of two integers");
        location[0] = left;
        location[1] = top;
        ViewParent viewparent;
        BaseView view;
        for(viewparent = parent; viewparent instanceof BaseView; viewparent = view.parent) {
            view = (BaseView)viewparent;
            location[0] += view.left - view.scrollX;
            location[1] += view.top - view.scrollY;
        }
        if(viewparent instanceof GLRootView) {
            GLRootView rootView = (GLRootView)viewparent;
            location[1] -= rootView.topOffset;
        }
    }

    /**
     * Requires focusable bit 1, visibility 0, and either attachInfo.visible false or the 0x40000
     * bit. Any GLViewGroup ancestor whose descendant focusability is FOCUS_BLOCK_DESCENDANTS refuses
     * the request.
     */
    public boolean requestFocus(int i, Rect rect) {
        if((viewFlags & 1) == 1 && (viewFlags & 0xc) == 0) {
            boolean flag1 = attachInfo != null ? !attachInfo.visible : false;
            if(flag1 || 262144 == (viewFlags & 0x40000))
            {
                for(ViewParent viewparent = parent; viewparent instanceof GLViewGroup; viewparent = ((GLViewGroup)viewparent).parent)
                {
                    GLViewGroup viewgroup = (GLViewGroup)viewparent;
                    if(viewgroup.getDescendantFocusability() == GLViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        return false;
                }

                // onFocusGained does nothing if the view is already focused, but true is still
                // returned.
                onFocusGained(i, rect);
                return true;
            }
    	}
    	return false;
    }

	/**
	 * If the interceptor declines, KeyEvent.dispatch calls back into this view's onKeyDown,
	 * onKeyUp or onKeyLongPress, with the attached key dispatcher or none before attach.
	 */
	public boolean dispatchKeyEvent(KeyEvent evt) {
		if(keyInterceptor != null && (viewFlags & 0x20) == 0)
			if(keyInterceptor.dispatchKeyEvent(evt.getKeyCode(), evt))
				return true;
		return evt.dispatch(this, attachInfo != null ? attachInfo.keyDispatcher : null, this);
	}

    /**
     * Acts only for views that are clickable (0x4000) or long-clickable (0x200000); such a view
     * returns true for every action, while a disabled one returns true without acting. Every other
     * view returns false.
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean handled = false;
        int flags = viewFlags;
        if((flags & 0x20) == 32) {
            // a disabled but clickable view still consumes the event
            if((flags & 0x4000) == 16384 || (flags & 0x200000) == 2097152)
                handled = true;
        } else if((flags & 0x4000) == 16384 || (flags & 0x200000) == 2097152) {
            switch(motionevent.getAction()) {
            // Marks the view prepressed (private 0x2000000) and posts TapTimeoutRunnable after the
            // tap timeout; no long-press check is posted directly here.
            case MotionEvent.ACTION_DOWN:
                if(tapTask == null)
                    tapTask = new TapTimeoutRunnable(this);
                privateFlags |= 0x2000000;
                longPressFired = false;
                postDelayedRunnable(tapTask, ViewConfiguration.getTapTimeout());
                break;

            // Goes on only if the view is pressed or still prepressed; a tap shorter than the tap
            // timeout arrives here prepressed.
            case MotionEvent.ACTION_UP: {
                boolean prepressed = (privateFlags & 0x2000000) != 0;
                if((privateFlags & 0x4000) == 0 && !prepressed)
                    break;
                // A focusable-in-touch-mode view without focus takes focus instead of clicking,
                // when the request succeeds.
                if((viewFlags & 1) == 1 && (viewFlags & 0x40000) == 262144 && !hasFocus())
                    handled = moveFocusDown();
                // When no long press fired, the pending check is removed and, unless focus was
                // just taken, the click task is posted.
                if(!longPressFired) {
                    removeLongPressCallback();
                    if(!handled) {
                        if(clickTask == null)
                            clickTask = new HolderRunnable(this);
                        post(clickTask);
                    }
                }
                if(unpressTask == null)
                    unpressTask = new PressResetTask(this);
                // A prepressed tap is shown pressed for the pressed-state duration before
                // PressResetTask clears it. Otherwise the reset is posted, or run at once when
                // post returns false, as it does before attach.
                if(prepressed) {
                    privateFlags |= 0x4000;
                    markDirty();
                    postDelayedRunnable(unpressTask, ViewConfiguration.getPressedStateDuration());
                } else if(!post(unpressTask)) {
                    unpressTask.run();
                }
                removeTapCallback();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int x = (int)motionevent.getX();
                int y = (int)motionevent.getY();
                int slop = touchSlop;
                // Coordinates are view-local. Example: with width 100 and slop 8, x 107 stays
                // inside and x 108 leaves, which cancels the tap and, if pressed, the long press
                // and the pressed state.
                if(x >= 0 - slop && x < getWidth() + slop && y >= 0 - slop && y < getHeight() + slop)
                    break;
                removeTapCallback();
                if((privateFlags & 0x4000) != 0) {
                    removeLongPressCallback();
                    privateFlags &= -16385;
                    markDirty();
                }
                break;
            }

            // Cancel clears the pressed state and the tap timeout but leaves any posted long-press
            // check.
            case MotionEvent.ACTION_CANCEL:
                privateFlags &= -16385;
                markDirty();
                removeTapCallback();
                break;

            default:
                break;
            }
            handled = true;
        }
        return handled;
    }

    public final boolean post(Runnable runnable) {
        if(this.attachInfo != null)
            return this.attachInfo.handler.post(runnable);
        else
            return false;
    }

    /**
     * Bits set in mask are taken from flags; all other bits are kept. Example: setFlags(0x20,
     * 0x20) changes only the 0x20 bit. changed holds the bits that actually changed, and nothing
     * happens when it is 0.
     */
    final void setFlags(int flags, int mask) {
        int oldFlags = viewFlags;
        viewFlags = viewFlags & ~mask | flags & mask;
        int changed = viewFlags ^ oldFlags;
        if(changed != 0) {
            // Losing focusable bit 1 while focused drops focus.
            if((changed & 1) != 0 && (oldFlags & 1) == 1 && (privateFlags & 2) != 0)
                clearFocus();
            // Becoming visible (visibility bits of the flags argument 0) sets private bit 0x20.
            if((flags & 0xc) == 0 && (changed & 0xc) != 0)
                privateFlags |= 0x20;
            // Visibility bit 8 changed: the view redraws, and when the new visibility is exactly 8
            // it drops focus and sets 0x20.
            if((changed & 8) != 0) {
                invalidate();
                if((viewFlags & 0xc) == 8) {
                    if(isFocused())
                        clearFocus();
                    privateFlags |= 0x20;
                }
                if(attachInfo != null)
                    attachInfo.attached = true;
            }
            // Bit 4 changed: when the new visibility is 4 and the view is focused, focus is
            // dropped unless this view is the attach core view, or the topmost BaseView when there
            // is no core.
            if((changed & 4) != 0) {
                privateFlags |= 0x20;
                if((viewFlags & 0xc) == 4 && isFocused()) {
                    BaseView view;
                    if(attachInfo == null || (view = attachInfo.core) == null) {
                        for(view = this; view.parent != null && view.parent instanceof BaseView; view = (BaseView)view.parent) {
                            // walk up to the topmost view
                        }
                    }
                    if(view != this)
                        clearFocus();
                }
                if(attachInfo != null)
                    attachInfo.attached = true;
            }
            // Passes the visibility bits of the flags argument to the hook.
            if((changed & 0xc) != 0)
                onChildVisibilityChanged(this, flags & 0xc);
            // When background is set, enabling 0x80 sets private bit 0x100 instead of 0x80.
            if((changed & 0x80) != 0) {
                if((viewFlags & 0x80) != 0) {
                    if(background != null) {
                        privateFlags &= -129;
                        privateFlags |= 0x100;
                    } else {
                        privateFlags |= 0x80;
                    }
                } else {
                    privateFlags &= -129;
                }
                invalidate();
            }
            // A change in either top bit also redraws; clearSizeFlags sets 0x80000000, which
            // computeClipForChild reads, and drawClipped checks 0x40000000.
            if((changed & 0xc0000000) != 0)
                invalidate();
        }
    }

    /**
     * Stores the new bounds and sets private bit 0x10 when any edge differs. The position hook and
     * listeners run on a change or while bit 0x2000, set by measure, is pending, and 0x2000 is
     * then cleared. The layout-requested bit 0x1000 is always cleared. Listeners receive the old
     * left and top as well.
     */
    public final void setFrame(int newLeft, int newTop, int newRight, int newBottom) {
        int oldLeft = left;
        int oldTop = top;
        boolean changed = false;
        if(left != newLeft || right != newRight || top != newTop || bottom != newBottom) {
            changed = true;
            left = newLeft;
            top = newTop;
            right = newRight;
            bottom = newBottom;
            privateFlags |= 0x10;
        }
        if(changed || (privateFlags & 0x2000) == 0x2000) {
            onPositionChanged(newLeft, newTop, newBottom);
            if(listeners != null) {
                ArrayList copy = (ArrayList)listeners.clone();
                int count = copy.size();
                for(int i = 0; i < count; i++)
                    ((ViewBoundsListener)copy.get(i)).onBoundsChanged(this, newLeft, newTop, oldLeft, oldTop);
            }
            privateFlags &= -8193;
        }
        privateFlags &= -4097;
    }

    /**
     * Sets focus bit 2 once, and the parent learns of it before onFocusChanged runs. The direction
     * and rect arguments are not used.
     */
    void onFocusGained(int i, Rect rect) {
        if((privateFlags & 2) == 0) {
            privateFlags |= 2;
            if(parent != null)
                parent.requestChildFocus(this, this);
            onFocusChanged(true);
            markDirty();
        }
    }

    protected void onDrawForeground(GL10 gl10) {
    }

    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        if(touchInterceptor != null && (viewFlags & 0x20) == 0)
            if(touchInterceptor.isPaused())
                return true;
        return onTouchEvent(motionevent);
    }

    /**
     * Sets layout-requested bit 0x1000, which also makes the next measure call run. It forwards to
     * the parent only while the parent does not already report a layout request, so a chain of
     * requests stops at such an ancestor.
     */
    public final void invalidate() {
        privateFlags |= 0x1000;
        if(this.parent != null && !this.parent.isLayoutRequested()) {
            this.parent.invalidate();
        }
    }

    /**
     * Skipped when bit 0x1000 is clear and both specs equal the last ones. Otherwise it clears
     * measured bit 0x800, calls onMeasure2, and throws if the override did not call
     * setMeasuredDimension2. On success it sets 0x2000, so the next setFrame notifies even without
     * a change of bounds.
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if((privateFlags & 0x1000) != 0x1000 && widthMeasureSpec == lastMeasureWidth && heightMeasureSpec == lastMeasureHeight)
            return;
        privateFlags &= -2049;
        onMeasure2(widthMeasureSpec, heightMeasureSpec);
        if((privateFlags & 0x800) != 2048)
            throw new IllegalStateException("onMeasure() did not set the measured dimension by calling setMeasuredDimension()");
        privateFlags |= 0x2000;
        lastMeasureWidth = widthMeasureSpec;
        lastMeasureHeight = heightMeasureSpec;
    }

    public final void setLayoutParams(ViewSize boundslayout) {
        if(boundslayout == null)
            throw new NullPointerException("Inputl layout params was null!");
        layoutParams = boundslayout;
        invalidate();
    }

    /**
     * Calls only onDrawForeground; the clipped path through onDraw2 and onPostDraw is drawClipped.
     */
    public final void draw(GL10 gl10) {
        onDrawForeground(gl10);
    }

    public final boolean isLayoutRequested() {
        return (privateFlags & 0x1000) == 4096;
    }

    public final int getTop() {
        return top;
    }

    protected void onPostDraw(GL10 gl10) {
    }

    protected final void setMeasuredDimension2(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
        privateFlags |= 0x800;
    }

    public final int getLeft() {
        return left;
    }

    /**
     * With bit 0x40000000 set and a core view, drawing is limited to this view's bounds in root
     * coordinates. GL places the scissor origin at the bottom-left, so y is the core view's bottom
     * minus the box bottom. Example: box (10,20,110,70) and core bottom 480 give glScissor(10,
     * 410, 100, 50).
     */
    public final void drawClipped(GL10 gl10) {
        if((viewFlags & 0x40000000) == 0x40000000) {
            BaseView view = attachInfo.core;
            if(view != null) {
                if(scissorRect == null) {
                    if(clipRect == null)
                        clipRect = new Rect(0, 0, right - left, bottom - top);
                    // Moves the local rectangle into parent coordinates before computeClipBounds
                    // adds the ancestors.
                    clipRect.offset(left, top);
                    scissorRect = new Rect();
                    computeClipBounds(scissorRect, clipRect);
                }
                gl10.glScissor(scissorRect.left, view.bottom - scissorRect.bottom, scissorRect.width(), scissorRect.height());
                gl10.glEnable(0xc11);
            }
        }
        onDraw2(gl10);
        onPostDraw(gl10);
        // The capability is disabled after drawing whenever the bit is set, even if no core view
        // let it be enabled above.
        if((viewFlags & 0x40000000) == 0x40000000)
            gl10.glDisable(0xc11);
    }

    /**
     * Returns the 0xc bits of viewFlags, which setFlags compares against 4 and 8.
     */
    public final int getVisibility() {
        return viewFlags & 0xc;
    }

    /**
     * Sets bit 0x20000000 through setFlags; it does not touch private bit 0x1000.
     */
    public final void forceLayout() {
        setFlags(0x20000000, 0x20000000);
    }

    /**
     * Sets bit 0x80000000, so the parent's computeClipForChild uses this view's raw bounds as its
     * clip, and the change of top bit invalidates.
     */
    public final void clearSizeFlags() {
        setFlags(0x80000000, 0x80000000);
    }

    public final void clearListeners() {
        if (listeners != null)
            listeners.clear();
    }

    /**
     * Returns the live list, or null if no listener was ever added.
     */
    public final ArrayList getListeners() {
        return listeners;
    }

    public final Object getTag() {
        return tag;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final float getScale() {
        return scale;
    }

    public final Animation getAnimation() {
        return animation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                return false;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                int i = viewFlags;
                if ((i & 0x20) == 32)
                    return true;
                if(((i & 0x4000) != 16384) && ((i & 0x200000) != 0x200000) || event.getRepeatCount() != 0)
                    return false;
                setPressed(true);
                if((i & 0x200000) == 0x200000) {
                    longPressFired = false;
                    if(longPressTask == null)
                        longPressTask = new RenderTask(this);
                    longPressTask.snapshot();
                    postDelayedRunnable(longPressTask, ViewConfiguration.getLongPressTimeout()+0);
                }
                return true;
        }
    }

    @Override
    public boolean onKeyLongPress(int i, KeyEvent keyevent) {
        Log.i("glview", "===onKeyLongPress===");
        return false;
    }

    @Override
    public boolean onKeyMultiple(int i, int j, KeyEvent keyevent) {
        Log.i("glview", "===onKeyMultiple===");
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
            default:
                handled = false;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if((viewFlags & 0x20) == 32)
                    return true;
                if((viewFlags & 0x4000) == 16384 && isPressed()) {
                    setPressed(false);
                    // Returns true only for a release that did not follow a long press, and only
                    // when clickListener is set.
                    if(!longPressFired) {
                        removeLongPressCallback();
                        handled = clickListener != null;
                    }
                }
                break;
        }
        return handled;
    }

    public final void clearAnimation() {
        if (animation != null)
            animation.cancel();
        animation = null;
    }

    public final ViewSize getLayoutParams() {
        return layoutParams;
    }

    /**
     * Requests focus with FOCUS_DOWN and no rect; onTouchEvent uses the result to choose between
     * focusing and clicking.
     */
    public final boolean moveFocusDown() {
        return requestFocus(View.FOCUS_DOWN, null);
    }

    /**
     * Drops focus like clearFocus, but the parent is not told.
     */
    final void unFocus() {
        if((privateFlags & 2) != 0) {
            privateFlags &= -3;
            onFocusChanged(false);
            markDirty();
        }
    }

    /**
     * Same steps as unFocus.
     */
    final void clearFocusForRemoval() {
        if((privateFlags & 2) != 0) {
            privateFlags &= -3;
            onFocusChanged(false);
            markDirty();
        }
    }

    public final boolean isFocused() {
        return (privateFlags & 2) != 0;
    }

    /**
     * Reads the same bit as isFocused; descendants are not consulted.
     */
    public final boolean hasFocus() {
        return (privateFlags & 2) != 0;
    }

    public BaseView findFocus() {
        if ((privateFlags & 2) == 0)
            return null;
        else
            return this;
    }

    /**
     * 0 before the first setFrame.
     */
    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setAlpha(float f)
    {
        alpha = f;
    }

    public void setClickable(boolean flag)
    {
        int j;
        if(flag)
            j = 0x4000;
        else
            j = 0;
        setFlags(j, 0x4000);
    }

    /**
     * Bit 0x20 set means disabled; setFlags is called only when the state really changes.
     */
    public void setEnabled(boolean flag)
    {
        boolean flag1;
        if((viewFlags & 0x20) == 0)
            flag1 = true;
        else
            flag1 = false;
        if(flag != flag1)
        {
            int i;
            if(!flag)
                i = 0x20;
            else
                i = 0;
            setFlags(i, 0x20);
            markDirty();
        }
    }

    public void setFadingEdgeLength(int i)
    {
        ensureFadingEdgeInfo();
        fadingEdge.fadingEdgeLength = i;
    }

    /**
     * Turning focus off first clears focusable-in-touch-mode bit 0x40000 as well.
     */
    public void setFocusable(boolean flag)
    {
        if(!flag)
            setFlags(0, 0x40000);
        int i;
        if(flag)
            i = 0x1;
        else
            i = 0;
        setFlags(i, 0x1);
    }

    /**
     * Turning it on also makes the view focusable; turning it off leaves bit 1 as it is.
     */
    public void setFocusableInTouchMode(boolean flag)
    {
        int i;
        if(flag)
            i = 0x40000;
        else
            i = 0;
        setFlags(i, 0x40000);
        if(flag)
            setFlags(0x1, 0x1);
    }

    /**
     * Toggles 0x1000 only on a real change, and enabling creates the fade info first. The bit is
     * written directly, not through setFlags, so nothing is invalidated.
     */
    public void setHorizontalFadingEdgeEnabled(boolean flag)
    {
        if((viewFlags & 0x1000) == 4096 != flag)
        {
            if(flag)
                ensureFadingEdgeInfo();
            viewFlags = 0x1000 ^ viewFlags;
        }
    }

    /**
     * Toggles 0x100 directly, then recomputes the private scroll-bar bits and the padding.
     */
    public void setHorizontalScrollBarEnabled(boolean flag)
    {
        if((viewFlags & 0x100) == 256 != flag)
        {
            viewFlags = 0x100 ^ viewFlags;
            refreshScrollBarFlags();
            applyScrollBarPadding();
        }
    }

    public void setId(int i)
    {
        id = i;
    }

    public void setIsRootNamespace(boolean flag)
    {
        if(flag)
            privateFlags |= 8;
        else
            privateFlags &= -9;
    }

    public void setLongClickable(boolean flag)
    {
        int i;
        if(flag)
            i = 0x200000;
        else
            i = 0;
        setFlags(i, 0x200000);
    }

    public void setMinimumHeight(int i)
    {
        minHeight = i;
    }

    public void setMinimumWidth(int i)
    {
        minWidth = i;
    }

    public void setPressed(boolean flag)
    {
        if(flag)
            privateFlags |= 0x4000;
        else
            privateFlags &= -16385;
        markDirty();
    }

    public void setRotation(float f)
    {
        rotation = f;
    }

    public void setScale(float f)
    {
        scale = f;
    }

    /**
     * Only the 0x3000000 bits of i are kept, but the comparison uses the whole of i. Example: i
     * 0x1000000 over viewFlags 0x200 gives 0x1000200.
     */
    public void setScrollBarStyle(int i)
    {
        if(i != (viewFlags & 0x3000000))
        {
            viewFlags = i & 0x3000000 | viewFlags & 0xfcffffff;
            refreshScrollBarFlags();
            applyScrollBarPadding();
        }
    }

    public void setScrollX(int i)
    {
        scrollX = i;
    }

    public void setScrollY(int i)
    {
        scrollY = i;
    }

    public void setScrollZ(int i)
    {
        if(scrollZ != i)
            scrollZ = i;
    }

    public void setVerticalFadingEdgeEnabled(boolean flag)
    {
        if((viewFlags & 0x2000) == 8192 != flag)
        {
            if(flag)
                ensureFadingEdgeInfo();
            viewFlags = 0x2000 ^ viewFlags;
        }
    }

    public void setVerticalScrollBarEnabled(boolean flag)
    {
        if((viewFlags & 0x200) == 512 != flag)
        {
            viewFlags = 0x200 ^ viewFlags;
            refreshScrollBarFlags();
            applyScrollBarPadding();
        }
    }

    /**
     * setFlags with mask 0xc lets only the visibility bits of i take effect.
     */
    public final void setVisibility(int i)
    {
        setFlags(i, 0xc);
    }

    public void setWillNotCacheDrawing(boolean flag)
    {
        int i;
        if(flag)
            i = 0x20000;
        else
            i = 0;
        setFlags(i, 0x20000);
    }

    /**
     * setFlags maps bit 0x80 to private 0x80, or to private 0x100 when a background is set.
     */
    public void setWillNotDraw(boolean flag)
    {
        int i;
        if(flag)
            i = 0x80;
        else
            i = 0;
        setFlags(i, 0x80);
    }

    /**
     * Stores the position as a scroll offset. Example: left 30 and setX(10) give scrollX 20, and
     * getScrolledLeft then returns 10.
     */
    public void setX(int i)
    {
        scrollX = left + -i;
    }

    /**
     * Same as setX on the vertical axis: scrollY = top - i.
     */
    public void setY(int i)
    {
        scrollY = top + -i;
    }
}
