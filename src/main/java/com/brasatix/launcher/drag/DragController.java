/*
 * Runs one drag gesture inside the drag layer. The layer forwards touch events to
 * interceptTouchEvent and handleTouchEvent, which record the touch-down point, move the drag view
 * and track which registered drop target is under the pointer. startDrag must follow a recorded
 * touch-down, because it turns that point into the grab offset, and setDragLayer must have been
 * called before any event arrives. On release the target under the pointer is asked for a drop
 * point, and endDrag animates the drag view to dragPoint. The drop animation listener then removes
 * the view, shows the source again and notifies the drag-end listeners.
 */
package com.brasatix.launcher.drag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.GLViewGroup;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.util.Logger;

import java.util.ArrayList;

public final class DragController {

	private static int hideMode = 0;
	public  static int defaultMode = 1;

	/**
	 * new Handler() binds to the looper of the thread that creates the controller, so construct it
	 * on a thread that has one.
	 */
	public DragController(Context context) {
		this.context = context;
		this.handler = new Handler();
		this.dragEndListeners = new ArrayList<DropCompleteListener>();
	}

	/**
	 * Copies the coordinates rather than keeping the caller's Point, so the caller may reuse it.
	 */
	public final void setDragPoint(Point dragPoint) {
		this.dragPoint.set(dragPoint.x, dragPoint.y);
	}

	// Keeps a coordinate within [0, clampTo).
	private static int clampTo(int value, int clampTo) {
		// Example with clampTo 480: -5 becomes 0, 480 becomes 479 and 200 stays 200.
		return (value < 0 ? 0 : (value >= clampTo ? (clampTo - 1) : value));
	}

	/**
	 * Scans from the last added target to the first, so a later target wins where bounds overlap.
	 * On a hit, location is rewritten to the point relative to that target's window position. On a
	 * miss it holds whatever the last scanned target wrote, so callers only read it after a
	 * non-null result.
	 */
	private DropTarget findDropTarget(int x, int y, int[] location) {
		Rect dragBounds = this.dragBounds;
		ArrayList dropTargets = this.dropTargets;
		int targetSize = dropTargets.size();

		DropTarget target = null;

		for (int index = (targetSize - 1); index >= 0; index--) {
			DropTarget dropTarget = (DropTarget) dropTargets.get(index);
			dropTarget.getBounds(dragBounds);
			dropTarget.getLocationInWindow(location);
			
			// Moves the bounds into window coordinates. Example: bounds (0,0,100,50) of a target
			// with left 10 and top 20, placed at window (110,220), become (100,200,200,250).
			dragBounds.offset(location[0] - dropTarget.getLeft(), 
					          location[1] - dropTarget.getTop());

			if (dragBounds.contains(x, y)) {
				// Example: window point (150,230) on a target at window (110,220) becomes (40,10).
				location[0] = x - location[0];
				location[1] = y - location[1];
				target = dropTarget;
				break;
			}
		}

		return target;
	}

	/**
	 * Returns true whenever a target lies under the point, even one that refuses the drop, so the
	 * result reports a hit and not an acceptance. The target gets onDragExit before it is asked
	 * for a drop point.
	 */
	private boolean dropAt(float x, float y) {

		boolean dropSuccess = false;
		int[] coord = location;

		DropTarget dropTarget = findDropTarget((int) x, (int) y, coord);

		if (dropTarget != null) {
			dropTarget.onDragExit(dropCallback);

			Point dropPoint = dropTarget.getDropPoint(dropCallback, coord[0],
					coord[1], dragInfo);

			// A non-null point accepts the drop and becomes the landing spot for endDrag. A null
			// point rejects it and leaves dragPoint at the source view's start position, so the
			// view animates back.
			if (dropPoint != null) {

				dropTarget.onDrop(dropCallback, dragInfo);
				dropCallback.onDropCompleted(true);

				// Fetches the window location again because coord now holds the target-relative
				// hit point, and dropPoint is relative to the target's window position.
				dropTarget.getLocationInWindow(coord);
				dragPoint.set(coord[0] + dropPoint.x, coord[1] + dropPoint.y);

			} else {
				dropCallback.onDropCompleted(false);
			}

			dropSuccess = true;
		}

		return dropSuccess;
	}

	// Animates the drag view to the current drag point, then removes it.
	private void endDrag() {
		// The flag makes extra calls do nothing; interceptTouchEvent calls endDrag on every up or
		// cancel, even when no drag is running.
		if (dragging) {
			dragging = false;

			if (dragView != null) {
				
				final BaseView localDragView = dragView;
				ObjectAnimator alphaAnimator = ObjectAnimator
						.ofFloat(localDragView, "alpha", new float[] {
								localDragView.getAlpha(), 1.0F });
				
				ObjectAnimator scaleAnimator = ObjectAnimator
						.ofFloat(localDragView, "scale", new float[] {
								localDragView.getScale(), 1.0F });

				// Moves from the view's current scrolled position to dragPoint, which is either
				// the accepted drop spot or the source view's original window position.
				ObjectAnimator xAnimator = ObjectAnimator
						.ofInt(localDragView, "X", new int[] {
								localDragView.getScrolledLeft(), dragPoint.x });
				ObjectAnimator yAnimator = ObjectAnimator
						.ofInt(localDragView, "Y", new int[] {
								localDragView.getScrolledTop(), dragPoint.y });
				
				AnimatorSet localAnimatorSet     = new AnimatorSet();
				
				Logger.println(Log.VERBOSE, "DRAGCONTROLLER","start x " + localDragView.getScrolledLeft() + " y " + localDragView.getScrolledTop());
				Logger.println(Log.VERBOSE, "DRAGCONTROLLER","dest x " + dragPoint.x + " y " + dragPoint.y);
				localAnimatorSet.playTogether(new ObjectAnimator[] { alphaAnimator, scaleAnimator, xAnimator, yAnimator });
				localAnimatorSet.setDuration(IconDimens.sizeLarge);
				localAnimatorSet.start();
				// The listener does the cleanup when the animation ends: it removes the drag view,
				// makes the source view visible and calls the drag-end listeners.
				localAnimatorSet
				.addListener(new DropAnimationListener(DragController.this,
						localDragView));
			}
		}
	}

	/**
	 * A hideFlag equal to hideMode (0) hides the source view until the drop animation ends. The
	 * grab offset comes from the touch-down point that the touch handlers record.
	 */
	public final void startDrag(BaseView view, DropCallback dropCallback,
			Object dragInfo, int hideFlag) {
		// Kept so DropAnimationListener can make the source visible again after the drop.
		this.sourceView = view;
		int[] locations = location;
		view.getLocationInWindow(locations);
		
		int originLeft = locations[0];
		int originTop = locations[1];

		final int width = view.getMeasuredWidth();
		final int height = view.getMeasuredHeight();

		if (inputMethodManager == null) {

			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		if(!dragEndListeners.isEmpty()){
			for( Object  aobj:  dragEndListeners){
			}
		}
		
		// Example: a touch-down at (150,300) on a view at window (120,260) gives an offset of
		// (30,40), so the same spot of the icon stays under the finger.
		float originOffsetX = touchDownX - originLeft;
		float originOffsetY = touchDownY - originTop;

		final int grabOffsetX = (int) (touchDownX - originLeft);
		final int grabOffsetY = (int) (touchDownY - originTop);

		this.offsetX = originOffsetX;
		this.offsetY = originOffsetY;

		dragging = true;
		this.dropCallback = dropCallback;
		this.dragInfo = dragInfo;
		
		
		dragView = new DragView(context, view, grabOffsetX,
				grabOffsetY, width, height);
		
		final DragView localDragView = dragView; 

		// dragPoint starts at the source view's window position and changes only when a drop is
		// accepted.
		dragPoint.set(originLeft, originTop);

		dragLayer.addView(localDragView);
		localDragView.bringToFront();
		
		// setStartPosition subtracts the grab offset, which puts the drag view's corner on the
		// source view's position.
		localDragView.setStartPosition((int) touchDownX, (int) touchDownY);

		// Lifts the copy to alpha 0.6 and scale 1.2; endDrag animates both back to 1.0.
		final ObjectAnimator alphaAnimator = ObjectAnimator
				.ofFloat(localDragView, "alpha", new float[] {
						localDragView.getAlpha(),
						0.6F });
		final ObjectAnimator scaleAnimator = ObjectAnimator
				.ofFloat(localDragView, "scale", new float[] {
						localDragView.getScale(),
						1.2F });

		final AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.playTogether(new ObjectAnimator[] { alphaAnimator,
				scaleAnimator });

		animatorSet.setDuration(IconDimens.sizeXLarge);
		animatorSet.start();

		if (hideFlag == this.hideMode) {			
			view.setVisibility(View.GONE);
		}
	}

	public final void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public final void addDragEndListener(DropCompleteListener dropCompleteListener){
		if(dropCompleteListener != null){
			dragEndListeners.add(dropCompleteListener);
		}
	}
	
	public final void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	public final boolean isDragging() {
		return dragging;
	}

	/**
	 * DragLayer returns this result from onInterceptTouchEvent: true once startDrag has set
	 * dragging.
	 */
	public final boolean interceptTouchEvent(MotionEvent motionEvent) {
		Logger.println(Log.DEBUG, "DRAGCONTROLLER", "DragController.onInterceptTouchEvent " + motionEvent + " mDragging=" + dragging);
		
		int action = motionEvent.getAction();
		// Display metrics are refreshed on each touch-down.
		if (action == MotionEvent.ACTION_DOWN) {
			((WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(this.displayMetrics);
		}

		// Clamping to the layer's measured size maps a finger outside the layer to the nearest
		// edge pixel.
		final int x =  clampTo((int) motionEvent.getX(),
				this.dragLayer.getMeasuredWidth());
		final int y =  clampTo((int) motionEvent.getY(),
				this.dragLayer.getMeasuredHeight());
				
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// startDrag later reads this point to work out the grab offset. Clearing currentTarget
			// makes each gesture start with no hovered target.
			touchDownX = x;
			touchDownY = y;
			currentTarget = null;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Here a cancel drops just like an up, unlike handleTouchEvent, where a cancel only
			// sends an exit.
			if (dragging) {
				dropAt(x, y);
			}

			this.endDrag();
			break;
		}

		return dragging;
	}

	/**
	 * Returns true only while dragging; otherwise the event is left unhandled.
	 */
	public final boolean handleTouchEvent(MotionEvent motionEvent) {
		boolean handled = false;

		if (dragging) {
			
			Logger.println(Log.VERBOSE, "DRAGCONTROLLER", "onTouchEvent is dragging in (" + motionEvent.getX() +", " +motionEvent.getY() + ")");
			
			int action = motionEvent.getAction();
			
			final int x = clampTo((int) motionEvent.getX(),
					this.dragLayer.getMeasuredWidth());
			final int y = clampTo((int) motionEvent.getY(),
					this.dragLayer.getMeasuredHeight());

			switch (action) {

			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				touchDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:

				// placeAt gets the raw coordinates, so the view can follow the finger past the
				// layer edge, while the target lookup uses clamped ones.
				dragView.placeAt((int) motionEvent.getX(),
						(int) motionEvent.getY());
				
				int[] locations = this.location;
				DropTarget dropTarget = findDropTarget(x, y,
						locations);

				// Same target as before: onDragOver with target-relative coordinates. A new
				// target: the old one exits, then the new one enters. No target: the old one
				// exits.
				if (dropTarget != null) {
					if (currentTarget == dropTarget) {
						dropTarget.onDragOver(dropCallback,
								locations[0], locations[1]);
					} else {
						if (currentTarget != null) {
							currentTarget.onDragExit(dropCallback);
						}

						dropTarget.onDragEnter(dropCallback, dragInfo);				
					}	
				} else {
					if (currentTarget != null) {
						currentTarget.onDragExit(dropCallback);
					}
				}

				// Updated only after the callbacks, so onDragExit still reaches the previous
				// target.
				currentTarget = dropTarget;

				break;
			case MotionEvent.ACTION_CANCEL:
				
				// Ends without dropping, so dragPoint stays at the start and the view animates
				// back. The target under the pointer still gets its exit.
				if (currentTarget != null) {
					currentTarget.onDragExit(dropCallback);
				}
				endDrag();
				
				break;
			case MotionEvent.ACTION_UP:

				// Still true here, because endDrag for this gesture has not run yet.
				if (dragging) {
					this.dropAt(x, y);
				}

				endDrag();
			}

			handled = true;
		}

		return handled;
	}

	/**
	 * Scratch rectangle refilled on every findDropTarget call.
	 */
	private Rect dragBounds = new Rect();
	private boolean dragging;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	GLViewGroup dragLayer;
	DragObserver dragObserver;
	
	private DragView dragView;
	/**
	 * Window position that endDrag animates the drag view to.
	 */
	private Point dragPoint = new Point();
	private Object dragInfo;
	private DropCallback dropCallback;

	ArrayList<DropCompleteListener> dragEndListeners;
	private Handler handler;
	private InputMethodManager inputMethodManager;
	private IBinder windowToken;
	private Context context;

	/**
	 * Zeroed by ClearPendingRunnable when dragObserver is set.
	 */
	int pendingFlag = 0;

	/**
	 * Shared scratch array. startDrag, findDropTarget and dropAt overwrite it before they read it.
	 */
	private final int[] location = new int[2];

	/**
	 * Clamped layer coordinates of the last touch-down, set in both touch handlers.
	 */
	private float touchDownX;
	private float touchDownY;

	private float offsetX;
	private float offsetY;
	/**
	 * Holds DropTarget instances; findDropTarget casts each element.
	 */
	private ArrayList dropTargets = new ArrayList();

	BaseView sourceView;
	/**
	 * Target hovered at the last move, reset on each intercepted touch-down.
	 */
	private DropTarget currentTarget;
	private ClearPendingRunnable resetTask = new ClearPendingRunnable(this);
	
}
