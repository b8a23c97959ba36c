/*
 * On click, shows a DateIntervalDialogFragment built for the panel, tagged "time_interval" in the
 * support fragment manager.
 */
package com.lanvora.datamanager.ui.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import unnamed.DateIntervalDialogFragment;

class DateIntervalClickListener implements View.OnClickListener {

    final DateIntervalPanel panel;

    DateIntervalClickListener(DateIntervalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The panel's context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity activity = (FragmentActivity) panel.getContext();

        DateIntervalDialogFragment frag = DateIntervalDialogFragment.newInstance(panel);
        frag.show(activity.getSupportFragmentManager(), "time_interval");
    }

}
