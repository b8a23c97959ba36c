/*
 * Drives the app on Robolectric the way a device would. It sets optional fake counters and a
 * connected mobile network, then runs the service once to take the baseline totals and again after
 * the counters grow, so the usage table gets rows. Only then does it open the main activity. Each
 * pager page is selected and left to settle, then its visible texts are printed and the window is
 * drawn into a PNG. The order matters, because the pages can only show what the service has
 * already stored.
 */
package com.lanvora.datamanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.datamanager.app.TrafficStatsApplication;
import com.lanvora.datamanager.core.netlink.NetlinkLibrary;
import com.lanvora.datamanager.core.service.TrafficStatisticsService;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.total.TotalUidStats;
import com.lanvora.datamanager.ui.MainActivity;
import com.lanvora.datamanager.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.FakeDevice;
import unnamed.SelectQuery;

/**
 * Starts the app on Robolectric, doing the host's part: counters on the mobile network (its own files unless
 * the datamanager.*.path properties name others), the service run for INITIALIZE and, after the
 * counters grow, for UPDATE_STATISTICS; then opens the main screen, prints each page's texts and
 * saves a 480x800 picture of each under target/screens/. Not part of the test run:
 * mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TrafficStatsApplication app = (TrafficStatsApplication) RuntimeEnvironment.getApplication();
        FakeDevice device = null;
        // Fake counters are written only when no stats path property names other files; otherwise
        // device stays null and the counters are never bumped here.
        if (System.getProperty(NetlinkLibrary.STATS_PATH) == null) {
            device = new FakeDevice(Files.createTempDirectory("counters").toFile())
                    .count("rmnet0", 0, 5000, 1000).count("rmnet0", 1000, 20000, 3000)
                    .setUp("rmnet0", true);
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Marks a connected mobile network active before the service starts, matching the rmnet0
        // counters.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));

        Intent initialize = app.getIntentFactory().createInitializeIntent();
        ServiceController<TrafficStatisticsService> service =
                Robolectric.buildService(TrafficStatisticsService.class, initialize).create();
        service.get().onStartCommand(initialize, 0, 1);
        // The service stores its totals away from this thread, so the launcher polls for them.
        // Growing the counters before they exist would fold the growth into the baseline instead
        // of reporting it.
        FakeDevice.waitFor(() -> !new SelectQuery().from(TotalUidStats.class).execute().isEmpty());
        if (device != null) {
            // Example: uid 0 on rmnet0 goes from 5000 to 905000 received and from 1000 to 81000
            // sent, so the update should report 900000 and 80000.
            device.count("rmnet0", 0, 905000, 81000).count("rmnet0", 1000, 2420000, 303000);
        }
        service.get().onStartCommand(app.getIntentFactory().createUpdateStatisticsIntent(), 0, 2);
        FakeDevice.waitFor(() -> !new SelectQuery().from(TrafficStatsModel.class).execute().isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.lanvora.datamanager.R.id.pager);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View page = Screens.page(activity, i);
            // Advances the main looper by three seconds of fake time, so the page's loading and
            // drawing finish before its texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("== " + pager.getAdapter().getPageTitle(i));
            printTexts(page);
            save(activity.getWindow().getDecorView(), new File(screens, "page" + (i + 1) + ".png"));
        }
        // Stops the service before the fake device is released.
        service.destroy();
        FakeDevice.release();
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews are printed; the depth-first walk prints them in child
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // Measures and lays out the decor view at exactly 480x800 before drawing, so the picture
        // has the configured screen size whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
