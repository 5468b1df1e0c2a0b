/*
 * On the thread that owns this handler, a message whose what is 0 lays out the root view's content
 * and then updates animations; other codes are ignored.
 */
package com.lanveto.framework.view;

import android.os.Handler;
import android.os.Message;

import com.lanveto.framework.animator.Animations;

/** Handles the render message of a {@link RootSurfaceView}.  */
final class FrameHandler extends Handler {

	private RootSurfaceView surfaceView;

	FrameHandler(RootSurfaceView surfaceView) {
		super();
		this.surfaceView = surfaceView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				surfaceView.rootView.layoutContent();
				Animations.update();
				break;
			default:
				break;
		}
	}
}
