/*
 * An ItemPredicate that, for each element it is given, puts the element's current bitmap into the
 * IconCache's soft map under its id and returns true, so every element matches.
 */
package com.brasatix.launcher.cache;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.ItemPredicate;

final class IconSaver implements ItemPredicate {
    private AppLoader owner;
    private IconCache iconCache;

    IconSaver(AppLoader owner, IconCache iconCache) {
        super();
        this.owner = owner;
        this.iconCache = iconCache;
    }

    @Override
    public final boolean matchesItem(Element element) {
        iconCache.cacheIcon(element.getId(), element.getBitmap());
        return true;
    }
}
