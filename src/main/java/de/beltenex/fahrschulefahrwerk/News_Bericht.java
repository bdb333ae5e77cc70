/*
 * Shows one report-type news entry (picture, title, text) chosen by the "selected" index, using
 * the same layout and view ids as News_Anzeige, and lets users with the "admina" flag delete it.
 * onCreate binds ConnectionWorkService, reads the entry from Values and loads a PNG named after
 * its ID if present. Tapping the picture opens the full-screen view with the same index and closes
 * this screen. Deleting removes the entry locally, saves the list and, only while the service is
 * bound, sends a delete message.
 */
package de.beltenex.fahrschulefahrwerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;
import de.beltenex.service.ConnectionWorkService;

import java.io.File;

public class News_Bericht extends Activity {

	private ConnectionWorkService.MyBinderCon mBinderCon;


	private Values values=new Values();
	/**
	 * The dialog builder gets this activity, not the application context.
	 */
	Context context=this;
	boolean mBoundCon = false;
	private ServiceConnection serviceConnection1 = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			mBinderCon = (ConnectionWorkService.MyBinderCon) binder;
			mBoundCon = true;
			// Hands the binder the application context as soon as it connects.
			mBinderCon.setContext(getApplicationContext());
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBoundCon = false;			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the detail layout of the info screen, so the na_ ids below come from it.
		setContentView(R.layout.activity_news_anzeige);
		
		final Intent intent1=new Intent(this,ConnectionWorkService.class);
		bindService(intent1, serviceConnection1, BIND_AUTO_CREATE);
		
		values.setContext(getApplicationContext());
		final Intent intent=getIntent();
		News news=values.readNews().get(intent.getIntExtra("selected",0));
		// The picture file is the entry ID plus ".png" inside Values.Verzeichnis; without it the
		// entry keeps its stored picture.
		File file=new File(values.Verzeichnis,news.getID()+".png");
		if(file.exists())
		{
			Drawable image=Drawable.createFromPath(file.getAbsolutePath());
			news.setPicture(image);
		}

		ImageView iv1=(ImageView) findViewById(R.id.na_iv1);
		TextView tv1=(TextView) findViewById(R.id.na_tv1);
		TextView tv2=(TextView) findViewById(R.id.na_tv2);
		iv1.setImageDrawable(news.getPicture());
		tv1.setText(news.getTitle());
		tv2.setText(news.getText());
		getActionBar().setTitle(news.getTitle());
		
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent3=new Intent();
				intent3.setClass(getApplicationContext(), FullscreenImageViewActivity.class);
				intent3.putExtra("selected", intent.getIntExtra("selected",0));
				startActivity(intent3);
				// Closing here lets the full-screen view's goBack start a fresh detail screen
				// instead of leaving two on the stack.
				News_Bericht.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences settings = getSharedPreferences(values.PREF_NAME, MODE_PRIVATE);
		// Without the flag no items are inflated, so delete cannot be reached; returning true
		// still lets the menu be shown.
		boolean admina=settings.getBoolean("admina", false);
		if(admina)
			getMenuInflater().inflate(R.menu.menu_news, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		final Intent intent=getIntent();
		// The list is read again on each selection, so the index points into the currently saved
		// list.
		final News news=values.readNews().get(intent.getIntExtra("selected",0));
			switch (item.getItemId()) {
				case R.id.show:
					CharSequence[] items = {"Löschen"};
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Eintrag:");
					builder.setItems(items, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// The entry is deleted and saved locally even when the service is
							// unbound; in that case the server gets no delete message.
							values.delNews(news);
							values.saveNews();
							if(mBoundCon)
								mBinderCon.sendMessage("news;delete;"+news.getID());
							News_Bericht.this.finish();
						}
				    });
					AlertDialog alert = builder.create();
					alert.show();
					// The result comes from the superclass even though the dialog was shown.
					ret=super.onOptionsItemSelected(item);
				break;
				default:
					ret=super.onOptionsItemSelected(item);
		    }
			return ret;
	}

	@Override
	protected void onDestroy() {
		// The binding stays registered before the service connects and after it disconnects.
		unbindService(serviceConnection1);
		super.onDestroy();
	}

}
