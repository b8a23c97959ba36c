/*
 * Schedules two inexact repeating RTC alarms that start the same service intent. The regular alarm
 * first fires 3 minutes from now and then every 3 minutes. The frequent alarm fires now and then
 * every 15 seconds, and an extra category tells it apart.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

/**
 * {@code AlarmUpdateScheduler} is an Android alarm implementation of {@link AlarmScheduler}.
 */
public final class AlarmUpdateScheduler implements AlarmScheduler {


    private final AlarmManager alarmManager;
    private final PendingIntent regularIntent;
    private final PendingIntent frequentIntent;

    public AlarmUpdateScheduler(Context context, Intent intent) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        regularIntent = PendingIntent.getService(context, 0, intent, 0);
        // The added category makes the frequent PendingIntent distinct; identical intents with
        // request code 0 would make getService return the same PendingIntent, and cancelling one
        // alarm would cancel both.
        Intent alternative = new Intent(intent);
        alternative.addCategory("FREQUENT_UPDATE");
        frequentIntent = PendingIntent.getService(context, 0, alternative, 0);
    }

    private void scheduleRepeating(PendingIntent pendingIntent, long startTime, long interval) {
        alarmManager.cancel(pendingIntent);
        // RTC follows wall-clock time and does not wake the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC, startTime, interval,
                pendingIntent);
    }

    @Override
    public void cancelRegular() {
        alarmManager.cancel(regularIntent);
    }

    /**
     * Schedules an update to happen 3 minutes from now and then every 3 minutes.
     */
    @Override
    public void scheduleRegular() {
        scheduleRepeating(regularIntent, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3), TimeUnit.MINUTES.toMillis(3));
    }

    @Override
    public void cancelFrequent() {
        alarmManager.cancel(frequentIntent);
    }

    @Override
    public void scheduleFrequent() {
        scheduleRepeating(frequentIntent, System.currentTimeMillis(), TimeUnit.SECONDS.toMillis(15));
    }
}
