/*
 * Shows the per-application traffic list: the background fetch inherited from TrafficDataFetcher
 * yields a TrafficResult, and showData hands it to showResult. showResult shows the empty text
 * when there are no entries and otherwise fills the list and shows it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.InternalDate;

import java.util.List;

public class AppTrafficListFragment extends TrafficDataFetcher {

    private ListView listView;

    private AppDataAdapter adapter;

    /**
     * The adapter is created once and reused; a ListView recreated by createView has no adapter,
     * so it is set again. withDataClear receives the forced-refresh flag: a normal load scrolls
     * back to the top, and a forced one keeps the scroll position.
     */
    private void updateAdapter(long total, List<TrafficProvider> apps, NetworkTypeSet filter, boolean withDataClear) {
        if (adapter == null) {
            adapter = new AppDataAdapter(getActivity(), total, apps, filter);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(total, apps, filter);
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            } else if (!withDataClear) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    protected View createView() {
        listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
        return listView;
    }

    @Override
    protected void onDateSelected(InternalDate aTimeSpan) {
        getDateIntervalPanel().setInterval(aTimeSpan);
    }

    protected void showResult(TrafficResult aResult, boolean aForceRefresh) {

        long total = aResult.total;
        // A zero total is only logged; non-empty entries are still shown.
        if (total == 0) {
            Logger.warn("TOTAL TRAFFIC IS 0");
        }
        List<TrafficProvider> data = aResult.entries;
        if (data.isEmpty()) {
            this.setEmptyText(R.string.no_traffic_usage);
            this.showEmpty();
        } else {
            updateAdapter(total, data, aResult.filter, aForceRefresh);
            this.showContent();
        }
    }
    
 	/**
     * This method is called to display fetched results
     */
    @Override
    protected void showData(Object aResult, boolean aForceRefresh) {
        showResult((TrafficResult) aResult, aForceRefresh);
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
