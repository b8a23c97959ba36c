/*
 * Routes incoming intents to handlers registered per action. The action string is parsed into a
 * StatsAction and its handler is looked up. The call is queued on one private single-thread
 * executor, so handler calls run one at a time in arrival order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class DefaultIntentDispatcher implements IntentDispatcher {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("intent processor #"));
    private final Map<StatsAction, ActionHandler> handlers = new EnumMap<>(StatsAction.class);
    private final String packageName;
    private boolean stopped;

    DefaultIntentDispatcher(Context context) {
        this.packageName = context.getPackageName();
    }

    private StatsAction parseAction(Intent intent) {
        String action = intent.getAction();
        String prefix = packageName + ".";
        // With package name p, the action "p.APP_UPDATED" becomes APP_UPDATED; a null or empty
        // action, or one with another prefix, becomes UNKNOWN.
        if (!TextUtils.isEmpty(action) && action.startsWith(prefix)) {
            action = action.substring(prefix.length());
            return StatsAction.parse(action);
        } else {
            return StatsAction.UNKNOWN;
        }
    }

    private void shutdownHandlers() {
        for (Map.Entry<StatsAction, ActionHandler> entry : handlers.entrySet()) {
            entry.getValue().shutdown();
        }
    }

    @Override
    public void shutdown() {
        // The flag makes shutdown take effect once; later calls do nothing.
        if (!stopped) {
            stopped = true;
            // The executor is stopped before the handlers, so no queued action starts on a handler
            // that has already been shut down.
            executor.shutdownNow();
            // A handler registered for several actions is shut down once per action.
            shutdownHandlers();
        }
    }

    void registerHandler(StatsAction action, ActionHandler handler) {
        handlers.put(action, handler);
    }

    @Override
    public boolean dispatch(Intent intent) {
        StatsAction action = parseAction(intent);
        ActionHandler handler = handlers.get(action);
        // No handler means nothing is queued; after shutdown, execute rejects the task with
        // RejectedExecutionException.
        if (null != handler) {
            executor.execute(new ActionTask(this, handler, action, intent));
            return true;
        } else {
            return false;
        }
    }

}
