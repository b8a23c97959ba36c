/*
 * Final update for a collection run, either prebuilt or built when run from fresh totals for a
 * type plus uid stats captured earlier. It is applied only if it is not EMPTY and its type still
 * matches the updater's initiated type.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.RawNetworkStats;

import java.util.List;

final class ReportTask implements Runnable {

    final NetworkStatsManager owner;
    private TrafficSnapshot result = null;
    private NetworkFilter type = null;
    private List uids = null;

    public ReportTask(NetworkStatsManager owner, TrafficSnapshot result) {
        this.owner = owner;
        this.result = result;
    }

    public ReportTask(NetworkStatsManager owner, NetworkFilter type, List uids) {
        this.owner = owner;
        this.type = type;
        this.uids = uids;
    }

    @Override
    public void run() {
        Logger.info("in " + getClass().getSimpleName());
        // The second constructor leaves result null, so totals are read when the task runs, not
        // when it is created.
        if (result == null) {
            RawNetworkStats total = owner.statsCollector.readTotalStats(type);
            result = TrafficSnapshot.of(TypeConverter.toDataType(type), total, uids);
        }
        if (result != TrafficSnapshot.EMPTY && owner.statsUpdater.matchesType(TypeConverter.fromDataType(result.type))) {
            owner.statsUpdater.applyResult(result);
        }
    }

}
