/*
 * Builds a dispatcher wired with every action handler. The update, connectivity and reschedule
 * handlers share one statistics manager, which uses the network executor and the alarm scheduler.
 * One update handler on the worker executor serves both locale and app updates. Initialize and
 * system startup share a no-op handler. Each call creates a new dispatcher and a new manager.
 */
package unnamed;

import android.content.Context;

/**
 * {@code DispatcherFactory} creates instances of {@link IntentDispatcher}.
 */
public class DispatcherFactory {

    private final Context context;
    private final ExecutorProvider executors;
    private final AlarmScheduler scheduler;

    public DispatcherFactory(Context context, ExecutorProvider executors, AlarmScheduler scheduler) {
        this.context = context;
        this.executors = executors;
        this.scheduler = scheduler;
    }

    public IntentDispatcher createDispatcher() {

        DefaultIntentDispatcher dispatcher = new DefaultIntentDispatcher(context);
        // Shared by three handlers, so they all act on the same manager state.
        NetworkStatsManager statistics = new NetworkStatsManager(context, executors.getNetworkExecutor(), scheduler);

        ActionHandler statisticsUpdateHandler;
        // Of the three, only this handler's shutdown reaches the manager, so shutting down the
        // dispatcher stops the manager through it.
        statisticsUpdateHandler = new UpdateStatisticsHandler(statistics);
        dispatcher.registerHandler(StatsAction.UPDATE_STATISTICS, statisticsUpdateHandler);

        ActionHandler initializeHandler = new NoOpActionHandler();
        dispatcher.registerHandler(StatsAction.INITIALIZE, initializeHandler);
        dispatcher.registerHandler(StatsAction.SYSTEM_STARTUP, initializeHandler);

        ActionHandler serviceUpdateHandler = new NoOpServiceHandler();
        dispatcher.registerHandler(StatsAction.SERVICE_UPDATED, serviceUpdateHandler);

        ActionHandler connectivityChangedHandler = new ConnectivityChangedHandler(statistics);
        dispatcher.registerHandler(StatsAction.CONNECTIVITY_CHANGED, connectivityChangedHandler);

        // The dispatcher's shutdown does not stop the provided executors; that is left to the
        // provider's own shutdown.
        UpdateActionHandler updateActionHandler = new UpdateActionHandler(context, executors.getWorkerExecutor());
        dispatcher.registerHandler(StatsAction.LOCALE_UPDATED, updateActionHandler);
        dispatcher.registerHandler(StatsAction.APP_UPDATED, updateActionHandler);


        ActionHandler rescheduleAlarmHandler =
                new RescheduleStatisticsHandler(statistics);
        dispatcher.registerHandler(StatsAction.RESCHEDULE_UPDATE_STATISTICS, rescheduleAlarmHandler);

        return dispatcher;
    }
}
