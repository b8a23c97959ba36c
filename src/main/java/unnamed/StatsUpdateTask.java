/*
 * Runnable that stores the totals and uid stats captured at an UP event as the updater's new base
 * and records the type as initiated; storeStats ignores it if either is null.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.RawNetworkStats;

import java.util.List;

class StatsUpdateTask implements Runnable {

        final NetworkStatsManager owner;
        private final NetworkFilter type;
        private final RawNetworkStats stats;
        private final List uids;

    public StatsUpdateTask(NetworkStatsManager owner, NetworkFilter type, RawNetworkStats stats, List uids) {
            this.owner = owner;
            this.type = type;
            this.stats = stats;
            this.uids = uids;
        }

        @Override
        public void run() {
            Logger.info("in " + getClass().getSimpleName());
            owner.statsUpdater.storeStats(type, stats, uids);
        }

    }
