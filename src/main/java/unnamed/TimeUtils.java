/*
 * Calendar helpers that work in the default time zone to find day, hour and month starts for an
 * instant and to shift by the zone's raw offset. Day and hour starts come from a GregorianCalendar
 * built from local fields, so they follow daylight-saving shifts. toUtc and toLocal subtract or
 * add only the raw offset.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* Работа с временем UTC
*/
public final class TimeUtils {
    public static long getCurrentDayStart() {
        return getDayStart(System.currentTimeMillis());
    }

    /**
     * month is zero-based, as in Calendar.MONTH; the result is the instant of local midnight on
     * that date.
     */
    public static long getDayStartMillis(int year, int month, int date) {
        final Calendar calendar = new GregorianCalendar(year, month, date);
        return calendar.getTimeInMillis();
    }

    //возвращает UTC время начального дня
    public static long getDayStart(long time) {
        // Despite the comment above, the result is the instant of local midnight on the day that
        // contains time.
        final Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        return getDayStartMillis(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public static long getTomorrowStart() {
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return getDayStartMillis(
                tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds one calendar day, which spans 23 or 25 hours across a daylight-saving change.
     */
    public static long getNextDayStartMillis(int year, int month, int date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStartMillis(year, month, date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    //возвращает UTC время начального часа
    public static long getHourStart(long time) {
        // Keeps the local hour and sets minutes to zero; the constructor also zeroes seconds and
        // milliseconds, so 10:47:12 becomes 10:00:00.000.
        final Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        return new GregorianCalendar(
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DATE),
                now.get(Calendar.HOUR_OF_DAY),
                0).
                getTimeInMillis();
    }

    /**
     * The first day of the current local month, at midnight.
     */
    public static long getMonthStart() {
        final Calendar calendar = Calendar.getInstance();
        return new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                1).getTimeInMillis();
    }

    public static long getNextDayStart(long time) {
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        final Calendar nextDay = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        return nextDay.getTimeInMillis();
    }

    public static long toUtc(long time) {
        // Example: with a raw offset of +3 h, an instant of local 10:00 moves back three hours. A
        // non-positive result is replaced by Long.MAX_VALUE.
        final long timestamp = time - TimeZone.getDefault().getRawOffset();
        return timestamp <= 0? Long.MAX_VALUE : timestamp;
    }

    public static long toLocal(long time) {
        // Same as toUtc, but adds the raw offset; non-positive results also become Long.MAX_VALUE.
        final long timestamp = TimeZone.getDefault().getRawOffset() + time;
        return timestamp <= 0? Long.MAX_VALUE : timestamp;
    }

    public static long getNextHourStart(long time) {
        final Calendar calendar = Calendar.getInstance();
        // Steps one calendar hour from the hour start, so 10:47 gives 11:00.
        calendar.setTimeInMillis(getHourStart(time));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis();
    }
}
