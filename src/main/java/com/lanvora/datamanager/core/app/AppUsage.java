package com.lanvora.datamanager.core.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the stored statistics were last tidied, kept in the shared preferences.
 */
public final class AppUsage {

    private static final String PREFERENCES = "usage";
    private static final String LAST_UPDATE = "last_update";

    private final SharedPreferences preferences;

    private AppUsage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static AppUsage getInstance(Context context) {
        return new AppUsage(context.getApplicationContext());
    }

    /**
     * The time of the last {@link #markUpdated()}, or -1 before the first.
     */
    public long getLastUpdate() {
        return preferences.getLong(LAST_UPDATE, -1L);
    }

    public void markUpdated() {
        preferences.edit().putLong(LAST_UPDATE, System.currentTimeMillis()).apply();
    }
}
