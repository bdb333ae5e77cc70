/*
 * Checks that starting from the launcher or a finished boot schedules the repeating alarm for
 * ConnectionWorkService, that the launcher screen moves on to MainActivity, and that the map shows
 * the branch markers.
 */
package de.beltenex.fahrschulefahrwerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import de.beltenex.service.AutostartService;
import de.beltenex.service.ConnectionWorkService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Scheduled alarms are read back through Robolectric's shadow of this service.
	 */
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	private void pruefeAlarm() {
		// Exactly one alarm, of type RTC, repeating every 43200000 ms, that is twelve hours, whose
		// PendingIntent starts ConnectionWorkService.
		List<ShadowAlarmManager.ScheduledAlarm> alarme = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarme.size());
		assertEquals(AlarmManager.RTC, alarme.get(0).getType());
		assertEquals(43200000L, alarme.get(0).getIntervalMs());
		assertTrue(shadowOf(alarme.get(0).operation).isServiceIntent());
		assertEquals(ConnectionWorkService.class.getName(), shadowOf(alarme.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void launcherSchedulesAlarmAndOpensMainScreen() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher entry must be StartActivity.
		assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		pruefeAlarm();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// StartActivity opens MainActivity and finishes itself.
		assertTrue(start.isFinishing());
	}

	@Test
	public void bootSchedulesAlarmOtherActionsNothing() {
		// Called directly with another action, the receiver schedules nothing.
		new AutostartService().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast goes through the receiver registered in the manifest and is delivered
		// once the main looper idles.
		ShadowLooper.idleMainLooper();
		pruefeAlarm();
	}

	@Test
	public void mapShowsBranchMarkersAndMyLocation() {
		MapActivity karte = Robolectric.setupActivity(MapActivity.class);
		GoogleMap map = ((MapFragment) karte.getFragmentManager().findFragmentById(R.id.map)).getMap();
		List<String> titel = new ArrayList<String>();
		for (MarkerOptions m : map.getMarkers())
			titel.add(m.getTitle());
		// Six markers in this order, each title Filiale plus the town.
		assertEquals(Arrays.asList("Filiale Crailsheim", "Filiale Rot am See", "Filiale Satteldorf", "Filiale Wallhausen", "Filiale Kirchberg", "Filiale Michelbach/Lücke"), titel);
		// A delta of 0 demands the exact latitude of the first marker.
		assertEquals(49.1377138, map.getMarkers().get(0).getPosition().latitude, 0);
		// The user's own location layer is switched on.
		assertTrue(map.isMyLocationEnabled());
	}
}
