/*
 * Shows the map from the layout's map fragment with six fixed, titled markers and the device
 * location layer. onCreate first gets the map through setUpMapIfNeeded. If the fragment yields no
 * map, no markers are added and the location layer stays off.
 */
package de.beltenex.fahrschulefahrwerk;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends Activity {

	private GoogleMap mMap; 
	/**
	 * Fixed latitude and longitude pairs, one per marker; the marker titles come from string
	 * resources.
	 */
	final LatLng Crailsheim=new LatLng(49.1377138,10.0707129);
	final LatLng RotAmSee=new LatLng(49.2515212,10.0254843);
	final LatLng Satteldorf=new LatLng(49.16807,10.08302);
    final LatLng Wallhausen=new LatLng(49.2129144,10.0661542);
    final LatLng Kirchberg=new LatLng(49.2034384,9.9812334);
    final LatLng MichelbachLuecke=new LatLng(49.23457,10.11965);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		setUpMapIfNeeded();
		// getMap can return null, for example when map services are not ready; then markers and
		// location are skipped.
		if (mMap == null)
			return;
		
		mMap.addMarker(new MarkerOptions().position(Crailsheim).title(getString(R.string.fi_crailsheim)));
		mMap.addMarker(new MarkerOptions().position(RotAmSee).title(getString(R.string.fi_rotamsee)));
		mMap.addMarker(new MarkerOptions().position(Satteldorf).title(getString(R.string.fi_satteldorf)));
		mMap.addMarker(new MarkerOptions().position(Wallhausen).title(getString(R.string.fi_wallhausen)));
		mMap.addMarker(new MarkerOptions().position(Kirchberg).title(getString(R.string.fi_kirchberg)));
		mMap.addMarker(new MarkerOptions().position(MichelbachLuecke).title(getString(R.string.fi_michelbachluecke)));
		
		// Turns on the my-location layer, which needs the app's location permission.
		mMap.setMyLocationEnabled(true);
	}
	private void setUpMapIfNeeded() {
	    // Do a null check to confirm that we have not already instantiated the map.
	    if (mMap == null) {
	        // Try to obtain the map from the MapFragment.
	        mMap = getMapFragment().getMap();
	        // Check if we were successful in obtaining the map.
	        if (mMap != null) {
	            
	            GoogleMapOptions options = new GoogleMapOptions();
	            options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
	            .compassEnabled(true)
	            .rotateGesturesEnabled(true)
	            .tiltGesturesEnabled(true);
	             
	            // Use the options to create a new MapFragment
	            MapFragment.newInstance(options);
	        }
	    }
	}
	
	/**
	 * Looks the fragment up by the layout id map; the cast assumes that fragment is a MapFragment,
	 * and a missing fragment yields null.
	 */
	private MapFragment getMapFragment() {
	    FragmentManager fm = getFragmentManager();

	    return (MapFragment) fm.findFragmentById(R.id.map);
	}

}
