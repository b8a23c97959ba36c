/*
 * Panel with two buttons that edit an InternalDate. One opens a date picker, and the other,
 * through DateIntervalClickListener, chooses the interval end type. The interval is either
 * MainActivity's own selected date, shared as is, or a clone forced to SINCE. Every change
 * rewrites the date button text. setSelectedTime and setTimeIntervalEndType also post a
 * TimeSpanChangedEvent, and end-type changes notify the conditions listener. earliestDate,
 * midnight three days before today, is passed to the picker and decides between hourly and daily
 * periods.
 */
package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.MainActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.Period;
import unnamed.TimeRange;
import unnamed.TimeUtils;
import unnamed.TimeSpanChangedEvent;
import unnamed.DatePickerFragment;
import unnamed.ConditionsChangedListener;
import unnamed.IntervalEndType;
import unnamed.Logger;

public class DateIntervalPanel
    extends LinearLayout
    implements View.OnClickListener {

    private ConditionsChangedListener conditionsListener;
    private InternalDate interval;
    private Button intervalTypeButton;
    private Button dateButton;
    private OnClickListener intervalClickListener;
    private Calendar earliestDate;
    private boolean sinceAllowed;
    private boolean timeIntervalFixed;
    private long minDate;

    public DateIntervalPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeIntervalFixed = false;
        minDate = 0L;
        sinceAllowed = true;
        // Created before bindViews, which attaches it to the interval type button.
        intervalClickListener = new DateIntervalClickListener(this);
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.date_panel, this);
        // bindViews also reads the interval from the context, so the context has to be a
        // MainActivity.
        bindViews(rootView);
    }

    private void applyTime(int hour, int minutes) {
        interval.setTime(hour, minutes);
        updateDateText();
    }

    /**
     * Sets the date before the time, then refreshes the label. No event is posted here.
     */
    private void applyDateTime(int year, int month, int day, int hour, int minutes) {
        interval.setDate(year, month, day);
        interval.setTime(hour, minutes);
        updateDateText();
    }

    private void bindViews(View rootView) {
        intervalTypeButton = (Button)rootView.findViewById(R.id.interval_type);
        dateButton = (Button)rootView.findViewById(R.id.date);
        intervalTypeButton.setOnClickListener(intervalClickListener);
        dateButton.setOnClickListener(this);
        intervalTypeButton.setLines(1);
        dateButton.setLines(1);
        loadIntervalFromActivity();
    }

    /**
     * The context is cast to FragmentActivity to reach its fragment manager. The picker gets
     * earliestDate and whether SINCE is allowed.
     */
    private void showDatePicker() {
        Logger.log(String.format("%tc", earliestDate));
        DatePickerFragment
            .newInstance(this, earliestDate, sinceAllowed).show(((FragmentActivity)getContext()).getSupportFragmentManager(), "date");
    }

    private void updateDateText() {
        dateButton.setText(interval.toString());
    }

    private void notifyConditionsChanged() {
        if(conditionsListener != null)
            conditionsListener.onConditionsChanged();
    }

    /**
     * Reapplies the interval's own fields so the label is refreshed. The end-type label is updated
     * only when the type is not fixed, and last the earliest date is updated, which may move the
     * time to 00:00.
     */
    private void refreshFromInterval() {
        applyDateTime(interval.year, interval.month, interval.day, interval.hour, interval.minute);
        if(!timeIntervalFixed)
            setTimeIntervalEndTypeButtonText(interval.getEndType());
        updateEarliestDate();
    }

    /**
     * Works in local time. If today is day 10, earliest is day 7 at 00:00. A selection on day 6 at
     * 15:00 is earlier, so its time becomes 00:00.
     */
    private void updateEarliestDate() {
        long timeInMillis = getSelectedTime().getTimeInMillis();
        Calendar now = Calendar.getInstance();
        Calendar earliest = new GregorianCalendar(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        earliest.add(Calendar.DATE, -3);
        if(timeInMillis < earliest.getTimeInMillis())
            applyTime(0, 0);
        earliestDate = earliest;
    }

    /**
     * Labels are indexed by ordinal, so the string array must follow IntervalEndType's order. ON
     * forces 00:00 and forbids SINCE in the picker. SINCE allows it again only when the type is
     * not fixed.
     */
    private void setTimeIntervalEndTypeButtonText(IntervalEndType intervalEndType) {
        String[] labels = getResources().getStringArray(R.array.date_interval);
        intervalTypeButton.setText(labels[intervalEndType.ordinal()]);
        if(intervalEndType == IntervalEndType.ON) {
            sinceAllowed = false;
            applyTime(0, 0);
        } else if(intervalEndType == IntervalEndType.SINCE && !timeIntervalFixed) {
            sinceAllowed = true;
        }
    }

    public void loadIntervalFromActivity() {
        interval = ((MainActivity)getContext()).getSelectedDate();
    }

    /**
     * Minutes are always reset to 0, and the posted event carries this same interval object.
     */
    public void setSelectedTime(int year, int month, int day, int hour) {
        applyDateTime(year, month, day, hour, 0);
        new TimeSpanChangedEvent(interval).post();
    }

    public void setInterval(InternalDate interval) {
        this.interval = interval;
        refreshFromInterval();
    }

    public void reloadInterval() {
        loadIntervalFromActivity();
        refreshFromInterval();
    }

    /**
     * The clone keeps edits away from the activity's date until an event is posted. The label is
     * set again after the refresh because refreshFromInterval skips it when the type is fixed.
     */
    public void setIntervalCopy(InternalDate interval) {
        this.interval = interval.clone();
        this.interval.setEndType(IntervalEndType.SINCE);
        refreshFromInterval();
        setTimeIntervalEndTypeButtonText(this.interval.getEndType());
    }

    public void resetFromActivity() {
        setIntervalCopy(((MainActivity)getContext()).getSelectedDate());
    }

    /**
     * SINCE is always valid. Otherwise a selection that starts before today's midnight is
     * rejected, for example yesterday at 23:00.
     */
    public boolean isSelectionValid() {
        boolean result = true;
        if(getTimeIntervalEndType() != IntervalEndType.SINCE) {
            long timeInMillis = getSelectedTime().getTimeInMillis();
            long currentDayStart = TimeUtils.getCurrentDayStart();
            if(currentDayStart > timeInMillis)
                result = false;
        }
        return result;
    }

    /**
     * Uses earliestDate, which refreshFromInterval sets. A span starting at or after it is shown
     * by HOUR, and an earlier one by DAY.
     */
    public Period getCurrentTimeInterval() {
        Period period;
        if(interval.getTimeSpan().getStart() >= earliestDate.getTimeInMillis())
            period = Period.HOUR;
        else
            period = Period.DAY;

        return period;
    }

    public TimeRange getCurrentTimeSpan() {
        return interval.getTimeSpan();
    }

    public long getMinDate() {
        return minDate;
    }

    public Calendar getSelectedTime() {
        return new GregorianCalendar(interval.year, interval.month, interval.day,
                interval.hour, interval.minute);
    }

    public IntervalEndType getTimeIntervalEndType() {
        return interval.getEndType();
    }

    @Override
    public void onClick(View v) {
        showDatePicker();
    }

    /**
     * Detaching the click listeners is what stops the buttons from reacting.
     */
    @Override
    public void setEnabled(boolean enabled) {
        intervalTypeButton.setOnClickListener(enabled ? intervalClickListener : null);
        dateButton.setOnClickListener(enabled ? this : null);
        super.setEnabled(enabled);
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setOnConditionsChangedListener(ConditionsChangedListener conditionsListener) {
        this.conditionsListener = conditionsListener;
    }

    /**
     * The label update runs first, so for ON the posted interval already has its time set to
     * 00:00. sinceAllowed is then overwritten whether or not the type is fixed.
     */
    public void setTimeIntervalEndType(IntervalEndType intervalEndType) {
        interval.setEndType(intervalEndType);
        setTimeIntervalEndTypeButtonText(interval.getEndType());
        sinceAllowed = IntervalEndType.SINCE.equals(intervalEndType);
        notifyConditionsChanged();
        new TimeSpanChangedEvent(interval).post();
    }

    /**
     * Besides disabling the button, a fixed type makes refreshFromInterval leave the button's
     * label alone.
     */
    public void setTimeIntervalTypeFixed(boolean fixed) {
        timeIntervalFixed = fixed;
        intervalTypeButton.setEnabled(!fixed);
    }
}
