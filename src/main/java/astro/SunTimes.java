package astro;

import java.util.Date;

/**
 * Sunrise and sunset of one day at one place. Both are null when unknown.
 */
public class SunTimes {
	public final Date sunrise;
	public final Date sunset;
	
	public SunTimes(Date sunrise, Date sunset) {
		this.sunrise = sunrise;
		this.sunset = sunset;
	}
	
	public boolean isValid() {
		return sunrise != null && sunset != null;
	}
}
