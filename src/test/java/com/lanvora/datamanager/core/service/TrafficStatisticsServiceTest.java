/*
 * Exercises the statistics service end to end on Robolectric. Each test writes per-interface,
 * per-uid counters through FakeDevice and marks a network active. It then sends the service a
 * StatsAction intent and polls the database, the alarm manager or the event bus until the expected
 * effect appears. Totals track the last counters seen and usage rows hold the growth between
 * updates, so most tests take a baseline with INITIALIZE, grow the counters and check the stored
 * difference. The service is built once per test and destroyed in tearDown, along with the fake
 * device.
 */
package com.lanvora.datamanager.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.lanvora.datamanager.app.TrafficStatsApplication;
import com.lanvora.datamanager.core.receiver.PackageReplacedReceiver;
import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.total.TotalUidStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import unnamed.DefaultBusEvent;
import unnamed.DefaultExecutorProvider;
import unnamed.DispatcherFactory;
import unnamed.IntentDispatcher;
import unnamed.FakeDevice;
import unnamed.NetworkType;
import unnamed.Period;
import unnamed.SelectQuery;
import unnamed.StatsAction;
import unnamed.Subscribe;
import unnamed.Uid;

/**
 * The statistics service as the app creates it, on counters in files the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsServiceTest {

    /**
     * Uid the fake app is installed under and the counters are written for.
     */
    private static final int BROWSER = 10001;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TrafficStatsApplication app;
    private FakeDevice device;
    private ServiceController<TrafficStatisticsService> controller;

    /**
     * Counts the bus events that reach it. The class and its method are public because the
     * registry finds subscriber methods through getMethods, which lists only public ones.
     */
    public static class Updates {
        int count;

        @Subscribe
        public void onTrafficStatsUpdated(DefaultBusEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (TrafficStatsApplication) RuntimeEnvironment.getApplication();
        FakeDevice.install(app, "com.example.browser", BROWSER, "Browser");
        // Every test starts with 1000 bytes received and 100 sent on wlan0 for the browser, zero
        // on rmnet0, and only wlan0 up, matching the wifi network set below.
        device = new FakeDevice(folder.getRoot()).count("wlan0", BROWSER, 1000, 100)
                .count("rmnet0", BROWSER, 0, 0).setUp("wlan0", true).setUp("rmnet0", false);
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // The controller stays null in the dispatcher and receiver tests, which never call send.
        if (controller != null) {
            controller.destroy();
        }
        FakeDevice.release();
    }

    /**
     * A null type clears the active network, which the test that starts without connectivity
     * relies on.
     */
    private void setNetwork(Integer type) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The service is built on the first send only and reused after that, so one instance sees the
     * whole sequence of actions. The action is qualified with the app's name, because the
     * dispatcher rejects bare or foreign names.
     */
    private void send(StatsAction action, Intent extras) {
        Intent intent = new Intent(app, TrafficStatisticsService.class)
                .setAction(action.getQualifiedName(app));
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (controller == null) {
            controller = Robolectric.buildService(TrafficStatisticsService.class, intent).create();
        }
        controller.get().onStartCommand(intent, 0, 1);
    }

    private static List<TotalUidStats> totals() {
        return new SelectQuery().from(TotalUidStats.class).orderBy("uid").execute();
    }

    private static List<TrafficStatsModel> rows() {
        return new SelectQuery().from(TrafficStatsModel.class).orderBy("Id").execute();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Waiting for both totals rows fixes the baseline before any test changes a counter.
     */
    private void startCollectingOnWifi() throws Exception {
        send(StatsAction.INITIALIZE, null);
        FakeDevice.waitFor(() -> totals().size() == 2);
    }

    @Test
    public void updateStoresTheDeltasAndTellsThePages() throws Exception {
        Updates updates = new Updates();
        app.getEventBus().register(updates);
        startCollectingOnWifi();
        assertEquals(1000, totals().get(1).getReceivedBytes());
        // 180000 ms: while collecting, updates are scheduled every three minutes.
        assertEquals(180000, alarms().getNextScheduledAlarm().interval);

        device.count("wlan0", BROWSER, 3000, 600);
        send(StatsAction.UPDATE_STATISTICS, null);
        FakeDevice.waitFor(() -> updates.count == 1);

        List<TrafficStatsModel> rows = rows();
        // The browser's wlan0 counters grew from 1000 to 3000 received and from 100 to 600 sent.
        // So the first row holds 2000 and 500, and the total moves up to the new counter, 3000.
        assertEquals(4, rows.size());
        assertEquals(NetworkType.WIFI, rows.get(0).getTrafficType());
        assertEquals(2000, rows.get(0).getBytesReceived());
        assertEquals(500, rows.get(0).getBytesSent());
        assertEquals(3000, totals().get(1).getReceivedBytes());
    }

    @Test
    public void aDailyUpdatePurgesHourlyRowsOlderThanAWeek() throws Exception {
        // Sets the last update two days back so the next update is treated as a daily one, and
        // saves an hourly row eight days old. That row has the lowest Id, so finding the new
        // 2000-byte delta first among four rows shows it was purged.
        app.getSharedPreferences("usage", Context.MODE_PRIVATE).edit()
                .putLong("last_update", System.currentTimeMillis() - 2 * Period.DAY.getMillis()).commit();
        new TrafficStatsModel(1, 1, NetworkType.WIFI).setAggregationInterval(Period.HOUR)
                .setTimestamp(System.currentTimeMillis() - 8 * Period.DAY.getMillis()).save();
        startCollectingOnWifi();

        device.count("wlan0", BROWSER, 3000, 600);
        send(StatsAction.UPDATE_STATISTICS, null);
        FakeDevice.waitFor(() -> rows().size() == 4);
        assertEquals(2000, rows().get(0).getBytesReceived());
    }

    @Test
    public void wifiToMobileClosesOutWifiAndRebases() throws Exception {
        startCollectingOnWifi();
        device.count("wlan0", BROWSER, 3000, 600).count("rmnet0", BROWSER, 70, 30);
        setNetwork(ConnectivityManager.TYPE_MOBILE);

        send(StatsAction.CONNECTIVITY_CHANGED, null);
        FakeDevice.waitFor(() -> totals().get(0).getReceivedBytes() == 70);

        List<TrafficStatsModel> rows = rows();
        assertEquals(4, rows.size());
        assertEquals(NetworkType.WIFI, rows.get(0).getTrafficType());
        // 2070 is wlan0's growth of 2000 plus rmnet0's 70, all booked to wifi, the network active
        // until the switch; the wait above checks that a total now holds rmnet0's 70.
        assertEquals(2070, rows.get(0).getBytesReceived());
    }

    @Test
    public void connectivityStartsCollectingOnceANetworkAppears() throws Exception {
        setNetwork(null);
        send(StatsAction.INITIALIZE, null);
        // Without a network nothing observable happens, so the test only gives the service a short
        // time before checking that no totals were written.
        Thread.sleep(200);
        assertTrue(totals().isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        send(StatsAction.CONNECTIVITY_CHANGED, null);
        FakeDevice.waitFor(() -> totals().size() == 2);
    }

    @Test
    public void interfaceDownStopsWithAFinalReportAndUpStartsAgain() throws Exception {
        startCollectingOnWifi();
        // Taking wlan0 down ends collection with a final report of the 500 bytes grown since the
        // baseline and clears the alarm. Bringing rmnet0 up then restarts collection without any
        // intent being sent.
        device.count("wlan0", BROWSER, 1500, 100).setUp("wlan0", false);

        FakeDevice.waitFor(() -> rows().size() == 4);
        assertEquals(500, rows().get(0).getBytesReceived());
        assertNull(alarms().getNextScheduledAlarm());

        device.count("rmnet0", BROWSER, 40, 0).setUp("rmnet0", true);
        FakeDevice.waitFor(() -> totals().get(0).getReceivedBytes() == 40);
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void appAndLocaleUpdatesReadTheLabelsAgain() throws Exception {
        // Seeds usage for the browser's uid before its label changes. APP_UPDATED names the
        // package in the "package" extra, while LOCALE_UPDATED carries no extra.
        FakeDevice.storeUsage(app, NetworkType.WIFI, System.currentTimeMillis(), BROWSER, 10, 10);
        FakeDevice.install(app, "com.example.browser", BROWSER, "Browser 2");
        Intent extras = new Intent().putExtra("package", "com.example.browser");

        send(StatsAction.APP_UPDATED, extras);
        FakeDevice.waitFor(() -> "Browser 2".equals(label()));

        FakeDevice.install(app, "com.example.browser", BROWSER, "Navigateur");
        send(StatsAction.LOCALE_UPDATED, null);
        FakeDevice.waitFor(() -> "Navigateur".equals(label()));
    }

    private String label() {
        return new ConsumerResolver(app).getConsumerByUid(new Uid(BROWSER)).getLabel();
    }

    @Test
    public void rescheduleRequestSetsTheAlarmAgain() throws Exception {
        startCollectingOnWifi();
        // Cancels the regular alarm through a PendingIntent built from the same update intent, so
        // the check below sees none and the reschedule request has to set it again.
        PendingIntent regular = PendingIntent.getService(app, 0,
                app.getIntentFactory().createUpdateStatisticsIntent(), 0);
        app.getSystemService(AlarmManager.class).cancel(regular);
        assertNull(alarms().getNextScheduledAlarm());

        send(StatsAction.RESCHEDULE_UPDATE_STATISTICS, null);
        FakeDevice.waitFor(() -> alarms().getNextScheduledAlarm() != null);
    }

    @Test
    public void dispatcherTakesOnlyTheAppsKnownActions() {
        // Uses its own executors so both can be shut down here. Only the app-qualified name of a
        // known StatsAction is accepted, not an unknown suffix, another package's prefix or a
        // missing action.
        DefaultExecutorProvider executors = new DefaultExecutorProvider();
        IntentDispatcher dispatcher = new DispatcherFactory(app, executors, app.getAlarms())
                .createDispatcher();
        assertTrue(dispatcher.dispatch(new Intent(StatsAction.INITIALIZE.getQualifiedName(app))));
        assertFalse(dispatcher.dispatch(new Intent(app.getPackageName() + ".UNKNOWN_ACTION")));
        assertFalse(dispatcher.dispatch(new Intent("com.example.INITIALIZE")));
        assertFalse(dispatcher.dispatch(new Intent()));
        dispatcher.shutdown();
        executors.shutdown();
    }

    @Test
    public void receiversTurnBroadcastsIntoServiceIntents() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric matches manifest receivers on actions only, so the package's data is handed
        // to the receiver it registered from the manifest
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof PackageReplacedReceiver) {
                wrapper.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
                        Uri.parse("package:com.example.browser")));
                wrapper.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
                        Uri.parse("package:" + app.getPackageName())));
            }
        }

        // Boot becomes SYSTEM_STARTUP and a time change RESCHEDULE_UPDATE_STATISTICS. The
        // connectivity intent keeps its noConnectivity extra, another app's replacement becomes
        // APP_UPDATED with its package, and the app's own becomes SERVICE_UPDATED, in that order.
        assertEquals(StatsAction.SYSTEM_STARTUP.getQualifiedName(app), nextService().getAction());
        assertEquals(StatsAction.RESCHEDULE_UPDATE_STATISTICS.getQualifiedName(app), nextService().getAction());
        Intent connectivity = nextService();
        assertEquals(StatsAction.CONNECTIVITY_CHANGED.getQualifiedName(app), connectivity.getAction());
        assertTrue(connectivity.getBooleanExtra("noConnectivity", false));
        Intent appUpdated = nextService();
        assertEquals(StatsAction.APP_UPDATED.getQualifiedName(app), appUpdated.getAction());
        assertEquals("com.example.browser", appUpdated.getStringExtra("package"));
        assertEquals(StatsAction.SERVICE_UPDATED.getQualifiedName(app), nextService().getAction());
    }

    private Intent nextService() {
        // Takes the started services in start order and checks that each one targets the
        // statistics service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(TrafficStatisticsService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
