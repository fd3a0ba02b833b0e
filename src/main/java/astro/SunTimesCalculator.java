package astro;

import android.location.Location;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

public class SunTimesCalculator {
	
	/**
	 * Times of the calendar's day at the location, in the calendar's time zone. Invalid when the
	 * location is null or the sun does not rise or set that day.
	 */
	public static SunTimes calculate(Calendar cal, Location location) {
		if (location == null) { return new SunTimes(null, null); }
		org.shredzone.commons.suncalc.SunTimes t = org.shredzone.commons.suncalc.SunTimes.compute()
				.timezone(cal.getTimeZone())
				.on(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
				.at(location.getLatitude(), location.getLongitude())
				.oneDay()
				.execute();
		return new SunTimes(toDate(t.getRise()), toDate(t.getSet()));
	}
	
	private static Date toDate(ZonedDateTime time) {
		return time == null ? null : new Date(time.toInstant().toEpochMilli());
	}
}
