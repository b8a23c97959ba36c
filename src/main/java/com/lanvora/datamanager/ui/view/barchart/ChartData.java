package com.lanvora.datamanager.ui.view.barchart;

import java.util.List;

import unnamed.Period;

/**
 * Values of a bar chart, one per period, the first one starting at start.
 */
public class ChartData {

    private final List<Long> values;
    private final long start;
    private final Period unit;

    /**
     * @param values Amount of each bar
     * @param start Start of the first bar's period, in milliseconds
     * @param unit Length of each bar's period
     */
    public ChartData(List<Long> values, long start, Period unit) {
        this.values = values;
        this.start = start;
        this.unit = unit;
    }

    public List<Long> getValues() {
        return values;
    }

    public long getStart() {
        return start;
    }

    public Period getUnit() {
        return unit;
    }
}
