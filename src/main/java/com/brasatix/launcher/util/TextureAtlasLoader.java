/*
 * Acts as a pre-draw Trigger: other code queues R.array ids with listeners through
 * registerListener, and fire decodes each region's drawable into a texture region on the GL
 * thread. Both methods lock the same monitor, so registrations from any thread and a running fire
 * never interleave. The two lists stay in step by index, and fire empties both after serving them.
 */
package com.brasatix.launcher.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.g2d.l;
import com.lanveto.framework.view.Trigger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads texture regions for registered listeners. A region is an R.array whose item 0 is the
 * drawable it is loaded from. Set as the surface's pre-draw listener, it loads on the GL thread,
 * before the next frame, every region registered since the last one.
 */
public final class TextureAtlasLoader implements Trigger {
	private final Resources resources;
	/**
	 * Parallel to pendingListeners: entry i of each belongs to one registration.
	 */
	private final List<Integer> pendingIds = new ArrayList<Integer>();
	private final List<RegionListener> pendingListeners = new ArrayList<RegionListener>();

	public TextureAtlasLoader(Context context) {
		resources = context.getResources();
	}

	public synchronized void registerListener(int arrayResId, RegionListener listener) {
		pendingIds.add(arrayResId);
		pendingListeners.add(listener);
	}

	@Override
	public synchronized void fire() {
		// size is read on each pass, so a listener that registers again from onRegionReady, on the
		// same thread with the reentrant lock, is served in this same pass.
		for (int i = 0; i < pendingIds.size(); i++) {
			int id = pendingIds.get(i);
			TypedArray region = resources.obtainTypedArray(id);
			int drawableId = region.getResourceId(0, 0);
			// The TypedArray is recycled as soon as the id is read, since only item 0 is needed.
			region.recycle();
			pendingListeners.get(i).onRegionReady(id,
					new l(BitmapFactory.decodeResource(resources, drawableId)));
		}
		// Cleared only after every listener has run, so each registration is served exactly once.
		pendingIds.clear();
		pendingListeners.clear();
	}
}
