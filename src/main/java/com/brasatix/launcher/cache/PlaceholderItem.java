/*
 * An element that fills a position without showing anything: it keeps an id but has no name or
 * bitmap, cannot be selected and ignores any bitmap given to it.
 */
package com.brasatix.launcher.cache;

import android.graphics.Bitmap;

import com.brasatix.launcher.core.model.Element;

final class PlaceholderItem implements Element {
	/**
	 * Stored through setId and returned by getId.
	 */
	private long position;
	private LauncherDatabase owner;
	
	PlaceholderItem(LauncherDatabase owner) {
		this.owner = owner;
	}
	
	public final void setId(long id) {
		position = id;
	}
	
	public final void setBitmap(Bitmap bm) {
		
	}
	
	public final long getId() {
		return position;
	}
	
	public final String getName() {
		return null;
	}
	
	public final boolean isSelectable() {
		return false;
	}
	
	public final Bitmap getBitmap() {
		return null;
	}
}
