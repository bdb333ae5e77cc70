package de.beltenex.fahrschulefahrwerk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneAdapter {
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
	 */
	public static void call(Context c, String nummer){
		String encodedPhonenumber;
		try {
			
			/* 
			 * URL-encodieren um Nummern mit führendem +
			 * korrekt zu verarbeiten 
			 * */
			encodedPhonenumber = URLEncoder.encode(nummer,
					"UTF-8");
			
			/*
			 * Intent zum Starten der Telefon-App 
			 */
			Intent phone = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + encodedPhonenumber));
			
			/* Telefon-App starten */
			c.startActivity(phone);
			
		} catch (UnsupportedEncodingException e) {
			/* Fehler beim URL-Encoding */
			e.printStackTrace();
		}
	}
	
	public static void sms(Context c, String nummer, String text){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		/* bereits die Telefonnummer dieses Lehrers eintragen */
		intent.putExtra("address", nummer);
		/* dahinter bereits den Text eintippen */
		intent.putExtra("sms_body", text);
		/* auf Standard-Messaging-App eine Eingabe simulieren */
		intent.setType("vnd.android-dir/mms-sms");
		/* Messaging-App starten */
		c.startActivity(intent);
	}
	
	/**
	 * setPackage limits the intent to WhatsApp. If WhatsApp is not installed, startActivity throws
	 * ActivityNotFoundException, and nothing here catches it.
	 */
	static void openWhatsApp(Context c,String smsNumber) {
	    Uri uri = Uri.parse("smsto:" + smsNumber);
	    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
	    i.setPackage("com.whatsapp");
	    c.startActivity(i);
	}
	
}
