package unnamed;

import android.content.Intent;

/**
 * Defines a common interface for an action handler.
 */
public interface ActionHandler extends Shutdownable {

    /**
     * Invoked when an action is received.
     *
     * @param action the action.
     * @param intent the intent.
     */
    void onAction(StatsAction action, Intent intent);
}
