/*
 * Turns cumulative per-UID counters into per-day and per-hour traffic rows. onBaseStatsUpdated
 * stores a baseline of totals. Each onStatsUpdated appends a device-wide entry under ANY_UID, has
 * the totals repository compute deltas against the stored totals, adds those deltas to each
 * consumer's day and hour rows, and then stores the new totals. A RollbackException makes it
 * replace the stored totals instead, so the next update measures from the current counters. Every
 * public method holds the shared write lock, and both stats callbacks run inside a database
 * transaction.
 */
package unnamed;

import android.util.LongSparseArray;

import com.lanvora.datamanager.core.netlink.RawNetworkStats;
import com.lanvora.datamanager.core.netlink.UidStats;
import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;
import com.lanvora.datamanager.core.traffic.storage.consumer.TrafficConsumerImpl;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.total.TotalUidStatsRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Сохранение, синхронизация статистики трафика и UID приложений и их названий
 */
public class NetworkStatsListenerImpl implements NetworkStatsListener {
    /**
     * Obtained from ReadWriteLocks, whose readLock is the one TrafficStatsRepository takes around
     * its queries.
     */
    private final Lock lock = ReadWriteLocks.writeLock();

    private final ConsumerResolver consumerDao;
    private final TotalUidStatsRepository totalCalculator;

    public NetworkStatsListenerImpl(ConsumerResolver consumerDao) {
        totalCalculator = new TotalUidStatsRepository();
        this.consumerDao = consumerDao;
    }

    /**
     * Creates and immediately updates a consumer for an unseen UID, so every UID that has traffic
     * gets a consumer id before any row references it.
     */
    private TrafficConsumerImpl getOrCreateConsumer(int uid) {
        TrafficConsumerImpl consumer = consumerDao.getConsumerByUid(new Uid(uid));

        if (consumer == null) {
            consumer = consumerDao.createConsumer(new Uid(uid));
            consumerDao.updateConsumer(consumer, true);
        }

        return consumer;
    }

    /**
     * Keys rows by consumer id so saveStats can add to them in place. If two rows share a consumer
     * id, the later one wins. The condition text is "(interval = i) AND ((timestamp = t) AND (type
     * = k))", built from the enum ordinals.
     */
    private LongSparseArray<TrafficStatsModel> loadStatsByConsumer(NetworkType type, long time, Period interval) {
        final List<TrafficStatsModel> entries = new SelectQuery()
                .from(TrafficStatsModel.class)
                .where(new SqlCondition("interval").equalTo(interval.ordinal()).
                        and(new SqlCondition("timestamp").equalTo(time).
                                and(new SqlCondition("type").equalTo(type.ordinal()))).
                        toString()).
                execute();

        final LongSparseArray<TrafficStatsModel> map = new LongSparseArray<TrafficStatsModel>(entries.size());
        for (TrafficStatsModel entry : entries) {
            map.put(entry.getConsumerId(), entry);
        }

        return map;
    }

    private void logStats(String tag, List<UidStats> currentStats) {
        for (UidStats stats : currentStats)
            Logger.info(tag + " " + stats.uid + " "+ stats.receivedBytes + " " + stats.sentBytes);
    }

    /**
     * The day bucket uses the local day start, while the hour bucket is the local hour start
     * shifted to UTC, as the hourly queries shift it.
     */
    private void saveDayAndHourStats(List<UidStats> currentStats, NetworkType type, long statsTime) {
        long time = TimeUtils.getDayStart(statsTime);
        saveStats(currentStats, type, time, Period.DAY);
        time = TimeUtils.toUtc(TimeUtils.getHourStart(statsTime));
        saveStats(currentStats, type, time, Period.HOUR);
    }

    /**
     * Adds each delta to the existing row for the bucket, or inserts a new row. Example: a stored
     * hour row with tx 100 and rx 50 plus a delta of 20 sent and 5 received becomes tx 120 and rx
     * 55.
     */
    private void saveStats(List<UidStats> currentStats, NetworkType type, long time, Period interval) {
        final LongSparseArray<TrafficStatsModel> modelMap = loadStatsByConsumer(type, time, interval);

        for (UidStats uidData: currentStats)
        {
            // UIDs with nothing positive in either direction are skipped, so idle UIDs create
            // neither rows nor consumers. An entry with one positive and one negative field is
            // still added.
            if (uidData.sentBytes <= 0 && uidData.receivedBytes <= 0)
                continue;
            final TrafficConsumerImpl consumer;
            consumer = getOrCreateConsumer((int) uidData.uid);

            TrafficStatsModel model = modelMap.get(consumer.getConsumerId());

            if (model != null) {
                model.setTx(model.getBytesSent() + uidData.sentBytes);
                model.setRx(model.getBytesReceived() + uidData.receivedBytes);
                model.save();
            } else {
                new TrafficStatsModel(
                        uidData.sentBytes,
                        uidData.receivedBytes,
                        type).
                        setConsumerId(consumer.getConsumerId()).
                        setTimestamp(time).
                        setAggregationInterval(interval).
                        save();
            }
        }
    }

    /**
     * Copies the list so the caller's list is left unchanged, then appends a pseudo entry that
     * carries the device-wide raw counters. applyDelta tells this entry apart by ANY_UID.
     */
    private List<UidStats> appendDeviceStats(RawNetworkStats rawStats, List<UidStats> stats) {
        List<UidStats> newStats = new ArrayList<UidStats>(stats);
        newStats.add(new UidStats(UidLabelResolver.ANY_UID.getValue(), rawStats.sentBytes, rawStats.receivedBytes));
        return newStats;
    }

    /**
     * A RollbackException from any step propagates to onStatsUpdated, which then resets the
     * totals.
     */
    private void applyDelta(NetworkType type, RawNetworkStats rawStats, List<UidStats> currentStats) throws RollbackException {
        logStats("stats", currentStats);
        final List<UidStats> deltaStats = totalCalculator.computeDeltas(type, currentStats);
        logStats("delta", deltaStats);

        long receivedTotal = 0;
        long sentTotal = 0;

        long receivedTotalByUidSum = 0;
        long sentTotalByUidSum = 0;

        // Sums the per-app deltas apart from the device-wide delta. A total below the app sum is
        // only logged. Example: a device rx of 1000 against apps summing to 1200 logs "invalid
        // rx!" and the rows are still saved.
        for (int i = 0; i < deltaStats.size(); ++i) {
            final UidStats uidStats= deltaStats.get(i);
            if (uidStats.uid != UidLabelResolver.ANY_UID.getValue()) {
                receivedTotalByUidSum += uidStats.receivedBytes;
                sentTotalByUidSum += uidStats.sentBytes;
            } else {
                receivedTotal = uidStats.receivedBytes;
                sentTotal = uidStats.sentBytes;
            }
        }

        Logger.info("received total=" + receivedTotal + ", by apps=" + receivedTotalByUidSum);
        Logger.info("sent total=" + sentTotal + ", by apps=" + sentTotalByUidSum);


        if (receivedTotal < receivedTotalByUidSum) {
            Logger.warn("invalid rx!");
        }

        if (sentTotal < sentTotalByUidSum) {
            Logger.warn("invalid tx!");
        }

        // Rows are written before upsertTotals in the same transaction, so the stored totals
        // advance only together with the deltas derived from them.
        saveDayAndHourStats(deltaStats, type, rawStats.timestamp);
        totalCalculator.upsertTotals(currentStats);
    }

    @Override
    public void resetConsumers() {
        Logger.reset();

        lock.lock();
        try {
            final List<TrafficConsumerImpl> consumers = new SelectQuery()
                    .from(TrafficConsumerImpl.class).execute();
            for (TrafficConsumerImpl consumer : consumers) {
                consumerDao.updateConsumer(consumer, false);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onBaseStatsUpdated(RawNetworkStats rawStats, List<UidStats> stats) {
        Logger.reset();
        lock.lock();
        try {
            Transactions.begin();
            final List<UidStats> statsWithTotal = appendDeviceStats(rawStats, stats);
            logStats("base", statsWithTotal);
            totalCalculator.replaceTotals(statsWithTotal);
            Transactions.setSuccessful();
        } finally {
            Transactions.end();
            lock.unlock();
        }
    }

    @Override
    public void onStatsUpdated(NetworkType type, RawNetworkStats rawStats, List<UidStats> stats) {
        Logger.reset();
        Logger.info("updates statistics for type " + type + ", event = " + rawStats.event);
        lock.lock();
        // The list is built once, so the delta path and the rollback path both see the same
        // device-wide entry.
        final List<UidStats> statsWithTotal = appendDeviceStats(rawStats, stats);
        try {
            Transactions.begin();
            applyDelta(type, rawStats, statsWithTotal);
            Transactions.setSuccessful();
        } catch (RollbackException rollback) {
            Logger.info(rollback);
            totalCalculator.replaceTotals(statsWithTotal);
            Transactions.setSuccessful();
        } finally {
            Transactions.end();
            lock.unlock();
        }
    }

    @Override
    public void onConsumerUpdated(String packageName) {
        Logger.info("update consumer " + packageName);
        lock.lock();
        try {
            final TrafficConsumerImpl consumer = consumerDao.getConsumerByPackage(packageName);
            if (consumer != null)
                consumerDao.updateConsumer(consumer, true);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void purgeOldStats() {
        Logger.reset();
        lock.lock();
        try {
            // hourly statistics older than one week
            final SqlCondition where =
                    new SqlCondition("interval").equalTo(Period.HOUR.ordinal()).
                    and(new SqlCondition("timestamp").lessThan(System.currentTimeMillis() - 604800000L));
            new DeleteQuery().from(TrafficStatsModel.class).
                    where(where.toString()).
                    execute();
        } finally {
            lock.unlock();
        }
    }
}
