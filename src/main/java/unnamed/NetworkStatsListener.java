/*
 * Receives device-wide raw counters with per-UID counters, optionally for one network type, plus
 * requests to refresh consumers and purge old statistics.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.RawNetworkStats;
import com.lanvora.datamanager.core.netlink.UidStats;

import java.util.List;

public interface NetworkStatsListener {
    void resetConsumers();
    void onBaseStatsUpdated(RawNetworkStats rawStats, List<UidStats> stats);
    void onStatsUpdated(NetworkType type, RawNetworkStats rawStats, List<UidStats> stats);
    void onConsumerUpdated(String packageName);
    void purgeOldStats();
}
