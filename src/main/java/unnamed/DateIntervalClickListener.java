/*
 * Applies the list item the user picks in the interval dialog to the fragment's date panel as the
 * interval end type.
 */
package unnamed;

import android.content.DialogInterface;

class DateIntervalClickListener implements DialogInterface.OnClickListener {
    final DateIntervalDialogFragment fragment;

    DateIntervalClickListener(DateIntervalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int intervalType) {
        // The item position is used as an enum ordinal, so the list entries must be in the same
        // order as IntervalEndType.
        IntervalEndType type = IntervalEndType.values()[intervalType];
        fragment.datePanel.setTimeIntervalEndType(type);
    }

}
