package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' GoogleMapOptions: takes the options that the app chooses; the
 * stand-in map draws none of them.
 */
public final class GoogleMapOptions {

	public GoogleMapOptions mapType(int mapType) {
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}
}
