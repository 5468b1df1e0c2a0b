package com.brasatix.launcher.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.ViewBoundsListener;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.drag.DragController;
import com.brasatix.launcher.drag.DropCallback;
import com.brasatix.launcher.drag.DropTarget;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.KeyInputEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.StateMachine;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.TaggedTransition;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.BitmapUtils;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.core.model.Page;
import com.brasatix.launcher.core.model.PageView;

import javax.microedition.khronos.opengles.GL10;

/**
 * A paged layout that positions its items in a grid of equally sized cells. Touch and drag
 * input is forwarded to a state machine that drives the launcher states.
 */
public class GLSquaredView extends PageView implements DropTarget,
        DropCallback {
    /**
     * Static, so every instance of this view shares the one array.
     */
    private static final com.badlogic.gdx.graphics.q[] sharedBlendModes = new com.badlogic.gdx.graphics.q[] { com.badlogic.gdx.graphics.q.b };
    /**
     * Press and touch state is static, so a press or move on any instance overwrites it for all. A
     * value of -1 means no event has been recorded yet.
     */
    private static Element pressedItem = null;
    private static int pressedX = -1;
    private static int pressedY = -1;
    protected static int touchX = -1;
    protected static int touchY = -1;
    /**
     * Set by onRowAdded when the current page is passed. onPositionChanged consumes it once and clears
     * it.
     */
    private boolean needsRelayout = false;

    /** Animator set shared for child position animations. */
    static AnimatorSet scrollAnimator = new AnimatorSet();
    AnimatorSet animator = new AnimatorSet();

    /**
     * Reused for every drop position and returned to callers as is, so a later drop overwrites a
     * Point handed out earlier. It may also be replaced by the drop listener's result, including
     * null.
     */
    private Point mAcceptPos;

    /** Callback for drop operations. */
    protected ItemDragListener dropListener;

    /** Set on drop when the dropped view's parent is not the drag source. */
    static boolean dragActive = false;
    private boolean dropCompleted = false;
    /**
     * Cell index chosen for the pending drop. getDropPoint rejects the drop while this is -1 and
     * resets it to -1 after use.
     */
    int dragIndex = -1;

    /**
     * Kept within 0..getRowCount()-1 by setCurrentPage whenever at least one page exists.
     */
    int currentPage = 0;

    /** Size of each element. */
    protected int iconWidth;
    protected int iconHeight;
    /**
     * Origin of the grid inside a page, set in onMeasure2; cellCoords adds it to every cell
     * position.
     */
    protected int gridLeft;
    protected int gridTop;
    /** Width of each grid cell. */
    protected int cellWidth;
    /** Height of each grid cell. */
    protected int cellHeight;

    /** Texture handle of the background image, -1 while none is uploaded. */
    protected int backgroundTexture = -1;

    /** Number of rows in the grid. */
    protected int rowCount = 3;

    /** Number of columns in the grid. */
    protected int columnCount = 3;
    /**
     * Pages sit side by side, so page p starts at x = p * pageWidth.
     */
    protected int pageWidth;

    private int pageHeight;

    /**
     * Never below 1, so the measured width always covers at least one page.
     */
    private int pageCount = 1;

    private com.lanveto.framework.view.ViewBoundsListener boundsListener;

    /** Listener attached to every item view. */
    ViewBoundsListener itemListener;

    /** State machine driving the launcher states. */
    StateMachine stateMachine = new StateMachine();

    private Bitmap backgroundBitmap;
    Handler handler = new Handler();
    /**
     * Reused output buffer for getLocationInWindow.
     */
    private final int[] pressedOffset = new int[2];
    DragController dragController;
    Element pendingItem;

    /**
     * Fixed slots: 0 root, 1 normal, 2 app, 3 shaking, 4 leaving, 5 app started. insertAndShift,
     * isAppState and isAppStartedState index into it directly.
     */
    protected HierarchicalState[] states = new HierarchicalState[6];

    protected HierarchicalState[] shakingStates = new HierarchicalState[2];
    protected HierarchicalState[] pickedUpStates = new HierarchicalState[1];

    private HierarchicalState rootState;

    /**
     * Rows of zero or less fall back to 3. The column count is always 4 here, and spreadPoint,
     * animateCells and onMeasure2 rely on four columns.
     */
    private GLSquaredView(Context context, int rows) {
        this(context);
        rowCount = rows > 0 ? rows : 3;
        columnCount = 4;
        // A resource id of 0 is ignored by setBackgroundImage, so no background is set here.
        setBackgroundImage(0);
    }

    /** Public entry point to the private constructors. */
    public GLSquaredView(Context context, int rows, byte marker) {
        this(context, rows);
    }

    private GLSquaredView(Context context) {
        // Every state and transition is built before stateMachine.start() below, which begins from
        // the initial state set on the root.
        super(context);
        // create state machine
        Logger.println(Log.DEBUG, "GLSquaredView", "createStates.");
        rootState = new HierarchicalState(stateMachine, "root");
        NormalState normal = new NormalState(this, rootState, "IPhoneStateNormal");
        AppFocusState app = new AppFocusState(this, rootState, "IPhoneStateApp");
        ShakingState shaking = new ShakingState(this, rootState, "IPhoneStateShaking");
        ExitingAppState leaving = new ExitingAppState(this, rootState, "IPhoneStateExitingAppState");
        AppStartedState appStarted = new AppStartedState(this, rootState, "appStartedState");
        rootState.setInitialState(normal);
        states[0] = rootState;
        states[1] = normal;
        states[2] = app;
        states[3] = shaking;
        states[4] = leaving;
        states[5] = appStarted;

        // setup normal state
        new StandStillTransition(this, normal, shaking);
        new ClickTransition(this, normal, app);
        InputEventTransition backTransition = new InputEventTransition(normal, null);
        backTransition.withKeyType(2);
        backTransition.addKeyCode(KeyEvent.KEYCODE_BACK);
        backTransition.setListener(new TransitionResetListener(this));
        InputEventTransition shakingBackTransition = new InputEventTransition(shaking, normal);
        shakingBackTransition.withKeyType(2);
        shakingBackTransition.addKeyCode(KeyEvent.KEYCODE_BACK);
        // Tag numbers match the TaggedEntry values this view dispatches: requestNormalState 0,
        // requestAppState 1, requestShakingState 2, requestExitState 3, onDragEnter 17.
        new TaggedTransition(normal, shakingStates[0]).addEntry(this, 0);
        new TaggedTransition(shakingStates[0], normal).addEntry(this, 1);
        new TaggedTransition(normal, app).addEntry(this, 2);
        // Tag 3 leads to the leaving state from both the app state and the app started state.
        new TaggedTransition(app, leaving).addEntry(this, 3);
        new TaggedTransition(appStarted, leaving).addEntry(this, 3);

        // app state
        InputEventTransition appExitTransition = new InputEventTransition(app, leaving, 1);
        appExitTransition.addKeyCode(KeyEvent.KEYCODE_BACK);
        appExitTransition.addKeyCode(57);
        appExitTransition.withKeyType(1);

        // app started state
        InputEventTransition appStartedExitTransition = new InputEventTransition(appStarted,
                leaving, 1);
        appStartedExitTransition.addKeyCode(57);
        appStartedExitTransition.withKeyType(1);

        // leaving state go back normal
        new TaggedTransition(leaving, normal).addEntry(this, 21);
        new TaggedTransition(app, appStarted).addEntry(this, 22);

        // Must come after all transitions are registered, because transitions created later are
        // not part of the initial wiring.
        stateMachine.start();

        setKeyInterceptor(new KeyEventListener(this));

        setFocusableInTouchMode(true);
        boundsListener = new ViewLayoutListener(this);
        addListener(boundsListener);
        // onItemAdded attaches this listener to each new view, so it has to exist before items are
        // added.
        itemListener = new ItemAnimationListener(this);
    }

    /**
     * Sets the background image from a drawable resource; ids of zero or less are ignored.
     * 
     * @param resId the drawable resource id.
     */
    public void setBackgroundImage(int resId) {
        if (resId > 0) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(getContext()
                    .getResources().getDrawable(resId));
            if (bitmap != null) {
                setBackgroundBitmap(bitmap);
            }
        }
    }

    /**
     * Clearing the bitmap after the conversion makes later calls do nothing until
     * setBackgroundBitmap supplies a new bitmap. It is called from both onDraw2 and
     * onDrawForeground.
     */
    private void uploadBackgroundTexture() {
        if (backgroundBitmap != null) {
            com.badlogic.gdx.graphics.f texture = new com.badlogic.gdx.graphics.f(
                    new com.badlogic.gdx.graphics.glutils.d(backgroundBitmap, (byte) 0));
            backgroundTexture = com.badlogic.gdx.a_2.j.a(texture);
            backgroundBitmap = null;
        }
    }

    /**
     * Top-left of the icon centred in the cell on the first page, with no page offset, unlike
     * cellPointAt. With gridLeft 10, cellWidth 100, iconWidth 60 and 4 columns, index 5 has centre
     * x 160 and gives x 130.
     */
    private Point cellPoint(int index, Point dest) {

        int[] pos = cellCoords(index);
        int x = pos[0] - iconWidth / 2;
        int y = pos[1] - iconHeight / 2;

        if (dest == null) {
            dest = new Point(x, y);
        } else {
            dest.set(x, y);
        }

        return dest;
    }

    /**
     * Sets the animator set shared for child position animations.
     * 
     * @param animator Animator used for child position animations.
     */
    public static void setScrollAnimator(AnimatorSet animator) {
        scrollAnimator = animator;
    }

    /**
     * Inserts the item at the front of the given page; the last item of each full page is pushed
     * onto the next page, and a page is appended when the last one is full.
     */
    static void insertAndShift(GLSquaredView view, Element item, int page) {
        // Cascades down the pages. On each full page the last item is removed before the carried
        // item goes in at the front, and the removed item is then carried onto the next page.
        while (page <= view.getRowCount()) {
            if (page == view.getRowCount()) {
                view.appendRow();
            }
            Page row = view.getRow(page);
            if (!row.isFull()) {
                view.insertItemAt(page, 0, item);
                ((ShakingState) view.states[3]).animateView(view.getView(item));
                break;
            }
            // Read before removeItemAt, because the removal changes count().
            Element last = row.get(row.count() - 1);
            view.removeItemAt(page, row.count() - 1);
            view.insertItemAt(page, 0, item);
            ((ShakingState) view.states[3]).animateView(view.getView(item));
            page++;
            item = last;
        }
    }

    protected static int getPressedX() {
        return pressedX;
    }

    protected static int getPressedY() {
        return pressedY;
    }

    /**
     * Retrieve the animator set used for child animations.
     * 
     * @return The AnimatorSet used for child animations.
     */
    public static AnimatorSet getScrollAnimator() {
        return scrollAnimator;
    }

    final Point startPoint = new Point(0, 0);
    private final Point endPoint = new Point(0, 0);

    /**
     * INDEX_STEP groups the 16 cells of a four-column grid into 2x2 blocks: top-left, top-right,
     * bottom-right, bottom-left. ANGLE_STEP holds -pi/4, pi/4, 3pi/4 and 5pi/4 for those blocks in
     * the same order.
     */
    private Point spreadPoint(final int index, Point dest) {
        final int[] INDEX_STEP = new int[] { 0, 1, 4, 5, 2, 3, 6, 7, 10, 11,
                14, 15, 8, 9, 12, 13 };
        final double[] ANGLE_STEP = new double[] { -0.785398, 0.785398,
                2.3561940000000003, 3.92699 };

        int i;
        // Returns null when the current page has no view at this index; callers must expect null.
        BaseView currentView = getItemView(index, currentPage);
        if (currentView != null) {
            int cellPosition = 0;
            // An index not found in the table keeps cellPosition 0 and is pushed towards the
            // top-left.
            for (i = 0; i < INDEX_STEP.length; i++) {
                if (index == INDEX_STEP[i]) {
                    cellPosition = i / 4;
                    break;
                }
            }

            dest = cellPointAt(index, currentPage, dest);

            // push the cell position outwards along the quadrant's angle
            int destX = dest.x;
            int destY = dest.y;
            // Positive sin moves right; y is subtracted, so positive cos moves up. With pageWidth
            // 480, block 0 shifts x by (int)(-0.707 * 480) = -339.
            dest.x = destX + (int) (Math.sin(ANGLE_STEP[cellPosition]) * pageWidth);
            dest.y = destY - (int) (Math.cos(ANGLE_STEP[cellPosition]) * pageHeight);
            return dest;
        }
        return null;
    }

    /** Scrolls back to the first page with an animation. */
    static void scrollToFirstPage(GLSquaredView view) {
        // currentPage changes at once, not when the scroll animation ends. The animation uses its
        // own set rather than scrollAnimator.
        if (view.currentPage != 0) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scroll = ObjectAnimator.ofInt(view, "ScrollX",
                    new int[] { view.getScrollX(), 0 });
            scroll.setDuration(IconDimens.sizeJumbo);
            set.play(scroll);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
            view.setCurrentPage(0);
        }
    }

    /**
     * Always returns null.
     */
    static Element clearPendingItem(GLSquaredView view) {
        view.pendingItem = null;
        return null;
    }

    /**
     * Only adds animations from the pushed-out positions back into the cells to the shared
     * scrollAnimator; starting it is left to the caller.
     */
    public AnimatorSet addEntryAnimation() {
        // Guards getRow(currentPage), which needs at least one page.
        if (getRowCount() > 0) {
            Point start = startPoint;
            Point end = endPoint;
            Page page = getRow(currentPage);
            AnimatorSet animator = scrollAnimator;

            for (int i = 0; i < page.count(); i++) {
                BaseView view = getView(page.get(i));
                start = spreadPoint(i, start);
                end = cellPointAt(i, currentPage, end);
                // The x and y values are copied into new int arrays here, so reusing startPoint
                // and endPoint on the next pass is fine.
                animator.playTogether(ObjectAnimator.ofInt(view, "X",
                        new int[] { start.x, end.x }), ObjectAnimator.ofInt(view, "Y",
                        new int[] { start.y, end.y }));

            }
        }
        return scrollAnimator;
    }

    /**
     * Animates the items of the current page between their cells and positions pushed out by
     * quadrant; type 0 moves them back from their current positions into the cells.
     */
    protected void animateCells(int type) {
        // k walks INDEX_STEP in order, so entries 4j..4j+3 belong to quadrant j.
        final int[] INDEX_STEP = new int[] { 0, 1, 4, 5, 2, 3, 6, 7, 10, 11,
                14, 15, 8, 9, 12, 13 };
        final double[] ANGLE_STEP = new double[] { -0.785398, 0.785398,
                2.3561940000000003, 3.92699 };

        int k = 0;
        Point start = startPoint;
        Point end = endPoint;
        AnimatorSet animator = scrollAnimator;
        int scrolledX, scrolledY;

        for (int j = 0; j < ANGLE_STEP.length; j++) {
            for (int i = 0; i < INDEX_STEP.length / 4; i++) {
                // Table indices beyond the page's item count are skipped, but k still advances.
                if (INDEX_STEP[k] < getRow(currentPage).count()) {

                    BaseView view = null;
                    view = getItemView(INDEX_STEP[k], currentPage);
                    start = cellPointAt(INDEX_STEP[k], currentPage, start);
                    end.x = start.x
                            + (int) (Math.sin(ANGLE_STEP[j]) * pageWidth);
                    end.y = start.y
                            - (int) (Math.cos(ANGLE_STEP[j]) * pageHeight);

                    // Type 0 reverses the direction: the cell becomes the end point, and the
                    // view's current scrolled position becomes the start. end must take start's
                    // values before start is overwritten.
                    if (type == 0) {
                        end.set(start.x, start.y);
                        scrolledX = view.getScrolledLeft();
                        scrolledY = view.getScrolledTop();
                        start.x = scrolledX;
                        start.y = scrolledY;

                    }

                    animator.playTogether(ObjectAnimator.ofInt(view, "X",
                            new int[] { start.x, end.x }), ObjectAnimator.ofInt(view, "Y",
                            new int[] { start.y, end.y }));

                    Logger.println(Log.DEBUG, "GLSquaredView", "view " + view
                            + "index " + INDEX_STEP[k] + " start point "
                            + start + " end point " + end);

                }
                k++;
            }
        }
    }

    /**
     * Animates items outwards from their cells.
     */
    protected void animateItemsOut() {
        animateCells(1);

    }

    /**
     * Animates items from where they are now back into their cells.
     */
    protected void animateItemsBack() {
        animateCells(0);

    }

    /**
     * Returns the index of the icon under the given pixel location, or -1 if none is there.
     */
    protected int iconIndexAt(final int x, final int y) {
        // Grid-relative position. The bounds check below must come first, because integer division
        // rounds towards zero, so -50 / 100 would wrongly give column 0.
        int gridX = x - gridLeft;
        int gridY = y - gridTop;

        if (gridX >= 0 && gridX < columnCount * cellWidth && gridY >= 0
                && gridY < rowCount * cellHeight) {
            int column = gridX / cellWidth;
            int row = gridY / cellHeight;
            int left = column * cellWidth + (cellWidth - iconWidth) / 2;
            int top = row * cellHeight + (cellHeight - iconHeight) / 2;
            // Only the icon rectangle centred in the cell counts. With gridLeft 10, cellWidth 100
            // and iconWidth 60, x = 125 falls in the gap and x = 135 hits column 1.
            if (left <= gridX && gridX < left + iconWidth && top <= gridY
                    && gridY < top + iconHeight) {
                // The index is within one page. itemAt combines it with the current page.
                return column + row * columnCount;
            }
        }

        return -1;
    }

    /**
     * Converts a pixel location to a location on the grid.
     * 
     * @param x the horizontal position of the pixel.
     * @param y the vertical position of the pixel.
     * 
     * @return the index of the cell holding the pixel or -1 if the coordinates are not on the
     *         grid.
     */
    protected final int cellIndexOf(final int x, final int y) {
        // Unlike iconIndexAt, x and y must already be relative to the grid origin, because
        // gridLeft and gridTop are not subtracted.
        if (x >= 0 && x < columnCount * cellWidth && y >= 0
                && y < rowCount * cellHeight) {
            int column = x / cellWidth;
            int row = y / cellHeight;
            int left = column * cellWidth;
            int top = row * cellHeight;
            if (left <= x && x < left + cellWidth && top <= y
                    && y < top + cellHeight) {
                return column + row * columnCount;
            }
        }
        return -1;
    }

    /**
     * Converts a grid location to a pixel location.
     * 
     * @param index the location of the item to convert.
     * @param pageIndex the page holding the item.
     * @param dest <code>Point</code> to receive the pixel location of the screen.
     * 
     * @return a Point containing the location on the screen at the specified grid location.
     */
    public final Point cellPointAt(final int index, final int pageIndex,
            Point dest) {
        int[] pos = cellCoords(index);
        // Adds the page offset. With pageWidth 480, the same cell on page 2 lies 960 px further
        // right.
        int x = pos[0] - iconWidth / 2 + pageWidth * pageIndex;
        int y = pos[1] - iconHeight / 2;

        if (dest == null) {
            dest = new Point(x, y);
        } else {
            dest.set(x, y);
        }

        return dest;
    }

    /**
     * Returns the center of the given cell; the returned array is reused between calls.
     * 
     * @param index the location of the cell.
     * 
     * @return an array holding the x and y of the cell's center.
     */
    protected int[] cellCoords(final int index) {
        // With 4 columns, index 6 is column 2, row 1. The buffer is shared, so read both values
        // before the next call.
        cellPosBuffer[0] = gridLeft + (index % columnCount) * cellWidth + cellWidth / 2;
        cellPosBuffer[1] = gridTop + (index / columnCount) * cellHeight + cellHeight / 2;
        return cellPosBuffer;
    }

    private final int[] cellPosBuffer = new int[2];

    /**
     * Find the top, left corner of a given item on the grid in screen coordinates.
     * 
     * @param item an Element for which to find a corner.
     * @param dest an optional <code>Point</code> that will be used to hold the return value.
     * 
     * @return a <code>Point</code> with the location of the top, left corner of the item, or
     *         <code>dest</code> unchanged if the item is not on the current page.
     */
    public final Point itemPoint(Element item, Point dest) {
        // Returns dest unchanged, which may be null, when the item is not on the current page.
        final int index = positionInRow(item, currentPage);
        if (index != -1) {
            dest = cellPoint(index, dest);
            // Converts the view-relative corner to screen coordinates.
            getLocationInWindow(pressedOffset);
            dest.set(dest.x + pressedOffset[0], dest.y + pressedOffset[1]);
        }
        return dest;
    }

    /**
     * Accepts a dropped item.
     * 
     * @param source the DropCallback the item was dragged from.
     * @param x the x position of the drop.
     * @param y the y position of the drop.
     * @param dragInfo the dragged object.
     * 
     * @return the position for the dropped item, or null if it cannot be received.
     */
    @Override
    public final Point getDropPoint(final DropCallback source, final int x,
            final int y, Object dragInfo) {
        Logger.println(Log.INFO, "GLSquaredView",
                "onAcceptDrop at (" + x + ", " + y + ") source is " + source
                        + " target is " + this);

        Element item = (Element) dragInfo;
        if (this instanceof PagedGridView) {
            Logger.println(Log.DEBUG, "GLSquaredView",
                    "GLToolbarLayout acceptDrop.");
        } else {
            Logger.println(Log.DEBUG, "GLSquaredView",
                    "DesktopLayout acceptDrop.");
        }

        // Every drop attempt first sends the same reset event as dispatchReset.
        final KeyInputEvent e = new KeyInputEvent();
        stateMachine.dispatch(e);

        final int index = positionInRow(item, currentPage);

        // Rejected when there is no item or no cell has been chosen. An item not on the current
        // page may still have the drag point moved to the listener's position, but only when both
        // coordinates are not -1.
        if (item == null || dragIndex == -1) {
            if (index == -1 && dropListener != null) {
                mAcceptPos = dropListener.computeDropPoint(this, item,
                        mAcceptPos);
                if (mAcceptPos != null) {
                    if (mAcceptPos.x != -1 && mAcceptPos.y != -1) {
                        dragController.setDragPoint(mAcceptPos);
                    }
                }
            }

            Logger.println(Log.DEBUG, "GLSquaredView",
                    "can not recevie the item.");
            dragActive = false;
            return null;
        }
        // Consumes the chosen cell so a second drop needs a new choice.
        mAcceptPos = cellPoint(dragIndex, mAcceptPos);
        dragIndex = -1;
        return mAcceptPos;
    }

    public void setBackgroundBitmap(final Bitmap value) {
        backgroundBitmap = value;
    }

    /**
     * Computes the cell and page sizes from the measure specs and measures the children.
     */
    @Override
    protected void onMeasure2(int widthSpec, int heightSpec) {
        // Masking with 0x3fffffff drops the two MeasureSpec mode bits and keeps the size.
        int maxWidth = widthSpec & 0x3fffffff;

        final int dim = DeviceMetrics.getIconSpacing();
        iconWidth = IconView.getIconWidth();
        iconHeight = IconView.getIconHeight();
        // spare width split into five gaps
        int gapX = (maxWidth - columnCount * dim) / 5;
        cellWidth = dim + gapX;
        gridLeft = gapX / 2;
        // spare height split into six gaps around five icon rows
        int gapY = ((heightSpec & 0x3fffffff) - iconHeight * 5) / 6;
        cellHeight = iconHeight + gapY;
        // Parsed as (gapY + 1) >> 1, which rounds half a gap up: 50 gives 25 and 51 gives 26.
        gridTop = gapY + 1 >> 1;
        pageWidth = maxWidth;
        pageHeight = cellHeight * rowCount;
        pageCount = getRowCount() == 0 ? 1 : getRowCount();

        onMeasureChildren(widthSpec, heightSpec);
        // The width covers all pages laid side by side; resolveSize applies the spec's mode.
        setMeasuredDimension2(resolveSize(maxWidth * pageCount, widthSpec),
                resolveSize(cellHeight * rowCount, heightSpec));
        Logger.println(Log.DEBUG, "GLSquaredView", "w is "
                + maxWidth * pageCount);
        Logger.println(Log.DEBUG, "GLSquaredView", "h is " + cellHeight
                * rowCount);
    }

    /**
     * Lays out the item views of all pages in their cells. After a relayout request for the
     * current page, its icons first get frames at their pushed-out positions.
     */
    @Override
    protected final void onPositionChanged(int l, int t, int r) {
        int width = pageWidth;
        // The flag is cleared only when this branch runs, so it stays set while pageWidth or the
        // page count is zero.
        if (pageWidth > 0 && getRowCount() > 0 && needsRelayout) {
            if (getRowCount() > 0) {
                Point start = startPoint;
                Page page = getRow(currentPage);
                for (int i = 0; i < page.count(); i++) {
                    BaseView view = getView(page.get(i));
                    if (view != null) {
                        // spreadPoint refills and returns the shared startPoint.
                        start = spreadPoint(i, start);
                        if (view instanceof IconView) {
                            IconView icon = (IconView) view;
                            int x = start.x;
                            int y = start.y;
                            int right = start.x + view.getWidth();
                            int y1 = start.y;
                            icon.setFrame(x, y, right, view.getHeight() + y1);
                        }
                    }
                }
            }
            needsRelayout = false;
        }
        // Every page is laid out, each shifted right by p * pageWidth.
        for (int p = 0; p < getRowCount(); p++) {
            Page page = getRow(p);
            for (int i = 0; i < page.count(); i++) {
                BaseView view = getView(page.get(i));
                if (view != null) {
                    int[] pos = cellCoords(i);
                    int left = pos[0] - iconWidth / 2 + width * p;
                    int right = pos[0] + iconWidth / 2 + width * p;
                    view.setFrame(left, pos[1] - iconHeight / 2, right, pos[1] + iconHeight / 2);
                }
            }
        }
    }

    public final void setDropListener(ItemDragListener value) {
        dropListener = value;
    }

    /**
     * Removes the item from the current page, otherwise from whichever page holds it; if no page
     * holds it, nothing happens.
     */
    public final void removeItemFromPages(final Element item) {
        int index = positionInRow(item, currentPage);
        if (index != -1) {
            removeItem(getRow(currentPage), item);
        } else {
            int k = rowIndexOf(item);
            if (k != -1) {
                removeItem(getRow(k), item);
            }
        }
    }

    /**
     * Adds the item listener to the new view before it is added.
     * 
     * @param row the page receiving the item.
     * @param item the added item.
     * @param view the view of the item.
     */
    @Override
    protected final void onItemAdded(final Page row, final Element item,
            final BaseView view) {

        // The listener is attached before the superclass sees the view.
        view.addListener(itemListener);

        // usesDarkMask returns false here, so the refresh runs only when a subclass overrides
        // it.
        if (view instanceof IconView && usesDarkMask()) {
            ((IconView) view).refreshAfterPressChange(true);

        }

        super.onItemAdded(row, item, view);

    }

    /**
     * Moves the last item of a full page into pendingItem. Always returns false.
     */
    protected boolean handleFullPage(final int index) {
        Page page = getRow(index);
        if (page.isFull()) {
            pendingItem = page.get(page.count() - 1);
            removeItem(page, pendingItem);
            return false;
        }
        return false;

    }

    public final void setDragController(DragController dragger) {
        dragController = dragger;
        // dragger must not be null, because it is dereferenced immediately.
        dragger.addDragEndListener(new SwitchListener(this));
    }

    @Override
    protected void onRowAdded(int index) {
        // The argument is compared as a page index: only the current page triggers a relayout.
        if (currentPage == index) {
            needsRelayout = true;
        }
    }

    /**
     * Uploads a pending background bitmap and binds the background texture.
     * 
     * @param gl GL environment.
     */
    @Override
    protected void onDraw2(final GL10 gl) {
        // The upload runs before the texture handle is checked, so a bitmap set since the last
        // frame is bound on this frame.
        uploadBackgroundTexture();

        if (-1 != backgroundTexture) {
            com.badlogic.gdx.a_2.j.c();
            com.badlogic.gdx.a_2.j.b(backgroundTexture);
            com.badlogic.gdx.a_2.j.e();
        }
    }

    /**
     * Draws the foreground, then uploads a pending background bitmap.
     * 
     * @param gl GL environment.
     */
    @Override
    protected final void onDrawForeground(final GL10 gl) {
        super.onDrawForeground(gl);
        // Runs after the superclass has drawn the foreground.
        uploadBackgroundTexture();
    }

    protected void clearEdgeLongPresses() {

    }

    protected boolean usesDarkMask() {
        return false;

    }

    protected void setCurrentPage(int page) {
        if (getRowCount() > 0) {
            // Out-of-range pages are reported, then clamped: with 3 pages, page 5 becomes 2 and -1
            // becomes 0. With no pages the call is ignored.
            if (page < 0 || page > (getRowCount() - 1)) {
                AnalyticsReporter.logErrorMessage("setCurrentPage", "page is "
                        + page + " size is " + getRowCount());
            }

            if (page < 0) {
                page = 0;
            }

            if (getRowCount() > 0 && page > (getRowCount() - 1)) {
                page = getRowCount() - 1;
            }

            currentPage = page;
        }

    }

    @Override
    public final void onDropCompleted(boolean state) {
        dropCompleted = state;
        Logger.println(Log.INFO, "GLSquaredView",
                "onDropCompleted, state " + state);
    }

    @Override
    public final void onDragEnter(DropCallback source, Object dragInfo) {
        Logger.println(Log.INFO, "GLSquaredView",
                "onDragEnter, source is " + source + " target is " + this);
        Element item = (Element) dragInfo;
        // Only items not already on the current page are announced, as tag 17 carrying the item.
        if (item != null && positionInRow(item, currentPage) == -1) {
            final TaggedEntry e = new TaggedEntry(this, 17);
            e.setData(item);
            stateMachine.dispatch(e);
            dragIndex = -1;
        }

    }

    @Override
    public final void onDragOver(DropCallback source, int x, int y) {
        Logger.println(Log.INFO, "GLSquaredView",
                "onDragOver, source is " + source + " target is " + this);
        // Shares the static touch position with onTouchEvent.
        touchX = x;
        touchY = y;
        stateMachine.dispatch(new PointerEvent(x, y));

    }

    @Override
    public final void onDragExit(DropCallback source) {
        Logger.println(Log.INFO, "GLSquaredView",
                "onDragExit, source is " + source + " target is " + this);

    }

    @Override
    public final void onDrop(final DropCallback source, final Object dragInfo) {
        Logger.println(Log.INFO, "GLSquaredView", "onDrop  source is "
                + source + " target is " + this);

        Element item = (Element) dragInfo;
        if (this instanceof PagedGridView) {
            Logger.println(Log.DEBUG, "GLSquaredView", "GLToolbarLayout onDrop."
                    + this);
        } else {

            Logger.println(Log.DEBUG, "GLSquaredView", "DesktopLayout onDrop."
                    + this);

        }
        // Only logs and sets dragActive; placing the item is left to other code.
        if (item != null) {
            final int index = positionInRow(item, currentPage);
            Logger.println(Log.DEBUG, "GLSquaredView", "index is " + index
                    + " Item is " + item);
            BaseView dropView = getView(item);
            if (dropView != null) {
                Logger.println(Log.DEBUG, "GLSquaredView",
                        "drag view is not null");
            } else {
                Logger.println(Log.DEBUG, "GLSquaredView",
                        "drag view is null, index = " + index);
                if (index == -1 && dropListener != null) {
                    mAcceptPos = dropListener.computeDropPoint(this, item,
                            mAcceptPos);
                    if (mAcceptPos != null) {
                        if (mAcceptPos.x != -1 && mAcceptPos.y != -1) {
                            dragController.setDragPoint(mAcceptPos);
                        }
                    }
                }
                AnalyticsReporter.logErrorMessage("onDrop",
                        "drag view is null, index = " + index + " mAcceptPos "
                                + mAcceptPos);
            }

            // dragActive is set only when a view exists and its parent is not the drag source.
            if (dropView != null && dropView.getParent() != source) {
                dragActive = true;
            } else {
                dragActive = false;
            }

        }

    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        // getAction() is compared unmasked, so multi-touch actions carrying a pointer index match
        // no branch below and only reach the TouchEvent dispatch.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();

            Logger.println(Log.DEBUG, "GLSquaredView",
                    "touching the screen: MOVE x:" + touchX + " y:" + touchY);
            // Moves go out as PointerEvent only, never as TouchEvent.
            stateMachine.dispatch(new PointerEvent(ev));

        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressedX = (int) ev.getX();
                pressedY = (int) ev.getY();
                // The highlight set here is cleared on ACTION_UP or ACTION_CANCEL.
                pressedItem = this.itemAt((int) ev.getX(), (int) ev.getY());

                if (pressedItem != null) {
                    BaseView pressedView = getView(pressedItem);

                    if (pressedView != null && pressedView instanceof IconView) {
                        ((IconView) pressedView).setHighlightFlag(true);
                    }
                }

                Logger.println(Log.DEBUG, "GLSquaredView",
                        "*****mPressedX down *****" + pressedX);
            } else if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (pressedItem != null) {
                    BaseView pressedView = getView(pressedItem);

                    if (pressedView != null && pressedView instanceof IconView) {
                        ((IconView) pressedView).setHighlightFlag(false);
                    }

                    pressedItem = null;
                }

                Logger.println(Log.DEBUG, "GLSquaredView",
                        "*****mPressedX up *****");
            }

            stateMachine.dispatch(new TouchEvent(ev));
        }

        // Every event is consumed.
        return true;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        Logger.println(Log.DEBUG, "GLSquaredView",
                "GLSquaredView.onInterceptTouchEvent");
        // Never intercepts, so children see touches first.
        return false;
    }

    protected final StateMachine getStateMachine() {
        return stateMachine;
    }

    public final void requestNormalState() {
        getStateMachine()
                .dispatch(new TaggedEntry(this, 0));

    }

    public final void requestAppState() {
        getStateMachine().dispatch(new TaggedEntry(this,
                1));

    }

    public final void requestShakingState() {

        getStateMachine().dispatch(new TaggedEntry(this,
                2));

    }

    public final void requestExitState() {
        getStateMachine().dispatch(new TaggedEntry(this,
                3));

    }

    protected final int getCurrentPage() {
        return currentPage;
    }

    public final Element itemAt(
            final int x, final int y) {
        // The index check below also makes empty cells on a partly filled page return null.
        final int index = iconIndexAt(x, y);

        if (index != -1
                && getCurrentPage() < getRowCount()
                && getCurrentPage() >= 0
                && index < getRow(currentPage).count()) {

            return getItem(index, currentPage);
        }

        return null;
    }

    public final void dispatchReset() {
        final KeyInputEvent e = new KeyInputEvent();
        stateMachine.dispatch(e);
    }

    /**
     * Depends on states[5] being the app started state.
     */
    public final boolean isAppStartedState() {
        return states[5].isActive();
    }

    /**
     * Depends on states[2] being the app state.
     */
    public final boolean isAppState() {
        return states[2].isActive();
    }

    protected final int getPageWidth() {
        return pageWidth;
    }

    protected final int getPageHeight() {
        return pageHeight;
    }
}
