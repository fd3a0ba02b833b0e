/*
 * Starts a GeocodeTask for a location on AsyncTask's shared pool, not its serial executor.
 */
package app.omer;

import android.location.Location;
import android.os.AsyncTask;

import geocode.GeocodeTask;

public class GeocodeExecutor {
	
	public static void execute(GeocodeTask task, Location location) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
	}
}
