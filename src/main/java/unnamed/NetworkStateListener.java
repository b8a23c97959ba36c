/*
 * Receives raw interface up and down events from the netlink library, drops a repeated event per
 * interface, and passes UP and DOWN on to the manager. On DOWN, collection stops when WiFi goes
 * down or no connection remains, with a ReportTask for the old type if that type is known;
 * otherwise only a refresh is requested. On UP, any running collection is closed with a report,
 * then a new one starts with a StatsUpdateTask that stores the event's counters as the base. The
 * manager's collecting flag and resolved type are the shared state both paths read.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.IRawNetworkStateListener;
import com.lanvora.datamanager.core.netlink.RawNetworkStats;
import com.lanvora.datamanager.core.netlink.RawNetworkStats.InterfaceEvent;
import com.lanvora.datamanager.core.netlink.RawNetworkStats.TrafficType;

import java.util.List;

final class NetworkStateListener implements IRawNetworkStateListener {

    final NetworkStatsManager owner;
    /**
     * The last event seen for each interface class starts at NONE, so the first UP or DOWN on each
     * is dispatched.
     */
    private InterfaceEvent lastWifiEvent;
    private InterfaceEvent lastMobileEvent;

    NetworkStateListener(NetworkStatsManager owner) {
        this.owner = owner;
        lastWifiEvent = InterfaceEvent.NONE;
        lastMobileEvent = InterfaceEvent.NONE;
    }

    private void dispatchEvent(RawNetworkStats stats) {
        switch (stats.event) {
            case UP:
                handleUp(stats);
                break;
            case DOWN:
                handleDown(stats);
                break;
            // Events other than UP and DOWN are ignored here, though isDuplicateEvent has already
            // recorded them.
            default:
                break;
        }
    }

    // a non-WIFI interface going down while a connection remains only triggers a refresh
    private void handleDown(RawNetworkStats stats) {
        NetworkFilter statFilter = TypeConverter.fromTrafficType(stats.trafficType);
        NetworkFilter initiatedType = owner.resolveType();
        // resolveType is read before refreshType, so it still sees the network type recorded
        // before this event; refreshType then re-queries connectivity and overwrites the manager's
        // lastType.
        if (statFilter == NetworkFilter.WIFI || owner.refreshType() == NetworkFilter.NONE) {
            ReportTask report = null;
            // No report is built when the type is unresolved (null, NONE or MOBILE_OR_ROAMING);
            // stopCollecting then only cancels the alarms.
            if (initiatedType != NetworkFilter.MOBILE_OR_ROAMING && initiatedType != null
                    && initiatedType != NetworkFilter.NONE) {
                // The event's own totals are paired with a fresh read of per-uid stats.
                report = new ReportTask(owner, owner.statsCollector.buildResult(initiatedType, stats));
            }
            owner.stopCollecting(report);
        } else {
            owner.requestRefresh();
        }
    }

    private void handleUp(RawNetworkStats stats) {
        NetworkFilter statFilter = TypeConverter.fromTrafficType(stats.trafficType);
        NetworkFilter initiatedType = owner.resolveType();
        // The uid stats are read once and shared by the closing report and the new base, so both
        // sides of the switch use the same per-uid counters.
        List uids = owner.statsCollector.readUidStats();
        // A running collection is closed first because startCollecting does nothing while
        // collecting is true.
        if (owner.collecting.get() && initiatedType != null && initiatedType != NetworkFilter.NONE) {
            ReportTask report = null;
            if (initiatedType != NetworkFilter.MOBILE_OR_ROAMING && initiatedType != null) {
                report = new ReportTask(owner, initiatedType, uids);
            }
            owner.stopCollecting(report);
        }
        // statFilter is WIFI or MOBILE_OR_ROAMING here; storeStats records it as the initiated
        // type, and the first later update narrows MOBILE_OR_ROAMING to the concrete type.
        owner.startCollecting(new StatsUpdateTask(owner, statFilter, stats, uids));
    }

    private boolean isDuplicateEvent(RawNetworkStats stats) {
        InterfaceEvent event = stats.event;
        // Only WIFI and MOBILE are tracked, and any other traffic type is never a duplicate; e.g.
        // UP, UP on WIFI drops the second, while UP, DOWN, UP passes all three.
        if (stats.trafficType == TrafficType.WIFI) {
            if (event == lastWifiEvent) {
                Logger.warn("WIFI double event " + event + " detected");
                return true;
            } else {
                lastWifiEvent = event;
            }
        } else if (stats.trafficType == TrafficType.MOBILE) {
            if (event == lastMobileEvent) {
                Logger.warn("MOBILE double event " + event + " detected");
                return true;
            } else {
                lastMobileEvent = event;
            }
        }
        return false;
    }

    @Override
    public void onNetworkStateChanged(RawNetworkStats stats) {
        Logger.info("onNetworkStateChanged " + stats.trafficType + " " + stats.event);
        // ignore a repeated event for the same interface
        if (!isDuplicateEvent(stats)) {
            dispatchEvent(stats);
        }
    }
}
