/*
 * Holds one branch record and turns it into, and back from, a single text line: the tag "Filiale"
 * followed by fields joined with "_;_". toString writes id, strasse, hausnummer, plz, ort,
 * unterrichtszeiten, media and lastEdit in that order, and toFiliale reads them back from the same
 * positions, so the two methods must change together. picture and position are held in memory only
 * and are never written to the line.
 */
package de.beltenex.fahrschulefahrwerk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Filiale {
	
	/**
	 * String.split also uses this text as a regex, but it has no metacharacters, so it splits on
	 * the exact sequence. A field value that contains "_;_" would shift every later position by
	 * one.
	 */
	private String splitter = "_;_";
	
	private int position;
	private int id;
	private String strasse;
	private String hausnummer;
	private String plz;
	
	private String ort;
	private String unterrichtszeiten;
	
	private Drawable picture;
	
	private String media;
	private String lastEdit;
	
	/**
	 * A null field is written as the text "null". For example, an unset media is read back as the
	 * string "null", not as null.
	 */
	public String toString() {
		return "Filiale"+splitter
				+id+splitter
				+strasse+splitter
				+hausnummer+splitter
				+plz+splitter
				+ort+splitter
				+unterrichtszeiten+splitter
				+media+splitter
				+lastEdit;
	}
	
	/**
	 * Ignores both this and context and returns a new Filiale, and part 0, the tag, is never
	 * checked. A failure such as a non-numeric id or a line with fewer than nine parts is printed,
	 * and the fields after the failing one stay unset. The caller then still gets a partly filled
	 * object.
	 */
	public Filiale toFiliale(Context context, String string) {
		
		Filiale n = new Filiale();
		
		try {
			
			n.setID(Integer.parseInt(string.split(splitter)[1]));
			n.setStrasse(string.split(splitter)[2]);
			n.setHausnummer(string.split(splitter)[3]);
			n.setPLZ(string.split(splitter)[4]);
			n.setOrt(string.split(splitter)[5]);
			n.setZeiten(string.split(splitter)[6]);
			// Only the URL is trimmed, so stray whitespace around it does not reach new URL(...)
			// when Values downloads the picture.
			n.setUrl(string.split(splitter)[7].trim());
			n.setLastEdit(string.split(splitter)[8]);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return n;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public String getHausnummer() {
		return hausnummer;
	}

	public void setHausnummer(String hausnummer) {
		this.hausnummer = hausnummer;
	}

	public String getPLZ() {
		return plz;
	}

	public void setPLZ(String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public String getZeiten() {
		return unterrichtszeiten;
	}

	public void setZeiten(String unterrichtszeiten) {
		this.unterrichtszeiten = unterrichtszeiten;
	}

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return media;
	}

	public void setUrl(String media) {
		this.media = media;
	}

	public String getLastEdit() {
		return lastEdit;
	}

	public void setLastEdit(String lastedit) {
		this.lastEdit = lastedit;
	}

}
