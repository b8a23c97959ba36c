/*
 * Re-reads the active network type and, once a base is stored, collects fresh counters. If the
 * type still matches the initiated one, the snapshot is applied as an update. Otherwise the old
 * type gets a last update from fresh totals plus the new uid list, and the new snapshot becomes
 * the base.
 */
package unnamed;

final class RefreshTask implements Runnable {

    final NetworkStatsManager owner;

    RefreshTask(NetworkStatsManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("in " + getClass().getSimpleName());
        NetworkFilter initiatedType = owner.statsUpdater.getInitiatedType();
        NetworkFilter newType = owner.refreshType();
        // Skipped while pending, that is, between startCollecting and the first storeStats.
        if (!owner.statsUpdater.isPending()) {
            TrafficSnapshot result = owner.statsCollector.collectData(newType);
            boolean sameType = owner.statsUpdater.matchesType(newType);
            if (!sameType) {
                Logger.info("type has changed from " + initiatedType + " to " + newType);
                // handle type change
                if (initiatedType != null && initiatedType != NetworkFilter.NONE) {
                    TrafficSnapshot last = owner.statsCollector.buildResultFromUids(initiatedType, result.entries);
                    owner.statsUpdater.applyResult(last);
                }
                owner.statsUpdater.applyIfChanged(result);
            } else {
                Logger.info("the same type " + initiatedType + " " + newType);
                owner.statsUpdater.applyResult(result);
            }
        }
    }
}
