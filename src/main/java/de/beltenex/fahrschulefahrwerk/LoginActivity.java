/*
 * Collects first name, last name, email and phone number, prefilled from shared preferences, and
 * sends them through a bound ConnectionWorkService. The "action" extra decides whether this is a
 * sign-up for a news entry or a user registration. onCreate binds the service, and the connection
 * callback stores the binder and sets mBoundCon, which the button handler checks before it sends.
 * After a send, the four values are saved back to preferences and the screen closes; onDestroy
 * unbinds.
 */
package de.beltenex.fahrschulefahrwerk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;
import de.beltenex.service.ConnectionWorkService;

public class LoginActivity extends Activity {

	private ConnectionWorkService.MyBinderCon mBinderCon;


	private Values values=new Values();
	/**
	 * True only between onServiceConnected and onServiceDisconnected; sending depends on it.
	 */
	boolean mBoundCon = false;
	private ServiceConnection serviceConnection1 = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			mBinderCon = (ConnectionWorkService.MyBinderCon) binder;
			mBoundCon = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBoundCon = false;			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		values.setContext(getApplicationContext());
		final Intent intent1=new Intent(this,ConnectionWorkService.class);
		bindService(intent1, serviceConnection1, BIND_AUTO_CREATE);
		
		final Intent intent=getIntent();
		final String action=intent.getStringExtra("action");
		
		// Any action other than "news" or "register" leaves the default title, and the button then
		// takes the registration branch.
		if(action.equalsIgnoreCase("news"))
		{
			News news=values.readNews().get(intent.getIntExtra("selected", 0));
			getActionBar().setTitle(news.getTitle());
		}
		else if(action.equalsIgnoreCase("register"))
		{
			getActionBar().setTitle("Jetzt registrieren!");
		}

		final EditText vorname=(EditText) findViewById(R.id.login_et0);
		final EditText nachname=(EditText) findViewById(R.id.login_et1);
		final EditText emailadresse=(EditText) findViewById(R.id.login_et2);
		final EditText nummer=(EditText) findViewById(R.id.login_et3);
		Button bt1=(Button) findViewById(R.id.login_bt0);
		// Each key gives an empty string when nothing was saved yet.
		SharedPreferences settings = getSharedPreferences(values.PREF_NAME, MODE_PRIVATE);
		vorname.setText(settings.getString("avorname", ""));
	    nachname.setText(settings.getString("anachname", ""));
	    emailadresse.setText(settings.getString("aemail", ""));
	    nummer.setText(settings.getString("anummer", ""));
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vi) {
				// Fields are checked in order, and only the first empty one is reported.
				if(vorname.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Wir brauchen deinen Vornamen!", Toast.LENGTH_SHORT).show();
				}
				else if(nachname.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Wir brauchen deinen Nachnamen!", Toast.LENGTH_SHORT).show();
				}
				else if(emailadresse.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Wir brauchen deine Emailadresse!", Toast.LENGTH_SHORT).show();
				}
				else if(nummer.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Wir brauchen deine Handyummer oder Telefonnummer!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(mBoundCon)
					{
						// Turns a leading zero into the German country code, e.g. "0171234"
						// becomes "+49171234"; the edited text is what gets sent and saved.
						if(nummer.getText().toString().startsWith("0"))
							nummer.setText(nummer.getText().toString().replaceFirst("0", "+49"));
						
						if(action.equalsIgnoreCase("news"))
						{
							News news=values.readNews().get(intent.getIntExtra("selected", 0));
							// Semicolon-joined message: kind and verb, then the entry ID and
							// title, then the four inputs.
							mBinderCon.sendMessage("termin;join;"+news.getID()+";"+news.getTitle()+";"+vorname.getText()+";"+nachname.getText()+";"+emailadresse.getText()+";"+nummer.getText());
							Toast.makeText(getApplicationContext(), "Deine Anmeldung wurde erfolgreich abgeschickt!", Toast.LENGTH_LONG).show();
						}
						else
						{
							mBinderCon.sendMessage("user;update;"+vorname.getText()+";"+nachname.getText()+";"+emailadresse.getText()+";"+nummer.getText());
							Toast.makeText(getApplicationContext(), "Deine Registrierung war erfolgreich!", Toast.LENGTH_LONG).show();
						}
						SharedPreferences settings = getSharedPreferences(values.PREF_NAME, MODE_PRIVATE);
						  SharedPreferences.Editor editor = settings.edit();
						  editor.putString("avorname", vorname.getText().toString());
						  editor.putString("anachname", nachname.getText().toString());
						  editor.putString("aemail", emailadresse.getText().toString());
						  editor.putString("anummer", nummer.getText().toString());
						  // Commit the edits!
						  editor.commit();
						  // Reached only after a send and save; on a failed check or an unbound
						  // service the form stays open.
						  LoginActivity.this.finish();
					}
					else
					{
						// Nothing is sent on this click; the user has to tap again once the
						// connection arrives.
						bindService(intent1, serviceConnection1, BIND_AUTO_CREATE);
					}
				}
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// The binding stays registered before the service connects and after it disconnects.
		unbindService(serviceConnection1);
		super.onDestroy();
	}
	
}
