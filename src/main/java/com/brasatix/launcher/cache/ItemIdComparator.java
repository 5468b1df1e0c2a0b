/*
 * Orders elements by ascending id and returns the id difference cast to int; for example, ids 3
 * and 8 give -5.
 */
package com.brasatix.launcher.cache;

import com.brasatix.launcher.core.model.Element;

import java.util.Comparator;

final class ItemIdComparator implements Comparator {
    private AppLoader owner;

    ItemIdComparator(AppLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Element first = (Element) lhs;
        Element second = (Element) rhs;
        return (int) (first.getId() - second.getId());
    }
}
