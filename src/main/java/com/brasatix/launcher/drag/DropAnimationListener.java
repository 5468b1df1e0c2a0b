/*
 * Finishes a drag when the drop animation ends. It removes the drag view from the controller's
 * layer, makes the source view visible and calls each drag-end listener in list order. Start and
 * cancel callbacks do nothing here.
 */
package com.brasatix.launcher.drag;

import android.view.View;

final class DropAnimationListener implements com.lanveto.framework.animator.AnimatorListener {

	@Override
	public final void onAnimationStart() {
	}

	@Override
	public final void onAnimationCancel(com.lanveto.framework.animator.Animator animation) {
	}

	@Override
	public final void onAnimationEnd(com.lanveto.framework.animator.Animator animation) {
		dragController.dragLayer.removeView2(dragView);
		if (dragController.sourceView != null) {
			// Visibility is set regardless of hideFlag, so a source that stayed visible during the
			// drag remains visible.
			dragController.sourceView.setVisibility(View.VISIBLE);
		}
		
		if(!dragController.dragEndListeners.isEmpty()){
			for (DropCompleteListener dropListener : dragController.dragEndListeners) {
				dropListener.onDropComplete();
			}
		}
	}
	
	DropAnimationListener(DragController dragController,
			com.lanveto.framework.view.BaseView dragView) {
		this.dragController = dragController;
		this.dragView = dragView;
	}

	private DragController dragController;
	private com.lanveto.framework.view.BaseView dragView;
}
