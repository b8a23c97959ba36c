/*
 * Handles reschedule requests by asking the shared statistics manager to resync; its shutdown
 * leaves the manager alone.
 */
package unnamed;

import android.content.Intent;

public class RescheduleStatisticsHandler implements ActionHandler {

    private final NetworkStatsManager statistics;

    public RescheduleStatisticsHandler(NetworkStatsManager statistics) {
        this.statistics = statistics;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
        statistics.resync();
    }
}
