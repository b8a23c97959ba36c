/*
 * Handles app and locale updates by queuing work on the worker executor. For an app update, the
 * task passes the intent's "package" extra to the store. For a locale update, the task resets the
 * store's consumers. The store is built here, and the task classes read it through the
 * package-private field.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.lanvora.datamanager.core.traffic.storage.consumer.ConsumerResolver;

import java.util.concurrent.ExecutorService;

/**
 * {@code UpdateActionHandler} is the default action handler for locale and package updates.
 */
public class UpdateActionHandler implements ActionHandler {

    final NetworkStatsListener store;
    private final ExecutorService executor;

    public UpdateActionHandler(Context context, ExecutorService executor) {
        this.store = new NetworkStatsListenerImpl(new ConsumerResolver(context));
        this.executor = executor;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
        Logger.trace();

        switch (action) {
            case APP_UPDATED:
                // If the extra is missing, getStringExtra returns null and the task passes null
                // on.
                String packageName = intent.getStringExtra("package");
                executor.submit(new AppUpdateTask(this, packageName));
                break;
            case LOCALE_UPDATED:
                executor.submit(new LocaleUpdateTask(this));
                break;
            // Any other action reaches here only if it is registered for this handler, and it is
            // just logged.
            default:
                Logger.log("unknown action");
                break;
        }
    }

}
