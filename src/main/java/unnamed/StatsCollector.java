/*
 * Reads raw counters from the netlink library, logging how long each read takes, and combines a
 * total with per-uid stats into a TrafficSnapshot. The snapshot's type comes from toDataType, so
 * only MOBILE, ROAMING and WIFI give a concrete type.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.NetlinkLibrary;
import com.lanvora.datamanager.core.netlink.RawNetworkStats;

import java.util.List;

class StatsCollector {

    RawNetworkStats readTotalStats(NetworkFilter type) {
        long start = System.currentTimeMillis();
        RawNetworkStats stats = NetlinkLibrary.getCurrentStats(TypeConverter.toTrafficType(type));
        Logger.info("read total stats in " + (System.currentTimeMillis() - start) + " ms");
        return stats;
    }

    TrafficSnapshot buildResult(NetworkFilter type, RawNetworkStats total) {
        List uidStats = readUidStats();
        return TrafficSnapshot.of(TypeConverter.toDataType(type), total, uidStats);
    }

    TrafficSnapshot buildResultFromUids(NetworkFilter type, List uidStats) {
        NetworkType dataType = TypeConverter.toDataType(type);
        // A null list triggers a fresh read; otherwise the caller's uid stats are reused with
        // newly read totals.
        List uids = uidStats == null ? readUidStats() : uidStats;
        RawNetworkStats total = readTotalStats(type);
        return TrafficSnapshot.of(dataType, total, uids);
    }

    List readUidStats() {
        long start = System.currentTimeMillis();
        List uidStats = NetlinkLibrary.getUidStats();
        Logger.info("read uidStats in " + (System.currentTimeMillis() - start) + " ms");
        return uidStats;
    }

    TrafficSnapshot collectData(NetworkFilter type) {
        Logger.info("collectData " + type);
        TrafficSnapshot result;
        NetworkType dataType = TypeConverter.toDataType(type);
        // Filters without a storage type (NONE, MOBILE_OR_ROAMING) give EMPTY without reading any
        // counters.
        if (dataType != null) {
            long start = System.currentTimeMillis();
            RawNetworkStats total = readTotalStats(type);
            List uidStats = readUidStats();

            Logger.info("obtaining stats: " + (System.currentTimeMillis() - start) + " ms");
            result = TrafficSnapshot.of(dataType, total, uidStats);
            // TrafficSnapshot.of may itself return EMPTY, which is only logged here.
            if (result == TrafficSnapshot.EMPTY) {
                Logger.warn("obtained null stats");
            }
        } else {
            result = TrafficSnapshot.EMPTY;
        }
        return result;
    }

}
