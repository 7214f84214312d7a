/*
 * Looks up a last known location once, in the constructor, and never waits for a new fix. It tries
 * the GPS provider first and the network provider only when GPS gave nothing. The getters then
 * read that stored location, and return 0.0 for both coordinates when no location was found or the
 * permission was missing.
 */
package in.lorvinex.premiumcalculator.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location from the GPS or the network provider, whichever is
 * enabled, without waiting for a new fix.
 */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER }) {
				// The null check keeps the first location found, so a network location is read
				// only when GPS is disabled or has none.
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// No location permission: no location.
			location = null;
		}
	}

	/**
	 * True when an enabled provider has a location.
	 */
	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location == null ? 0.0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0.0 : location.getLongitude();
	}
}
