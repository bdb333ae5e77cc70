/*
 * Tests the news detail screens, the fullscreen picture, deleting news as admin, course sign-up
 * and registration. Before each test three news records are written and SchulServer is started;
 * the service is then bound to it and the first line the app sends is awaited, so later messages
 * can be read in order with empfange. After each test the server and the client are stopped.
 */
package de.beltenex.fahrschulefahrwerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltenex.SchulServer;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Values v = new Values();
	private SchulServer server;

	@Before
	public void verbinden() throws Exception {
		v.setContext(app);
		v.Verzeichnis.mkdirs();
		// Record indexes 0, 1 and 2 hold IDs 4, 5 and 6; the word newline in the text reads back
		// as a line break, and each picture URL points at the picture server.
		Files.write(v.NDatei.toPath(), Arrays.asList(
				"News_;_4_;_info_;_Ferien_;_i_;_Wir haben zu_;_1_;_" + SchulServer.BILD + "n4",
				"News_;_5_;_bericht_;_Pruefung_;_i_;_Alle newline bestanden_;_1_;_" + SchulServer.BILD + "n5",
				"News_;_6_;_kurs_;_Erste Hilfe_;_i_;_Samstag_;_1_;_" + SchulServer.BILD + "n6"));
		// The picture server has no n5, so the picture of record 5 can only come from this file.
		Files.write(new File(v.Verzeichnis, "5.png").toPath(), SchulServer.png());
		server = new SchulServer();
		server.bilder.put("n4", SchulServer.png());
		server.bilder.put("n6", SchulServer.png());
		SchulServer.dienst();
		// Waits up to ten seconds for the app's first line; its content is not checked.
		server.empfange();
	}

	@After
	public void trennen() {
		// Frees ports 6000 and 6081 and stops the client for the next test.
		server.close();
	}

	private <T extends Activity> T oeffne(Class<T> klasse, int selected) {
		// selected is the index into the news list that the detail screen shows.
		return Robolectric.buildActivity(klasse, new Intent(app, klasse).putExtra("selected", selected)).setup().get();
	}

	private <T extends Activity> T oeffne(Intent intent, Class<T> klasse) {
		// Checks where the intent leads before building that activity from it.
		assertEquals(klasse.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(klasse, intent).setup().get();
	}

	private Intent gestartet() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void detailShowsTitleTextAndPicture() {
		News_Bericht bericht = oeffne(News_Bericht.class, 1);
		assertEquals("Pruefung", ((TextView) bericht.findViewById(R.id.na_tv1)).getText().toString());
		// The title also goes to the action bar.
		assertEquals("Pruefung", bericht.getActionBar().getTitle());
		assertEquals("Alle \n bestanden", ((TextView) bericht.findViewById(R.id.na_tv2)).getText().toString());
		assertNotNull(((ImageView) bericht.findViewById(R.id.na_iv1)).getDrawable());
	}

	@Test
	public void pictureOpensFullscreenAndBackReturns() {
		News_Bericht bericht = oeffne(News_Bericht.class, 1);
		bericht.findViewById(R.id.na_iv1).performClick();
		// The detail screen finishes when the picture opens, and back in the fullscreen view
		// starts it again with the same index.
		assertTrue(bericht.isFinishing());
		Intent intent = gestartet();
		assertEquals(1, intent.getIntExtra("selected", 0));
		FullscreenImageViewActivity bild = oeffne(intent, FullscreenImageViewActivity.class);
		bild.onBackPressed();
		assertTrue(bild.isFinishing());
		assertEquals(1, oeffne(gestartet(), News_Bericht.class).getIntent().getIntExtra("selected", 0));
	}

	@Test
	public void adminDeletesNews() throws Exception {
		News_Anzeige anzeige = oeffne(News_Anzeige.class, 0);
		RoboMenu menu = new RoboMenu(app);
		anzeige.onCreateOptionsMenu(menu);
		// Without the admina preference the menu stays empty.
		assertEquals(0, menu.size());

		app.getSharedPreferences("settings", 0).edit().putBoolean("admina", true).commit();
		anzeige.onCreateOptionsMenu(menu);
		anzeige.onOptionsItemSelected(menu.findItem(R.id.show));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing item 0 sends a delete with the ID of record index 0 and removes it from the
		// file, leaving two records.
		assertEquals("news;delete;4", server.empfange());
		assertFalse(v.findNews(4, "1"));
		assertEquals(2, v.readNews().size());
		assertTrue(anzeige.isFinishing());
	}

	private void ausfuellen(Activity login, String vorname, String nummer) {
		((EditText) login.findViewById(R.id.login_et0)).setText(vorname);
		((EditText) login.findViewById(R.id.login_et1)).setText("Muster");
		((EditText) login.findViewById(R.id.login_et2)).setText("max@mail.example");
		((EditText) login.findViewById(R.id.login_et3)).setText(nummer);
		login.findViewById(R.id.login_bt0).performClick();
	}

	@Test
	public void courseSignUpSendsAndKeepsEntries() throws Exception {
		// Index 2 is the course record with ID 6; its button opens LoginActivity with action news.
		oeffne(News_Kurs.class, 2).findViewById(R.id.nk_bt1).performClick();
		Intent intent = gestartet();
		assertEquals("news", intent.getStringExtra("action"));
		LoginActivity login = oeffne(intent, LoginActivity.class);
		ausfuellen(login, "", "0171 2");
		// An empty first name stops with a toast, and nothing reaches the server.
		assertEquals("Wir brauchen deinen Vornamen!", ShadowToast.getTextOfLatestToast());
		ausfuellen(login, "Max", "0171 2");
		// The leading 0 of 0171 2 becomes +49 in the sent line, which carries ID and title of the
		// course before the person's fields.
		assertEquals("termin;join;6;Erste Hilfe;Max;Muster;max@mail.example;+49171 2", server.empfange());
		assertTrue(login.isFinishing());

		LoginActivity wieder = oeffne(intent, LoginActivity.class);
		// A new login screen is prefilled with the entries of the last send, the number already
		// changed.
		assertEquals("Max", ((EditText) wieder.findViewById(R.id.login_et0)).getText().toString());
		assertEquals("+49171 2", ((EditText) wieder.findViewById(R.id.login_et3)).getText().toString());
	}

	@Test
	public void registrationSendsUserUpdate() throws Exception {
		Intent intent = new Intent(app, LoginActivity.class).putExtra("action", "register");
		ausfuellen(oeffne(intent, LoginActivity.class), "Max", "+49171");
		// Registration sends user;update with the four fields only, and a number already starting
		// with +49 is kept.
		assertEquals("user;update;Max;Muster;max@mail.example;+49171", server.empfange());
	}
}
