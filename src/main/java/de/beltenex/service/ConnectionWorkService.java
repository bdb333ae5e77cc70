/*
 * Android service that owns the single static ConnectionService and answers its lines. onCreate
 * and onStartCommand each queue a connectTask when no client exists or connectionState() is false.
 * That task installs a new client whose listener dispatches on the line's first word and then
 * blocks in run(). Handlers reply, write preferences, open LoginActivity, or download a picture
 * and merge news, Lehrer and Filiale records into Values, removing the old image file first. Bound
 * components send lines through MyBinderCon.
 */
package de.beltenex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import de.beltenex.fahrschulefahrwerk.LoginActivity;
import de.beltenex.fahrschulefahrwerk.model.Filiale;
import de.beltenex.fahrschulefahrwerk.model.Lehrer;
import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressLint("DefaultLocale")
public class ConnectionWorkService extends Service {

	public static ConnectionService mTcpClient;
	Context context;
	/**
	 * Holds the storage directory, record files and lists that the record handlers below read and
	 * update.
	 */
	private Values v = new Values();

    private final IBinder mBinderCon = new MyBinderCon();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinderCon;
    }

    /**
     * Both paths are made canonical, and a file is deleted only when it sits directly in
     * v.Verzeichnis. For example, an ID of "../x" yields a canonical parent one level above
     * Verzeichnis, so the method returns without deleting. A file that does not exist is ignored.
     */
    private void deleteFromDirectory(File png) throws IOException {
        File base = v.Verzeichnis.getCanonicalFile();
        File target = png.getCanonicalFile();
        if (!base.equals(target.getParentFile()))
            return;
        if (target.exists())
            target.delete();
    }

    @Override
    public void onCreate() {
        Log.i("ConnectionService","------------- ConnectionService Created");
		// Set before any connectTask runs, so the ANDROID_ID lookup in run() has a context.
		ConnectionService.c = getApplicationContext();
		context = getApplicationContext();
		if(mTcpClient==null){
			new connectTask().execute("");
		}
		else if(mTcpClient!=null && !mTcpClient.connectionState()){
			new connectTask().execute("");
		}
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
    	Log.i("ConnectionService","------------- Started STICKY");
    	// The boot alarm restarts a service that may already exist; that gets no new onCreate, so
    	// the connection check is repeated here.
    	if(mTcpClient==null){
			new connectTask().execute("");
		}
		else if(mTcpClient!=null && !mTcpClient.connectionState()){
			new connectTask().execute("");
		}
        // Asks the system to recreate the service after it is killed, which runs onStartCommand
        // and this check again.
        return Service.START_STICKY;
    }
    
    /**
     * sendMessage is silently ignored while no client exists. setContext replaces the context the
     * listener uses for ANDROID_ID and for parsing records.
     */
    public class MyBinderCon extends Binder {
    	public void sendMessage(String s){
    		if(mTcpClient!=null){
				Log.i("WORKER:", s);
    			mTcpClient.sendMessage(s);
    		}
    	}
    	public void setContext(Context c){
    		context = c;
    	}
    }
    
	public class connectTask extends AsyncTask<String,String,ConnectionService> {

		@Override
		protected ConnectionService doInBackground(String... message) {
			// A reused pool thread already has its looper from an earlier connection.
			if (Looper.myLooper() == null)
				Looper.prepare();
			// Replaces the static client, so binder sends and all handlers below write to the
			// newest connection.
			mTcpClient = new ConnectionService(new ConnectionService.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					// Any line no branch handles is answered with "wait". Branches that must not
					// answer clear send, and so does any exception.
					String theOutput="wait";
					boolean send = true;
					try {
						Log.i("RECEIVED:", message.toLowerCase().split(";")[0]);
						// Echoes the fields after the first, joined with ';' and skipping fields
						// that are exactly one space. For example, "redo;a; ;b" yields "a;b". A
						// bare "redo" sends an empty line.
						if (message.toLowerCase().split(";")[0].equalsIgnoreCase("redo")) {
							String[] inputstring = message.split(";");
							theOutput = "";
							for (int i = 1; i < inputstring.length; i++) {
								if(!inputstring[i].equalsIgnoreCase(" ")) {
									if (theOutput == "")
										theOutput = inputstring[i];
									else
										theOutput += ";" + inputstring[i];
								}
							}
						} 
						else if (message.toLowerCase().equalsIgnoreCase("user;created")) {
							// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
							// context. Because send stays true, "wait" is also replied.
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("action", "register");
							startActivity(intent);
						}
						else if(message.toLowerCase().equalsIgnoreCase("redophoneid")) {
							try{
								// Uses the service's context field; a failed lookup sends
								// "nomorephoneid", a different fallback from the one run() sends.
								String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
								mTcpClient.sendMessage("phoneid;"+android_id);
							}
							catch(Exception e){
								mTcpClient.sendMessage("nomorephoneid");
							}
							send=false;
						}
						else if (message.toLowerCase().split(";")[0].equalsIgnoreCase ("startupsuccess")) {
							send = false;
							// Three load requests are written in this order on the same
							// connection.
							mTcpClient.sendMessage("news;load");
							mTcpClient.sendMessage("lehrer;load");
							mTcpClient.sendMessage("filiale;load");							
						}
						else if(message.toLowerCase().equalsIgnoreCase("noadmin")) {
							SharedPreferences settings = getSharedPreferences(v.PREF_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("admina", false);
							// commit() writes synchronously on this reader thread before the next
							// line is read.
							editor.commit();
							send = false;
						}
						else if(message.toLowerCase().equalsIgnoreCase("admin")) {
							SharedPreferences settings = getSharedPreferences(v.PREF_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("admina", true);
							editor.commit();
							send = false;
						}
						else if(message.toLowerCase().equalsIgnoreCase("phonedata")){
							// Reply has the form "phonedata;<release> (<sdk>);<brand> <model>
							// (<product>)".
							theOutput = "phonedata;"+Build.VERSION.RELEASE+" ("+Build.VERSION.SDK+");"+Build.BRAND+" "+Build.MODEL+" ("+Build.PRODUCT+")";
						}
						else if(message.toLowerCase().equalsIgnoreCase("programmdata")){
							theOutput = "programmdata;"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						}
						else if(message.toLowerCase().split(";")[0].equalsIgnoreCase("update")){
							SharedPreferences settings = getSharedPreferences(v.PREF_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Only stored for the user interface to pick up; nothing is sent back.
							editor.putString("dialogmes", "Es steht ein neues Update zur Verfügung. Du wirst nun zum Playstore weitergeleitet.");
							editor.putString("dialogres", "update");
							editor.commit();
							send = false;
						}
						else if(message.toLowerCase().split(";")[0].equalsIgnoreCase("newsdeleted")){
							// This thread's looper never runs, so the toast is shown from the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "News gelöscht", Toast.LENGTH_LONG).show();
								}
							});
						}
						else if (message.toLowerCase().split("_;_")[0].equalsIgnoreCase ("news")) {
							Log.i("WORKER:", message.toLowerCase().split("_;_")[0]);
							News n = new News();
							n = n.toNews(context, message);
							Log.i("WORKER:", n.toString());
							URL url = new URL(n.getUrl());
							// The download runs on this reader thread, so no further lines are
							// read until it ends. If it fails, the catch below skips storing.
							InputStream is = (InputStream) url.getContent();
							Drawable d = Drawable.createFromStream(is, "src");
							is.close();
							n.setPicture(d);
							if(!v.NDatei.exists()) {
								Log.i("WORKER:", "!v.NDatei.exists()");
								v.addNews(n);
								v.saveNews();
							} else {
								Log.i("WORKER:", "v.NDatei.exists()");
								// With a stored file, the record is merged only when findNews
								// returns false for this ID and last-edit value. The image named
								// <ID>.png is deleted before adding.
								if(!v.findNews(n.getID(), n.getLastEdit())) {
									Log.i("WORKER:", "!v.findNews(n.getID(), n.getLastEdit())");
									deleteFromDirectory(new File(v.Verzeichnis, n.getID()+".png"));
									v.addNews(n);
									v.saveNews();
								} else Log.i("WORKER:", "v.findNews(n.getID(), n.getLastEdit())");
							}
							send=false;
						} 
						else if(message.toLowerCase().split("_;_")[0].equalsIgnoreCase("delnews")) {
							Log.i("WORKER:", message.toLowerCase().split("_;_")[0]);
							News n = new News();
							n = n.toNews(context, message);
							Log.i("WORKER:", n.toString());
							URL url = new URL(n.getUrl());
							InputStream is = (InputStream) url.getContent();
							Drawable d = Drawable.createFromStream(is, "src");
							is.close();
							n.setPicture(d);
							if(v.NDatei.exists()) {
								Log.i("WORKER:", "v.NDatei.exists()");
								// Saves only when delNews returns true, but deletes <ID>.png
								// whenever the news file exists.
								if(v.delNews(n)){
									v.saveNews();
									Log.i("WORKER:", "v.delNews(n)");
								}
								deleteFromDirectory(new File(v.Verzeichnis, n.getID()+".png"));
							}
							send=false;
						}
						else if(message.toLowerCase().split("_;_")[0].equalsIgnoreCase("lehrer")) {
							Log.i("WORKER:", message.toLowerCase().split("_;_")[0]);
							Lehrer l = new Lehrer();
							l = l.toLehrer(context, message);
							Log.i("WORKER:", l.toString());
							URL url = new URL(l.getUrl());
							InputStream is = (InputStream) url.getContent();
							Drawable d = Drawable.createFromStream(is, "src");
							is.close();
							l.setPicture(d);
							if(!v.LDatei.exists()) {
								Log.i("WORKER:", "!v.LDatei.exists()");
								v.addLehrer(l);
								v.saveLehrer();
							} else {
								Log.i("WORKER:", "v.LDatei.exists()");
								if(!v.findLehrer(l.getID(), l.getLastEdit())) {
									Log.i("WORKER:", "!v.findLehrer(l.getID(), l.getLastEdit())");
									// The Lehrer image is named Vorname followed directly by
									// Nachname plus ".jpg".
									deleteFromDirectory(new File(v.Verzeichnis, l.getVorname()+(l.getNachname())+".jpg"));
									v.addLehrer(l);
									v.saveLehrer();
								} else Log.i("WORKER:", "v.findLehrer(l.getID(), l.getLastEdit())");
							}
							send=false;
						} 
						else if(message.toLowerCase().split("_;_")[0].equalsIgnoreCase("filiale")) {
							Log.i("WORKER:", message.toLowerCase().split("_;_")[0]);
							Filiale f = new Filiale();
							f = f.toFiliale(context, message);
							Log.i("WORKER:", f.toString());
							URL url = new URL(f.getUrl());
							InputStream is = (InputStream) url.getContent();
							Drawable d = Drawable.createFromStream(is, "src");
							is.close();
							f.setPicture(d);
							if(!v.FDatei.exists()) {
								Log.i("WORKER:", "!v.FDatei.exists()");
								v.addFiliale(f);
								v.saveFilialen();
							} else {
								Log.i("WORKER:", "v.FDatei.exists()");
								if(!v.findFiliale(f.getID(), f.getLastEdit())) {
									Log.i("WORKER:", "!v.findFiliale(f.getID(), f.getLastEdit())");
									// The Filiale image is named ID followed by Ort; for example,
									// ID 7 with Ort "Nord" gives "7Nord.jpg".
									deleteFromDirectory(new File(v.Verzeichnis, f.getID()+f.getOrt()+".jpg"));
									v.addFiliale(f);
									v.saveFilialen();
								} else Log.i("WORKER:", "v.findFiliale(f.getID(), f.getLastEdit())");
							}
							send=false;
						}
						else if(message.toLowerCase().split(";")[0].equalsIgnoreCase("termin")) {
							// Only logged; no reply.
							Log.i("WORKER:", message.toLowerCase());
							send = false;
						}						
					} catch (Exception e) {
						e.printStackTrace();
						send = false;
					} catch (Throwable e) {
						e.printStackTrace();
						send = false;
					}
					if (send)
						mTcpClient.sendMessage(theOutput);
				}
			});
			// Blocks this background thread for the whole connection; the task's result is always
			// null.
			mTcpClient.run();
			return null;
		}
	}

}
