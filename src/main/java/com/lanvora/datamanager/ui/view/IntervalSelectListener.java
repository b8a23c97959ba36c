/*
 * Callback that receives the selected IntervalKind.
 */
package com.lanvora.datamanager.ui.view;

public interface IntervalSelectListener {

    void onIntervalSelected(IntervalKind interval);
}
