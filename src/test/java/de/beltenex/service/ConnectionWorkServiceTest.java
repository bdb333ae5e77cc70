/*
 * Robolectric tests run ConnectionWorkService against a SchulServer test peer. Each test starts
 * with a connected service whose first line must be the phone id. The server then sends command
 * lines, and the test checks what the service replies, stores in preferences or files, or starts.
 * Records arrive as fields split by "_;_" and name pictures that the test puts into the server's
 * bilder map by key. Teardown closes the server so that the next test connects to a new one.
 */
package de.beltenex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import de.beltenex.SchulServer;
import de.beltenex.fahrschulefahrwerk.LoginActivity;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionWorkServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SchulServer server;
	private ConnectionWorkService dienst;

	@Before
	public void verbinden() throws Exception {
		// The id must be set before the service connects, because its greeting carries it as
		// "phoneid;a1b2c3".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		server = new SchulServer();
		// The service instance comes from SchulServer; a later test calls its onStartCommand
		// directly to make it reconnect.
		dienst = SchulServer.dienst();
		assertEquals("phoneid;a1b2c3", server.empfange());
	}

	@After
	public void trennen() {
		server.close();
	}

	@Test
	public void sessionLoadsRecordsAfterStartup() throws Exception {
		server.sende("startupsuccess");
		assertEquals("news;load", server.empfange());
		assertEquals("lehrer;load", server.empfange());
		assertEquals("filiale;load", server.empfange());
	}

	@Test
	public void reconnectsAfterServerHangsUp() throws Exception {
		server.auflegen();
		// Polls up to 100 times at 100 ms, about ten seconds, until the client sees the hang-up;
		// the assert below fails if it never does.
		for (int i = 0; i < 100 && ConnectionWorkService.mTcpClient.connectionState(); i++)
			Thread.sleep(100);
		assertFalse(ConnectionWorkService.mTcpClient.connectionState());
		server.close();
		// A new server must be listening before onStartCommand, since the restarted service
		// connects at once and greets again with the phone id.
		server = new SchulServer();
		dienst.onStartCommand(null, 0, 2);
		assertEquals("phoneid;a1b2c3", server.empfange());
	}

	@Test
	public void syncSavesRecordsAndPictures() throws Exception {
		byte[] png = SchulServer.png();
		server.bilder.put("n1", png);
		server.bilder.put("n2", png);
		server.bilder.put("l1", png);
		server.bilder.put("f1", png);
		server.sendeUndWarte(
				"News_;_1_;_kurs_;_Kurs_;_Info_;_Text_;_1_;_" + SchulServer.BILD + "n1",
				"News_;_2_;_info_;_Neu_;_Info_;_Text_;_1_;_" + SchulServer.BILD + "n2",
				"lehrer_;_1_;_Anna_;_Berg_;_Crailsheim_;_B_BE_;_4979511_;_1_;_" + SchulServer.BILD + "l1",
				"Filiale_;_3_;_Haller Str._;_5_;_74564_;_Crailsheim_;_Mo. 19 Uhr_;_" + SchulServer.BILD + "f1_;_1");
		Values v = new Values();
		v.setContext(app);
		assertEquals(2, v.readNews().size());
		assertEquals("Kurs", v.readNews().get(0).getTitle());
		assertEquals("Berg", v.readLehrer().get(0).getNachname());
		assertEquals("Crailsheim", v.readFilialen().get(0).getOrt());
		// A news picture is saved under its record id, so news 1 gives 1.png; teachers use first
		// plus last name and branches use id plus town.
		assertArrayEquals(png, Files.readAllBytes(new File(v.Verzeichnis, "1.png").toPath()));
		assertTrue(new File(v.Verzeichnis, "AnnaBerg.jpg").exists());
		assertTrue(new File(v.Verzeichnis, "3Crailsheim.jpg").exists());

		byte[] neu = { 1, 2, 3 };
		server.bilder.put("n1", neu);
		// Resending news 1 with a different seventh field and new picture bytes must overwrite
		// 1.png.
		server.sendeUndWarte("News_;_1_;_kurs_;_Kurs_;_Info_;_Text_;_2_;_" + SchulServer.BILD + "n1");
		assertArrayEquals(neu, Files.readAllBytes(new File(v.Verzeichnis, "1.png").toPath()));

		server.sendeUndWarte("delnews_;_2_;_info_;_Neu_;_Info_;_Text_;_1_;_" + SchulServer.BILD + "n2");
		assertFalse(v.findNews(2, "1"));
		assertFalse(new File(v.Verzeichnis, "2.png").exists());
	}

	@Test
	public void commandsSetPrefsAndGetReplies() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("settings", 0);
		server.sendeUndWarte("admin");
		assertTrue(prefs.getBoolean("admina", false));
		server.sendeUndWarte("noadmin", "update;1.1");
		assertFalse(prefs.getBoolean("admina", true));
		assertEquals("update", prefs.getString("dialogres", ""));
		assertTrue(prefs.getString("dialogmes", "").startsWith("Es steht ein neues Update"));

		// Replies come back in the order the lines were sent: phone data, the redo payload, the id
		// again, then wait for the unknown line.
		server.sende("phonedata", "redo;a;b", "redophoneid", "unbekannt");
		assertTrue(server.empfange().startsWith("phonedata;"));
		assertEquals("a;b", server.empfange());
		assertEquals("phoneid;a1b2c3", server.empfange());
		assertEquals("wait", server.empfange());
		server.sendeUndWarte("user;created");
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("register", login.getStringExtra("action"));
	}
}
