package com.lanvora.datamanager.ui.view;

import java.util.Comparator;

/**
 * NOTE: This class has a natural ordering that is inconsistent with equals.
 * <p/>
 * Class representing a pieChart entry
 */
public final class ChartEntry implements Comparable {

    /**
     * Sorts entries by value from largest to smallest.
     */
    static final Comparator DESCENDING = new ChartEntryDescComparator();
    /**
     * Shared entry with value 0 and no data.
     */
    static final ChartEntry EMPTY = new ChartEntry(0, null);
    final int value;
    private final Object data;

    /**
     * Creates new ChartEntry
     * @param value Value used to calculate degrees
     * @param data Data used in title and tag
     */
    public ChartEntry(int value, Object data) {
        this.value = value;
        this.data = data;
    }

    /**
     * The value is read as a percentage of the full circle. For example, 25 becomes 90 degrees and
     * 100 becomes 360.
     */
    final float getDegrees() {
        return value * 3.6f;
    }

    /**
     * Compares one PieChart's entry with the other based on their values
     */
    public int compareByValue(ChartEntry another) {
        Integer left = Integer.valueOf(value);
        Integer right = Integer.valueOf(another.value);

        return left.compareTo(right);
    }

    /**
     * Data that this entry contains
     */
    public Object getData() {
        return data;
    }

    /**
     * Ordering uses the value only, so two entries with equal values but different data compare as
     * 0.
     */
    @Override
    public int compareTo(Object another) {
        return compareByValue((ChartEntry)another);
    }
}
