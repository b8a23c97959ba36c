/*
 * Mutable, parcelable date-and-hour selection with an end type, by default today's start with
 * SINCE. getTimeSpan turns it into a TimeRange: SINCE starts at the selected hour, and ON covers
 * the whole day. month uses Calendar's zero-based numbering. writeToParcel and the Parcel
 * constructor must use the same field order.
 */
package com.lanvora.datamanager.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.TimeRange;
import unnamed.IntervalEndType;
import unnamed.Logger;

public class InternalDate
    implements Parcelable, Cloneable {

    public static final Creator CREATOR = new InternalDateCreator();
    private IntervalEndType endType;
    int day;
    int month;
    int year;
    int hour;
    int minute;

    public InternalDate() {
        endType = IntervalEndType.SINCE;
        initToNow();
    }

    public InternalDate(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        // The end type is stored by ordinal, so reordering IntervalEndType changes how parcels are
        // read.
        endType = IntervalEndType.values()[in.readInt()];
    }

    /**
     * Every field is taken from the start of TimeRange.today(), in the default time zone.
     */
    private void initToNow() {
        TimeRange timeSpan = TimeRange.today();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeInMillis(timeSpan.getStart());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
    }

    public IntervalEndType getEndType() {
        return endType;
    }

    public void setTime(int hour, int minutes) {
        Logger.log("hour=" + hour);
        this.hour = hour;
        minute = minutes;
    }

    public void setDate(int year, int month, int day) {
        Logger.log("year=" + year + ", month=" + month + ", day=" + day);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setEndType(IntervalEndType intervalEndType) {
        endType = intervalEndType;
    }

    public TimeRange getTimeSpan() {
        switch(endType) {
        case SINCE:
            Calendar cal = new GregorianCalendar();
            cal.clear();
            // Minutes are dropped, so 14:30 gives a span starting at 14:00.
            cal.set(year, month, day, hour, 0);
            return TimeRange.since(cal.getTimeInMillis());

        case ON:
            return TimeRange.ofDay(year, month, day);
        }
        return null;
    }

    Calendar toCalendar() {
        // Starts from the current moment, so seconds and milliseconds stay at the current time. It
        // is used only for display.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal;
    }

    protected InternalDate clone() {
        // Built through the default constructor, which sets today's values, and then every field
        // is overwritten.
        InternalDate result = new InternalDate();
        result.year = year;
        result.month = month;
        result.day = day;
        result.hour = hour;
        result.minute = minute;
        result.endType = endType;
        return result;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        // Formats as the full month name, the day, the four-digit year, the 12-hour hour and am or
        // pm, without minutes.
        return String.format("%1$tB %1$te, %1$tY, %1$tl %1$tp", toCalendar());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(endType.ordinal());
    }
}
