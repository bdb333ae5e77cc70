/*
 * Checks the three contact form fields in turn and, when all are filled, opens a send intent with
 * a fixed recipient, a subject of "Appkontakt: " plus the name, and a composed plain body.
 */
package de.beltenex.fahrschulefahrwerk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import de.beltenex.fahrschulefahrwerk.R;

public class EmailAdapter {
	/**
	 * Checks name, then number, then text. The first empty or null one shows a long toast, and no
	 * mail is started.
	 */
	public void sendMail(Context c,String text, String nummer, String name, View v){
		if(name == null || name.equalsIgnoreCase("")){
			Toast.makeText(c, c.getString(R.string.mail_missing_name), Toast.LENGTH_LONG).show();
		}else if(nummer == null || nummer.equalsIgnoreCase("")){
			Toast.makeText(c, c.getString(R.string.mail_missing_nummer), Toast.LENGTH_LONG).show();
		}else if(text == null || text.equalsIgnoreCase("")){
			Toast.makeText(c, c.getString(R.string.mail_missing_nachricht), Toast.LENGTH_LONG).show();
		}else{
			String[] adressarray = {"noreply@mail.example"};
			// The body is the mail_start text, a blank line, "<mail_name>: name" and
			// "<mail_nummer>: nummer" lines, a blank line, a separator line framing the
			// mail_nachricht label, a blank line, then the message text itself.
			String sendText = c.getString(R.string.mail_start);
			sendText+="\n";
			
			sendText+="\n"+c.getString(R.string.mail_name)+": "+name;
			sendText+="\n"+c.getString(R.string.mail_nummer)+": "+nummer;
			sendText+="\n";
			sendText+="\n________ "+c.getString(R.string.mail_nachricht)+" ________";
			sendText+="\n";
			sendText+="\n"+text;
			
			
			Intent emailversand = new Intent(Intent.ACTION_SEND);
			emailversand.putExtra(Intent.EXTRA_EMAIL , adressarray);
			emailversand.putExtra(Intent.EXTRA_SUBJECT, "Appkontakt: "+name);
			emailversand.setType("plain/text");
			emailversand.putExtra(Intent.EXTRA_TEXT, sendText);
			c.startActivity(emailversand);
			
		}
	}
}
