/*
 * Item visitor that finds the element whose id matches the captured id and swaps in a new bitmap,
 * both in the stored element and in the icon view that shows it.
 */
package com.brasatix.launcher.controller;

import android.graphics.Bitmap;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.core.model.ItemAcceptor;
import com.brasatix.launcher.core.model.PageView;

final class IconBitmapFilter implements ItemAcceptor {
	private Launcher launcher;
	private Bitmap bitmap;
	private long itemId;

	IconBitmapFilter(Launcher launcher, long itemId, Bitmap bitmap) {
		this.launcher = launcher;
		this.bitmap = bitmap;
		this.itemId = itemId;
	}

	@Override
	public final boolean acceptItem(PageView view, Element elem) {
		// Returning true marks the match. The view is cast to IconView, so a matching element must
		// be drawn by an icon view or the cast throws.
		if (elem.getId() == itemId) {
			elem.setBitmap(bitmap);
			((IconView) view.getView(elem)).setBitmap(bitmap);
			return true;
		}

		return false;
	}
}
