package app.omer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.WidgetBProvider;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import alarm.AlarmItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import geocode.GeocodeTask;

/**
 * Manages the current location source of the app, and provides the latest available coordinates.
 * Application bounded singleton.
 */
public class LocationTracker {
	/**
	 * The application context is kept so that this long-lived singleton never holds an Activity.
	 */
	private Context appContext;
	private static LocationTracker instance = null;
	private SefiraPrefs settings;
	
	/* 1 = automatic, 2 = manual, 3 = fixed */
	private int locationMode;
	private Location lastLocation;
	private String lastAddress;
	private boolean hasCoarseAccess;
	/**
	 * Bumped on every change; alarms compare against it to detect stale data.
	 */
	private long version = 1;
	private GeocodeTask pendingGeocode;
	
	public LocationTracker(Context context, SefiraPrefs settings) {
		this.appContext = context.getApplicationContext();
		this.settings = settings;
		this.locationMode = settings.getLocSysType();
		hasCoarseAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		loadStoredLocation();
	}
	
	public static LocationTracker getInstance(Context context) {
		if (instance == null) { instance = new LocationTracker(context, SefiraPrefs.getInstance(context)); }
		return instance;
	}
	
	private void loadStoredLocation() {
		// Fixed mode has no stored coordinates.
		if (locationMode == 3) {
			lastLocation = null;
			lastAddress = null;
		} else {
			final WrappedLocation storedLocation = settings.getLocation(locationMode);
			if (storedLocation == null) {
				lastLocation = null;
				lastAddress = null;
			} else {
				lastLocation = storedLocation.location;
				lastAddress = storedLocation.address;
			}
		}
	}
	
	/**
	 * If we need to update the info, bump up the version and notify our UI listeners.
	 */
	private void notifyChanged() {
		version++;
		Intent intent = new Intent("tLUB");
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
		WidgetAProvider.sendUpdateBroadcast(appContext);
		WidgetBProvider.sendUpdateBroadcast(appContext);
	}
	
	public void syncAlarmVersion(AlarmItem item) {
		/* The alarm is out of date if its version is smaller than ours. */
		if (item.getVersion() >= version) { return; }
		// Only raises the alarm's version, never lowers it.
		item.onVersionChanged(version);
	}
	
	public WrappedLocation buildWrappedLocation() {
		switch(locationMode) {
			case 3: {
				return new WrappedLocation(locationMode, null, null);
			}
			case 1: {
				/* Even if we have a valid, location we can't use it without location access */
				if (!hasCoarseAccess) { return new WrappedLocation(locationMode, null, null); }
				else { return new WrappedLocation(locationMode, lastLocation, lastAddress); }
			}
			case 2: {
				return new WrappedLocation(locationMode, lastLocation, lastAddress);
			}
			// Only modes 1 to 3 are valid.
			default: { throw new IllegalStateException("LW - bad type!"); }
		}
	}
	
	public int getLocationMode() {
		return locationMode;
	}
	
	public void onLocationUpdate(Location l) {
		/* Ignore missing locations. */
		if (l == null) { return; }
		
		/* Ignore updates if we're not in auto mode. */
		if (locationMode != 1) { return; }
		
		/* If the new location is close enough to the old one, don't bother updating. */
		if (lastLocation != null && lastLocation.distanceTo(l) < 2100) { return; }
		
		/* If this is a "good enough" location, update it. Drop the old address, as it is no longer relevant. */
		lastLocation = l;
		lastAddress = null;
		// Replacing the pending task makes results from earlier geocodes stale.
		pendingGeocode = new GeocodeTask(appContext, this);
		GeocodeExecutor.execute(pendingGeocode, l);
		notifyChanged();
	}
	
	public void onGeocodeResult(GeocodeTask task, Location l, String address) {
		/* If this is a geocode that we aren't interested in, ignore it */
		if (task != pendingGeocode) { return; }
		
		/* Ignore failed geocoders */
		if (address == null) { return; }
		/* The result only counts for the current location, and only if the address changed. */
		if (l != lastLocation || address.equals(lastAddress)) { return; }
		
		lastAddress = address;
		// An automatic location is persisted only once it has an address.
		settings.saveLocation(1, l.getLatitude(), l.getLongitude(), address);
		notifyChanged();
	}
	
	public void setCoarseAccess(boolean hasCoarseAccess) {
		// Notifies only when the permission state actually changes.
		if (hasCoarseAccess == this.hasCoarseAccess) { return; }
		this.hasCoarseAccess = hasCoarseAccess;
		notifyChanged();
	}
	
	public void setLocationMode(int type) {
		locationMode = type;
		settings.setLocSysType(type);
		// The stored location of the new mode replaces the current one.
		loadStoredLocation();
		notifyChanged();
	}
	
	public void onManualLocation(WrappedLocation wl) {
		final Location l = wl.location;
		// The manual location is always saved, even in other modes. wl.location must not be null.
		settings.saveLocation(2, l.getLatitude(), l.getLongitude(), wl.address);
		
		/* Only replace the current location while in manual mode */
		if (locationMode == 2) {
			lastLocation = wl.location;
			lastAddress = wl.address;
			notifyChanged();
		}
	}
}
