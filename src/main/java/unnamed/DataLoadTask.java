/*
 * Loads a fragment's data off the UI thread. It queries totals for each type in the owner's filter
 * and stores them in owner.results, then reports progress so updateTrafficTotals runs on the UI
 * thread. It then resolves the main query and passes its result to displayResult.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * This is used to collect traffic data usage
 */
class DataLoadTask extends AsyncTask {

    final BaseTrafficFragment owner;

    private final boolean forceRefresh;

    public DataLoadTask(BaseTrafficFragment aOwner, boolean aForceRefresh) {

        super();
        this.owner = aOwner;
        this.forceRefresh = aForceRefresh;
    }

    /**
     * Called once the totals per network type have been collected.
     */
    protected void publishState(Boolean... values) {
        if (!owner.isDetached()) {
            owner.updateTrafficTotals(forceRefresh);
        }
    }

    @Override
    protected Object doInBackground(Object... aParams) {

        Map<NetworkType, TrafficTotals> results = new HashMap<NetworkType, TrafficTotals>();

        for (NetworkType type : owner.getFilter().getTypes()) {
            TrafficTotals totals = owner.queryUsage(type, aParams);
            results.put(type, totals);
        }

        Object provided = null;

        // A cancelled task returns null and leaves owner.results untouched.
        if (!isCancelled()) {
            // Stored before resolveQuery runs because TrafficDataFetcher.fetch reads these totals
            // through getResult.
            owner.results = results;

            publishProgress(new Boolean[]{true});

            provided = owner.resolveQuery(aParams);
        }
        return provided;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!owner.isDetached()) {
            owner.displayResult(result, forceRefresh);
        }
    }

    @Override
    protected void onPreExecute() {
        // A forced refresh keeps the current content on screen instead of the loading view.
        if (!owner.isDetached() && owner.shouldShowLoading() && !forceRefresh) {
            owner.showLoading();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishState((Boolean[]) values);
    }

}
