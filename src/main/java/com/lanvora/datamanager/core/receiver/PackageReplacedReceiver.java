/*
 * Tells the statistics service that a package was replaced: SERVICE_UPDATED when it is this app
 * itself, or APP_UPDATED with a "package" extra for any other package.
 */
package com.lanvora.datamanager.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.StatsAction;

public class PackageReplacedReceiver extends BaseStatsReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The package name is the scheme-specific part of the intent's data URI.
		String packageName = intent.getData().getSchemeSpecificPart();
		if (context.getPackageName().equals(packageName))
			sendAction(context, StatsAction.SERVICE_UPDATED);
		else {
			Bundle b = new Bundle();
			b.putString("package", packageName);
			sendAction(context, StatsAction.APP_UPDATED, b);
		}
	}

}
