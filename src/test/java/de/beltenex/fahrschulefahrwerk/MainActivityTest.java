/*
 * Exercises MainActivity under Robolectric without a server: each test writes record lines into
 * the Values folder, opens a fresh screen so the lists are read from those files, taps buttons,
 * and checks the adapter rows, the started intents, the toast or the dialog.
 */
package de.beltenex.fahrschulefahrwerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.beltenex.SchulServer;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Used only for its folder; the activity builds its own Values to read the same files.
	 */
	private final Values v = new Values();

	/**
	 * Creates the folder if needed and writes one record per line, fields separated by _;_.
	 */
	private void schreibe(String datei, String... zeilen) throws Exception {
		v.Verzeichnis.mkdirs();
		Files.write(new File(v.Verzeichnis, datei).toPath(), Arrays.asList(zeilen));
	}

	/** Opens the main screen, taps the button and gives row N of the list. */
	private View zeile(int button, int n) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(button).performClick();
		ListView lv = (ListView) main.findViewById(R.id.main_lv1);
		return lv.getAdapter().getView(n, null, lv);
	}

	/**
	 * Pops the next started intent, or null when none is left, as the contact form test relies on.
	 */
	private Intent gestartet() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tappingKursNewsOpensNewsKurs() throws Exception {
		// The third field is the kind; the second record is a kurs, so tapping it must open
		// News_Kurs.
		schreibe("news.scso", "News_;_1_;_info_;_Eins_;_i_;_t_;_1_;_u", "News_;_2_;_kurs_;_Zwei_;_i_;_t_;_1_;_u");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView lv = (ListView) main.findViewById(R.id.main_lv1);
		assertEquals("Zwei", lv.getAdapter().getItem(1));
		// Row 1 maps to news index 1, which the intent carries as selected.
		shadowOf(lv).performItemClick(1);
		Intent intent = gestartet();
		assertEquals(News_Kurs.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("selected", 0));
	}

	@Test
	public void teacherListShowsTeacherAndItsButtons() throws Exception {
		// Three teachers: the first has a picture file and a full number, the second only 49 as
		// number, the third a number ending in 017012.
		schreibe("lehrer.scso", "lehrer_;_1_;_Anna_;_Berg_;_Ilshofen_;_B_BE_;_4979511_;_1_;_u", "lehrer_;_2_;_Otto_;_Ohne_;_Ilshofen_;_B_;_49_;_1_;_u", "lehrer_;_3_;_Eva_;_Kontakt_;_Ilshofen_;_B_;_4917012_;_1_;_u");
		Files.write(new File(v.Verzeichnis, "AnnaBerg.jpg").toPath(), SchulServer.png());
		// Every contacts query answers with one row holding 017012, the tail of the third
		// teacher's number; that teacher's second button is then expected to read Whatsapp instead
		// of SMS.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "017012" });
				return c;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		});

		View anna = zeile(R.id.main_bt2, 0);
		assertEquals("Anna Berg", ((TextView) anna.findViewById(R.id.lil_tv1)).getText().toString());
		assertEquals("Klassen: B, BE", ((TextView) anna.findViewById(R.id.lil_tv3)).getText().toString());
		assertNotNull(((android.widget.ImageView) anna.findViewById(R.id.lil_iv1)).getDrawable());
		assertEquals("SMS", ((Button) anna.findViewById(R.id.lil_bt2)).getText().toString());
		anna.findViewById(R.id.lil_bt1).performClick();
		Intent anruf = gestartet();
		assertEquals(Intent.ACTION_DIAL, anruf.getAction());
		// The stored 4979511 is dialled as +4979511, with the plus sign percent-encoded.
		assertEquals("tel:%2B4979511", anruf.getDataString());
		anna.findViewById(R.id.lil_bt2).performClick();
		assertEquals("Hallo Anna, ", gestartet().getStringExtra("sms_body"));

		View otto = zeile(R.id.main_bt2, 1);
		// A number of just 49 disables both call and message.
		assertFalse(otto.findViewById(R.id.lil_bt1).isEnabled());
		assertFalse(otto.findViewById(R.id.lil_bt2).isEnabled());
		assertEquals("Whatsapp", ((Button) zeile(R.id.main_bt2, 2).findViewById(R.id.lil_bt2)).getText().toString());
	}

	@Test
	public void branchListShowsAddressAndTimes() throws Exception {
		schreibe("filialen.scso", "Filiale_;_3_;_Haller Str._;_5_;_74564_;_Crailsheim_;_Mo. 19 Uhr_;_u_;_1");
		View zeile = zeile(R.id.main_bt3, 0);
		assertEquals("Crailsheim", ((TextView) zeile.findViewById(R.id.lin_tv1)).getText().toString());
		// Street and house number, an empty line, then the lesson times.
		assertEquals("Haller Str. 5\n\nUnterrichtszeiten:\nMo. 19 Uhr", ((TextView) zeile.findViewById(R.id.lin_tv2)).getText().toString());
	}

	@Test
	public void contactFormChecksFieldsAndSendsMail() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Main_bt5 hides the list and shows the form.
		main.findViewById(R.id.main_bt5).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll1).getVisibility());
		// All fields still empty: only a toast, no mail intent.
		main.findViewById(R.id.main_bt6).performClick();
		assertEquals(app.getString(R.string.mail_missing_name), ShadowToast.getTextOfLatestToast());
		assertNull(gestartet());

		((EditText) main.findViewById(R.id.main_et1)).setText("Max Muster");
		((EditText) main.findViewById(R.id.main_et2)).setText("0791 123");
		((EditText) main.findViewById(R.id.main_et3)).setText("Wann ist Theorie?");
		main.findViewById(R.id.main_bt6).performClick();
		Intent mail = gestartet();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Name, number and message must all appear in the mail body.
		assertTrue(text.contains("Max Muster") && text.contains("0791 123") && text.contains("Wann ist Theorie?"));
	}

	@Test
	public void updateDialogLeadsToStorePage() {
		// The file name settings must match what MainActivity opens through values.PREF_NAME;
		// dialogres update is the trigger, dialogmes the text.
		app.getSharedPreferences("settings", 0).edit().putString("dialogmes", "Neues Update!").putString("dialogres", "update").commit();
		Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Neues Update!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the button's click handler, which the dialog delivers through the main looper.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=de.beltenex.fahrschulefahrwerk", gestartet().getDataString());
		// The flag is gone, so the dialog would not appear on the next resume.
		assertFalse(app.getSharedPreferences("settings", 0).contains("dialogres"));
	}
}
