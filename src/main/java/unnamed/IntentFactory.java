package unnamed;

import android.content.Intent;

/**
 * {@code IntentFactory} contains all the methods to make {@link Intent}s for
 * scheduled statistics update.
 */
public interface IntentFactory {

    /**
     * Each call should return a new Intent so callers can change it freely.
     */
    Intent createUpdateStatisticsIntent();

    Intent createInitializeIntent();

    Intent createLocaleUpdatedIntent();

}
