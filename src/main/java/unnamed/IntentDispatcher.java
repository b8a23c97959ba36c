package unnamed;

import android.content.Intent;

/**
 * {@code IntentDispatcher} dispatches statistics-related {@link Intent} objects.
 */
public interface IntentDispatcher extends Shutdownable {

    /**
     * Dispatches an intent.
     *
     * @param intent the intent to dispatch.
     * @return {@code true} if a handler for the intent's action has been found and the intent queued for it.
     */
    boolean dispatch(Intent intent);
}
