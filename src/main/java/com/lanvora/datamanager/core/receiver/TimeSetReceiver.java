/*
 * Asks the statistics service to RESCHEDULE_UPDATE_STATISTICS on every broadcast it receives,
 * ignoring the intent's contents.
 */
package com.lanvora.datamanager.core.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.StatsAction;

public class TimeSetReceiver extends BaseStatsReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendAction(context, StatsAction.RESCHEDULE_UPDATE_STATISTICS);
	}

}
