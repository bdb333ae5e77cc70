/*
 * Shows one news entry, picked by the "selected" index extra from the list Values.readNews
 * returns, with its picture loaded from <Verzeichnis>/<ID>.png when that file exists. onCreate
 * binds to ConnectionWorkService and onDestroy unbinds; the binder arrives later through
 * serviceConnection1, and mBoundCon records whether it can be used. For admins, the options menu
 * offers deletion, which removes and saves the entry locally and, when bound, sends
 * "news;delete;<ID>" to the service before closing. The button and the image pass the same index
 * on to LoginActivity and FullscreenImageViewActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;
import de.beltenex.service.ConnectionWorkService;

import java.io.File;

public class News_Kurs extends Activity {
	private Values v = new Values();
	/**
	 * Activity context kept for the AlertDialog builder, since a dialog needs an activity window
	 * rather than the application context.
	 */
	Context context = this;
	private ConnectionWorkService.MyBinderCon mBinderCon;
	boolean mBoundCon = false;
	
	private ServiceConnection serviceConnection1 = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			/*
			 * Sobald die Verbindung zum Service hergestellt wurde.
			 * Bekommen wir ein Binderobjekt übergeben
			 */
			mBinderCon = (ConnectionWorkService.MyBinderCon) service;
			// The flag is set before setContext. The flag alone guards sendMessage on delete.
			mBoundCon = true;
			mBinderCon.setContext(getApplicationContext());
		}
		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// After a disconnect, deletions stay local.
			mBoundCon = false;
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_kurs);
		
		Intent intent1 = new Intent(this, ConnectionWorkService.class);
		// Binding is asynchronous: mBinderCon stays null until onServiceConnected runs, so code
		// here may only use it after checking mBoundCon.
		bindService(intent1, serviceConnection1, Context.BIND_AUTO_CREATE);
		
		v.setContext(getApplicationContext());
		final Intent intent = getIntent();
		// A missing extra falls back to index 0, the first entry; an index beyond the list makes
		// get throw.
		final News news = v.readNews().get(intent.getIntExtra("selected", 0));
		
		File png = new File(v.Verzeichnis, news.getID() + ".png");
		if(png.exists()){
			Drawable d = Drawable.createFromPath(png.getAbsolutePath());
			news.setPicture(d);
		}
		
		ImageView iv1 = (ImageView)findViewById(R.id.nk_iv1);
		TextView tv1 = (TextView)findViewById(R.id.nk_tv1);
		TextView tv2 = (TextView)findViewById(R.id.nk_tv2);
		Button bt1 = (Button)findViewById(R.id.nk_bt1);
		
		
		iv1.setImageDrawable(news.getPicture());
		tv1.setText(news.getTitle());
		tv2.setText(news.getText());
		
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				i.putExtra("action", "news");
				i.putExtra("selected", getIntent().getIntExtra("selected", 0));
				startActivity(i);
				
			}
		});
		
		getActionBar().setTitle(news.getTitle());
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FullscreenImageViewActivity.class);
				intent.putExtra("selected", getIntent().getIntExtra("selected", 0));
				startActivity(intent);
				// Finishing here means going back from the fullscreen image does not return to
				// this screen.
				finish();
			}
		});
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences preferences = getSharedPreferences(v.PREF_NAME, MODE_PRIVATE);
		boolean admin = preferences.getBoolean("admina", false);
		// Non-admins get no items; returning true anyway just leaves the menu empty.
		if (admin) {
			getMenuInflater().inflate(R.menu.menu_news, menu);
		}
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final Intent intent = getIntent();
		// The list is read again from Values, so the entry removed is the one at that index at the
		// time of selection.
		final News news = v.readNews().get(intent.getIntExtra("selected", 0));
		switch (item.getItemId()) {
		case R.id.show:
			CharSequence items[] = new CharSequence[] { "Löschen" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Eintrag:");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					v.delNews(news);
					v.saveNews();
					if(mBoundCon){
						mBinderCon.sendMessage("news;delete;"+news.getID());
					}
					// Closes the screen, since the shown entry no longer exists in the saved list.
					finish();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
			// show does not block, so this returns while the dialog is still open.
			return super.onOptionsItemSelected(item);
		default:
			
			return super.onOptionsItemSelected(item);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The binding stays registered before the service connects and after it disconnects.
		unbindService(serviceConnection1);
		
		super.onDestroy();
	}
	
}
