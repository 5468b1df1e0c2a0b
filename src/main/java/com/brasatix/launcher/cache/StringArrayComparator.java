/*
 * Orders String arrays by their first element alone, in natural String order; later elements are
 * ignored.
 */
package com.brasatix.launcher.cache;

import java.util.Comparator;

final class StringArrayComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        String first[] = (String[]) lhs;
        String second[] = (String[]) rhs;
        return first[0].compareTo(second[0]);
    }
}
