/*
 * Shows the picture of one news entry full screen, picked by the "selected" index extra from the
 * list that Values reads. onCreate loads a PNG named after the entry's ID from the Values
 * directory when that file exists, then fills the image view. The back key, the action bar home
 * button and a tap on the image all go through goBack, which reopens the detail screen that
 * detailScreen picks for the entry's type and then closes this one.
 */
package de.beltenex.fahrschulefahrwerk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import de.beltenex.fahrschulefahrwerk.model.News;
import de.beltenex.fahrschulefahrwerk.model.Values;

import java.io.File;

@SuppressLint("ClickableViewAccessibility")
public class FullscreenImageViewActivity extends Activity {
	
	/**
	 * Its context is set first in onCreate, before readNews or Verzeichnis is used.
	 */
	private Values values=new Values();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		values.setContext(getApplicationContext());
		Intent gintent=getIntent();
		// A missing extra falls back to index 0, the first entry.
		News news=values.readNews().get(gintent.getIntExtra("selected",0));
		File file=new File(values.Verzeichnis,news.getID()+".png");
		// Without a file, the entry keeps whatever picture readNews gave it.
		if(file.exists())
		{
			Drawable image=Drawable.createFromPath(file.getAbsolutePath());
			news.setPicture(image);
		}
		setContentView(R.layout.activity_fullscreen_image_view);
		
		this.setTitle(news.getTitle());
		
		setupActionBar();
		
		
		ImageView iv1=(ImageView) findViewById(R.id.fullscreen_content_imageview);
		iv1.setImageDrawable(news.getPicture());
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean consumed;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	this.goBack();
	            consumed = true;
	            break;

	        default:
	            consumed = super.onOptionsItemSelected(item); 
	    }
	    return consumed;
	}
	
	/**
	 * Takes a View so it fits the click handler signature; it does the same as the back key.
	 */
	public void onImageViewClick(View vi)
	{
		goBack();
	}
	
	/**
	 * Starts the detail screen of the news type with the same index, and this screen closes.
	 */
	public void goBack()
	{
		Intent gintent=getIntent();
		Intent intent=new Intent();
		News news=values.readNews().get(gintent.getIntExtra("selected",0));
		intent.setClass(getApplicationContext(), detailScreen(news));
		// Passes the same index on, so the detail screen shows the same entry.
		intent.putExtra("selected", gintent.getIntExtra("selected",0));
		startActivity(intent);
		// Finishing after startActivity takes this screen off the back stack, so back from the
		// detail screen does not return here.
		finish();
	}

	/**
	 * Picks the detail screen by the news type, ignoring case. Unknown types fall back to
	 * News_Anzeige.
	 */
	static Class<?> detailScreen(News news)
	{
		if(news.getArt().equalsIgnoreCase("info"))
			return News_Anzeige.class;
		else if(news.getArt().equalsIgnoreCase("kurs"))
			return News_Kurs.class;
		else if(news.getArt().equalsIgnoreCase("bericht"))
			return News_Bericht.class;
		else
			return News_Anzeige.class;
	}

}
