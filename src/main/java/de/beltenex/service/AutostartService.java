/*
 * Schedules ConnectionWorkService to run when the device reports finished booting. It uses an
 * inexact repeating RTC alarm that first fires around now and then about every half day.
 */
package de.beltenex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutostartService extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
        	// Connection Service
    		Intent serviceIntent = new Intent(context, ConnectionWorkService.class);
    		PendingIntent servicePendingIntent = PendingIntent.getService(context,0, serviceIntent,0);
    		long intervalTime = AlarmManager.INTERVAL_HALF_DAY;
    		long startTime = System.currentTimeMillis();
    		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    		// RTC does not wake the device, so a firing that falls due during sleep is delivered
    		// at the next wake-up. The inexact variant lets the system shift firings to batch
    		// them.
    		am.setInexactRepeating(AlarmManager.RTC,startTime,intervalTime,servicePendingIntent);
    		Log.v("ConnectionService", "AlarmManager gesetzt");
        }
    }
}
