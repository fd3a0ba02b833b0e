/*
 * Activity base that ties permission checks, fused-location lookups and a local broadcast to the
 * LocationTracker singleton. onResume records coarse permission, asks the fused provider for the
 * last and the current location, syncs the alarm version and registers updateReceiver for the tLUB
 * action. initLocation must run before onResume for any location request to be made, since a null
 * client skips both lookups.
 */
package location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.omer.LocationTracker;

import com.altevan.tizkor.sefira.activity.BaseActivity;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import alarm.AlarmItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Keeps the last version and location from LocationTracker and hands each new location to
 * onLocationReceived.
 */
public abstract class BaseLocationActivity extends BaseActivity implements AlarmItem
{
   private FusedLocationProviderClient locationClient;
   private WrappedLocation lastLocation;
   protected LocationManager locationManager;
   /**
    * The last value given to onVersionChanged and returned by getVersion. It is 0 until the first
    * call.
    */
   private long version;

   @Override
   public void onVersionChanged(long version)
   {
      this.version = version;
      LocationTracker tracker = LocationTracker.getInstance(this);
      // Each call rebuilds the location from the tracker's current state before handing it to the
      // subclass.
      lastLocation = tracker.buildWrappedLocation();
      onLocationReceived(lastLocation);
   }

   protected void requestLocationPermission()
   {
      // request code 29 is matched in onRequestPermissionsResult
      ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
            29);
   }

   protected boolean checkLocationPermission(boolean requestIfAbsent)
   {
      // Only coarse location is checked and requested here. Fine location is never asked for.
      boolean coarseAccess = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

      if (!coarseAccess && requestIfAbsent)
      {
         // When the platform says a rationale should be shown, no request is made here, so the
         // caller gets false with nothing pending.
         if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
         {
            requestLocationPermission();
         }
      }

      return coarseAccess;
   }   
   
   protected abstract void onLocationReceived(WrappedLocation location);   

   protected void initLocation()
   {
      locationClient = LocationServices.getFusedLocationProviderClient(this);
      locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // Pairs with the registerReceiver call at the end of onResume, so updateReceiver is held only between
      // resume and pause.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
   }

   @Override // ActivityCompat.OnRequestPermissionsResultCallback
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      switch(requestCode)
      {
         case 29:
         {
            if (grantResults.length > 0)
            {
               boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            break;
         }
      }
   }

   /**
    * Uses the receiving context for the tracker lookup and this activity as the alarm item.
    */
   private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent)
         {
            LocationTracker tracker = LocationTracker.getInstance(context);
            tracker.syncAlarmVersion(BaseLocationActivity.this);
         }
   };   

   @Override
   protected void onResume()
   {
      super.onResume();

      LocationTracker tracker = LocationTracker.getInstance(this);
      boolean coarseAccess = checkLocationPermission(false);
      tracker.setCoarseAccess(coarseAccess);
      
      // The assignment repeats the check with requestIfAbsent true, so a missing permission may
      // start a request, while the tracker keeps the value from the first check.
      if ((locationClient != null)&&(coarseAccess = checkLocationPermission(true)))
      {
         locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location)
            {
               // getLastLocation can yield null when no fix is cached, and that case is skipped.
               if (location == null)
                  return;
               
               tracker.onLocationUpdate(location);
            }
         });

         // Asks for a fresh fix at balanced-power priority, with no cancellation token.
         locationClient.getCurrentLocation(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY, 
            null).addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location)
            {
               tracker.onLocationUpdate(location);
            }
         });
      }

      // Runs on every resume, whether or not location was requested.
      tracker.syncAlarmVersion(this);

      IntentFilter filter = new IntentFilter();
      // Local broadcasts with action tLUB reach updateReceiver, which syncs the alarm version
      // again for this activity.
      filter.addAction("tLUB");
      LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
      
   }

   @Override
   public long getVersion() { return version; }
}
