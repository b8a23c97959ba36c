/*
 * Robolectric tests of the pie chart page. Usage for several apps is stored through
 * FakeDevice.storeUsage and the page is opened through Screens. The tests then check the chart's
 * sectors, the labels of the selected sector and a tap on the ring, and also drawing with no
 * sectors.
 */
package com.lanvora.datamanager.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.ByteUnits;
import unnamed.FakeDevice;
import unnamed.NetworkType;
import unnamed.TrafficProvider;

/**
 * The pie chart page and its sector rules, on rows stored through the app's own store.
 */
@RunWith(RobolectricTestRunner.class)
public class PieChartPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    private String bytes(long amount) {
        return ByteUnits.formatBytes(app, amount, true);
    }

    @Test
    public void pieChartHasASectorPerLargeAppSystemAndOthersAndShowsTheSelectedOne() throws Exception {
        FakeDevice.install(app, "com.example.browser", 10001, "Browser");
        FakeDevice.install(app, "com.example.mail", 10002, "Mail");
        FakeDevice.install(app, "com.example.chat", 10003, "Chat");
        FakeDevice.install(app, "com.example.game", 10004, "Game");
        // 60 % browser, 20 % mail, 12 % an unnamed system uid, 4 % + 4 % small apps
        FakeDevice.storeUsage(app, NetworkType.MOBILE, now, 10001, 6000, 0, 10002, 2000, 0,
                1100, 1200, 0, 10003, 400, 0, 10004, 400, 0);
        // The five readings sum to 10000 bytes, and uid 1100 has no installed package. The two
        // 400-byte apps fold into one others sector of 800 bytes, which is 8 %.
        View page = Screens.page(Screens.open(), 2);
        PieChart chart = Screens.find(page, PieChart.class);
        // Five sectors in all; the assertions read indexes 1 to 4, in descending share.
        FakeDevice.waitFor(() -> chart.getSectors().size() == 5);

        List<ChartEntry> sectors = chart.getSectors();
        assertEquals(60, sectors.get(1).value);
        assertEquals(20, sectors.get(2).value);
        assertEquals(12, sectors.get(3).value);
        assertEquals(8, sectors.get(4).value);
        assertEquals("Browser", ((TrafficProvider) sectors.get(1).getData()).getConsumer().getLabel());
        assertEquals("Mail", ((TrafficProvider) sectors.get(2).getData()).getConsumer().getLabel());
        assertEquals(app.getString(R.string.system), ((NamedAmount) sectors.get(3).getData()).name);
        assertEquals(app.getString(R.string.other_applications), ((NamedAmount) sectors.get(4).getData()).name);
        assertEquals(800, ((NamedAmount) sectors.get(4).getData()).amount);
        // Before any tap the label shows Browser, the largest sector.
        assertEquals("Browser", Screens.text(page, R.id.label));

        // a tap on the ring at nine o'clock, 270 degrees clockwise: within mail's 60 to 80 %
        float radius = Math.min(chart.getWidth(), chart.getHeight()) * 0.4f;
        // A lone ACTION_UP is enough to select a sector; the label and amount then switch to Mail
        // and its 2000 bytes.
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                chart.getWidth() / 2f - radius, chart.getHeight() / 2f, 0));
        assertEquals("Mail", Screens.text(page, R.id.label));
        assertEquals(bytes(2000), Screens.text(page, R.id.traffic_amount));
    }

    @Test
    public void pieChartWithoutSectorsDraws() throws Exception {
        View page = Screens.page(Screens.open(), 2);
        // With nothing stored the page shows its no-data view; drawing the empty chart onto a 480
        // by 480 bitmap must complete without throwing.
        FakeDevice.waitFor(() -> page.findViewById(R.id.no_data).isShown());
        Screens.find(page, PieChart.class).draw(new Canvas(Bitmap.createBitmap(480, 480,
                Bitmap.Config.ARGB_8888)));
    }
}
