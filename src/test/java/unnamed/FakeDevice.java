package unnamed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lanvora.datamanager.core.netlink.NetlinkLibrary;
import com.lanvora.datamanager.core.netlink.RawNetworkStats;
import com.lanvora.datamanager.core.netlink.UidStats;
import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device side of the tests: the kernel's traffic table and interface folder in files the test
 * writes, installed apps, and the app's own store fed with counter readings.
 */
public final class FakeDevice {

    private final File stats;
    private final File interfaces;
    private final List<String> rows = new ArrayList<String>();

    /**
     * The counter file is written, header only, before NetlinkLibrary is pointed at it through
     * system properties.
     */
    public FakeDevice(File folder) throws IOException {
        stats = new File(folder, "stats");
        interfaces = new File(folder, "net");
        writeCounters();
        System.setProperty(NetlinkLibrary.STATS_PATH, stats.getPath());
        System.setProperty(NetlinkLibrary.INTERFACES_PATH, interfaces.getPath());
    }

    /**
     * Sets an interface's bytes for one uid (tag 0).
     */
    public FakeDevice count(String iface, int uid, long rx, long tx) throws IOException {
        // Matches this interface and uid with tag 0x0, so each pair has at most one row, the last
        // one written.
        String key = " " + iface + " 0x0 " + uid + " ";
        rows.removeIf(row -> row.contains(key));
        // Follows the header's columns with cnt_set 0 and one packet each way. On an empty table
        // count("wlan0", 10001, 500, 20) gives "2 wlan0 0x0 10001 0 500 1 20 1".
        rows.add(rows.size() + 2 + key + "0 " + rx + " 1 " + tx + " 1");
        return writeCounters();
    }

    public FakeDevice setUp(String iface, boolean up) throws IOException {
        File folder = new File(interfaces, iface);
        folder.mkdirs();
        // Writes the whole operstate file with a trailing newline.
        Files.write(new File(folder, "operstate").toPath(), (up ? "up\n" : "down\n").getBytes());
        return this;
    }

    private FakeDevice writeCounters() throws IOException {
        List<String> lines = new ArrayList<String>();
        lines.add("idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets");
        lines.addAll(rows);
        // The whole file is rewritten on every change.
        Files.write(stats.toPath(), lines);
        return this;
    }

    public static void release() {
        // Also drops the library's state, so the next FakeDevice paths take effect.
        NetlinkLibrary.uninitialize();
        System.clearProperty(NetlinkLibrary.STATS_PATH);
        System.clearProperty(NetlinkLibrary.INTERFACES_PATH);
    }

    /**
     * Installs an app whose label the store reads for its uid.
     */
    public static void install(Context context, String packageName, int uid, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Maps the uid back to the package, which lookups by uid need.
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * Stores a reading through the app's own store: a baseline of zero, then the given counters
     * (uid, rx, tx triples) as the usage of the type at the given time.
     */
    public static void storeUsage(Context context, NetworkType type, long time, long... uidRxTx) {
        // A new listener on each call, so no baseline carries over between calls.
        NetworkStatsListener store = new NetworkStatsListenerImpl(new ConsumerResolver(context));
        List<UidStats> counters = uids(uidRxTx);
        List<UidStats> zero = new ArrayList<UidStats>();
        long rx = 0;
        long tx = 0;
        for (UidStats stats : counters) {
            zero.add(new UidStats(stats.uid, 0, 0));
            rx += stats.receivedBytes;
            tx += stats.sentBytes;
        }
        // A zero baseline for the device and every uid makes the full counters count as the delta.
        // Uids 10001 with 100/100 and 10002 with 3000/0 give a device reading of rx 3100 and tx
        // 100.
        store.onBaseStatsUpdated(reading(type, 0, 0, time), zero);
        store.onStatsUpdated(type, reading(type, rx, tx, time), counters);
    }

    public static RawNetworkStats reading(NetworkType type, long rx, long tx, long time) {
        RawNetworkStats stats = new RawNetworkStats();
        // Every type but WIFI is read as mobile.
        stats.trafficType = type == NetworkType.WIFI ? RawNetworkStats.TrafficType.WIFI
                : RawNetworkStats.TrafficType.MOBILE;
        stats.receivedBytes = rx;
        stats.sentBytes = tx;
        stats.timestamp = time;
        return stats;
    }

    public static List<UidStats> uids(long... uidRxTx) {
        List<UidStats> list = new ArrayList<UidStats>();
        for (int i = 0; i < uidRxTx.length; i += 3) {
            // Triples are uid, rx, tx, and the third value is passed before the second. A length
            // that is not a multiple of three throws.
            list.add(new UidStats(uidRxTx[i], uidRxTx[i + 2], uidRxTx[i + 1]));
        }
        return list;
    }

    /**
     * Runs the main looper until the condition holds (background threads and tasks may be
     * involved); fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Idles the main looper, then sleeps 20 ms so background threads can advance. An exception
        // from the condition ends the wait at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
