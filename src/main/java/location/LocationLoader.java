/*
 * Runs a name lookup on a background thread and turns up to ten geocoder matches into a
 * LocationList. It keeps the last delivered list, so starting again redelivers it without a new
 * lookup.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

/**
 * Finds places matching a name with the platform geocoder. Delivers null when the lookup fails.
 */
public class LocationLoader extends AsyncTaskLoader<LocationList>
{
   private final String query;
   private LocationList result;

   public LocationLoader(Context context, String query)
   {
      super(context);
      this.query = query;
   }

   @Override
   public LocationList loadInBackground()
   {
      try
      {
         List<Address> found = new Geocoder(getContext()).getFromLocationName(query, 10);
         LocationList list = new LocationList();
         if (found != null)
         {
            for (Address a : found)
            {
               // Matches lacking either coordinate are dropped, so the list can hold fewer than
               // ten places or be empty.
               if (!a.hasLatitude() || !a.hasLongitude())
                  continue;
               // Prefers the first address line and falls back to the feature name, which can be
               // null.
               String name = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
               list.items.add(new LocationItem(name, a.getLatitude(), a.getLongitude()));
            }
         }
         return list;
      }
      catch (IOException e)
      {
         return null;
      }
   }

   @Override
   public void deliverResult(LocationList data)
   {
      result = data;
      super.deliverResult(data);
   }

   @Override
   protected void onStartLoading()
   {
      // A null stored from a failed lookup looks the same as no result, so that case loads again.
      if (result != null)
         deliverResult(result);
      else
         forceLoad();
   }
}
