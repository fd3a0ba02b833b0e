/*
 * Result of one lookup: LocationLoader appends each usable place to items, in geocoder order.
 */
package location;

import java.util.ArrayList;
import java.util.List;

public class LocationList
{
   public final List<LocationItem> items = new ArrayList<>();
}
