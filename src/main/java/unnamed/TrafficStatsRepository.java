/*
 * Answers traffic-usage queries from the stored per-consumer rows while holding the shared read
 * lock. History and usage lists load rows, merge rows that share a timestamp into one summary,
 * normalize hourly summaries, and then fill every missing day or hour in the range with an empty
 * summary so the lists line up index by index. Totals come from the device-wide ANY_UID consumer
 * and are raised to summed per-consumer values whenever they come out smaller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;

import com.lanvora.datamanager.core.app.AppSettings;
import com.lanvora.datamanager.core.traffic.storage.consumer.TrafficConsumerImpl;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficPair;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class TrafficStatsRepository implements StatsRepository {
    private final Lock lock = ReadWriteLocks.readLock();
    private final boolean enabled = true;

    private final Context context;

    public TrafficStatsRepository(Context context) {
        this.context = context;
    }

    /**
     * Any period other than DAY steps by the hour.
     */
    private int getCalendarField(Period period) {
        return period == Period.DAY? Calendar.DATE : Calendar.HOUR_OF_DAY;
    }

    /**
     * Rounds the range start up to the next bucket boundary. Example: with HOUR, a start of 10:15
     * becomes 11:00, while exactly 10:00 stays 10:00.
     */
    private long getPeriodStart(TimeRange range, Period period)
    {
        long time = range.getStart();
        if(period == Period.DAY)
        {
            long dayStart = TimeUtils.getDayStart(time);
            if(dayStart != time) {
                return TimeUtils.getNextDayStart(time);
            }
            return dayStart;
        }
        long hourStart = TimeUtils.getHourStart(time);
        if(hourStart != time) {
            return TimeUtils.getNextHourStart(time);
        }
        return hourStart;
    }

    /**
     * Rounds the range end down to a bucket start, and steps back one bucket if the end lies
     * exactly on a boundary, so the bucket that begins at the end is excluded. Example: with HOUR,
     * 12:30 gives 12:00 and 12:00 gives 11:00.
     */
    private long getPeriodEnd(TimeRange range, Period period)
    {
        long time = range.getEnd();
        long date;
        if(period == Period.DAY)
        {
            date = TimeUtils.getDayStart(time);
        }
        else
        {
            date = TimeUtils.getHourStart(time);
        }

        if(time == date)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            calendar.add(getCalendarField(period), -1);
            date = calendar.getTimeInMillis();
        }

        return date;
    }

    /**
     * Joins the two tables by listing both in from and matching the consumer id in the where
     * clause.
     */
    private static Query createJoinQuery() {
        return new SelectQuery()
                .from(TrafficStatsModel.class)
                .from(TrafficConsumerImpl.class)
                .where("consumers.Id = consumer_rowid");
    }

    /**
     * Selects the row columns plus the consumer columns, so each result carries its consumer's
     * label, package and uid.
     */
    private static Query createConsumerQuery() {
        return new SelectQuery(
                "consumer_rowid",
                "rx",
                "tx",
                "timestamp",
                "consumers.Id",
                "isInstalled",
                "label",
                "package",
                "uid")
                .from(TrafficConsumerImpl.class)
                .from(TrafficStatsModel.class)
                .where("consumers.Id = consumer_rowid");
    }

    /**
     * Seeds a TrafficSummary from the first row for each timestamp and accumulates later rows into
     * it. LongSparseArray keeps its keys sorted, so the output is in ascending timestamp order.
     */
    private List<TrafficSummary> mergeByTimestamp(List<TrafficStatsModel> items) {
        final LongSparseArray<TrafficSummary> summaryMap = new LongSparseArray<TrafficSummary>(items.size());

        for (TrafficStatsModel item : items) {
            final TrafficSummary summary = summaryMap.get(item.getTimestamp());
            if (summary == null) {
                summaryMap.put(item.getTimestamp(), new TrafficSummary(item));
            } else {
                summary.accumulate(item);
            }
        }
        final List<TrafficSummary> summaries = new ArrayList<TrafficSummary>(summaryMap.size());
        for (int i = 0; i < summaryMap.size(); ++i)
            summaries.add(summaryMap.valueAt(i));
        return summaries;
    }

    @Override
    public long getLastUpdateTime() {
        return AppSettings.getInstance(context).getLastUpdateTime();
    }

    @Override
    public TrafficProvider queryUsage(TrafficConsumer consumer, Date start, NetworkTypeSet types) {
        final TrafficSummary usage = queryTotal(
                "trafficStats",
                "consumer_rowid = " + consumer.getConsumerId(),
                start,
                types,
                consumer.getConsumerId());
        return new TrafficPair(consumer, usage);
    }

    /**
     * The base total comes from the ANY_UID rows through the joined table. If either its rx or its
     * tx is below the sum over every consumer that listEntries returns since start, both fields
     * are replaced by those sums.
     */
    @Override
    public TrafficTotals queryUsageSummary(Date start, NetworkTypeSet types) {
        TrafficSummary total = queryTotal(
                "trafficStats INNER JOIN consumers ON consumers.Id = consumer_rowid",
                "uid = " + UidLabelResolver.ANY_UID.getValue(),
                start,
                types,
                0L);

        long receivedSum = 0;
        long sentSum = 0;
        for (TrafficConsumer consumer : listEntries(TimeRange.since(start.getTime()))) {
            final TrafficProvider usage = queryUsage(consumer, start, types);
            receivedSum += usage.getTotals().getRxBytes();
            sentSum += usage.getTotals().getTxBytes();
        }

        if (total.getRxBytes() < receivedSum || total.getTxBytes() < sentSum) {
            Logger.warn("invalid total in getTotalTrafficSince()");
            total.setBytesReceived(receivedSum);
            total.setBytesSent(sentSum);
        }

        return total;
    }

    /**
     * SQLite's TOTAL aggregate yields 0 when no rows match, so the single result row carries the
     * sums. An empty cursor still returns an empty summary. A consumerId of 0 marks a summary that
     * is not tied to one consumer.
     */
    private TrafficSummary queryTotal(String table, String uidFilter, Date start, NetworkTypeSet types, long consumerId) {
        lock.lock();
        try {
            Cursor cursor = DatabaseProvider
                    .getDatabase()
                    .query(table,
                            new String[] { "TOTAL(rx)", "TOTAL(tx)" },
                            QueryBuilder.buildTimeQuery(uidFilter, start, types),
                            null, null, null,
                            null);
            TrafficSummary total = null;
            if (cursor.moveToFirst()) {
                long receivedSum = cursor.getLong(cursor.getColumnIndex("TOTAL(rx)"));
                long sentSum = cursor.getLong(cursor.getColumnIndex("TOTAL(tx)"));
                total = new TrafficSummary(TimeRange.since(start.getTime()), consumerId, types);
                total.setBytesReceived(receivedSum);
                total.setBytesSent(sentSum);
            }
            cursor.close();
            return total == null ? new TrafficSummary(TimeRange.since(start.getTime()), consumerId, types) : total;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<TrafficConsumer> listEntries(TimeRange range) {
        List<TrafficConsumer> consumers;
        lock.lock();
        try {
            // Grouping by consumers.Id returns each consumer with rows in the range once; the
            // result is copied into a new list outside the lock.
            consumers = createConsumerQuery().where(QueryBuilder.buildRangeQuery(range)).groupBy("consumers.Id").execute();
        } finally {
            lock.unlock();
        }
        return new ArrayList<TrafficConsumer>(consumers);
    }

    @Override
    public List<TrafficProvider> listHistory(TrafficConsumer consumer, NetworkTypeSet types, TimeRange range, Period interval) {
        final List<TrafficSummary> entries;
        final List<TrafficStatsModel> data;

        lock.lock();
        try {
            data = new SelectQuery()
                    .from(TrafficStatsModel.class)
                    .where(QueryBuilder.buildConsumerQuery(consumer, types, range, interval))
                    .orderBy("timestamp")
                    .execute();
            entries = mergeByTimestamp(data);
        } finally {
            lock.unlock();
        }

        // Only hourly summaries are normalized; daily ones are passed on as stored.
        if (interval == Period.HOUR)
            normalizeIntervals(entries);

        return new ArrayList<TrafficProvider>(buildConsumerTraffic(entries, consumer, types, range, interval));
    }

    private void normalizeIntervals(List<TrafficSummary> summaries) {
        for (TrafficSummary summary: summaries) {
            summary.normalizeInterval();
        }
    }

    private List<? extends TrafficProvider> buildConsumerTraffic(List<TrafficSummary> entries, TrafficConsumer consumer, NetworkTypeSet types, TimeRange range, Period interval) {
        // Every returned entry is paired with the same consumer, including the empty summaries
        // inserted for missing buckets.
        final List<TrafficSummary> filledEntries = fillTimeSeries(entries, types, range, interval);

        final List<TrafficProvider> consumerTraffic = new ArrayList<TrafficProvider>(filledEntries.size());
        for (TrafficSummary entry : filledEntries)
            consumerTraffic.add(new TrafficPair(consumer, entry));
        return consumerTraffic;
    }

    @Override
    public List<TrafficTotals> listUsage(NetworkTypeSet networkTypeSet, TimeRange range, Period interval) {
        final List<TrafficSummary> mergedEntries;
        lock.lock();
        try {
            final List<TrafficStatsModel> entries = createJoinQuery().where(QueryBuilder.buildUidQuery(networkTypeSet, range, interval)).execute();
            mergedEntries = mergeByTimestamp(entries);
        } finally {
            lock.unlock();
        }

        if (interval == Period.HOUR)
            normalizeIntervals(mergedEntries);

        final List<? extends TrafficSummary> total = fillTimeSeries(mergedEntries, networkTypeSet, range, interval);
        final List<TrafficConsumer> consumers = listEntries(range);
        final List<List<TrafficProvider>> consumerTraffic = new ArrayList<List<TrafficProvider>>();
        for (TrafficConsumer consumer : consumers) {
            final List<TrafficProvider> consumerEntry = listHistory(consumer, networkTypeSet, range, interval);
            consumerTraffic.add(consumerEntry);
        }

        // Example: for a bucket with a total rx of 500 and consumer rx values of 300 and 400, the
        // sum of 700 exceeds 500, so both rx and tx of that bucket are replaced by the sums.
        for (int i = 0; i < total.size();++i) {
            long receivedSum = 0;
            long sentSum = 0;

            for (List<TrafficProvider> entry : consumerTraffic) {
                final TrafficProvider trafficPair = entry.get(i);

                receivedSum += trafficPair.getTotals().getRxBytes();
                sentSum += trafficPair.getTotals().getTxBytes();
            }

            final TrafficSummary entriesTotal = total.get(i);
            if (entriesTotal.getRxBytes() < receivedSum || entriesTotal.getTxBytes() < sentSum) {
                Logger.warn("invalid total in getDetailedTotalTraffic()");
                entriesTotal.setBytesReceived(receivedSum);
                entriesTotal.setBytesSent(sentSum);
            }
        }
        return new ArrayList<TrafficTotals>(total);
    }

    /**
     * Returns one summary per bucket from the rounded start to the rounded end. Example: an HOUR
     * range from 10:15 to 13:00 gives buckets at 11:00 and 12:00. A stored summary whose start
     * matches a bucket is reused, and any other bucket gets an empty one-period summary with
     * consumer id 0. The result is empty when the range does not cover a whole bucket.
     */
    private List<TrafficSummary> fillTimeSeries(List<TrafficSummary> entries,
                                                                                 NetworkTypeSet networkTypeSet,
                                                                                 TimeRange range,
                                                                                 Period period) {
        final long rangeStart = getPeriodStart(range, period);
        final long rangeEnd = getPeriodEnd(range, period);

        if (rangeEnd < rangeStart)
            return Collections.emptyList();

        final LongSparseArray<TrafficSummary> summaries = new LongSparseArray<TrafficSummary>();
        for (TrafficSummary summary : entries) {
            // Entries whose start does not fall on a bucket step are never looked up, so they are
            // dropped from the result.
            summaries.put(summary.getTimeInterval().getStart(), summary);
        }

        // The count only sizes the list; the loop itself stops on time, so a 23- or 25-hour day
        // does not change the number of buckets.
        final int count = (int) ((rangeEnd - rangeStart) / period.getMillis()) + 1;
        final List<TrafficSummary> total = new ArrayList<TrafficSummary>(count);

        final Calendar calendar = Calendar.getInstance();
        final int field = getCalendarField(period);
        calendar.setTimeInMillis(rangeStart);
        for (; calendar.getTimeInMillis() <= rangeEnd; calendar.add(field, 1)) {
            final long time = calendar.getTimeInMillis();
            TrafficSummary summary = summaries.get(time);
            if (summary == null) {
                summary = new TrafficSummary(new TimeRange(time, time + period.getMillis()), 0, networkTypeSet);
            }
            total.add(summary);
        }
        return total;
    }

}
