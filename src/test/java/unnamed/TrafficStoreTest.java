/*
 * Robolectric tests of the traffic store. A NetworkStatsListenerImpl built on a ConsumerResolver
 * takes counter readings. Results are read back either as raw TrafficStatsModel rows through
 * SelectQuery or through TrafficStatsRepository. Tests set a baseline with onBaseStatsUpdated and
 * then send onStatsUpdated, and the stored rows hold differences from that baseline; other tests
 * cover falling counters, purging, time zones and label updates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;
import com.lanvora.datamanager.core.traffic.storage.consumer.TrafficConsumerImpl;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.total.TotalUidStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The traffic store as the service joins it: counter readings in, usage out of the repository.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficStoreTest {

    private static final int BROWSER = 10001;
    private static final int MAIL = 10002;

    /**
     * Recreated in setUp for each test, after the two packages are installed, so the resolver can
     * label both uids.
     */
    private Context context;
    private NetworkStatsListener store;
    private StatsRepository repository;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.install(context, "com.example.browser", BROWSER, "Browser");
        FakeDevice.install(context, "com.example.mail", MAIL, "Mail");
        store = new NetworkStatsListenerImpl(new ConsumerResolver(context));
        repository = new TrafficStatsRepository(context);
    }

    /**
     * Ordered by Id, so indexes stay stable between assertions.
     */
    private List<TrafficStatsModel> rows() {
        return new SelectQuery().from(TrafficStatsModel.class).orderBy("Id").execute();
    }

    @Test
    public void readingAfterBaselineStoresDeltasInHourlyAndDailyRows() {
        // Baseline: device 1000/500, Browser 300/100, Mail 50/50. Update: device 4000/1500,
        // Browser 2300/600, Mail unchanged. The deltas are device 3000 received and 1000 sent,
        // Browser 2000 received and 500 sent.
        store.onBaseStatsUpdated(FakeDevice.reading(NetworkType.WIFI, 1000, 500, now),
                FakeDevice.uids(BROWSER, 300, 100, MAIL, 50, 50));
        store.onStatsUpdated(NetworkType.WIFI, FakeDevice.reading(NetworkType.WIFI, 4000, 1500, now),
                FakeDevice.uids(BROWSER, 2300, 600, MAIL, 50, 50));

        // the browser's delta and the device's, each as a daily and an hourly row; the mail app
        // did not change
        List<TrafficStatsModel> rows = rows();
        assertEquals(4, rows.size());
        for (TrafficStatsModel row : rows) {
            assertEquals(NetworkType.WIFI, row.getTrafficType());
            // A received count of 3000 marks a device row, since Browser's rows hold 2000.
            boolean device = row.getBytesReceived() == 3000;
            assertEquals(device ? 1000 : 500, row.getBytesSent());
            assertEquals(device ? 3000 : 2000, row.getBytesReceived());
        }
        // Daily rows are written before hourly ones: index 0 is daily and index 2 hourly.
        assertEquals(Period.DAY, periodOf(rows.get(0)));
        assertEquals(Period.HOUR, periodOf(rows.get(2)));

        TrafficTotals wifi = repository.queryUsageSummary(new Date(TimeUtils.getCurrentDayStart()),
                NetworkTypeSet.WIFI_ONLY);
        // Today's Wi-Fi total is 3000 + 1000 = 4000; nothing was stored as mobile.
        assertEquals(4000, wifi.getTotalBytes());
        assertEquals(0, repository.queryUsageSummary(new Date(TimeUtils.getCurrentDayStart()),
                NetworkTypeSet.MOBILE_ONLY).getTotalBytes());

        List<TrafficConsumer> consumers = repository.listEntries(TimeRange.today());
        // Only Browser is listed because Mail had no delta; its total is 2000 + 500 = 2500.
        assertEquals(1, consumers.size());
        assertEquals("Browser", consumers.get(0).getLabel());
        TrafficProvider browser = repository.queryUsage(consumers.get(0),
                new Date(TimeUtils.getCurrentDayStart()), NetworkTypeSet.ALL_TYPES);
        assertEquals(2500, browser.getTotals().getTotalBytes());
    }

    private static Period periodOf(TrafficStatsModel row) {
        // A row spanning exactly Period.DAY's length counts as daily; anything else counts as
        // hourly.
        long length = row.getTimeInterval().getEnd() - row.getTimeInterval().getStart();
        return length == Period.DAY.getMillis() ? Period.DAY : Period.HOUR;
    }

    @Test
    public void historyAndUsageGiveEachPeriodItsBytesForTheChosenTypes() {
        // Browser gets 1000 mobile bytes and 5000 Wi-Fi bytes in the current hour.
        FakeDevice.storeUsage(context, NetworkType.MOBILE, now, BROWSER, 700, 300);
        FakeDevice.storeUsage(context, NetworkType.WIFI, now, BROWSER, 5000, 0);
        TrafficConsumer browser = (TrafficConsumer) repository.listEntries(TimeRange.today()).get(0);

        List history = repository.listHistory(browser, NetworkTypeSet.MOBILE_ONLY, TimeRange.today(),
                Period.DAY);
        assertEquals(1, history.size());
        // The mobile-only daily history has one entry for today, holding only the 1000 mobile
        // bytes.
        assertEquals(1000, ((TrafficProvider) history.get(0)).getTotals().getTotalBytes());

        long hourStart = TimeUtils.getHourStart(now);
        // Three hourly buckets ending with the current hour. Index 2 is this hour with 1000 + 5000
        // = 6000 across all types; index 1 is the previous, empty hour.
        TimeRange threeHours = new TimeRange(hourStart - 2 * Period.HOUR.getMillis(),
                hourStart + Period.HOUR.getMillis());
        List usage = repository.listUsage(NetworkTypeSet.ALL_TYPES, threeHours, Period.HOUR);
        assertEquals(3, usage.size());
        assertEquals(0, ((TrafficTotals) usage.get(1)).getTotalBytes());
        assertEquals(6000, ((TrafficTotals) usage.get(2)).getTotalBytes());
        List wifiDays = repository.listUsage(NetworkTypeSet.WIFI_ONLY, TimeRange.today(), Period.DAY);
        assertEquals(5000, ((TrafficTotals) wifiDays.get(0)).getTotalBytes());
    }

    @Test
    public void hourlyRowOfAHalfHourZoneLandsInItsLocalHour() {
        TimeZone zone = TimeZone.getDefault();
        // Sets the default zone to one with a half-hour offset and restores it in finally, since
        // the default is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            long dayStart = TimeUtils.getDayStartMillis(2026, Calendar.OCTOBER, 20);
            FakeDevice.storeUsage(context, NetworkType.MOBILE,
                    new GregorianCalendar(2026, Calendar.OCTOBER, 20, 3, 10).getTimeInMillis(), 0, 700, 0);

            // The reading at 03:10 local time is 3 h 10 min after local midnight. It therefore
            // belongs to the bucket at index 3, which starts at 03:00 local time.
            List usage = repository.listUsage(NetworkTypeSet.MOBILE_ONLY,
                    new TimeRange(dayStart, dayStart + 6 * Period.HOUR.getMillis()), Period.HOUR);
            assertEquals(700, ((TrafficTotals) usage.get(3)).getTotalBytes());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void purgeRemovesOnlyHourlyRowsOlderThanAWeek() {
        // Three rows are tagged by their byte counts 1, 2 and 3: an hourly and a daily row eight
        // days old, and a current hourly row.
        long eightDaysAgo = now - 8 * Period.DAY.getMillis();
        new TrafficStatsModel(1, 1, NetworkType.MOBILE).setTimestamp(eightDaysAgo)
                .setAggregationInterval(Period.HOUR).save();
        new TrafficStatsModel(2, 2, NetworkType.MOBILE).setTimestamp(eightDaysAgo)
                .setAggregationInterval(Period.DAY).save();
        new TrafficStatsModel(3, 3, NetworkType.MOBILE).setTimestamp(now)
                .setAggregationInterval(Period.HOUR).save();

        store.purgeOldStats();

        List<TrafficStatsModel> rows = rows();
        // Only the old hourly row goes; the old daily row and the recent hourly row remain, in Id
        // order.
        assertEquals(2, rows.size());
        assertEquals(2, rows.get(0).getBytesSent());
        assertEquals(3, rows.get(1).getBytesSent());
    }

    @Test
    public void countersThatFellRebaseTheTotalsWithoutADelta() {
        // Baseline 9000/9000; the next reading drops both directions to 100, so nothing is stored
        // and 100/100 becomes the new base.
        store.onBaseStatsUpdated(FakeDevice.reading(NetworkType.MOBILE, 9000, 9000, now),
                FakeDevice.uids(BROWSER, 9000, 9000));
        // a reboot: both directions fell
        store.onStatsUpdated(NetworkType.MOBILE, FakeDevice.reading(NetworkType.MOBILE, 100, 100, now),
                FakeDevice.uids(BROWSER, 100, 100));
        assertTrue(rows().isEmpty());

        // From the 100/100 base, 400/100 gives 300 received and 0 sent. These are written as daily
        // and hourly rows for the device and for Browser, four in all.
        store.onStatsUpdated(NetworkType.MOBILE, FakeDevice.reading(NetworkType.MOBILE, 400, 100, now),
                FakeDevice.uids(BROWSER, 400, 100));
        // only the sent bytes fell: a rollback too, so no negative delta
        store.onStatsUpdated(NetworkType.MOBILE, FakeDevice.reading(NetworkType.MOBILE, 500, 50, now),
                FakeDevice.uids(BROWSER, 500, 50));
        List<TrafficStatsModel> rows = rows();
        // The four rows all come from the 400/100 reading; the 500/50 reading adds none.
        assertEquals(4, rows.size());
        assertEquals(300, rows.get(0).getBytesReceived());
        assertEquals(0, rows.get(0).getBytesSent());
        List<TotalUidStats> totals = new SelectQuery().from(TotalUidStats.class).execute();
        assertEquals(2, totals.size());
    }

    @Test
    public void consumerUpdateReadsTheNewLabel() {
        // Browser's row is stored first, then the package is reinstalled under a new label.
        FakeDevice.storeUsage(context, NetworkType.MOBILE, now, BROWSER, 10, 10);
        FakeDevice.install(context, "com.example.browser", BROWSER, "Browser 2");

        store.onConsumerUpdated("com.example.browser");

        // A fresh resolver reads the new label, so the update outlives the store that handled it.
        TrafficConsumerImpl consumer = new ConsumerResolver(context).getConsumerByPackage(
                "com.example.browser");
        assertEquals("Browser 2", consumer.getLabel());
    }
}
