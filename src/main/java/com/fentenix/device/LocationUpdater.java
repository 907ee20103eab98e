/*
 * A location listener bound to a DeviceInfo: on its first fix it unregisters itself and switches
 * that fix's provider off as a test provider, while the provider and status callbacks only log.
 */
package com.fentenix.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

final class LocationUpdater implements LocationListener
{
	private DeviceInfo owner;
	LocationUpdater(DeviceInfo owner)
    {
		this.owner = owner;
	}
	
	public final void onLocationChanged(Location location)
	{
		// Reaches LocationManager through the owner, so the owner must already hold a context.
		LocationManager locationManager = (LocationManager) owner.getSystemService(Context.LOCATION_SERVICE);
		
		locationManager.removeUpdates(this);		
		locationManager.setTestProviderEnabled(location.getProvider(), false);
	}

	public final void onProviderDisabled(String provider)
	{
		Log.i("onProviderDisabled", "come in");
	}

	public final void onProviderEnabled(String provider)
	{
		Log.i("onProviderEnabled", "come in");
	}

	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.i("onStatusChanged", "come in");
	}
	
}
