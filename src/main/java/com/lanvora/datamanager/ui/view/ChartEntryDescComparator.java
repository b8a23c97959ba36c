/*
 * Orders ChartEntry objects by value, largest first. The raw Comparator casts both arguments, so
 * any other type throws ClassCastException.
 */
package com.lanvora.datamanager.ui.view;

import java.util.Comparator;

/**
 * Comparator that sorts chart entries in DESC order
 */
final class ChartEntryDescComparator implements Comparator {

    public int compareDescending(ChartEntry one, ChartEntry another) {
        Integer oneValue = one.value;
        Integer anotherValue = another.value;

        return anotherValue.compareTo(oneValue);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDescending((ChartEntry)o1, (ChartEntry)o2);
    }
}
