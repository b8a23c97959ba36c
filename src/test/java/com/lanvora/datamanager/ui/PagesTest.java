/*
 * Robolectric tests of the four pager pages, fed through FakeDevice.storeUsage so that rows pass
 * through the app's own store before the activity opens. Each test opens a page with Screens.page
 * and polls with FakeDevice.waitFor until loading reaches the views. It then checks the totals,
 * the per-app list, the hourly histogram and its day labels.
 */
package com.lanvora.datamanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.FadingListView;
import com.lanvora.datamanager.ui.view.IntPairPredicate;
import com.lanvora.datamanager.ui.view.TrafficTypeTotalStatsView;
import com.lanvora.datamanager.ui.view.barchart.BarChartView;
import com.lanvora.datamanager.ui.view.barchart.ChartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import unnamed.ByteUnits;
import unnamed.FakeDevice;
import unnamed.NetworkType;
import unnamed.Period;
import unnamed.TimeUtils;

/**
 * The four pages, on rows stored through the app's own store.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance, so every row a test stores and every expected bucket use the
     * same instant.
     */
    private final long now = System.currentTimeMillis();

    private void installApps() {
        FakeDevice.install(app, "com.example.browser", 10001, "Browser");
        FakeDevice.install(app, "com.example.mail", 10002, "Mail");
    }

    private String bytes(long amount) {
        // Formats amounts the way the assertions on page labels expect them.
        return ByteUnits.formatBytes(app, amount, true);
    }

    @Test
    public void totalsPageShowsEachTypeForTheMonthAndForToday() throws Exception {
        // Today mobile gets 3000 bytes (2000 received, 1000 sent) and Wi-Fi gets 1000, both under
        // uid 0.
        FakeDevice.storeUsage(app, NetworkType.MOBILE, now, 0, 2000, 1000);
        FakeDevice.storeUsage(app, NetworkType.WIFI, now, 0, 1000, 0);
        long monthStart = TimeUtils.getMonthStart();
        // On the month's first day monthStart equals today's start, so the extra 5000 would land
        // in today. It is stored only when the month began earlier, which gives a month total of
        // 8000 instead of 3000.
        boolean earlierThisMonth = monthStart < TimeUtils.getCurrentDayStart();
        if (earlierThisMonth) {
            FakeDevice.storeUsage(app, NetworkType.MOBILE, monthStart, 0, 5000, 0);
        }
        View page = Screens.page(Screens.open(), 0);
        View mobile = page.findViewById(R.id.mobile_stats);

        FakeDevice.waitFor(() -> bytes(earlierThisMonth ? 8000 : 3000).equals(
                Screens.text(mobile, R.id.traffic_amount)));
        assertEquals(bytes(1000), Screens.text(page.findViewById(R.id.wi_fi_stats), R.id.traffic_amount));
        assertEquals(bytes(0), Screens.text(page.findViewById(R.id.roaming_stats), R.id.traffic_amount));

        // Today switches to the current day's totals, leaving only today's 3000 mobile bytes.
        page.findViewById(R.id.today).performClick();
        FakeDevice.waitFor(() -> bytes(3000).equals(Screens.text(mobile, R.id.traffic_amount)));
        // Five seconds of looper time let the bar's animation finish; 75 matches mobile's 3000 of
        // the 4000 bytes stored today.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(75, ((android.widget.ProgressBar) mobile.findViewById(R.id.progressBar)).getProgress());

        // an amount above its total, or with no total, fills the bar without breaking the animation
        ((TrafficTypeTotalStatsView) mobile).setTotals(500, 0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, ((android.widget.ProgressBar) mobile.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void appsPageListsAppsLargestFirstOrSaysThereIsNoTraffic() throws Exception {
        // No usage is stored yet, so the apps page must show its no-traffic message once loading
        // ends.
        View empty = Screens.page(Screens.open(), 1);
        FakeDevice.waitFor(() -> empty.findViewById(R.id.no_data).isShown());
        assertEquals(app.getString(R.string.no_traffic_usage), Screens.text(empty, R.id.no_data));
        // a list given its fading edge before it is laid out
        ((FadingListView) LayoutInflater.from(app).inflate(R.layout.list, null)).setFadingEdgeLength(16);

        installApps();
        // Two triples: Browser 100 + 100 = 200 bytes and Mail 3000. The page is reopened so that a
        // new activity loads them.
        FakeDevice.storeUsage(app, NetworkType.MOBILE, now, 10001, 100, 100, 10002, 3000, 0);
        View page = Screens.page(Screens.open(), 1);
        ListView list = Screens.find(page, ListView.class);
        FakeDevice.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        // Rows are ordered by total bytes, largest first.
        assertEquals("Mail", Screens.text(list.getChildAt(0), R.id.label));
        assertEquals(bytes(3000), Screens.text(list.getChildAt(0), R.id.description));
        assertEquals("Browser", Screens.text(list.getChildAt(1), R.id.label));
        assertEquals(bytes(200), Screens.text(list.getChildAt(1), R.id.description));
    }

    @Test
    public void histogramShowsABarPerHour() throws Exception {
        // All 4000 bytes fall into the current hour under uid 0.
        FakeDevice.storeUsage(app, NetworkType.MOBILE, now, 0, 4000, 0);
        MainActivity activity = Screens.open();
        View page = Screens.page(activity, 3);
        BarChartView chart = Screens.find(page, BarChartView.class);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // the span since midnight, stretched to as many hours as fill the width
        FakeDevice.waitFor(() -> chart.getMinBarsNumber() > 0
                && chart.getAdapter().getCount() == Math.max(hour + 1, chart.getMinBarsNumber()));
        // Bars are indexed by hour from midnight, so the current hour's bar holds the 4000 bytes.
        // At 14:00 there are at least 15 bars and index 14 is filled.
        assertEquals(4000L, chart.getAdapter().getItem(hour));
        // Another hour must be empty: index 0, or index 1 when the test runs in the first hour.
        assertEquals(0L, chart.getAdapter().getItem(hour == 0 ? 1 : 0));

        // a sideways swipe on the chart is left to it, one above it goes to the pager
        IntPairPredicate swipes = (IntPairPredicate) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        // The fragment at pager position 3 is the IntPairPredicate. A point 10 px inside the
        // chart's top-left corner is accepted; one 10 px above it is not.
        int[] at = new int[2];
        chart.getLocationOnScreen(at);
        assertTrue(swipes.accept(at[0] + 10, at[1] + 10));
        assertFalse(swipes.accept(at[0] + 10, at[1] - 10));
    }

    @Test
    public void histogramLabelsEachDayAfterAClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // Switches the JVM-wide default zone to Berlin and restores it in finally, so other tests
        // are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            BarChartView chart = new BarChartView(app);
            long start = TimeUtils.getDayStartMillis(2026, Calendar.OCTOBER, 20);
            // Twelve zero-valued daily bars from the chosen start; getView(11) builds the last
            // bar, whose fourth child holds the day label.
            chart.bind(new ChartData(Collections.nCopies(12, 0L), start, Period.DAY), false);
            View bar = chart.getAdapter().getView(11, null, chart);
            // after the 25-hour day of 25 Oct the last bar is still 31 Oct
            assertEquals("31 Oct", ((TextView) ((ViewGroup) bar).getChildAt(3)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
