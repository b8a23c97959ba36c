package unnamed;

import android.content.Intent;

/**
 * {@code NoOpServiceHandler} does nothing when service changes.
 */
public class NoOpServiceHandler implements ActionHandler {

    /**
     * Registered so service updates count as handled; ignores them.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public void onAction(StatsAction action, Intent intent) {
    }

}
