/*
 * Tests how Values and the record classes read, write and compare the _;_-separated lines of news,
 * teachers and branches, including the placeholder for an empty folder and saving while pictures
 * cannot be fetched.
 */
package de.beltenex.fahrschulefahrwerk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

	/**
	 * Fields: kind marker, ID 7, type, title, info, text, last edit 3, picture URL.
	 */
	private static final String NEWS = "News_;_7_;_bericht_;_Titel_;_Info_;_Zeile newline zwei_;_3_;_http://bild/7";
	/**
	 * ID 4, then first and last name, place, classes B_BE, number 4979511, last edit 2 and picture
	 * URL.
	 */
	private static final String LEHRER = "lehrer_;_4_;_Anna_;_Berg_;_Ilshofen_;_B_BE_;_4979511_;_2_;_http://bild/l";
	/**
	 * ID 5, street, house number, postcode, town, times, picture URL, and last edit 9 at the end.
	 */
	private static final String FILIALE = "Filiale_;_5_;_Haller Str._;_5_;_74564_;_Crailsheim_;_Mo. 19 Uhr_;_http://bild/f_;_9";

	private final Values v = new Values();

	@Before
	public void kontext() {
		v.setContext(RuntimeEnvironment.getApplication());
	}

	private void schreibe(String datei, String... zeilen) throws Exception {
		v.Verzeichnis.mkdirs();
		Files.write(new java.io.File(v.Verzeichnis, datei).toPath(), Arrays.asList(zeilen));
	}

	@Test
	public void recordsReadBackAsWritten() {
		// toString gives back the raw line, while the getters convert: newline becomes a line
		// break, the number gets a leading +, and B_BE reads B, BE.
		assertEquals(NEWS, new News().toNews(null, NEWS).toString());
		assertEquals(LEHRER, new Lehrer().toLehrer(null, LEHRER).toString());
		assertEquals(FILIALE, new Filiale().toFiliale(null, FILIALE).toString());
		assertEquals("Zeile \n zwei", new News().toNews(null, NEWS).getText());
		assertEquals("+4979511", new Lehrer().toLehrer(null, LEHRER).getNummer());
		assertEquals("B, BE", new Lehrer().toLehrer(null, LEHRER).getKlassen());
	}

	@Test
	public void readNewsDropsRepeatedIdAndLastEdit() throws Exception {
		// An exact repeat is dropped, but the same ID with last edit 4 is kept as a second record.
		schreibe("news.scso", NEWS, NEWS, NEWS.replace("_;_3_;_", "_;_4_;_"));
		List<News> news = v.readNews();
		assertEquals(2, news.size());
		assertEquals("4", news.get(1).getLastEdit());
	}

	@Test
	public void readNewsGivesPlaceholderWithoutFile() {
		// Without a file, one placeholder with ID 0 and a picture is returned, and no file is
		// created.
		List<News> news = v.readNews();
		assertEquals(1, news.size());
		assertEquals(0, news.get(0).getID());
		assertEquals("Leider ist hier noch nichts los!", news.get(0).getTitle());
		assertNotNull(news.get(0).getPicture());
		assertFalse(v.NDatei.exists());
	}

	@Test
	public void saveKeepsRecordsWhenPicturesFail() {
		// The host "bild" is not known here, so no picture can be fetched.
		v.addNews(new News().toNews(null, NEWS));
		// Each second record differs in ID or name so that both are kept.
		v.addNews(new News().toNews(null, NEWS.replace("_;_7_;_", "_;_8_;_")));
		v.addLehrer(new Lehrer().toLehrer(null, LEHRER));
		v.addLehrer(new Lehrer().toLehrer(null, LEHRER.replace("Anna", "Eva")));
		v.addFiliale(new Filiale().toFiliale(null, FILIALE));
		// The replace targets _;_5_;_H so that only the ID changes, not the house number 5.
		v.addFiliale(new Filiale().toFiliale(null, FILIALE.replace("_;_5_;_H", "_;_6_;_H")));
		v.saveNews();
		v.saveLehrer();
		v.saveFilialen();
		assertEquals(2, v.readNews().size());
		assertEquals(2, v.readLehrer().size());
		assertEquals(2, v.readFilialen().size());
		// No picture file was written, yet all records were saved.
		assertFalse(new File(v.Verzeichnis, "7.png").exists());
		assertFalse(new File(v.Verzeichnis, "AnnaBerg.jpg").exists());
		assertFalse(new File(v.Verzeichnis, "5Crailsheim.jpg").exists());
	}

	@Test
	public void findMatchesIdAndLastEdit() throws Exception {
		schreibe("news.scso", NEWS);
		schreibe("lehrer.scso", LEHRER);
		schreibe("filialen.scso", FILIALE);
		// A find succeeds only when both ID and last edit match.
		assertTrue(v.findNews(7, "3"));
		assertFalse(v.findNews(7, "4"));
		assertFalse(v.findNews(8, "3"));
		assertTrue(v.findLehrer(4, "2"));
		assertFalse(v.findLehrer(4, "3"));
		assertFalse(v.findLehrer(5, "2"));
		assertTrue(v.findFiliale(5, "9"));
		assertFalse(v.findFiliale(5, "8"));
		assertFalse(v.findFiliale(6, "9"));
	}
}
