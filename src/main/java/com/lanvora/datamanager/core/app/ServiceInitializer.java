package com.lanvora.datamanager.core.app;

import android.content.Context;

import java.util.Locale;

/**
 * Runs at every start command of the statistics service.
 */
public final class ServiceInitializer {

    private final Context context;

    private ServiceInitializer(Context context) {
        this.context = context;
    }

    public static ServiceInitializer from(Context context) {
        return new ServiceInitializer(context);
    }

    /**
     * When the locale differs from the one last stored, stores it and asks the service to read
     * the consumers' labels again.
     */
    public void initialize() {
        AppSettings settings = AppSettings.getInstance(context);
        String locale = Locale.getDefault().toString();
        if (!locale.equals(settings.getLocale())) {
            settings.setLocale(locale);
            TrafficCollectingApplication application =
                    (TrafficCollectingApplication) context.getApplicationContext();
            context.startService(application.getIntentFactory().createLocaleUpdatedIntent());
        }
    }
}
