/*
 * Builds SQL condition strings through SqlCondition for the traffic statistics queries. Hourly
 * rows are matched with timestamps converted to UTC and daily rows with raw timestamps, so each
 * query pairs an interval filter with the matching conversion. Network types become IN lists of
 * NetworkType ordinals and intervals compare Period ordinals, so reordering either enum changes
 * which rows match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class QueryBuilder {

    private static SqlCondition uidFilter() {
        // Matches every row with a non-negative uid.
        return new SqlCondition("uid").greaterOrEqual(0);
    }

    /**
     * Half-open range, with start included and end excluded; with utc, both ends go through
     * TimeUtils.toUtc.
     */
    private static SqlCondition timestampFilter(long start, long end, boolean utc) {
        long from = utc ? TimeUtils.toUtc(start) : start;
        long to = utc ? TimeUtils.toUtc(end) : end;
        SqlCondition ts1 = new SqlCondition("timestamp").greaterOrEqual(from);
        SqlCondition ts2 = new SqlCondition("timestamp").lessThan(to);
        return ts1.and(ts2);
    }

    private static SqlCondition rangeFilter(TimeRange period, boolean utc) {
        return timestampFilter(period.getStart(), period.getEnd(), utc);
    }

    private static SqlCondition typeFilter(NetworkTypeSet restrictionMask) {
        List<Integer> ids = new ArrayList<Integer>();
        for (NetworkType type : restrictionMask.getTypes()) {
            ids.add(type.ordinal());
        }
        // Matches the ordinals of the types in the mask.
        return new SqlCondition("type").inCollection(ids);
    }

    /**
     * The same range is read from hourly rows with UTC bounds and from daily rows with raw bounds;
     * only rows with traffic in some direction and a non-negative uid pass.
     */
    static String buildRangeQuery(TimeRange time) {
        SqlCondition hours = rangeFilter(time, true)
                .and(new SqlCondition("interval").equalTo(Period.HOUR.ordinal()));
        SqlCondition days = rangeFilter(time, false)
                .and(new SqlCondition("interval").equalTo(Period.DAY.ordinal()));
        return trafficTotals()
                .and(days.or(hours))
                .and(uidFilter())
                .toString();
    }

    /**
     * The UTC conversion applies only when period is HOUR, matching the treatment of hourly rows
     * in buildRangeQuery.
     */
    static String buildConsumerQuery(TrafficConsumer consumer, NetworkTypeSet restrictionMask, TimeRange range, Period period) {
        return new SqlCondition("consumer_rowid").equalTo(consumer.getConsumerId())
                .and(rangeFilter(range, period == Period.HOUR))
                .and(new SqlCondition("interval").equalTo(period.ordinal()))
                .and(typeFilter(restrictionMask))
                .toString();
    }

    static String buildUidQuery(NetworkTypeSet restrictionMask, TimeRange range, Period period) {
        return rangeFilter(range, period == Period.HOUR)
                .and(typeFilter(restrictionMask)).and(new SqlCondition("interval").equalTo(period.ordinal()))
                .and(new SqlCondition("uid").equalTo(UidLabelResolver.ANY_UID.getValue()))
                .toString();
    }

    static String buildTimeQuery(String uidFilter, Date start, NetworkTypeSet restrictionMask) {
        final long ts = start.getTime();
        final long today = TimeUtils.getCurrentDayStart();
        final long nextDay = TimeUtils.getNextDayStart(ts);
        SqlCondition period;
        // A start after today's start reads only hourly rows; a start exactly on a day boundary
        // reads only daily rows up to now; any other start, e.g. 14:00 three days ago, reads
        // hourly rows from 14:00 to the next midnight and daily rows from that midnight to now.
        if (ts > today) {
            period = timestampFilter(ts, Long.MAX_VALUE, true)
                    .and(new SqlCondition("interval").equalTo(Period.HOUR.ordinal()));
        } else if (TimeUtils.getDayStart(ts) == ts) {
            period = timestampFilter(ts, System.currentTimeMillis(), false)
                    .and(new SqlCondition("interval").equalTo(Period.DAY.ordinal()));
        } else {
            SqlCondition hours = timestampFilter(ts, nextDay, true)
                    .and(new SqlCondition("interval").equalTo(Period.HOUR.ordinal()));
            SqlCondition days = timestampFilter(nextDay, System.currentTimeMillis(), false)
                    .and(new SqlCondition("interval").equalTo(Period.DAY.ordinal()));
            period = hours.or(days);
        }
        return new SqlCondition(uidFilter).and(typeFilter(restrictionMask)).and(period).toString();
    }

    private static SqlCondition trafficTotals() {
        // A row counts as traffic when either received or sent bytes are positive.
        SqlCondition rx = new SqlCondition("rx").greaterThan(0);
        SqlCondition tx = new SqlCondition("tx").greaterThan(0);
        return rx.or(tx);
    }

}
