/*
 * Orders elements by ascending id.
 */
package com.brasatix.launcher.cache;

import com.brasatix.launcher.core.model.Element;

import java.util.Comparator;

final class PositionComparator implements Comparator {
	private LauncherDatabase owner;
	
	PositionComparator(LauncherDatabase owner) {
		this.owner = owner;
	}

	public final int compare(Object lhs, Object rhs)
	{
		Element first = (Element)lhs;
		Element second = (Element)rhs;
		// The long difference is cast to int, so the result holds only while the two ids differ by
		// less than the int range.
		return (int)(first.getId() - second.getId());
	}
}
