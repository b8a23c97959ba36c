/*
 * Base for chart fragments driven by a date interval panel and a traffic type panel. buildRequests
 * packs the panel state into one TrafficQuery, and queryUsage turns it into totals per network
 * type. updateTrafficTotals puts those totals on the traffic panel, and displayResult chooses
 * between the empty view and the subclass's showData. Bus events for time span, stats and type
 * changes update the panels and reload, while onStart limits the earliest selectable date.
 */
package unnamed;

import android.view.View;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.MainActivity;
import com.lanvora.datamanager.ui.view.DateIntervalPanel;
import com.lanvora.datamanager.ui.view.InternalDate;
import com.lanvora.datamanager.ui.view.TrafficPanel;

import java.util.Date;
import java.util.Set;

import static java.lang.Math.max;
import static java.lang.System.currentTimeMillis;
import static unnamed.Period.DAY;
import static unnamed.Period.HOUR;
import static unnamed.TimeUtils.getDayStart;

public abstract class TrafficChartFragment  extends BaseTrafficFragment {

    // 364 days
    private static final long MAX_RETENTION = 31449600000L;

    private DateIntervalPanel dateIntervalPanel;
    private TrafficPanel trafficPanel;


    /**
     * The earliest date is the later of the day start of the data service's last update time and
     * the current time minus the retention window.
     */
    private void limitMinDate() {
        long dataLastUpdateTime = getDataService().getLastUpdateTime();
        long dayStart = getDayStart(dataLastUpdateTime);
        long limit = currentTimeMillis() - MAX_RETENTION;
        long minDate = max(dayStart, limit);
        dateIntervalPanel.setMinDate(minDate);
    }

    protected void resetDatePanel() {
        getDateIntervalPanel().reloadInterval();
    }

    /**
     * One query only, made of the end type, current span, selected types and a unit derived from
     * the span length.
     */
    protected TrafficQuery[] buildRequests() {
        TimeRange timeRange = dateIntervalPanel.getCurrentTimeSpan();
        return new TrafficQuery[]{
                new TrafficQuery(dateIntervalPanel.getTimeIntervalEndType(), timeRange, new NetworkTypeSet(trafficPanel.getSelectedTypes()), resolveUnit(timeRange))
        };
    }

    @Override
    protected Object[] buildQueries() {
        return buildRequests();
    }

    @Override
    protected int getContainerId() {
        return R.id.contant;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.apps_fragment;
    }

    /**
     * Casts the host activity to MainActivity, so this fragment may only be hosted there.
     */
    @Override
    protected void setupListeners() {
        resetDatePanel();
        Set<NetworkType> trafficTypesSet = ((MainActivity) getActivity()).getTrafficTypes();
        getTrafficPanel().setTrafficTypesSelected(trafficTypesSet);
    }

    protected DateIntervalPanel getDateIntervalPanel() {
        return dateIntervalPanel;
    }

    protected TrafficPanel getTrafficPanel() {
        return trafficPanel;
    }

    /**
     * Returns DAY only when the span is exactly one day long (86,400,000 ms) and HOUR only when it
     * is exactly one hour; any other length gives null.
     */
    protected Period resolveUnit(TimeRange timeRange) {
        long timeSpanLength = (int) (timeRange.getEnd() - timeRange.getStart());
        if (timeSpanLength == DAY.getMillis()) {
            return DAY;
        }
        if (timeSpanLength == HOUR.getMillis()) {
            return HOUR;
        }
        return null;
    }

    protected TrafficTotals queryUsage(NetworkType networkType, TrafficQuery... queries) {
        TrafficQuery q = queries[0];
        TimeRange r = q.getInterval();
        StatsRepository dataService = getDataService();
        NetworkTypeSet type = NetworkTypeSet.of(networkType);
        // For ON, usage over the range is listed with DAY units and the first element is taken.
        // Otherwise it is a summary from the range start with no end bound.
        return q.getType() == IntervalEndType.ON ? (TrafficTotals) dataService.listUsage(type, r, DAY).get(0)
                : dataService.queryUsageSummary(new Date(r.getStart()), type);
    }

    @Override
    protected TrafficTotals queryUsage(NetworkType networkType, Object[] query) {
        return queryUsage(networkType, (TrafficQuery[]) query);
    }

    @Override
    protected void bindViews(View view) {
        dateIntervalPanel = (DateIntervalPanel) view.findViewById(R.id.date_panel);
        trafficPanel = (TrafficPanel) view.findViewById(R.id.traffic_panel);
    }

    protected abstract void onDateSelected(InternalDate date);

    protected abstract void showData(Object result, boolean loading);

    /**
     * The loading flag is unused; the panel always shows the latest three totals.
     */
    @Override
    protected void updateTrafficTotals(boolean loading) {
        long mobBytes = getResult(NetworkType.MOBILE).getTotalBytes();
        long wifiBytes = getResult(NetworkType.WIFI).getTotalBytes();
        long roamBytes = getResult(NetworkType.ROAMING).getTotalBytes();
        trafficPanel.setMobTraffic(mobBytes);
        trafficPanel.setWifiTraffic(wifiBytes);
        trafficPanel.setRoamTraffic(roamBytes);
    }

    /**
     * Only a null result counts as empty, and subclasses may override this.
     */
    protected boolean isEmpty(Object result) {
        return result == null;
    }

    @Override
    protected void displayResult(Object result, boolean loading) {
        if (isEmpty(result)) {
            setEmptyText(R.string.no_traffic_usage);
            showEmpty();
        } else {
            showContent();
            showData(result, loading);
        }
    }

    @Override
    public void onStart() {
        // Runs after the base start so that the data service and the bound panel are used once the
        // fragment has started.
        super.onStart();
        limitMinDate();
    }

    @Subscribe
    public void onTimeSpanChanged(TimeSpanChangedEvent event) {
        // The subclass applies the new span to its panel before the reload reads it.
        onDateSelected(event.getTimeSpan());
        loadData(false);
    }

    @Subscribe
    public void onTrafficStatsUpdated(DefaultBusEvent event) {
        // Stats updates are ignored while the panel selection is invalid, which avoids querying a
        // bad range.
        if (getDateIntervalPanel().isSelectionValid()) {
            loadData(true);
        }
    }

    @Subscribe
    public void onTrafficTypesSelectionChanged(TrafficTypesChangedEvent event) {
        getTrafficPanel().setTrafficTypesSelected(event.getTypes());
        loadData(false);
    }

}
