package com.lanvora.datamanager.core.netlink;

import com.lanvora.datamanager.core.netlink.RawNetworkStats.InterfaceEvent;
import com.lanvora.datamanager.core.netlink.RawNetworkStats.TrafficType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device's traffic counters, read from the kernel: the per-uid traffic table of xt_qtaguid
 * and the state of the network interfaces. The table's path and the interfaces' folder are the
 * system properties {@link #STATS_PATH} and {@link #INTERFACES_PATH}.
 */
public final class NetlinkLibrary {

    public static final String STATS_PATH = "datamanager.stats.path";
    public static final String INTERFACES_PATH = "datamanager.interfaces.path";

    private static final long POLL_MILLIS = 1000L;

    private static Thread watcher;

    private NetlinkLibrary() {
    }

    /**
     * Starts telling the listener when a traffic type's interfaces go up or down, until
     * {@link #uninitialize()}. Returns 0, or 1 when the traffic table can't be read.
     */
    public static synchronized int initialize(IRawNetworkStateListener listener) {
        if (readRows() == null) {
            return 1;
        }
        uninitialize();
        watcher = new Thread(new InterfaceWatcher(listener), "netlink watcher");
        watcher.setDaemon(true);
        watcher.start();
        return 0;
    }

    public static synchronized void uninitialize() {
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
    }

    /**
     * Bytes per uid over all interfaces, or null when the table can't be read.
     */
    public static List<UidStats> getUidStats() {
        List<String[]> rows = readRows();
        if (rows == null) {
            return null;
        }
        Map<Long, UidStats> stats = new LinkedHashMap<Long, UidStats>();
        for (String[] row : rows) {
            long uid = Long.parseLong(row[3]);
            UidStats uidStats = stats.get(uid);
            if (uidStats == null) {
                uidStats = new UidStats(uid, 0, 0);
                stats.put(uid, uidStats);
            }
            uidStats.receivedBytes += Long.parseLong(row[5]);
            uidStats.sentBytes += Long.parseLong(row[7]);
        }
        return new ArrayList<UidStats>(stats.values());
    }

    /**
     * Bytes over the type's interfaces now, or null when the table can't be read.
     */
    public static RawNetworkStats getCurrentStats(TrafficType type) {
        List<String[]> rows = readRows();
        if (rows == null) {
            return null;
        }
        RawNetworkStats stats = new RawNetworkStats();
        stats.trafficType = type;
        stats.timestamp = System.currentTimeMillis();
        for (String[] row : rows) {
            if (typeOf(row[1]) == type) {
                stats.receivedBytes += Long.parseLong(row[5]);
                stats.sentBytes += Long.parseLong(row[7]);
            }
        }
        return stats;
    }

    /**
     * WIFI for wlan interfaces, MOBILE for the radio's, null for any other.
     */
    static TrafficType typeOf(String iface) {
        if (iface.startsWith("wlan")) {
            return TrafficType.WIFI;
        }
        for (String prefix : new String[]{"rmnet", "ccmni", "pdp", "ppp"}) {
            if (iface.startsWith(prefix)) {
                return TrafficType.MOBILE;
            }
        }
        return null;
    }

    /**
     * The tag-0 rows of the table (idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets
     * tx_bytes ...), split into fields; null when it can't be read.
     */
    private static List<String[]> readRows() {
        String path = System.getProperty(STATS_PATH, "/proc/net/xt_qtaguid/stats");
        List<String[]> rows = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 8 && "0x0".equals(fields[2])) {
                    rows.add(fields);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return rows;
    }

    /**
     * The traffic types that have an interface up.
     */
    static Set<TrafficType> typesUp() {
        File folder = new File(System.getProperty(INTERFACES_PATH, "/sys/class/net"));
        Set<TrafficType> up = EnumSet.noneOf(TrafficType.class);
        String[] names = folder.list();
        for (String name : names == null ? new String[0] : names) {
            TrafficType type = typeOf(name);
            if (type != null && isUp(new File(new File(folder, name), "operstate"))) {
                up.add(type);
            }
        }
        return up;
    }

    private static boolean isUp(File operstate) {
        try (BufferedReader reader = new BufferedReader(new FileReader(operstate))) {
            return "up".equals(String.valueOf(reader.readLine()).trim());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Polls the interfaces' state and reports each change with the type's totals at that moment.
     */
    private static final class InterfaceWatcher implements Runnable {

        private final IRawNetworkStateListener listener;

        InterfaceWatcher(IRawNetworkStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Set<TrafficType> up = typesUp();
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                Set<TrafficType> now = typesUp();
                for (TrafficType type : TrafficType.values()) {
                    RawNetworkStats stats;
                    if (up.contains(type) != now.contains(type)
                            && (stats = getCurrentStats(type)) != null) {
                        stats.event = now.contains(type) ? InterfaceEvent.UP : InterfaceEvent.DOWN;
                        listener.onNetworkStateChanged(stats);
                    }
                }
                up = now;
            }
        }
    }
}
