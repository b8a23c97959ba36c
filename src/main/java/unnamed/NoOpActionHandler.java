package unnamed;

import android.content.Intent;

/**
 * {@code NoOpActionHandler} does nothing for the received intents.
 */
public class NoOpActionHandler implements ActionHandler {

    /**
     * Accepts the action so it counts as handled, but does nothing.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
    }
}
