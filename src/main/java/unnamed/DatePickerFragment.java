/*
 * Dialog that picks a date, and an hour when withTime is set, between the panel's minimum date and
 * now, then writes the choice back to the panel. newInstance sets the panel and options as plain
 * fields, so a copy recreated by the system has none of them, which onCreate handles by
 * dismissing.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.googlecode.android.widgets.dateslider.DateSlider;
import com.googlecode.android.widgets.dateslider.OnDateSetListener;
import com.lanvora.datamanager.ui.view.DateIntervalPanel;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements OnDateSetListener {

    private DateIntervalPanel panel;
    private Calendar calendar;
    private boolean withTime = true;

    /**
     * Creates a picker that reports the selected date to the given panel.
     */
    public static DialogFragment newInstance(DateIntervalPanel aParentPanel, Calendar aCalendar, boolean aWithTime) {

        DatePickerFragment dpFragment = new DatePickerFragment();
        dpFragment.setPanel(aParentPanel);
        dpFragment.withTime = aWithTime;
        dpFragment.calendar = aCalendar;
        return dpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation), the picker has lost its panel: it closes.
        if (panel == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public void setPanel(DateIntervalPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void onDateSet(Calendar aSelected) {
        // Without time the hour is forced to midnight, so the panel receives hour 0.
        if (!withTime) {
            aSelected.set(Calendar.HOUR_OF_DAY, 0);
        }
        // %tr formats the time as hh:mm:ss followed by AM or PM.
        Logger.info(String.format("%tr", aSelected));
        panel.setSelectedTime(aSelected.get(Calendar.YEAR), aSelected.get(Calendar.MONTH), aSelected.get(Calendar.DAY_OF_MONTH), aSelected.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar presetDate = panel.getSelectedTime();
        // A preset in the future is pulled back to now, matching the slider's maximum below.
        if (presetDate.getTimeInMillis() > System.currentTimeMillis()) {
            presetDate.setTimeInMillis(System.currentTimeMillis());
        }

        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(panel.getMinDate());

        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(System.currentTimeMillis());

        DateSlider dialog = new DateSlider(getActivity(), this,
                presetDate, minDate, maxDate);
        dialog.setHourSelectable(withTime);
        // The calendar passed to newInstance becomes the slider's earliest hour date.
        dialog.setEarliestHourDate(calendar);
        return dialog;
    }

}
