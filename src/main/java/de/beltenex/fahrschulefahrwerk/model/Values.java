/*
 * Keeps the app's news, instructor and branch records as text files in a FahrschuleFahrwerk folder
 * on external storage, together with downloaded images. Records are gathered in the public lists
 * through addNews, addLehrer and addFiliale. Each save method then rewrites its whole file from
 * its list and fetches any image that is missing. The read methods return new lists built from the
 * files, or one placeholder record when a file is missing, and leave the public lists untouched.
 * The find methods and delNews read the files again on every call, and setContext must be called
 * before readNews runs without a news file.
 */
package de.beltenex.fahrschulefahrwerk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import de.beltenex.fahrschulefahrwerk.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Values {
	
	/**
	 * context is dereferenced only in readNews when the news file is missing. The parsers receive
	 * it but do not use it.
	 */
	public void setContext(Context c) {
		this.context = c;
	}
	
	Context context;
	
	public String Settingsfile = "settings.dat";
	public SharedPreferences settings;	
	public String PREF_NAME = "settings";

	public String nfile = "news.scso";
	public String lfile = "lehrer.scso";
	public String ffile = "filialen.scso";

	/**
	 * Resolved once per instance, from the external storage root, when the instance is built. All
	 * record files and images go here, and the save and read methods create the folder with mkdir
	 * when needed, which creates only this last level.
	 */
	public File Verzeichnis = new File(Environment.getExternalStorageDirectory()+"/FahrschuleFahrwerk");

	public File NDatei = new File(Verzeichnis, nfile);
	public File LDatei = new File(Verzeichnis, lfile);
	public File FDatei = new File(Verzeichnis, ffile);
	
	/**
	 * Filled by addNews and written by saveNews. readNews does not load into it, while delNews
	 * replaces it with the list it read.
	 */
	public List<News> news = new ArrayList<News>();
	
	
	/*
	 * NEWS FUNCTIONS
	 */

	public void addNews(News n) {
		Log.i("WORKER:", "addNews");
		this.news.add(n);
		Log.i("addNews", "Array Added!");
	}

	/**
	 * Matches on id alone, against the file contents rather than this.news, and removes only the
	 * first hit. Nothing is written back, so saveNews must follow to keep the removal. Example:
	 * with ids 4, 7 and 9 in the file and ne.getID() equal to 7, index 1 is removed and this.news
	 * becomes the entries 4 and 9, replacing whatever was added before.
	 */
	public boolean delNews(News ne) {
		List<News> news = readNews();
		Log.i("WORKER:", "delNews");
		boolean founded = false;

		// index counts the entries passed over, so after the break it is the position of the
		// match.
		int index = 0;
		for (News n : news) {
			if (n.getID()== ne.getID()) {
				Log.i("delNews", "Array FOUNDED!");
				founded = true;
				break;
			}
			index++;
		}
		
		if (founded) {
			Log.i("findNews", "Array FOUNDED!");
			news.remove(index);
			this.news = news;
			return true;
		} else return false;
	}
	
	/**
	 * Returns true when the file holds an entry with this id and a lastEdit that is equal when
	 * case is ignored. The Integer id is unboxed for the comparison. With no file, the placeholder
	 * has id 0 and lastEdit "0", so findNews(0, "0") returns true.
	 */
	public boolean findNews(Integer id, String lastEdit) {
		Log.i("WORKER:", "findNews");
		boolean founded = false;
		List<News> news = readNews();
		for (News n : news) {
			if (n.getID() == id && n.getLastEdit().equalsIgnoreCase(lastEdit)) {
				Log.i("findNews", "Array FOUNDED!");
				founded = true;
			}
		}
		if (!founded) Log.i("findNews", "Array NOT FOUNDED!");
		return founded;
	}


	/**
	 * Overwrites the news file with this.news, one toString line per entry. An entry's image is
	 * downloaded to "<id>.png" only if that file does not exist yet. A picture that can't be fetched
	 * is skipped and tried again on the next save; an error opening the file is only logged.
	 */
	public void saveNews() {
		Log.i("WORKER:", "saveNews");

		try {
			if (!Verzeichnis.exists()) Verzeichnis.mkdir();
			if (!NDatei.exists()) NDatei = new File(Verzeichnis, nfile);
			
			// Opening the stream empties the file, so afterwards it holds exactly this.news. An
			// empty list leaves an empty file, and readNews then returns an empty list rather than
			// the placeholder.
			FileOutputStream fos = new FileOutputStream(NDatei);
			PrintWriter pw = new PrintWriter(fos);

			for (News newss : this.news) {
				pw.println(newss.toString());
				
				// The URL is parsed and opened before the image check, so an unparseable URL skips
				// the picture even when the png already exists. The png is created only once the
				// picture has been answered.
				try {
				URL url = new URL(newss.getUrl());
			    HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
	            File png = new File(Verzeichnis, newss.getID()+".png");
	            // An existing png is never replaced, so a changed URL for the same id keeps the
	            // old picture.
	            if (!png.exists()) {
		            // getInputStream sends the request, so a connection or HTTP error throws here,
		            // before the png file is created.
		            InputStream inStream = httpConn.getInputStream();
		            OutputStream out = new BufferedOutputStream(new FileOutputStream(png));
		                       
		            byte[] buffer = new byte[1024];
	                int numRead;
	                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
	                // stream.
	                while ((numRead = inStream.read(buffer)) != -1) {
	                        out.write(buffer, 0, numRead);
	                }
	                out.flush();
	                out.close();
	                inStream.close();
	            }
	            httpConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Closing flushes the writer's buffered lines into the file.
			pw.close();
			Log.i("saveNews", "Array Saved!");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("saveNews", "Array NOT Saved!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("saveNews", "Array NOT Saved!");
		}
	}

	/**
	 * Builds a new list on each call. With no file it returns only the placeholder entry and does
	 * not create the file. Otherwise each line is parsed, and an entry whose id and lastEdit match
	 * one already read is dropped, so the first one is kept. If reading fails partway, the entries
	 * read so far are returned.
	 */
	public List<News> readNews() {
		Log.i("WORKER:", "readNews");
		List<News> news = new ArrayList<News>();

		if (!Verzeichnis.exists()) Verzeichnis.mkdir();
		if (!NDatei.exists()) {
			NDatei = new File(Verzeichnis, nfile);
			News n = new News();
			n.setID(0);
			n.setArt("info");
			n.setTitle("Leider ist hier noch nichts los!");
			n.setInfo("Leider gibt es aktuell noch keine neuen Informationen f\u00fcr dich!");
			// Needs the context given to setContext, since this placeholder icon is loaded through
			// it.
			n.setPicture(context.getResources().getDrawable(R.drawable.ic_launcher));
			n.setText("Leider haben wir hier noch keine neuen Informationen f\u00fcr euch!");
			n.setLastEdit("0");	
			news.add(n);
			Log.i("readNews", "Array NOT EXISTS!");
		} else {
			try {
				BufferedReader buffer;
				buffer = new BufferedReader(new FileReader(NDatei));
				String line;

				while ((line = buffer.readLine()) != null) {
					boolean founded = false;
					News n = new News();
					// toNews returns a new object, so the instance created above serves only as
					// the receiver of the call.
					n = n.toNews(context, line);
					for (News newss : news) {
						// For example, two lines with id 5 and lastEdit "2" give one entry, while
						// id 5 with lastEdit "2" and "3" gives two.
						if (newss.getID() == n.getID() && newss.getLastEdit().equalsIgnoreCase(n.getLastEdit())) {
							Log.i("readNews", "Array DOUBLETTE FOUNDED!");
							founded = true;
						}
					}
					if (!founded) news.add(n);
				}
				buffer.close();

				Log.i("readNews", "Array readed!");

			} catch (IOException e) {
				e.printStackTrace();
				Log.i("readNews", "Array NOT readed!");
			}
		} 
		return news;
	}


	/*
	 * Lehrer FUNCTIONS
	 */
	
	public List<Lehrer> lehrer = new ArrayList<Lehrer>();

	public void addLehrer(Lehrer n) {
		Log.i("WORKER:", "addLehrer");
		this.lehrer.add(n);
		Log.i("addLehrer", "Array Added!");
	}

	/**
	 * Same test as findNews, run on the instructor file. With no file, id 0 with "0" matches the
	 * placeholder.
	 */
	public boolean findLehrer(int id, String lastEdit) {
		Log.i("WORKER:", "findLehrer");
		boolean founded = false;
		List<Lehrer> lehrer = readLehrer();
		for (Lehrer l : lehrer) {
			if (l.getID() == id && l.getLastEdit().equalsIgnoreCase(lastEdit)) {
				Log.i("findLehrer", "Array FOUNDED!");
				founded = true;
			}
		}
		if (!founded) Log.i("findLehrer", "Array NOT FOUNDED!");
		return founded;
	}

	/**
	 * Images are named first name plus last name plus ".jpg", so two instructors with the same
	 * name share one file. Unlike news, the URL is only parsed when the image is missing. As with
	 * news, a picture that can't be fetched is skipped and the record is still saved.
	 */
	public void saveLehrer() {
		Log.i("WORKER:", "saveLehrer");

		try {
			if (!Verzeichnis.exists()) Verzeichnis.mkdir();
			if (!LDatei.exists()) LDatei = new File(Verzeichnis, lfile);

			FileOutputStream fos = new FileOutputStream(LDatei);
			PrintWriter pw = new PrintWriter(fos);

			for (Lehrer lehrerr : lehrer) {
				pw.println(lehrerr.toString());
				
				File png = new File(Verzeichnis, lehrerr.getVorname()+lehrerr.getNachname()+".jpg");
	            // An existing image is never replaced, so a changed url keeps the old picture
	            // under the same name.
	            if (!png.exists()) {
	            	try {
					URL url = new URL(lehrerr.getUrl());
				    HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
		            	            
		            // getInputStream sends the request, so a connection or HTTP error throws
		            // before the image file is opened.
		            InputStream inStream = httpConn.getInputStream();
		            OutputStream out = new BufferedOutputStream(new FileOutputStream(png));
		                       
		            byte[] buffer = new byte[1024];
	                int numRead;
	                while ((numRead = inStream.read(buffer)) != -1) {
	                        out.write(buffer, 0, numRead);
	                }
	                out.flush();
	                out.close();
	                inStream.close();
		            httpConn.disconnect();
	            	} catch (IOException e) {
	            		e.printStackTrace();
	            	}
	            }
			}

			pw.close();
			Log.i("saveLehrer", "Array Saved!");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("saveLehrer", "Array NOT Saved!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("saveLehrer", "Array NOT Saved!");
		}
	}

	/**
	 * Same flow as readNews, but without duplicate filtering, so repeated lines give repeated
	 * entries. The placeholder here needs no context.
	 */
	public List<Lehrer> readLehrer() {
		Log.i("WORKER:", "readLehrer");
		List<Lehrer> lehrer = new ArrayList<Lehrer>();

		if (!Verzeichnis.exists()) Verzeichnis.mkdir();
		if (!LDatei.exists()) {
			LDatei =  new File(Verzeichnis, lfile);
			Lehrer l = new Lehrer();
			l.setID(0);
			l.setVorname("Max");
			l.setNachname("Mustermann");
			l.setKlassen("A, B, CE");
			l.setNummer("+490123456789");
			l.setOrt("Musterstadt");
			l.setUrl("https://images.example/lehrer.jpg");
			l.setLastEdit("0");	
			lehrer.add(l);
			Log.i("readLehrer", "Array NOT EXISTS!");
		} else {
			try {
				BufferedReader buffer;
				buffer = new BufferedReader(new FileReader(LDatei));
				String line;

				while ((line = buffer.readLine()) != null) {
					Lehrer l = new Lehrer();
					// A malformed line still adds a partly filled Lehrer.
					l = l.toLehrer(context, line);
					lehrer.add(l);
				}
				buffer.close();

				Log.i("readLehrer", "Array readed!");

			} catch (IOException e) {
				e.printStackTrace();
				Log.i("readLehrer", "Array NOT readed!");
			}
		} 
		return lehrer;
	}


	/*
	 * FILIALEN FUNCTIONS
	 */
	
	public List<Filiale> filialen = new ArrayList<Filiale>();

	public void addFiliale(Filiale n) {
		Log.i("WORKER:", "addFiliale");
		this.filialen.add(n);
		Log.i("addFiliale", "Array Added!");
	}

	/**
	 * Same test as findNews, run on the branch file. The Integer id is unboxed for the comparison.
	 */
	public boolean findFiliale(Integer id, String lastEdit) {
		Log.i("WORKER:", "findFiliale");
		boolean founded = false;
		List<Filiale> filialen = readFilialen();
		for (Filiale n : filialen) {
			if (n.getID() == id && n.getLastEdit().equalsIgnoreCase(lastEdit)) {
				Log.i("findFiliale", "Array FOUNDED!");
				founded = true;
			}
		}
		if (!founded) Log.i("findFiliale", "Array NOT FOUNDED!");
		return founded;
	}

	/**
	 * Images are named id plus Ort plus ".jpg", for example "3Musterstadt.jpg". The URL is parsed
	 * and opened for every branch, even when the image exists. A picture that can't be fetched is
	 * skipped and the record is still saved.
	 */
	public void saveFilialen() {
		Log.i("WORKER:", "saveFilialen");

		try {
			if (!Verzeichnis.exists()) Verzeichnis.mkdir();
			if (!FDatei.exists()) FDatei =  new File(Verzeichnis, ffile);

			FileOutputStream fos = new FileOutputStream(FDatei);
			PrintWriter pw = new PrintWriter(fos);

			for (Filiale filialee : filialen) {
				pw.println(filialee.toString());
				
				try {
				URL url = new URL(filialee.getUrl());
			    HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
	            
	            File png = new File(Verzeichnis, filialee.getID()+filialee.getOrt()+".jpg");
	            // An existing image is never replaced. Because the name depends on ort, changing
	            // ort for the same id fetches a new file.
	            if (!png.exists()) {
		            InputStream inStream = httpConn.getInputStream();
		            OutputStream out = new BufferedOutputStream(new FileOutputStream(png));
		                       
		            byte[] buffer = new byte[1024];
	                int numRead;
	                while ((numRead = inStream.read(buffer)) != -1) {
	                        out.write(buffer, 0, numRead);
	                }
	                out.flush();
	                out.close();
	                inStream.close();
	            }
	            httpConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			pw.close();
			Log.i("saveFilialen", "Array Saved!");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("saveFilialen", "Array NOT Saved!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("saveFilialen", "Array NOT Saved!");
		}
	}

	/**
	 * Works like readLehrer: one Filiale per line with no duplicate filtering, and a placeholder
	 * built without context when the file is missing.
	 */
	public List<Filiale> readFilialen() {
		Log.i("WORKER:", "readFilialen");
		List<Filiale> filialen = new ArrayList<Filiale>();

		if (!Verzeichnis.exists()) Verzeichnis.mkdir();
		if (!FDatei.exists()) {
			FDatei = new File(Verzeichnis, ffile);
			Filiale n = new Filiale();
			n.setID(0);
			n.setStrasse("Musterstr.");
			n.setHausnummer("1");
			n.setPLZ("12345");
			n.setOrt("Musterstadt");
			n.setZeiten("Di. + Do. 19 - 20:30 Uhr");
			n.setUrl("https://images.example/filiale.jpg");
			n.setLastEdit("0");	
			filialen.add(n);
			Log.i("readFilialen", "Array NOT EXISTS!");
		} else {
			try {
				BufferedReader buffer;
				buffer = new BufferedReader(new FileReader(FDatei));
				String line;

				while ((line = buffer.readLine()) != null) {
					Filiale n = new Filiale();
					// toFiliale returns a new object, and a malformed line still adds a partly
					// filled Filiale.
					n = n.toFiliale(context, line);
					filialen.add(n);
				}
				buffer.close();

				Log.i("readFilialen", "Array readed!");

			} catch (IOException e) {
				e.printStackTrace();
				Log.i("readFilialen", "Array NOT readed!");
			}
		} 
		return filialen;
	}

}
