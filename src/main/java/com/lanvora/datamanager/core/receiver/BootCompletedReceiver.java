/*
 * Turns every broadcast it receives into a SYSTEM_STARTUP request to the statistics service,
 * ignoring the incoming intent.
 */
package com.lanvora.datamanager.core.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.StatsAction;

public class BootCompletedReceiver extends BaseStatsReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendAction(context, StatsAction.SYSTEM_STARTUP);
	}

}
