/*
 * Foreground service that receives every StatsAction start request and hands it to an
 * IntentDispatcher. onCreate builds the dispatcher from a DefaultExecutorProvider and the
 * application's alarms, then promotes the service to the foreground. onStartCommand runs
 * ServiceInitializer and dispatches the intent. onDestroy shuts the dispatcher down first, then
 * the executors.
 */
package com.lanvora.datamanager.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvora.datamanager.core.app.ServiceInitializer;
import com.lanvora.datamanager.core.app.TrafficCollectingApplication;

import unnamed.DefaultExecutorProvider;
import unnamed.DispatcherFactory;
import unnamed.ExecutorProvider;
import unnamed.IntentDispatcher;
import unnamed.Logger;

public class TrafficStatisticsService extends Service {

	private TrafficCollectingApplication application;
	private IntentDispatcher dispatcher;
	private ExecutorProvider executors;

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound, so work arrives only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (TrafficCollectingApplication) getApplication();
		executors = new DefaultExecutorProvider();
		DispatcherFactory factory = new DispatcherFactory(this, executors,
				application.getAlarms());
		dispatcher = factory.createDispatcher();
		startForeground(application.getNotificationId(),
				application.getNotification());
	}

	@Override
	public void onDestroy() {
		dispatcher.shutdown();
		executors.shutdown();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ServiceInitializer.from(this).initialize();
		// With START_STICKY the system may restart the service with a null intent, which is logged
		// and skipped.
		if (intent == null) {
			Logger.error("received null intent");
		}
		else {
			Logger.debug("incoming intent: "
					+ intent.getAction());
			if (!dispatcher.dispatch(intent))
				Logger.error("couldn't process intent: unknown action ("
						+ intent.getAction() + ")");
		}
		return START_STICKY;
	}
}
