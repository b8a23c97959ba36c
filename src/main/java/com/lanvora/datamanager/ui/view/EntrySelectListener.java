package com.lanvora.datamanager.ui.view;

/**
 * Listener for entry selection in pie chart
 */
public interface EntrySelectListener {

    /**
     * Called with the pie chart entry that was selected.
     */
    void onEntrySelected(ChartEntry entry);
}
