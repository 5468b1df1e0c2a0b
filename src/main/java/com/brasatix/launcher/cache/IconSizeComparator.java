/*
 * Orders launcher items by bitmap byte size, row bytes times height, smallest first; both items
 * must already have a bitmap.
 */
package com.brasatix.launcher.cache;

import android.graphics.Bitmap;

import java.util.Comparator;

final class IconSizeComparator implements Comparator
{
	private LauncherDatabase owner;
	
	IconSizeComparator(LauncherDatabase owner)
	{
		super();
		this.owner = owner;
	}

	public final int compare(Object lhs, Object rhs)
	{
		LauncherItem first = (LauncherItem)lhs;
		LauncherItem second = (LauncherItem)rhs;
		Bitmap bm1 = first.getBitmap();
		Bitmap bm2 = second.getBitmap();
		int dim1 = bm1.getRowBytes() * bm1.getHeight();
		int dim2 = bm2.getRowBytes() * bm2.getHeight();
		// Example: 192 row bytes by 48 rows gives 9216.
		return dim1 - dim2;
	}
}
