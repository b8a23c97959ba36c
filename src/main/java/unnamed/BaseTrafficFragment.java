package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.app.TrafficStatsApplication;
import com.lanvora.datamanager.core.app.TrafficCollectingApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Presents data in a content view, switching between loading -> result -> empty ( no data ).
 * This class should be extended by those implementing to present data in these three states.
 */
public abstract class BaseTrafficFragment extends Fragment {

    /**
     * Content, loading and empty views share one container; only one of them is visible at a time.
     */
    private View contentView;
    private View loadingView;
    private TextView emptyView;

    private StatsRepository dataService;

    /**
     * Totals per network type, replaced as a whole by the load task before resolveQuery runs.
     */
    Map<NetworkType, TrafficTotals> results = new HashMap<NetworkType, TrafficTotals>();

    /**
     * Will classes extending this one build appropriate query parameters for us
     */
    protected abstract Object[] buildQueries();

    protected TrafficStatsApplication getTrafficApp() {
        return (TrafficStatsApplication) getActivity().getApplication();
    }

    /**
     * Returns the id of the container that hosts the content view.
     */
    protected abstract int getContainerId();

    /**
     * Returns the layout inflated as the root view.
     */
    protected abstract int getLayoutResId();

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Load tasks query totals for each type of this filter, so all types unless overridden.
     */
    protected NetworkTypeSet getFilter() {
        return NetworkTypeSet.ALL_TYPES;
    }

    protected StatsRepository getDataService() {
        return dataService;
    }

    protected boolean shouldShowLoading() {
        return true;
    }

    protected abstract void setupListeners();

    protected abstract View createView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(getClass().getName() + " onCreateView()");

        // The state layout is inflated into the container before the content view is added, so the
        // lookups below find the progress and empty views.
        View parent = inflater.inflate(getLayoutResId(), null);
        ViewGroup contentBase = (ViewGroup) parent.findViewById(getContainerId());

        inflater.inflate(R.layout.inderterminate_states, contentBase);

        contentView = createView();
        contentBase.addView(contentView);

        loadingView = contentBase.findViewById(R.id.progress);
        emptyView = (TextView) contentBase.findViewById(R.id.no_data);

        bindViews(parent);

        return parent;
    }

    protected TrafficTotals getResult(NetworkType type) {
        return results.get(type);
    }

    /**
     * Extending classes should provide method of collecting counted data
     */
    protected abstract TrafficTotals queryUsage(NetworkType aType, Object... args);

    /**
     * Called in a doInBackground() of the AsyncTask
     */
    protected abstract Object resolveQuery(Object... args);

    public void setEmptyText(int aResId) {
        this.emptyView.setText(aResId);
    }

    /**
     * This override is used to inject dependencies such as data service
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The repository comes from the application when the fragment is attached, so
        // getDataService is null before that.
        dataService = ((TrafficCollectingApplication)(activity.getApplication())).getStatsRepository();
    }

    protected abstract void bindViews(View view);

    /**
     * Extending classes are responsible for this one.
     * Called once the totals per network type are available.
     */
    protected abstract void updateTrafficTotals(boolean aAndRequery);

    /**
     * This is used to display fetched results
     * it is called by the loading task
     * at onPostExecute()
     */
    protected abstract void displayResult(Object result, boolean aForceRefresh);

    /**
     * Cancels a running load before starting a new one, so an older result cannot be shown after a
     * newer request.
     */
    protected void loadData(boolean aForceRefresh) {
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
        }

        loadTask = new DataLoadTask(this, aForceRefresh);
        loadTask.execute(buildQueries());
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();

        TrafficStatsApplication app = getTrafficApp();
        // Registered only while resumed, matching the unregister in the pause counterpart below.
        app.getEventBus().register(this);

        loadData(false);
    }

    private DataLoadTask loadTask;

    @Override
    public void onPause() {
        TrafficStatsApplication app = getTrafficApp();
        app.getEventBus().unregister(this);

        // Cancelling interrupts the background thread, which the collecting loops check.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

}
