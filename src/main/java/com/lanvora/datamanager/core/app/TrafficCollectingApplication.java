package com.lanvora.datamanager.core.app;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.core.service.TrafficStatisticsService;
import com.lanvora.datamanager.ui.MainActivity;

import unnamed.AlarmScheduler;
import unnamed.AlarmUpdateScheduler;
import unnamed.AppIconLoader;
import unnamed.ContextIntentFactory;
import unnamed.DatabaseProvider;
import unnamed.EventBus;
import unnamed.IntentFactory;
import unnamed.StatsRepository;
import unnamed.TrafficStatsRepository;

/**
 * Readies what the statistics service and the pages share: the event bus, the database, the
 * icon loader, the update alarms and the stats repository.
 */
public class TrafficCollectingApplication extends Application {

    private static final int NOTIFICATION_ID = 1;

    private AlarmScheduler alarms;
    private StatsRepository statsRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.create();
        DatabaseProvider.open(this);
        AppIconLoader.init(this);
        alarms = new AlarmUpdateScheduler(this, getIntentFactory().createUpdateStatisticsIntent());
        statsRepository = new TrafficStatsRepository(this);
    }

    /**
     * Makes the statistics service's intents.
     */
    public IntentFactory getIntentFactory() {
        return new ContextIntentFactory(this, new Intent(this, TrafficStatisticsService.class));
    }

    public AlarmScheduler getAlarms() {
        return alarms;
    }

    public StatsRepository getStatsRepository() {
        return statsRepository;
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * The service's ongoing notification; it opens the main screen.
     */
    public Notification getNotification() {
        PendingIntent content = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);
        return new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }
}
