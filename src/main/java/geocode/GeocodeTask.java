package geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import app.omer.LocationTracker;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a location in the background and hands it to the tracker on the main
 * thread; null when none was found.
 */
public class GeocodeTask extends AsyncTask<Location, Void, String> {
	private final Context context;
	private final LocationTracker tracker;
	private Location location;
	
	public GeocodeTask(Context context, LocationTracker tracker) {
		this.context = context.getApplicationContext();
		this.tracker = tracker;
	}
	
	@Override
	protected String doInBackground(Location... params) {
		location = params[0];
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty()) { return null; }
			Address a = found.get(0);
			return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getLocality();
		} catch (IOException e) {
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(String address) {
		tracker.onGeocodeResult(this, location, address);
	}
}
