/*
 * Handles connectivity changes by telling the shared statistics manager that the type changed; it
 * ignores the intent and its shutdown does nothing.
 */
package unnamed;

import android.content.Intent;

public class ConnectivityChangedHandler implements ActionHandler {

    private final NetworkStatsManager statistics;

    public ConnectivityChangedHandler(NetworkStatsManager statistics) {
        this.statistics = statistics;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
        statistics.onTypeChanged();
    }
}
