/*
 * Maps weekday numbers to string resource IDs for night labels, turns a stored sound setting into
 * a Uri, and hands backup requests to CompatFacade.
 */
package hebrew.calendar;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.altevan.tizkor.sefira.full.R;

import app.omer.CompatFacade;

public class NightAlertHelper
{
	public static void requestBackup(Context ctx)
	{
		CompatFacade.requestBackupCompat(ctx);
	}
	
	/**
	 * Takes 1 for Sunday through 7 for Saturday, as Calendar.DAY_OF_WEEK does, not the 0..6 of
	 * calendarWeekday; any other value returns 0, which is no valid resource ID.
	 */
	public static int beforeNightDayName(int dayOfWeek)
 {
  switch(dayOfWeek) 
  {
    case 1: return R.string.sunday_b4night;
    case 2: return R.string.monday_b4night;
    case 3: return R.string.tuesday_b4night;
    case 4: return R.string.wednesday_b4night;
    case 5: return R.string.thursday_b4night;
    case 6: return R.string.friday_b4night;
    case 7: return R.string.saturday_b4night;
  }

  return 0;
}

  /**
   * Same 1..7 numbering and 0 fallback as beforeNightDayName.
   */
  public static int nightDayName(int dayOfWeek)
 {
  switch(dayOfWeek) 
  {
    case 1: return R.string.sunday_night;
    case 2: return R.string.monday_night;
    case 3: return R.string.tuesday_night;
    case 4: return R.string.wednesday_night;
    case 5: return R.string.thursday_night;
    case 6: return R.string.friday_night;
    case 7: return R.string.saturday_night;
  }
  return 0;
}

  public static int shortNightDayName(int dayOfWeek)
  {
    switch(dayOfWeek)
    {
      case 1: return R.string.short_sunday_night;
      case 2: return R.string.short_monday_night;
      case 3: return R.string.short_tuesday_night;
      case 4: return R.string.short_wednesday_night;
      case 5: return R.string.short_thursday_night;
      case 6: return R.string.short_friday_night;
      case 7: return R.string.short_saturday_night;
    }
    return 0;
  }
  
  public static Uri toSoundUri(String uri)
  {
  	// An empty string means no sound and gives null, the literal DEFAULT picks the system default
  	// notification sound, and anything else is parsed; a null uri throws NullPointerException.
  	return uri.length() == 0 ? null : uri.equals("DEFAULT") ? Settings.System.DEFAULT_NOTIFICATION_URI : Uri.parse(uri);
  }
}
