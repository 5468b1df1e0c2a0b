/*
 * A hierarchical state that scrolls a PagedLayout between pages by dragging and flinging. The
 * constructor builds two child states, dragging and scrolling, and wires ScrollGestureHandler
 * transitions that choose by speed: below 600 leads back to the idle state, and 600 or more leads
 * from dragging to scrolling. addRollbacking snaps to the nearest page, and addInertia steps a
 * page in the fling's direction. Both animate ScrollX on one shared AnimatorSet. addInertia keeps
 * queued end positions in mPrevScrollXEnd and mAnimations, so repeated flings build on one
 * another.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.TaggedTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

import java.util.ArrayList;

final class ShiftingState extends HierarchicalState {
    private BackOvershootInterpolator mScrollListener;
    /**
     * Scroll position of the layout when the drag began; mDraggingX holds the touch-down x given
     * to setScrollStart.
     */
    int mScrollStartX = 0;
    int mDraggingX = -1;
    private HierarchicalState mIdleState = null;
    /**
     * One AnimatorSet shared by rollback and inertia; cleanAnimation cancels it and drops its
     * listeners.
     */
    AnimatorSet mAnimator = new AnimatorSet();
    /**
     * Raw list of AnimationRequest entries. addInertia reads the last one to decide whether a new
     * fling merges with it, and it returns to normal when the list is empty and there is nothing
     * to scroll.
     */
    ArrayList mAnimations = new ArrayList();
    /**
     * Scroll position where the queued inertia ends. addInertia advances it by each offset, so a
     * second fling counts from the first one's end, not from where the view is now.
     */
    int mPrevScrollXEnd = 0;
    AnimatorListener mAnimationListener;
    /**
     * Set on leaving and cleared only on entry through a DragStartState.
     */
    boolean mIsLeaving = false;
    final PagedLayout mPagedView;

    public ShiftingState(PagedLayout pagedView, HierarchicalState parent, HierarchicalState parallel, String tag) {
        super(parent, tag);
        this.mScrollListener = new BackOvershootInterpolator();

        mPagedView = pagedView;
        mIdleState = parallel;

        // Both children are created with this state as parent; draggingState is made the initial
        // one below.
        HierarchicalState draggingState = new DraggingState(this, this, "draggingState");
        HierarchicalState scrollingState = new ScrollingState(this, this, "scrollingState");

        /*
         * Event transition: draggingState
         * handle dragging scroll operation.
         */
        InputEventTransition pointerTransition = new InputEventTransition(draggingState, null, 4);
        pointerTransition.setListener(new DraggingScrollListener(this));

        /*
         * 1.After MOVE event,check speedY 
         * 2.if speedY < threshold, go back to IdleState state;
         *       else, go to scrolling state;
         */
        ScrollGestureHandler scrollGesture;

        // From dragging, speeds in the range -1 to 600 return to the idle state and 600 to 99999
        // go to scrolling. From scrolling, 600 to 99999 has a null target and -1 to 600 goes to
        // the idle state.
        scrollGesture = new ScrollGestureHandler(this, draggingState, mIdleState);
        scrollGesture.setRange(-1, 600);
        scrollGesture.setListener(new DraggingToRollbackListener(this));

        scrollGesture = new ScrollGestureHandler(this, draggingState, scrollingState);
        scrollGesture.setRange(600, 99999);
        scrollGesture.setListener(new DraggingToScrollingListener(this));

        scrollGesture = new ScrollGestureHandler(this, scrollingState, null);
        scrollGesture.setRange(600, 99999);
        scrollGesture.setListener(new ScrollingToInertiaListener(this));

        scrollGesture = new ScrollGestureHandler(this, scrollingState, mIdleState);
        scrollGesture.setRange(-1, 600);
        scrollGesture.setListener(new ScrollingToNormalListener(this));


        // stop scroll operation
        Transition transition = new TransitionStopInterface(pagedView, scrollingState, draggingState);
        ((InputEventTransition) transition).withTouchMask(3);
        transition.setListener(new ScrollingToDraggingListener(this));

        /*
         * leave from scrolling:
         * exit shifting and go to IdleState state;
         */
        new TaggedTransition(scrollingState, mIdleState)
                .addEntry(this, 12);

        setInitialState(draggingState);

        mAnimationListener = new ShiftingAnimatorListener(this);
    }

    final void returnToNormal() {
        Logger.println(Log.DEBUG, "IPhoneStateShifting", "leave draging, enter normal state.");
        // Tag 12 from this state matches the entry registered on the TaggedTransition from
        // scrolling to the idle state.
        mPagedView.getStateMachine().dispatch(
                new TaggedEntry(this, 12));
    }

    void setScrollStart(int scrollX) {
        // The scroll start is read from the layout itself; the scrollX argument is stored only as
        // the drag x.
        mScrollStartX = mPagedView.getScrollX();
        mDraggingX = scrollX;
    }

    /**
     * Maps a speed to a deceleration factor. Below 1000 in magnitude it is 1.0, from 1000 to 9999
     * it grows by 1 per whole thousand, and from 10000 on it is 1.3. Example: speed -2500 gives
     * 2500 / 1000 = 2, so the factor is 3.0.
     */
    static private float speedFactor(int speed) {
        float scaleFactor = 1.0f;
        int absSpeed = Math.abs(speed);
        if (absSpeed >= 1000) {
            if (absSpeed >= 1000
                    && absSpeed < 10000) {
                scaleFactor += (absSpeed / 1000) * 1.0f;
            } else if (absSpeed >= 10000) {
                scaleFactor = 1.3f;
            }
        }
        return scaleFactor;

    }

    // -9999 makes addInertia start again from the current scroll position
    final void cleanAnimation() {
        Logger.println(Log.DEBUG, "IPhoneStateShifting", "cleanAnimation.");
        mPrevScrollXEnd = -9999;
        // Listeners are removed first, so the cancel does not reach mAnimationListener.
        mAnimator.removeAllListeners();
        mAnimator.cancel();
    }

    @Override
    protected final void onEnter(Transition transition) {
        Logger.println(Log.DEBUG, "IPhoneStateShifting", this + ".onEnter(" + transition + ")");
        // Only a drag-start transition records a new scroll origin and clears mIsLeaving; other
        // entries keep the old values.
        if (transition instanceof DragStartState) {
            mIsLeaving = false;
            final DragStartState dragStart = (DragStartState) transition;
            setScrollStart(dragStart.getDownX());
            Logger.println(Log.DEBUG, "IPhoneStateShifting", "mScrollStartX " + mScrollStartX + " mDraggingX = " + mDraggingX);
        }
    }

    @Override
    protected final void onLeave(Transition transition) {
        Logger.println(Log.DEBUG, "IPhoneStateShifting", this + ".onLeave(" + transition + ")");

        mIsLeaving = true;
    }


    /**
     * Snaps the layout to a page after a slow gesture. It picks the page nearest the current
     * scrollX, makes that page current, and animates ScrollX there on mAnimator, with a shorter
     * duration for faster speeds. Transitions that are not a ScrollGestureHandler are ignored.
     */
    public final void addRollbacking(Transition transition) {
        if (transition instanceof ScrollGestureHandler) {
            ScrollGestureHandler handler = (ScrollGestureHandler) transition;
            int speed = handler.getScrollOffset();
            speedFactor(speed);
            AnimatorSet animator = mAnimator;

            int startX = mPagedView.getScrollX();
            int oldX = startX;
            int pageW = mPagedView.getPageWidth();
            // The page whose left edge is at or left of the current scroll; needs a page width
            // above zero.
            int currPage = oldX / pageW;

            int endPage = 0;
            // A negative scroll, past the first page, snaps to page 0.
            if (startX < 0) {
                endPage = 0;
            } else {
                endPage = currPage;
                // Moves to the next page when it exists and scrollX is at least as close to that
                // page's edge. Example: pageW 720 and scrollX 1100 give currPage 1; the distance
                // to 720 is 380 and to 1440 is 340, so endPage becomes 2.
                if ((currPage + 1) < mPagedView.getRowCount()
                        && Math.abs(startX - (currPage * pageW)) >= Math.abs((startX - (pageW * (currPage + 1))))
                        && mPagedView.getCurrentPage() < mPagedView.getRowCount()) {
                    endPage = currPage + 1;
                }
            }

            int off = 0;
            pageW = mPagedView.getPageWidth();
            // off is the signed distance to the chosen page's edge; zero means the page is already
            // aligned and nothing is animated.
            if (endPage * pageW != mPagedView.getScrollX()) {
                off = endPage * pageW - mPagedView.getScrollX();
            }

            // The current page is updated even when off is zero.
            if (endPage != mPagedView.getCurrentPage()) {
                mPagedView.setCurrentPage(endPage);
            }

            int duration = IconDimens.sizeHuge;
            if (off != 0) {
                ObjectAnimator scrollX = ObjectAnimator.ofInt(mPagedView, "ScrollX",
                        new int[]{mPagedView.getScrollX(), mPagedView.getScrollX() + off});

                int absSpeed = Math.abs(speed);
                // The duration is sizeHuge below speed 1000, falls linearly toward 100 up to 3000,
                // and is a flat 200 from 3000 on. Example: for a sizeHuge of 400 and speed 1500,
                // 400 - 1500 * 300 / 3000 = 250.
                if (absSpeed >= 1000) {
                    if (absSpeed >= 1000
                            && absSpeed < 3000) {
                        duration -= (absSpeed * (duration - 100))
                                / 3000;
                    } else if (absSpeed >= 3000) {
                        duration = 200;
                    }
                }

                animator.setDuration(duration);
                animator.playTogether(new Animator[]{scrollX});

                // Below speed 300 the shared interpolator is disabled; otherwise it is enabled
                // before being set on the set.
                if (Math.abs(speed) < 300) {
                    mScrollListener.disable();
                } else {
                    mScrollListener.enable();
                }

                animator.setInterpolator(mScrollListener);

                // A running set is not restarted; the scroll animator is still given to
                // playTogether above, and listeners are swapped only on a fresh start.
                if (!animator.isRunning()) {
                    animator.removeAllListeners();
                    animator.addListener(mAnimationListener);
                    animator.start();
                }

                Logger.println(Log.DEBUG, "IPhoneStateShifting", "addRollbacking  end scrollx is " + (mPagedView.getScrollX() + off) + " scrollvalue is " + off
                        + " mCurrentPage = " + mPagedView.getCurrentPage());
            }
        }
    }

    /**
     * Queues a fling to the next page edge in the fling's direction, counting from
     * mPrevScrollXEnd, so repeated flings step one page each. A negative speed moves toward higher
     * scrollX and a positive one back. The new animation either replaces the last queued request
     * when both run the same way, or is queued as a new request. Either way mPrevScrollXEnd then
     * advances by the offset.
     */
    public final void addInertia(Transition transition) {
        if (transition instanceof ScrollGestureHandler) {
            ScrollGestureHandler handler = (ScrollGestureHandler) transition;
            int speed = handler.getScrollOffset();
            int off = 0;
            int width = mPagedView.getPageWidth();
            if (mPrevScrollXEnd == -9999) {
                mPrevScrollXEnd = mPagedView.getScrollX();
            }
            // Forward: step to the next page boundary, or pull back to the last page. Example:
            // width 720, four rows and mPrevScrollXEnd 1000 give (1720 / 720) * 720 - 1000 = 440,
            // ending on page 2.
            if (speed < 0) {
                if (mPrevScrollXEnd < (mPagedView.getRowCount() - 1) * width) {
                    off = ((mPrevScrollXEnd + width) / width) * width - mPrevScrollXEnd;
                } else if (mPrevScrollXEnd >= (mPagedView.getRowCount() - 1) * width) {
                    off = (mPagedView.getRowCount() - 1) * width - mPrevScrollXEnd;
                }
                mPagedView.setCurrentPage((mPrevScrollXEnd + off) / width);
            } else if (speed > 0) {
                // Backward: step to the previous boundary, going a full page back when already
                // aligned; at or below one width it goes to 0. Example: width 720 at 1440 gives
                // page 1 and off -720; at 1000 it gives off -280.
                if (mPrevScrollXEnd > width) {
                    int page = mPrevScrollXEnd / width;
                    if (mPrevScrollXEnd % mPagedView.getPageWidth() == 0) {
                        page = mPrevScrollXEnd / width - 1;
                    }
                    off = page * width - mPrevScrollXEnd;
                } else if (mPrevScrollXEnd <= width) {
                    off = -mPrevScrollXEnd;
                }
                mPagedView.setCurrentPage((mPrevScrollXEnd + off) / width);
            } else {
                // A zero speed has no direction, so it is reported as an error and nothing is
                // queued.
                AnalyticsReporter.logErrorMessage("addInterfia:", "error:speed is zero!");
                return;
            }

            AnimatorSet animator = mAnimator;
            if (off != 0) {
                int durationBase = IconDimens.sizeHuge;
                int end = mPrevScrollXEnd + off;
                ObjectAnimator scrollXAnimator1;
                /*回弹动画和拖动和惯性滚动中断了,将上个动画的停止值重置为mPrevScrollXEnd，继续添加惯性动画*/
                if (mAnimations.size() > 0) {
                    AnimationRequest ar = (AnimationRequest) mAnimations
                            .get(mAnimations.size() - 1);
                    Logger.println(Log.DEBUG, "IPhoneStateShifting", "merge:start = " + ar.startX + " end = " + ar.endX + " mType = " + ar.direction
                            + " status = " + ar.animator.isRunning());

                    boolean merged = true;
                    // Merging happens only when the last request ran in the same direction; direction
                    // 0 is forward and 1 is backward.
                    if ((speed < 0 && ar.direction == 0)
                            || (speed > 0 && ar.direction == 1)) {
                        float scaleFactor = speedFactor(speed);
                        long dur = ar.animator.getDuration();

                        // The merged animator runs from where the view is now, not from the last
                        // request's start, to the new end.
                        scrollXAnimator1 = ObjectAnimator.ofInt(mPagedView, "ScrollX",
                                new int[]{mPagedView.getScrollX(), end});

                        // Listeners are dropped before the cancel, so the interrupted run does not
                        // notify mAnimationListener; the listener is added back below.
                        if (ar.animator.isRunning()) {
                            animator.removeAllListeners();
                            animator.cancel();
                        }

                        // The last request is replaced rather than kept alongside the merged one.
                        mAnimations.remove(ar);
                        if (speed < 0) {
                            mAnimations.add(new AnimationRequest(this, scrollXAnimator1, 0, mPagedView.getScrollX(), end));
                        } else {
                            mAnimations.add(new AnimationRequest(this, scrollXAnimator1, 1, mPagedView.getScrollX(), end));
                        }

                        // Below speed 4000 a DecelerateInterpolator scaled by speedFactor is used;
                        // from 4000 on, the shared interpolator, enabled.
                        if (Math.abs(speed) < 4000) {
                            scrollXAnimator1.setInterpolator(new DecelerateInterpolator(scaleFactor));
                        } else {
                            mScrollListener.enable();
                            scrollXAnimator1.setInterpolator(mScrollListener);
                        }

                        animator.addListener(mAnimationListener);
                        // The merged run lasts the old request's duration plus
                        // IconDimens.defaultSize, so each merge lengthens it.
                        scrollXAnimator1.setDuration(dur + IconDimens.defaultSize);
                        if (!animator.isRunning()) {
                            animator.playTogether(new Animator[]{scrollXAnimator1});
                            animator.start();
                        }
                    } else {
                        merged = false;
                    }

                    // A fling against the last request's direction starts a new animator from the
                    // queued end with the base duration, and queues a fresh request.
                    if (!merged) {
                        scrollXAnimator1 = ObjectAnimator.ofInt(mPagedView, "ScrollX",
                                new int[]{mPrevScrollXEnd, mPrevScrollXEnd + off});
                        float scaleFactor = speedFactor(speed);
                        if (Math.abs(speed) < 4000) {
                            scrollXAnimator1.setInterpolator(new DecelerateInterpolator(scaleFactor));
                        } else {
                            mScrollListener.enable();
                            scrollXAnimator1.setInterpolator(mScrollListener);
                        }
                        scrollXAnimator1.setDuration(durationBase);
                        animator.playTogether(new Animator[]{scrollXAnimator1});
                        if (!animator.isRunning()) {
                            animator.removeAllListeners();
                            animator.addListener(mAnimationListener);
                            animator.start();
                        }
                        if (speed < 0) {
                            mAnimations.add(new AnimationRequest(this, scrollXAnimator1, 0, mPrevScrollXEnd, mPrevScrollXEnd + off));
                        } else {
                            mAnimations.add(new AnimationRequest(this, scrollXAnimator1, 1, mPrevScrollXEnd, mPrevScrollXEnd + off));
                        }
                    }
                } else {
                    scrollXAnimator1 = ObjectAnimator.ofInt(mPagedView, "ScrollX",
                            new int[]{mPrevScrollXEnd, mPrevScrollXEnd + off});
                    float scaleFactor = speedFactor(speed);
                    if (Math.abs(speed) < 4000) {
                        scrollXAnimator1.setInterpolator(new DecelerateInterpolator(scaleFactor));
                    } else {
                        mScrollListener.enable();
                        scrollXAnimator1.setInterpolator(mScrollListener);
                    }
                    scrollXAnimator1.setDuration(IconDimens.sizeHuge);
                    animator.playTogether(new Animator[]{scrollXAnimator1});
                    if (!animator.isRunning()) {
                        animator.removeAllListeners();
                        animator.addListener(mAnimationListener);
                        animator.start();
                    }
                    if (speed < 0) {
                        mAnimations.add(new AnimationRequest(this, scrollXAnimator1, 0, mPrevScrollXEnd, mPrevScrollXEnd + off));
                    } else {
                        mAnimations.add(
                                new AnimationRequest(this, scrollXAnimator1, 1, mPrevScrollXEnd, mPrevScrollXEnd + off));
                    }
                }

                mPrevScrollXEnd += off;
                // A remainder against the page width is reported as an error.
                if (mPrevScrollXEnd % mPagedView.getPageWidth() != 0) {
                    AnalyticsReporter.logErrorMessage("addInterfia:", "addInterfia error mPrevScrollXEnd = " + mPrevScrollXEnd);
                }
                Logger.println(Log.DEBUG, "IPhoneStateShifting", "addInterfia end scrollx is " + mPrevScrollXEnd + " scrollvalue is " + off
                        + " mCurrentPage = " + mPagedView.getCurrentPage());
            } else {
                Logger.println(Log.DEBUG, "IPhoneStateShifting", "addInterfia:scrollvalue is zero!");
                // With nothing to scroll and no queued request, the state leaves for normal at
                // once; otherwise it stays.
                if (mAnimations.size() == 0) {
                    returnToNormal();
                }
            }
        }
    }
}
