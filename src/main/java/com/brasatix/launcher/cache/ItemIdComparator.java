package com.brasatix.launcher.cache;

import com.brasatix.launcher.core.model.Element;

import java.util.Comparator;

/**
 * Orders elements by ascending id, the order attachIcons expects.
 */
final class ItemIdComparator implements Comparator {
    private AppLoader owner;

    ItemIdComparator(AppLoader param) {
        super();
        owner = param;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        Element launcherelement = (Element) obj;
        Element launcherelement1 = (Element) obj1;
        return (int) (launcherelement.getId() - launcherelement1.getId());
    }
}
