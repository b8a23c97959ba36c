/*
 * Runnable that collects a traffic snapshot for one network filter and, unless the snapshot is
 * EMPTY, stores it as the updater's new base stats.
 */
package unnamed;

class CollectTask implements Runnable {

    final NetworkStatsManager owner;
    private final NetworkFilter type;

    public CollectTask(NetworkStatsManager owner, NetworkFilter type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        Logger.info("in " + getClass().getSimpleName());
        TrafficSnapshot result = owner.statsCollector.collectData(type);
        owner.statsUpdater.applyIfChanged(result);
    }
}
