/*
 * Holds one instructor record and turns it into, and back from, a single line tagged "lehrer" with
 * fields joined by "_;_". toString writes id, vorname, nachname, ort, klassen, nummer, lastEdit
 * and url, and toLehrer reads positions 1 to 8 in that same order, so both methods must stay in
 * step. picture lives in memory only. getKlassen and getNummer reformat the stored text when it is
 * read out.
 */
package de.beltenex.fahrschulefahrwerk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Lehrer {

	private String splitter = "_;_";
	
	private int id;
	private String vorname;
	private String nachname;
	
	private String ort;
	
	private String klassen;
	private String nummer;
	
	private Drawable picture;
	
	private String lastEdit;
	
	private String url;
	
	public String toString() {
		return "lehrer"+splitter
				+id+splitter
				+vorname+splitter
				+nachname+splitter
				+ort+splitter
				+klassen+splitter
				+nummer+splitter
				+lastEdit+splitter
				+url;
	}
	
	/**
	 * Builds a new object from the line and ignores both this and context. A failed id parse or a
	 * short line is printed, and the later fields stay unset. Unlike in the other records, url is
	 * kept as read, with no trimming.
	 */
	public Lehrer toLehrer(Context context, String string) {
		
		Lehrer l = new Lehrer();
		
		try {
			
			l.setID(Integer.parseInt(string.split(splitter)[1]));
			l.setVorname(string.split(splitter)[2]);
			l.setNachname(string.split(splitter)[3]);
			l.setOrt(string.split(splitter)[4]);
			l.setKlassen(string.split(splitter)[5]);
			l.setNummer(string.split(splitter)[6]);
			l.setLastEdit(string.split(splitter)[7]);
			l.setUrl(string.split(splitter)[8]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return l;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public void setNachname(String nachname) {
		this.nachname = nachname;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public String getKlassen() {
		// Stored classes are separated by underscores, so "A_B_CE" comes out as "A, B, CE".
		// Calling this when klassen was never set throws.
		return klassen.replace("_", ", ");
	}

	public void setKlassen(String klassen) {
		this.klassen = klassen;
	}

	public String getNummer() {
		// A plus sign is always put in front of the stored text, so "490123456789" is returned as
		// "+490123456789".
		return "+"+nummer;
	}

	public void setNummer(String nummer) {
		this.nummer = nummer;
	}

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public String getLastEdit() {
		return lastEdit;
	}

	public void setLastEdit(String lastedit) {
		this.lastEdit = lastedit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
