package com.lanveto.framework.view;

/** Marks the long press as fired for a view that is still pressed, attached and unchanged since {@link #snapshot()}. */
final class RenderTask implements Runnable {
	
	private BaseView core;
	private int lastVersion;

	RenderTask(BaseView core) {
		this.core = core;
	}

	/**
	 * attachCount acts as a version, so a re-attach after this call cancels the reset.
	 */
	public final void snapshot() {
		lastVersion = core.attachCount;
	}

	@Override
	public final void run() {
		if (core.isPressed() &&
			core.parent != null &&
			lastVersion == core.attachCount &&
			core.performLongClick()) {
			BaseView.markLongPressFired(core);
		}
	}
}
