/*
 * Stand-in for the date slider library's dialog, which no registry here serves: a dialog on the
 * platform's date picker and an hour picker, bounded by the earliest and latest dates it is given.
 * The hour is offered only when allowed and the chosen day is not before the earliest-hour date;
 * OK hands the chosen date to the listener.
 */
package com.googlecode.android.widgets.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateSlider extends Dialog implements DatePicker.OnDateChangedListener, View.OnClickListener {

    private final OnDateSetListener listener;
    private final Calendar maxDate;
    private final DatePicker datePicker;
    private final NumberPicker hourPicker;
    private boolean hourSelectable = true;
    private Calendar earliestHourDate;

    public DateSlider(Context context, OnDateSetListener listener, Calendar initialDate,
            Calendar minDate, Calendar maxDate) {
        super(context);
        this.listener = listener;
        this.maxDate = maxDate;
        datePicker = new DatePicker(context);
        datePicker.setMinDate(minDate.getTimeInMillis());
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
                initialDate.get(Calendar.DAY_OF_MONTH), this);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(initialDate.get(Calendar.HOUR_OF_DAY));
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(hourPicker);
        layout.addView(ok);
        setContentView(layout);
        updateHourPicker();
    }

    /**
     * Whether the hour may be chosen.
     */
    public void setHourSelectable(boolean hourSelectable) {
        this.hourSelectable = hourSelectable;
        updateHourPicker();
    }

    /**
     * The earliest day on which the hour may be chosen.
     */
    public void setEarliestHourDate(Calendar earliestHourDate) {
        this.earliestHourDate = earliestHourDate;
        updateHourPicker();
    }

    private Calendar chosenDay() {
        return new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
    }

    private boolean isHourAllowed() {
        return hourSelectable
                && (earliestHourDate == null || !chosenDay().before(earliestHourDate));
    }

    /**
     * Shows the hour picker when the hour may be chosen; on the latest day it ends at the latest
     * hour.
     */
    private void updateHourPicker() {
        Calendar day = chosenDay();
        boolean lastDay = day.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == maxDate.get(Calendar.DAY_OF_YEAR);
        hourPicker.setMaxValue(lastDay ? maxDate.get(Calendar.HOUR_OF_DAY) : 23);
        hourPicker.setVisibility(isHourAllowed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        updateHourPicker();
    }

    @Override
    public void onClick(View v) {
        Calendar selected = chosenDay();
        if (isHourAllowed()) {
            selected.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        }
        listener.onDateSet(selected);
        dismiss();
    }
}
