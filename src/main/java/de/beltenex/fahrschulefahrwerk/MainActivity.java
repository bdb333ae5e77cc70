/*
 * Shows the app's main screen: one ListView that holds the news titles, the teachers or the
 * branches, with a contact form in the same place. The buttons set liste and call zeigeListe,
 * which reads the records through Values and swaps the adapter. onResume repeats that read unless
 * the form is open, and shows a pending update message once. Tapping a news row hands its list
 * position to a detail screen, so news must stay in the same order as the rows.
 */
package de.beltenex.fahrschulefahrwerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.beltenex.fahrschulefahrwerk.adapter.EmailAdapter;
import de.beltenex.fahrschulefahrwerk.adapter.FilialeArrayAdapter;
import de.beltenex.fahrschulefahrwerk.adapter.LehrerArrayAdapter;
import de.beltenex.fahrschulefahrwerk.model.Filiale;
import de.beltenex.fahrschulefahrwerk.model.Lehrer;
import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the news list, and from it the teacher list, the branch list, the map and the
 * contact form. The lists are read anew each time the screen comes to the front.
 */
public class MainActivity extends Activity {

	/**
	 * Its context is set in onCreate, before onResume first reads records through it.
	 */
	private Values values = new Values();
	/**
	 * The news records behind the current title rows; set only when the news list is shown, and
	 * indexed by row position on a tap.
	 */
	private List<News> news;
	/**
	 * Which list is shown: 0 news, 1 teachers, 2 branches.
	 */
	private int liste = 0;
	private ListView lv1;
	private View kontakt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		values.setContext(getApplicationContext());

		lv1 = (ListView) findViewById(R.id.main_lv1);
		kontakt = findViewById(R.id.main_ll1);
		final EditText name = (EditText) findViewById(R.id.main_et1);
		final EditText nummer = (EditText) findViewById(R.id.main_et2);
		final EditText nachricht = (EditText) findViewById(R.id.main_et3);

		View.OnClickListener zeigen = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.main_bt4) {
					startActivity(new Intent(MainActivity.this, MapActivity.class));
				} else if (v.getId() == R.id.main_bt5) {
					lv1.setVisibility(View.GONE);
					kontakt.setVisibility(View.VISIBLE);
				} else {
					// Main_bt2 selects the teachers, main_bt3 the branches, and any other button
					// sent here, main_bt1, the news.
					liste = v.getId() == R.id.main_bt2 ? 1 : v.getId() == R.id.main_bt3 ? 2 : 0;
					zeigeListe();
				}
			}
		};
		findViewById(R.id.main_bt1).setOnClickListener(zeigen);
		findViewById(R.id.main_bt2).setOnClickListener(zeigen);
		findViewById(R.id.main_bt3).setOnClickListener(zeigen);
		findViewById(R.id.main_bt4).setOnClickListener(zeigen);
		findViewById(R.id.main_bt5).setOnClickListener(zeigen);
		findViewById(R.id.main_bt6).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// EmailAdapter gets message, number and name in that order; with all fields empty
				// it shows a toast and starts no mail.
				new EmailAdapter().sendMail(MainActivity.this, nachricht.getText().toString(), nummer.getText().toString(), name.getText().toString(), v);
			}
		});

		// Only news entries open a screen; teacher and branch rows have their own buttons.
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (liste != 0)
					return;
				// detailScreen picks the activity class from the news record, for example
				// News_Kurs for a record of kind kurs; the position travels as selected.
				Intent intent = new Intent(getApplicationContext(), FullscreenImageViewActivity.detailScreen(news.get(position)));
				intent.putExtra("selected", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An open contact form is left as it is, so coming back to the screen keeps the typed
		// text.
		if (kontakt.getVisibility() != View.VISIBLE)
			zeigeListe();

		// A pending update message from the server is shown once, then removed.
		SharedPreferences settings = getSharedPreferences(values.PREF_NAME, MODE_PRIVATE);
		if ("update".equals(settings.getString("dialogres", ""))) {
			// The flag is removed before the dialog appears, so a dismissed dialog is not shown
			// again on the next resume.
			settings.edit().remove("dialogres").commit();
			new AlertDialog.Builder(this)
					.setMessage(settings.getString("dialogmes", ""))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						}
					}).show();
		}
	}

	private void zeigeListe() {
		kontakt.setVisibility(View.GONE);
		lv1.setVisibility(View.VISIBLE);
		if (liste == 1) {
			List<Lehrer> lehrer = values.readLehrer();
			for (Lehrer l : lehrer)
				l.setPicture(bild(l.getVorname() + l.getNachname() + ".jpg"));
			lv1.setAdapter(new LehrerArrayAdapter(this, lehrer));
		} else if (liste == 2) {
			List<Filiale> filialen = values.readFilialen();
			for (Filiale f : filialen)
				f.setPicture(bild(f.getID() + f.getOrt() + ".jpg"));
			lv1.setAdapter(new FilialeArrayAdapter(this, filialen));
		} else {
			news = values.readNews();
			List<String> titel = new ArrayList<String>();
			for (News n : news)
				titel.add(n.getTitle());
			lv1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titel));
		}
	}

	/**
	 * The picture that Values downloaded into its folder, or null while there is none.
	 */
	private Drawable bild(String datei) {
		// Looks in Verzeichnis, the folder that also holds the record files the lists are read
		// from.
		File file = new File(values.Verzeichnis, datei);
		return file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
	}
}
