package de.beltenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.beltenex.fahrschulefahrwerk.MainActivity;
import de.beltenex.fahrschulefahrwerk.R;
import de.beltenex.fahrschulefahrwerk.StartActivity;
import de.beltenex.fahrschulefahrwerk.model.Values;
import de.beltenex.service.ConnectionWorkService;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, with Robolectric as the Android host, against the stand-in
 * server (stubs/server), and prints what the main screen's lists hold. Only the host's part is
 * here; not run by the test command: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(StartActivity.class, launcher).setup();
		Intent main = shadowOf(app).getNextStartedActivity();

		// The alarm fires: Android starts the service that its PendingIntent names.
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		ConnectionWorkService dienst = Robolectric.buildService(ConnectionWorkService.class, alarm).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionWorkService.class), dienst.onBind(alarm));

		// The records have arrived when the three files exist and have stopped growing.
		Values v = new Values();
		long groesse = -2;
		for (int i = 0; i < 300; i++) {
			long neu = v.FDatei.exists() ? v.FDatei.length() + v.LDatei.length() + v.NDatei.length() : -1;
			if (neu >= 0 && neu == groesse)
				break;
			groesse = neu;
			Thread.sleep(1000);
		}
		System.out.println("records in " + v.Verzeichnis + ": " + Files.readAllLines(v.NDatei.toPath()).size() + " news");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.main_lv1);
		zeige("News", lv);
		activity.findViewById(R.id.main_bt2).performClick();
		zeige("Lehrer", lv);
		activity.findViewById(R.id.main_bt3).performClick();
		zeige("Filialen", lv);
		ConnectionWorkService.mTcpClient.stopClient();
	}

	private static void zeige(String liste, ListView lv) {
		System.out.println("== " + liste);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View zeile = lv.getAdapter().getView(i, null, lv);
			StringBuilder text = new StringBuilder();
			for (int id : new int[] { android.R.id.text1, R.id.lil_tv1, R.id.lil_tv2, R.id.lil_tv3, R.id.lin_tv1, R.id.lin_tv2 }) {
				View tv = zeile.findViewById(id);
				if (tv != null)
					text.append(((TextView) tv).getText().toString().replace("\n", " ")).append(" | ");
			}
			System.out.println(text);
		}
	}
}
