/*
 * Fixed value for one found place: a display name and its coordinates, filled in by LocationLoader
 * from geocoder addresses.
 */
package location;

/**
 * A place found by name.
 */
public class LocationItem
{
   public final String name;
   public final double latitude;
   public final double longitude;

   public LocationItem(String name, double latitude, double longitude)
   {
      this.name = name;
      this.latitude = latitude;
      this.longitude = longitude;
   }
}
