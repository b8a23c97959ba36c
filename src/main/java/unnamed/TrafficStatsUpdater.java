/*
 * Holds the collection state that the tasks share: the pending flag and the initiated type.
 * storeStats records base counters, clears pending and sets the type. applyResult passes deltas to
 * storage, purging old stats once more than a day has passed, and then posts a bus event.
 */
package unnamed;

import android.content.Context;

import com.lanvora.datamanager.core.app.AppUsage;
import com.lanvora.datamanager.core.netlink.RawNetworkStats;
import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;

import java.util.List;

class TrafficStatsUpdater {

    private final NetworkStatsListener storage;
    private boolean pending = false;
    /**
     * Null until the first storeStats; it may hold MOBILE_OR_ROAMING until the first update
     * narrows it.
     */
    private NetworkFilter initiatedType = null;
    private final AppUsage appUsage;

    TrafficStatsUpdater(Context context) {
        ConsumerResolver consumerResolver = new ConsumerResolver(context);
        storage = new NetworkStatsListenerImpl(consumerResolver);
        appUsage = AppUsage.getInstance(context);
    }

    private void applyUpdate(NetworkType type, RawNetworkStats total, List deltas) {
        NetworkFilter filter = TypeConverter.fromDataType(type);
        // A mismatch is only logged, and the update still goes ahead.
        if (!matchesType(filter)) {
            Logger.warn("Can't update stats for " + type + ", initiated for " + initiatedType);
        }
        // Narrows to the concrete type of the first update, e.g. MOBILE_OR_ROAMING becomes
        // ROAMING.
        if (initiatedType == NetworkFilter.MOBILE_OR_ROAMING) {
            initiatedType = filter;
        }
        long lastUsageDate = appUsage.getLastUpdate();
        // Purges once more than a day has passed since the last recorded usage; a zero or negative
        // timestamp never purges.
        boolean purge = lastUsageDate > 0 && (System.currentTimeMillis() - lastUsageDate) > Period.DAY.getMillis();
        if (purge) {
            storage.purgeOldStats();
        }
        // A negative last-usage time marks usage updated without purging.
        if (lastUsageDate < 0 || purge) {
            appUsage.markUpdated();
        }
        Logger.debug("event: " + total.event + ", type: " + total.trafficType);
        Logger.debug("total received " + total.receivedBytes + ", sent " + total.sentBytes);
        try {
            storage.onStatsUpdated(type, total, deltas);
            new DefaultBusEvent().post();
        } catch (RollbackException rollback) {
            Logger.debug(rollback);
        }
    }

    synchronized void setPending() {
        pending = true;
    }

    void applyResult(TrafficSnapshot result) {
        if (result != TrafficSnapshot.EMPTY) {
            applyUpdate(result.type, result.stats, result.entries);
        } else {
            Logger.warn("obtained empty stats");
        }
    }

    void storeStats(NetworkFilter type, RawNetworkStats total, List uidStats) {
        if (total == null || uidStats == null) {
            return;
        }
        storage.onBaseStatsUpdated(total, uidStats);
        // Cleared only after the base is stored, so RefreshTask waits until a base exists.
        pending = false;
        initiatedType = type;
    }

    boolean matchesType(NetworkFilter type) {
        // A null type never matches.
        return type != null && NetworkFilter.matches(type, initiatedType);
    }

    void applyIfChanged(TrafficSnapshot result) {
        if (result != TrafficSnapshot.EMPTY) {
            NetworkFilter type = TypeConverter.fromDataType(result.type);
            storeStats(type, result.stats, result.entries);
        }
    }

    synchronized boolean isPending() {
        return pending;
    }

    NetworkFilter getInitiatedType() {
        return initiatedType;
    }
}
