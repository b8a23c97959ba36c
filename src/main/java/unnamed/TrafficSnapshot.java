/*
 * Immutable holder of a network type, its raw stats and an entry list.
 */
package unnamed;

import com.lanvora.datamanager.core.netlink.RawNetworkStats;

import java.util.List;

final class TrafficSnapshot {

    final NetworkType type;
    final RawNetworkStats stats;
    final List entries;

    private TrafficSnapshot() {
        this(null, null, null);
    }

    private TrafficSnapshot(NetworkType type, RawNetworkStats stats, List entries) {
        this.type = type;
        this.stats = stats;
        this.entries = entries;
    }

    static final TrafficSnapshot EMPTY = new TrafficSnapshot();

    static TrafficSnapshot of(NetworkType type, RawNetworkStats stats, List entries) {
        // If any argument is null, the result is the shared EMPTY snapshot, whose fields are all
        // null, so callers can test for it by identity.
        return (null != type && null != stats && null != entries) ? new TrafficSnapshot(type, stats, entries) : EMPTY;
    }
}
