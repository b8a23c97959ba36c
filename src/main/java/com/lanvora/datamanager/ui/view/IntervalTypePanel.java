/*
 * Two-tab switch between MONTH and TODAY. It tracks the selected button and the current
 * IntervalKind, and it calls the listener only when a tab other than the selected one is clicked.
 * The view state is saved as a Bundle holding the superclass state and the kind's ordinal.
 */
package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvora.datamanager.R;

public class IntervalTypePanel
    extends LinearLayout
    implements View.OnClickListener {

    private IntervalSelectListener listener;
    private TabButton monthButton;

    private TabButton todayButton;

    private TabButton selectedButton;
    private IntervalKind currentInterval;

    public IntervalTypePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.time_interval_panel, this);
        monthButton = (TabButton)rootView.findViewById(R.id.month);
        todayButton = (TabButton)rootView.findViewById(R.id.today);
        monthButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        // The starting choice comes from the layout's selected state. If month is not selected,
        // today is assumed.
        selectedButton = monthButton.isSelected() ? monthButton : todayButton;
        currentInterval = monthButton.isSelected() ? IntervalKind.MONTH : IntervalKind.TODAY;
    }

    public IntervalKind getCurrentInterval() {
        return currentInterval;
    }

    /**
     * With TODAY current, clicking month selects it and sends MONTH. Clicking the already selected
     * tab only sets the same selection again, with no callback. The listener must be set before a
     * different tab is clicked.
     */
    public void onClick(View v) {
        boolean monthSelected = v.equals(monthButton);
        monthButton.setSelected(monthSelected);
        boolean todaySelected = v.equals(todayButton);
        todayButton.setSelected(todaySelected);
        boolean isSelectedButtonClicked = v.equals(selectedButton);
        if(monthSelected && !isSelectedButtonClicked) {
            currentInterval = IntervalKind.MONTH;
            listener.onIntervalSelected(IntervalKind.MONTH);
        } else
        if(todaySelected && !isSelectedButtonClicked) {
            currentInterval = IntervalKind.TODAY;
            listener.onIntervalSelected(IntervalKind.TODAY);
        }
        selectedButton = (TabButton)v;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            super.onRestoreInstanceState(bundle.getParcelable("super_state_key"));
            // Reads the ordinal written by onSaveInstanceState. The default branch leaves
            // selectedButton as it was.
            currentInterval = IntervalKind.values()[bundle.getInt("time_interval_key")];
            boolean monthSelected;
            boolean todaySelected;
            switch(currentInterval) {
            default:
                monthSelected = true;
                todaySelected = false;
                break;

            case MONTH:
                monthSelected = true;
                todaySelected = false;
                selectedButton = monthButton;
                break;

            case TODAY:
                todaySelected = true;
                monthSelected = false;
                selectedButton = todayButton;
                break;
            }
            monthButton.setSelected(monthSelected);
            todayButton.setSelected(todaySelected);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state_key", super.onSaveInstanceState());
        bundle.putInt("time_interval_key", getCurrentInterval().ordinal());
        return bundle;
    }

    public void setOnIntervalChangedListener(IntervalSelectListener listener) {
        this.listener = listener;
    }
}
