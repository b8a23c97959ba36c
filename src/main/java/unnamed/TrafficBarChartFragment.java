/*
 * Bar chart page. It takes the queries built by the parent and stretches the first one so the
 * chart has at least the view's minimum number of bars. In the background it lists usage per time
 * unit into ChartData, which showData binds to the BarChartView. The date panel's interval type is
 * fixed, the bar unit always comes from the panel, and a bars-number change reloads with a forced
 * refresh.
 */
package unnamed;

import android.view.View;

import com.lanvora.datamanager.app.TrafficStatsApplication;
import com.lanvora.datamanager.ui.view.InternalDate;
import com.lanvora.datamanager.ui.view.IntPairPredicate;
import com.lanvora.datamanager.ui.view.barchart.BarChartView;
import com.lanvora.datamanager.ui.view.barchart.ChartData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrafficBarChartFragment
        extends TrafficChartFragment
        implements IntPairPredicate {

    private BarChartView barChartView;

    @Override
    protected void resetDatePanel() {
        getDateIntervalPanel().resetFromActivity();
    }

    @Override
    protected TrafficQuery[] buildRequests() {
        TrafficQuery[] queries = super.buildRequests();
        TrafficQuery firstQuery = queries[0];

        // A minimum of zero or less leaves the queries as built.
        int minBarsNumber = barChartView.getMinBarsNumber();
        if (minBarsNumber > 0) {
            TimeRange range = firstQuery.getInterval();
            long since = range.getStart();
            long until = range.getEnd();
            long span = firstQuery.getTimeSpan().getMillis();
            // check whether there's enough data to fill in the panel
            // bars number we have based on current period selected
            int barsNumber = (int) ((until - since) / span);
            if (barsNumber < minBarsNumber) {
                Logger.info("override request conditions to match all width");
                // Only the end moves: with a 7-bar minimum and a one-day span, the range becomes
                // start to start plus seven days; type, filter and span are kept.
                queries[0] = new TrafficQuery(firstQuery.getType(), new TimeRange(since, since + minBarsNumber * span), firstQuery.getFilter(),
                        firstQuery.getTimeSpan());
            }
        }
        return queries;
    }

    @Override
    protected Object[] buildQueries() {
        return buildRequests();
    }

    @Override
    protected View createView() {
        barChartView = new BarChartView(getActivity());
        return barChartView;
    }

    /**
     * Only the first query is used; each usage sample becomes one bar value in the order the
     * repository returns them, and the range start with the unit lets the chart place them in
     * time.
     */
    protected ChartData buildBarChartData(TrafficQuery... aQueries) {
        TrafficQuery query = aQueries[0];
        TimeRange range = query.getInterval();
        Period timeUnit = query.getTimeSpan();
        NetworkTypeSet filter = query.getFilter();

        List<TrafficTotals> usage = getTrafficApp().getStatsRepository().listUsage(filter, range,
                timeUnit);

        List<Long> values = new ArrayList<Long>(usage.size());
        for (TrafficTotals sample : usage) {
            values.add(sample.getTotalBytes());
        }
        return new ChartData(values, range.getStart(), timeUnit);
    }

    @Override
    protected Period resolveUnit(TimeRange aRange) {
        return getDateIntervalPanel().getCurrentTimeInterval();
    }

    @Override
    protected Object resolveQuery(Object[] aData) {
        return buildBarChartData((TrafficQuery[]) aData);
    }

    @Override
    protected void bindViews(View aRoot) {
        super.bindViews(aRoot);
        getDateIntervalPanel().setTimeIntervalTypeFixed(true);
    }

    @Override
    protected void onDateSelected(InternalDate aInternalDate) {
        getDateIntervalPanel().setIntervalCopy(aInternalDate);
    }

    protected void showBarChart(ChartData data, boolean aForceRefresh) {
        barChartView.bind(data, aForceRefresh);
    }

    @Override
    protected void showData(Object aData, boolean aForceRefresh) {
        showBarChart((ChartData) aData, aForceRefresh);
    }

    @Override
    public boolean accept(int x, int y) {
        if (barChartView != null) {
            return barChartView.accept(x, y);
        } else {
            return false;
        }

    }

    /**
     * Returns true when the data is absent, empty or all zero or below.
     */
    protected boolean isChartEmpty(ChartData aData) {
        // Checked first because Collections.max throws on an empty list.
        if (aData == null || aData.getValues().isEmpty()) {
            return true;
        }
        long maxValue = Collections.max(aData.getValues());

        // Only a positive maximum goes on to the parent's emptiness check.
        if (maxValue <= 0) {
            return true;
        } else {
            return super.isEmpty(aData);
        }
    }

    @Override
    protected boolean isEmpty(Object aData) {
        return isChartEmpty((ChartData) aData);
    }

    /**
     * A forced refresh skips the loading view and is passed on to BarChartView.bind.
     */
    @Subscribe
    public void onBarsNumberChanged(BarsNumberChangedEvent aEvent) {
        Logger.debug("test", "on bars number changed");
        loadData(true);
    }

    @Override
    @Subscribe
    public void onTimeSpanChanged(TimeSpanChangedEvent aEvent) {
        super.onTimeSpanChanged(aEvent);
    }

    @Override
    @Subscribe
    public void onTrafficStatsUpdated(DefaultBusEvent aEvent) {
        super.onTrafficStatsUpdated(aEvent);
    }

    @Override
    @Subscribe
    public void onTrafficTypesSelectionChanged(TrafficTypesChangedEvent aEvent) {
        super.onTrafficTypesSelectionChanged(aEvent);
    }

}
