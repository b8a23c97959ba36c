/*
 * Base for the receivers that turn broadcasts into start requests for TrafficStatisticsService,
 * carrying a StatsAction's qualified name as the intent action plus optional extras.
 */
package com.lanvora.datamanager.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvora.datamanager.core.service.TrafficStatisticsService;

import unnamed.StatsAction;

abstract class BaseStatsReceiver extends BroadcastReceiver {
	protected void sendAction(Context context, StatsAction action) {
		sendAction(context, action, null);
	}
	
	protected void sendAction(Context context, StatsAction action, Bundle bundle) {
		// The explicit component means only the statistics service receives this intent.
		Intent intent = new Intent(context, TrafficStatisticsService.class)
				.setAction(action.getQualifiedName(context));
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startService(intent);
	}
}
