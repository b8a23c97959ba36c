/*
 * Shows Wi-Fi, mobile and roaming totals since the start of today or of the month, as chosen on
 * the interval panel. The query is a single start time, and the base class calls queryUsage per
 * network type and then updateTrafficTotals. resolveQuery and displayResult yield and take null,
 * so the three stats views are the only output. Changing the interval or a bus stats update
 * reloads data.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.IntervalKind;
import com.lanvora.datamanager.ui.view.IntervalSelectListener;
import com.lanvora.datamanager.ui.view.IntervalTypePanel;
import com.lanvora.datamanager.ui.view.TrafficTypeTotalStatsView;

import java.util.Collection;
import java.util.Date;

import static unnamed.TimeUtils.getCurrentDayStart;
import static unnamed.TimeUtils.getMonthStart;

public class TotalStatsFragment extends BaseTrafficFragment implements IntervalSelectListener {

    private TrafficTypeTotalStatsView mobileStats;
    private TrafficTypeTotalStatsView wifiStats;
    private TrafficTypeTotalStatsView roamingStats;
    private IntervalTypePanel intervalPanel;

    /**
     * Interval kinds other than TODAY and MONTH leave the start at 0, the epoch, which counts all
     * stored traffic.
     */
    private long currentIntervalStart() {
        long baseTime = 0;
        IntervalKind currentInterval = intervalPanel.getCurrentInterval();
        switch (currentInterval) {
            case TODAY:
                baseTime = getCurrentDayStart();
                break;
            case MONTH:
                baseTime = getMonthStart();
                break;
        }
        return baseTime;
    }

    private void refreshStats() {
        wifiStats.reset();
        mobileStats.reset();
        roamingStats.reset();
    }

    protected Long[] buildParams() {
        return new Long[]{currentIntervalStart()};
    }

    @Override
    protected Object[] buildQueries() {
        return buildParams();
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.total_stats_container;
    }

    @Override
    protected boolean shouldShowLoading() {
        return false;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View statsView = inflater.inflate(R.layout.total_stats, null);
        mobileStats = (TrafficTypeTotalStatsView) statsView.findViewById(R.id.mobile_stats);
        wifiStats = (TrafficTypeTotalStatsView) statsView.findViewById(R.id.wi_fi_stats);
        roamingStats = (TrafficTypeTotalStatsView) statsView.findViewById(R.id.roaming_stats);
        return statsView;
    }

    /**
     * Only the first start time is used, and usage is summed from it with no end bound.
     */
    protected TrafficTotals queryUsage(NetworkType networkType, Long... startTimes) {
        StatsRepository dataService = getDataService();
        NetworkTypeSet type = NetworkTypeSet.of(networkType);
        return dataService.queryUsageSummary(new Date(startTimes[0]), type);
    }

    @Override
    protected TrafficTotals queryUsage(NetworkType networkType, Object[] query) {
        return queryUsage(networkType, (Long[]) query);
    }

    @Override
    protected Object resolveQuery(Object[] query) {
        return noQuery((Long[]) query);
    }

    /**
     * Always null, so no separate result is produced for display.
     */
    protected Void noQuery(Long... queries) {
        return null;
    }

    @Override
    protected void bindViews(View view) {
        intervalPanel = (IntervalTypePanel) view.findViewById(R.id.time_panel);
        intervalPanel.setOnIntervalChangedListener(this);
    }

    @Override
    public void onIntervalSelected(IntervalKind interval) {
        loadData(false);
    }

    /**
     * Intentionally empty, because the totals reach the views through updateTrafficTotals instead.
     */
    protected void showData(Void data, boolean refresh) {
    }

    /**
     * The shared total sums only the types in the current filter, but each view is always given
     * its own type's bytes. With a 300-byte Wi-Fi and 100-byte mobile filter, Wi-Fi gets 300 of
     * 400. When this is not a reload of new data, the views are reset first, and the same flag
     * tells them to animate.
     */
    @Override
    protected void updateTrafficTotals(boolean loadingNew) {
        long total = 0;
        Collection<NetworkType> types = getFilter().getTypes();
        for (NetworkType type : types) {
            total += getResult(type).getTotalBytes();
        }
        if (!loadingNew) refreshStats();
        wifiStats.setTotals(getResult(NetworkType.WIFI).getTotalBytes(), total, !loadingNew);
        mobileStats.setTotals(getResult(NetworkType.MOBILE).getTotalBytes(), total, !loadingNew);
        roamingStats.setTotals(getResult(NetworkType.ROAMING).getTotalBytes(), total, !loadingNew);
    }

    @Override
    protected void displayResult(Object result, boolean loading) {
        showData((Void) result, loading);
    }

    @Override
    public void onStart() {
        // Resets the views before the base class starts, so stale numbers are not shown first.
        refreshStats();
        super.onStart();
    }

    @Subscribe
    public void onTrafficStatsUpdated(DefaultBusEvent event) {
        // Passes true here, unlike onIntervalSelected, to mark a refresh of the same interval.
        loadData(true);
    }

}
