/*
 * Coordinates traffic statistics collection. Construction registers the state listener with the
 * netlink library, then starts collecting if a network is active, and otherwise waits for a type
 * change. The collecting flag gates both transitions: a start schedules the regular alarm and runs
 * an initial task on the executor, and a stop cancels the alarm and runs a final report task.
 * onTypeChanged either queues a refresh when the type changes mid-collection or starts the
 * collection that start had to defer.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvora.datamanager.core.netlink.IRawNetworkStateListener;
import com.lanvora.datamanager.core.netlink.NetlinkLibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkStatsManager implements Shutdownable {

    final TrafficStatsUpdater statsUpdater;
    final StatsCollector statsCollector;
    /**
     * getAndSet makes each start and stop take effect once per transition, even when the listener
     * and the executor tasks both touch it.
     */
    final AtomicBoolean collecting = new AtomicBoolean(false);

    private final ConnectivityManager connectivity;
    private final ExecutorService executor;
    private final IRawNetworkStateListener listener = new NetworkStateListener(this);
    private final AlarmScheduler alarms;

    /**
     * Cached result of the last refreshType call, used to narrow MOBILE_OR_ROAMING; it is null
     * until the first call.
     */
    private NetworkFilter lastType = null;
    /**
     * Set when start found no connection; startCollecting clears it, so onTypeChanged starts
     * collecting at most once for it.
     */
    private boolean waitingForNetwork = false;

    public NetworkStatsManager(Context context, ExecutorService executor, AlarmScheduler alarms) {
        this.executor = executor;
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        statsUpdater = new TrafficStatsUpdater(context);
        statsCollector = new StatsCollector();
        this.alarms = alarms;
        // A nonzero code is only logged; start still runs.
        int startCode = NetlinkLibrary.initialize(listener);
        if (startCode != 0) {
            Logger.warn("netlink library couldn't start, code " + startCode);
        }
        start();
    }

    final void startCollecting(final Runnable initTask) {
        Logger.info();
        waitingForNetwork = false;
        if (!collecting.getAndSet(true)) {
            // Marks the base as not yet stored; RefreshTask skips its work until storeStats clears
            // the flag.
            statsUpdater.setPending();
            alarms.scheduleRegular();
            if (initTask != null) {
                executor.execute(initTask);
            }
        } else {
            Logger.info("already collecting!!!");
        }
    }

    private boolean typeChanged(NetworkFilter newType, NetworkFilter oldType) {
        // A null old type (nothing recorded yet) never counts as a change.
        return oldType != null && !NetworkFilter.matches(newType, oldType);
    }

    final void stopCollecting(Runnable task) {
        Logger.info();
        if (collecting.getAndSet(false)) {
            alarms.cancelRegular();
            if (task != null) {
                executor.execute(task);
            }
        }
    }

    private NetworkFilter getLastType() {
        return lastType;
    }

    final NetworkFilter resolveType() {
        NetworkFilter initiatedType = statsUpdater.getInitiatedType();
        if (initiatedType == NetworkFilter.MOBILE_OR_ROAMING) {
            // Narrows an unresolved mobile type, e.g. initiated MOBILE_OR_ROAMING with lastType
            // ROAMING returns ROAMING, while with lastType WIFI it returns MOBILE_OR_ROAMING
            // unchanged.
            NetworkFilter lastType = getLastType();
            if (lastType == NetworkFilter.MOBILE || lastType == NetworkFilter.ROAMING) {
                return lastType;
            }
        }
        return initiatedType;
    }

    final NetworkFilter refreshType() {
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A null active network maps to NONE, and lastType is overwritten as a side effect.
        lastType = TypeConverter.fromNetworkInfo(activeNetwork);
        return lastType;
    }

    @Override
    public void shutdown() {
        NetlinkLibrary.uninitialize();
    }

    public void requestRefresh() {
        executor.execute(new RefreshTask(this));
    }

    public void onTypeChanged() {
        // Read before refreshType overwrites lastType, so the old and new types can be compared.
        NetworkFilter lastFilter = getLastType();
        NetworkFilter filter = refreshType();
        Logger.info();
        if (collecting.get()) {
            if (typeChanged(filter, lastFilter)) {
                Logger.info("type has changed from " + lastFilter + " to " + filter);
                Logger.info("schedule update");
                // The alarm is cancelled before the refresh is queued and scheduled again
                // afterwards.
                alarms.cancelRegular();
                executor.execute(new RefreshTask(this));
                alarms.scheduleRegular();
            }
        } else {
            if (waitingForNetwork && filter != NetworkFilter.NONE) {
                startCollecting(new CollectTask(this, filter));
            }
        }
    }

    public void start() {
        NetworkFilter filter = refreshType();
        if (filter != NetworkFilter.NONE) {
            startCollecting(new CollectTask(this, filter));
        } else {
            Logger.info("no connection!!!");
            waitingForNetwork = true;
        }
    }

    public void resync() {
        if (collecting.get()) {
            // Only reschedules while collecting; otherwise nothing is scheduled.
            alarms.cancelRegular();
            alarms.scheduleRegular();
        }
    }
}
