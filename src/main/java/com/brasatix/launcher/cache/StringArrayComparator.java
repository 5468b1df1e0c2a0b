package com.brasatix.launcher.cache;

import java.util.Comparator;

/**
 * Compares only the first element of each array. Both arrays must be non-empty and have a non-null
 * first element.
 */
final class StringArrayComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        String as[] = (String[]) obj;
        String as1[] = (String[]) obj1;
        return as[0].compareTo(as1[0]);
    }
}
