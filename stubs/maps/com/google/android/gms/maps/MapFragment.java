package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' MapFragment: shows a plain coloured area instead of map tiles and hands
 * out its one GoogleMap.
 */
public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public static MapFragment newInstance(GoogleMapOptions options) {
		return new MapFragment();
	}

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(200, 230, 200));
		return view;
	}
}
