/*
 * Builds a pie chart of traffic per consumer from a TrafficResult. Entries of at least 5% with a
 * label get their own sectors. Unlabeled traffic collects into a "system" sector, and the rest
 * forms an "other applications" sector sized from the percentage still unassigned. Selecting a
 * sector updates the centre label, and the bus handlers defer to TrafficDataFetcher.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.ChartEntry;
import com.lanvora.datamanager.ui.view.EntrySelectListener;
import com.lanvora.datamanager.ui.view.InternalDate;
import com.lanvora.datamanager.ui.view.NamedAmount;
import com.lanvora.datamanager.ui.view.PieChart;
import com.lanvora.datamanager.ui.view.PieHole;

import java.util.ArrayList;
import java.util.List;

import static android.os.Process.FIRST_APPLICATION_UID;
import static android.text.TextUtils.isEmpty;
import static java.lang.Math.floor;

public class PieChartFragment extends TrafficDataFetcher implements EntrySelectListener {
    private PieChart pieChart;
    private PieHole pieHole;

    /**
     * Percentages are floored, and the dropped fractions add up in mantissa so that the "other"
     * sector can allow for them. A zero total adds no sectors, which leads showPieData to the
     * empty state.
     */
    private void buildSectors(long totalBytes, List<TrafficProvider> stats, List<ChartEntry> sectors) {
        if (totalBytes == 0) {
            return;
        }
        int percentsUsed = 0;
        double mantissa = 0;
        int pct;
        long othersBytes = 0;
        long systemBytes = 0;
        for (TrafficProvider stat : stats) {
            TrafficTotals totals = stat.getTotals();
            TrafficConsumer consumer = stat.getConsumer();
            double dpct = (double) totals.getTotalBytes() / totalBytes * 100.0;
            pct = (int) floor(dpct);
            // Small entries never get a sector. They count as system only if they have no label
            // and a uid below FIRST_APPLICATION_UID; otherwise they count as other.
            if (dpct < 5) {
                if (isEmpty(consumer.getLabel()) && consumer.getUid().getValue() < FIRST_APPLICATION_UID) {
                    systemBytes += totals.getTotalBytes();
                } else {
                    othersBytes += totals.getTotalBytes();
                }
                continue;
            }
            // Large entries without a label count as system whatever their uid.
            if (isEmpty(consumer.getLabel())) {
                systemBytes += totals.getTotalBytes();
            } else {
                sectors.add(new ChartEntry(pct, stat));
                percentsUsed += pct;
                mantissa += dpct - pct;
            }
        }

        double dpct = (double) systemBytes / totalBytes * 100.0;
        pct = (int) floor(dpct);

        // System traffic below 5% is merged into others instead of getting a sector.
        if (pct >= 5) {
            String systemText = getResources().getString(R.string.system);
            NamedAmount value = new NamedAmount(systemText, systemBytes);
            sectors.add(new ChartEntry(pct, value));
            percentsUsed += pct;
            mantissa += dpct - pct;
        } else {
            othersBytes += systemBytes;
        }
        addOtherSector(sectors, othersBytes, percentsUsed, totalBytes, mantissa);
    }

    /**
     * The sector size comes from the percentage left over, not from othersBytes, which only gates
     * the check. With sectors of 40.6% and 30.7%, used is 70 and mantissa 1.3, so left is
     * floor(28.7) = 28. For a 1000-byte total its amount is 10 * 28 = 280. Remainders below 5% are
     * dropped.
     */
    private void addOtherSector(List<ChartEntry> sectors, long othersBytes, int percentsUsed, long totalBytes, double mantissa) {
        int othersPct = (int) floor((double) othersBytes / totalBytes * 100.0);
        String othersText = getResources().getString(R.string.other_applications);
        if (othersPct + percentsUsed <= 100) {
            int percentsLeft = (int) floor(100 - percentsUsed - mantissa);
            if (percentsLeft >= 5) {
                NamedAmount othersAmount = new NamedAmount(othersText, (long) (totalBytes / 100f) * percentsLeft);
                sectors.add(new ChartEntry(percentsLeft, othersAmount));
            }
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View chartView = inflater.inflate(R.layout.pie_chart, null);
        pieChart = (PieChart) chartView.findViewById(R.id.pie);
        pieHole = (PieHole) chartView.findViewById(R.id.pie_hole);
        pieChart.setTextColor(getResources().getColor(R.color.pie_chart_text_color));
        return chartView;
    }

    @Override
    protected void onDateSelected(InternalDate item) {
        getDateIntervalPanel().setInterval(item);
    }

    @Override
    public void onEntrySelected(ChartEntry item) {
        pieHole.setSelectedSector(item);
    }

    protected void showPieData(TrafficResult data, boolean refresh) {
        List<ChartEntry> sectors = new ArrayList<>();
        buildSectors(data.total, data.entries, sectors);
        if (sectors.isEmpty()) {
            setEmptyText(R.string.no_traffic_usage);
            showEmpty();
        } else {
            // Sectors and the listener are set before the content is shown, and the hole label is
            // focused afterwards.
            pieChart.setSectors(sectors);
            pieChart.setSelectionListener(this);
            showContent();
            pieHole.focusLabel();
        }
    }

    @Override
    protected void showData(Object result, boolean loading) {
        showPieData((TrafficResult) result, loading);
    }

    @Override
    @Subscribe
    public void onTimeSpanChanged(TimeSpanChangedEvent event) {
        super.onTimeSpanChanged(event);
    }

    @Override
    @Subscribe
    public void onTrafficStatsUpdated(DefaultBusEvent event) {
        super.onTrafficStatsUpdated(event);
    }

    @Override
    @Subscribe
    public void onTrafficTypesSelectionChanged(TrafficTypesChangedEvent event) {
        super.onTrafficTypesSelectionChanged(event);
    }

}
