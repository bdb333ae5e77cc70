/*
 * Holds one news entry and turns it into, and back from, a line tagged "News" with the fields id,
 * art, title, info, text, lastEdit and url joined by "_;_". toString writes them and toNews reads
 * them in that order. pic, picture, video, date and position are not part of the line, so they
 * keep their defaults after parsing. getInfo and getText turn the word "newline" into real line
 * breaks, which lets the stored text stay on one line.
 */
package de.beltenex.fahrschulefahrwerk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class News {

	private String splitter = "_;_";

	private int id;
	private String title;
	private String info;
	private String text;
	private boolean pic;
	private Drawable picture;
	private String url;
	private String video;
	private String date;
	private String art;

	private int position;

	private String lastEdit;

	/**
	 * info and text are written raw. Because each record must fill exactly one file line, they
	 * must not hold real line breaks, and the "newline" marker is used in their place.
	 */
	public String toString() {
		return "News" + splitter 
				+ id + splitter 
				+ art + splitter 
				+ title+ splitter 
				+ info+ splitter 
				+ text+ splitter 
				+ lastEdit+splitter 
				+ url;
	}

	/**
	 * Returns a new News built from parts 1 to 7 and ignores both this and context. A bad id or a
	 * line with fewer than eight parts is printed, and the remaining fields stay unset.
	 */
	public News toNews(Context context, String string) {

		News n = new News();

		try {

			n.setID(Integer.parseInt(string.split(splitter)[1]));
			n.setArt(string.split(splitter)[2]);
			n.setTitle(string.split(splitter)[3]);
			n.setInfo(string.split(splitter)[4]);
			n.setText(string.split(splitter)[5]);
			n.setLastEdit(string.split(splitter)[6]);
			// Only the URL is trimmed, so surrounding whitespace does not reach new URL(...) in
			// Values.saveNews.
			n.setUrl(string.split(splitter)[7].trim());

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		// Replaces every occurrence of the word, so "Hallo newline Welt" becomes "Hallo ", a line
		// break, then " Welt". Calling this when info was never set throws.
		return info.replace("newline", "\n");
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getText() {
		return text.replace("newline", "\n");
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isPic() {
		return pic;
	}

	public void setPic(boolean pic) {
		this.pic = pic;
	}

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArt() {
		return art;
	}

	public void setArt(String art) {
		this.art = art;
	}

	public String getLastEdit() {
		return lastEdit;
	}

	public void setLastEdit(String lastedit) {
		this.lastEdit = lastedit;
	}

}
