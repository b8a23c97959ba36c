/*
 * Forwards each broadcast to the statistics service as CONNECTIVITY_CHANGED with the broadcast's
 * extras, and adds no extras when these are null.
 */
package com.lanvora.datamanager.core.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.StatsAction;

public class ConnectivityChangedReceiver extends BaseStatsReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendAction(context, StatsAction.CONNECTIVITY_CHANGED, intent.getExtras());
	}

}
