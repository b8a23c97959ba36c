/*
 * Handles the update action by requesting a refresh; unlike the other handlers sharing the
 * manager, its shutdown shuts the manager down.
 */
package unnamed;

import android.content.Intent;

public class UpdateStatisticsHandler implements ActionHandler {

    private final NetworkStatsManager statistics;

    public UpdateStatisticsHandler(NetworkStatsManager statistics) {
        this.statistics = statistics;
    }

    @Override
    public void shutdown() {
        statistics.shutdown();
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
        statistics.requestRefresh();
    }
}
