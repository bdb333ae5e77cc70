package de.beltenex.fahrschulefahrwerk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.beltenex.service.ConnectionWorkService;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		Intent serviceIntent = new Intent(getApplicationContext(),ConnectionWorkService.class);
		PendingIntent servicePendingIntent;
		// Request code 0 with an equal Intent yields the same PendingIntent. Each start therefore
		// replaces the alarm instead of adding another.
		servicePendingIntent = PendingIntent.getService(StartActivity.this, 0, serviceIntent, 0);
		
		/* Intervall zwischen zwei Service-Aufrufen festlegen (in Millisekunden) */
		long interval = AlarmManager.INTERVAL_HALF_DAY;
		/* Startzeitpunkt des Intervalls (sofort) */
		long firstStart = System.currentTimeMillis() ;
		/* AlarmManager über den neuen Service starten */
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device. The interval is half a day (12 h), and
		// inexact timing lets the system shift runs.
		am.setInexactRepeating(AlarmManager.RTC, firstStart, interval, servicePendingIntent);
		Log.v("ConnectionService","AlarmManager gesetzt");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Hands over to the main screen and closes itself as soon as it is visible.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
}
