/*
 * Robolectric tests that drive the main activity through its lifecycle and check what the user
 * sees. Each test first seeds fake apps and usage rows with FakeDevice and then builds the
 * activity. It switches pages through Screens.page and polls with FakeDevice.waitFor, because
 * lists and totals fill in only after loading work has passed through the main looper. The tests
 * cover the pager pages, the service start and its alarm, the traffic-type buttons across a
 * restart, the span dialogs, recreation, the date panel and the menu intents.
 */
package com.lanvora.datamanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.DateIntervalPanel;
import com.lanvora.datamanager.ui.view.TrafficButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import unnamed.ByteUnits;
import unnamed.FakeDevice;
import unnamed.IntervalEndType;
import unnamed.NetworkType;
import unnamed.Period;
import unnamed.TimeRange;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application for the running test; it seeds packages and usage rows and also
     * resolves expected strings, so assertions follow the app's own resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search for the first ListView in the page; null when the page holds none.
     */
    private static ListView list(View page) {
        return Screens.find(page, ListView.class);
    }

    /**
     * Checks the adapter first, so the child count is read only once the list is bound;
     * getChildCount counts laid-out row views, so it matches only while every row fits on screen.
     */
    private static void waitForRows(View page, int count) throws Exception {
        FakeDevice.waitFor(() -> list(page).getAdapter() != null && list(page).getChildCount() == count);
    }

    @Test
    public void launchShowsFourPagesAndStartsTheService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        int[] titles = {R.string.page_general_title, R.string.page_apps_title, R.string.page_pie_chart,
                R.string.page_histogramm};
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(app.getString(titles[i]), pager.getAdapter().getPageTitle(i));
        }
        // Masking with both flags gives 0 only when the action bar shows neither the home icon nor
        // the title.
        assertEquals(0, activity.getActionBar().getDisplayOptions()
                & (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".INITIALIZE", started.getAction());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A repeating alarm with a 15000 ms interval is expected while resumed; after pause no
        // alarm is left scheduled, so pausing must cancel it.
        assertEquals(15000, shadowOf(alarms).getNextScheduledAlarm().interval);
        controller.pause();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void trafficTypeFilterReloadsKeepsOneTypeAndSurvivesARestart() throws Exception {
        FakeDevice.install(app, "com.example.browser", 10001, "Browser");
        FakeDevice.install(app, "com.example.mail", 10002, "Mail");
        long now = System.currentTimeMillis();
        // Browser has 200 bytes on mobile and Mail 3000 bytes on Wi-Fi, so the visible rows reveal
        // which types are selected.
        FakeDevice.storeUsage(app, NetworkType.MOBILE, now, 10001, 100, 100);
        FakeDevice.storeUsage(app, NetworkType.WIFI, now, 10002, 3000, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View page = Screens.page(controller.get(), 1);
        TrafficButton mobile = page.findViewById(R.id.mob_traffic_type);
        TrafficButton wifi = page.findViewById(R.id.wifi_traffic_type);
        // At launch only mobile is selected, giving one row, Browser, while the Wi-Fi button still
        // shows its 3000-byte total.
        waitForRows(page, 1);
        assertEquals("Browser", Screens.text(list(page).getChildAt(0), R.id.label));
        assertEquals(ByteUnits.formatBytes(app, 3000, false), Screens.text(wifi, R.id.traffic_value));

        // Selecting Wi-Fi as well gives both rows; deselecting mobile then leaves only Mail.
        wifi.performClick();
        waitForRows(page, 2);
        mobile.performClick();
        waitForRows(page, 1);
        assertEquals("Mail", Screens.text(list(page).getChildAt(0), R.id.label));
        // Clicking the only selected type leaves it selected, so at least one type stays on.
        wifi.performClick();
        assertTrue(wifi.isSelected());

        // Tearing the activity down fully and opening a new instance shows that the Wi-Fi-only
        // choice is kept outside the activity object.
        controller.pause().stop().destroy();
        View restarted = Screens.page(Screens.open(), 1);
        waitForRows(restarted, 1);
        assertEquals("Mail", Screens.text(list(restarted).getChildAt(0), R.id.label));
        assertFalse(((TrafficButton) restarted.findViewById(R.id.mob_traffic_type)).isSelected());
    }

    @Test
    public void intervalDialogAndDatePickerChangeTheSpan() throws Exception {
        // Rewrites the app's own package info with a lastUpdateTime 30 days back; this happens
        // before the activity opens, so it reads the changed value.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self.lastUpdateTime = System.currentTimeMillis() - 30 * Period.DAY.getMillis();
        shadowOf(app.getPackageManager()).installPackage(self);
        FakeDevice.install(app, "com.example.browser", 10001, "Browser");
        FakeDevice.install(app, "com.example.mail", 10002, "Mail");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Browser's 500 bytes are stored yesterday and Mail's 3000 now, so with the default span
        // only Mail is listed.
        FakeDevice.storeUsage(app, NetworkType.MOBILE, yesterday.getTimeInMillis(), 10001, 500, 0);
        FakeDevice.storeUsage(app, NetworkType.MOBILE, System.currentTimeMillis(), 10002, 3000, 0);
        MainActivity activity = Screens.open();
        View page = Screens.page(activity, 1);
        waitForRows(page, 1);
        assertEquals("Mail", Screens.text(list(page).getChildAt(0), R.id.label));

        page.findViewById(R.id.interval_type).performClick();
        // Idling runs the click's posted work, so the alert dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The item is picked by IntervalEndType.ON.ordinal(), so the dialog's items must stay in
        // the enum's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(IntervalEndType.ON.ordinal());
        assertEquals(IntervalEndType.ON, activity.getSelectedDate().getEndType());

        page.findViewById(R.id.date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog slider = ShadowDialog.getLatestDialog();
        // Sets yesterday in the dialog's DatePicker and then presses button1, the positive button.
        Screens.find(slider.getWindow().getDecorView(), DatePicker.class).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        slider.findViewById(android.R.id.button1).performClick();

        TimeRange span = activity.getSelectedDate().getTimeSpan();
        // With end type ON and yesterday chosen, the span runs from yesterday's midnight to
        // today's midnight, one day, so only Browser's 500 bytes remain.
        assertEquals(TimeUtils.getDayStart(yesterday.getTimeInMillis()), span.getStart());
        assertEquals(TimeUtils.getCurrentDayStart(), span.getEnd());
        // Waits on the label because the list reloads after the span change; the lambda looks up
        // the list again on each poll.
        FakeDevice.waitFor(() -> "Browser".equals(Screens.text(list(page).getChildAt(0), R.id.label)));
        assertEquals(1, list(page).getChildCount());
        assertEquals(ByteUnits.formatBytes(app, 500, true),
                Screens.text(list(page).getChildAt(0), R.id.description));
    }

    @Test
    public void spanDialogsOpenAtARotationCloseWithoutACrash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View page = Screens.page(controller.get(), 1);
        // Opens both span dialogs, then idles so their fragments are committed before recreation.
        page.findViewById(R.id.interval_type).performClick();
        page.findViewById(R.id.date).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() performs a configuration-change restart; afterwards neither tag is found, so
        // the dialogs are not restored. The tags must match the ones the activity shows them
        // under.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("time_interval"));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("date"));
    }

    @Test
    public void datePanelOffersHoursFromThreeDaysAgoAndDaysBefore() {
        MainActivity activity = Screens.open();
        DateIntervalPanel panel = Screens.page(activity, 3).findViewById(R.id.date_panel);
        assertEquals(Period.HOUR, panel.getCurrentTimeInterval());

        Calendar fourDaysAgo = Calendar.getInstance();
        fourDaysAgo.add(Calendar.DATE, -4);
        // Picks 15:00 four days back; the panel must then switch to daily granularity.
        panel.setSelectedTime(fourDaysAgo.get(Calendar.YEAR), fourDaysAgo.get(Calendar.MONTH),
                fourDaysAgo.get(Calendar.DAY_OF_MONTH), 15);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Period.DAY, panel.getCurrentTimeInterval());
        // before the earliest hourly day the hour goes back to midnight
        assertEquals(0, panel.getSelectedTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void menuOpensAboutAndTheStorePage() throws Exception {
        MainActivity activity = Screens.open();
        // The About item must start AboutActivity; that intent then builds the screen, whose
        // version line is expected as the version string formatted with 1.0.
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(app.getString(R.string.version, "1.0"), Screens.text(screen.getWindow().getDecorView(),
                R.id.version));

        // Before any package named com.android.vending exists, Rate us opens an ACTION_VIEW web
        // link carrying this package's id.
        shadowOf(activity).clickMenuItem(R.id.menu_rate_us);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                web.getDataString());

        // Once that package is installed, the same item uses the market: scheme instead; the uid
        // and label only serve FakeDevice.install.
        FakeDevice.install(app, "com.android.vending", 10099, "Store");
        shadowOf(activity).clickMenuItem(R.id.menu_rate_us);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
