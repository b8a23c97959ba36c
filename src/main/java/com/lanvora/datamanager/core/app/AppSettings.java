package com.lanvora.datamanager.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class AppSettings {

    private static final String PREFERENCES = "settings";
    private static final String LOCALE = "locale";

    private final Context context;
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context.getApplicationContext());
    }

    /**
     * When this package was installed or last updated; no stats are older.
     */
    public long getLastUpdateTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * The locale the consumers' labels were last read in, or null.
     */
    public String getLocale() {
        return preferences.getString(LOCALE, null);
    }

    public void setLocale(String locale) {
        preferences.edit().putString(LOCALE, locale).apply();
    }
}
