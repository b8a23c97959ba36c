package com.lanvora.datamanager.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lanvora.datamanager.core.app.TrafficCollectingApplication;

import unnamed.EventBus;
import unnamed.Logger;

/**
 * The application: what the pages ask of the collecting side.
 */
public class TrafficStatsApplication extends TrafficCollectingApplication {

    public EventBus getEventBus() {
        return EventBus.getInstance();
    }

    /**
     * Starts the statistics service when the main screen is created.
     */
    public void activityCreated() {
        startService(getIntentFactory().createInitializeIntent());
    }

    /**
     * Updates come every 15 seconds while the pages are visible.
     */
    public void activityResumed() {
        getAlarms().scheduleFrequent();
    }

    public void activityPaused() {
        getAlarms().cancelFrequent();
    }

    /**
     * Starts an activity for the intent; without one to take it, this is only logged.
     */
    public static void launchIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("no activity for " + intent);
        }
    }
}
