/*
 * Runs one dispatched action on the dispatcher's executor thread by passing the action and the
 * intent to its handler.
 */
package unnamed;

import android.content.Intent;

final class ActionTask implements Runnable {

    private final StatsAction action;
    private final Intent intent;
    final DefaultIntentDispatcher dispatcher;
    private final ActionHandler handler;

    ActionTask(DefaultIntentDispatcher dispatcher, ActionHandler handler, StatsAction action, Intent intent) {
        this.dispatcher = dispatcher;
        this.handler = handler;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Any Exception from the handler is logged and swallowed, so it never escapes into the
        // executor's worker thread.
        try {
            handler.onAction(action, intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
