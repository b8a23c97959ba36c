package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * {@code ContextIntentFactory} is a thread-safe implementation of {@link IntentFactory} that
 * produces new {@link Intent} objects for a given {@link Context} and base {@link Intent}.
 */
public class ContextIntentFactory implements IntentFactory {

    /**
     * Both fields are final and only read, which makes the factory thread-safe.
     */
    private final Context context;
    private final Intent baseIntent;

    public ContextIntentFactory(Context context, Intent baseIntent) {
        this.context = context;
        this.baseIntent = baseIntent;
    }

    private Intent buildIntent(StatsAction action) {
        // Copies the base intent so every call gives a separate instance; the base itself is never
        // changed.
        return new Intent(baseIntent).setAction(action.getQualifiedName(context));
    }

    @Override
    public Intent createUpdateStatisticsIntent() {
        return buildIntent(StatsAction.UPDATE_STATISTICS);
    }

    @Override
    public Intent createInitializeIntent() {
        return buildIntent(StatsAction.INITIALIZE);
    }

    @Override
    public Intent createLocaleUpdatedIntent() {
        return buildIntent(StatsAction.LOCALE_UPDATED);
    }

}
