package unnamed;

/**
 * Represents a time range using a start and end point, measured in milliseconds passed since the epoch time.
 */
public final class TimeRange {

    private final long start;
    private final long end;

    /**
     * No ordering check: end may come before start.
     */
    public TimeRange(long startMillis, long endMillis) {
        this.start = startMillis;
        this.end = endMillis;
    }

    public static TimeRange ofDay(int year, int month, int day) {
        // End is the start of the next day, so the range covers exactly one local day.
        return new TimeRange(TimeUtils.getDayStartMillis(year, month, day), TimeUtils.getNextDayStartMillis(year, month, day));
    }

    public static TimeRange since(long start) {
        // End is taken when this runs, so two calls give different ranges.
        return new TimeRange(start, System.currentTimeMillis());
    }

    public static TimeRange today() {
        return new TimeRange(TimeUtils.getCurrentDayStart(), TimeUtils.getTomorrowStart());
    }

    /**
     * @return start time, measured in milliseconds passed since the epoch time.
     */
    public long getStart() {
        return this.start;
    }

    /**
     * @return end time, measured in milliseconds passed since the epoch time.
     */
    public long getEnd() {
        return this.end;
    }

}
