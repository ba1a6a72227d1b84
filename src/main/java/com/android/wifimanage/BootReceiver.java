package com.android.wifimanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Starts StartProcess at boot when the main screen's auto-start box is ticked (bStartAtBoot,
 * true until the user unticks it).
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bStartAtBoot", true)) {
			Intent i = new Intent(context, StartProcess.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
