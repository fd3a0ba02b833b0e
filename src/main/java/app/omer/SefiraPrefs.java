/*
 * Wraps two private preference files behind one process-wide instance: the settings file and a
 * chart of counted omer days. Chart flags are keyed by year and day and written in batches through
 * one editor per call; settings getters return stored values or fixed defaults, and locations are
 * kept per mode as raw double bits with an address.
 */
package app.omer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;

import com.altevan.tizkor.sefira.util.WrappedLocation;

/**
 * The app's settings ("TizkorPrefs") and the counting chart ("SefiraChart"). Application bounded
 * singleton.
 */
public class SefiraPrefs {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SefiraPrefs instance = null;
	private final SharedPreferences prefs;
	private final SharedPreferences chart;
	
	private SefiraPrefs(Context context) {
		prefs = context.getSharedPreferences("TizkorPrefs", Context.MODE_PRIVATE);
		chart = context.getSharedPreferences("SefiraChart", Context.MODE_PRIVATE);
	}
	
	public static synchronized SefiraPrefs getInstance(Context context) {
		// The application context is held, so the instance keeps no activity alive; synchronized
		// stops two threads from each building one.
		if (instance == null) { instance = new SefiraPrefs(context.getApplicationContext()); }
		return instance;
	}
	
	public SharedPreferences getPrefs() {
		return prefs;
	}
	
	// chart, one flag per Hebrew year and omer day
	
	private static String chartKey(int year, int day) {
		// Keys look like 100_7 for year 100, day 7.
		return year + "_" + day;
	}
	
	public boolean isChartDay(int year, int day) {
		return chart.getBoolean(chartKey(year, day), false);
	}
	
	public void setChartDay(int year, int day, boolean counted) {
		// Written with apply, so the change is visible at once in memory and saved in the
		// background.
		CompatFacade.applyEditorCompat(chart.edit().putBoolean(chartKey(year, day), counted));
	}
	
	/** Catch up: days 1 to day are marked counted. */
	public void setChartDays(int year, int day) {
		SharedPreferences.Editor editor = chart.edit();
		// One editor and one apply for all days; a day of 0 or less writes nothing.
		for (int d = 1; d <= day; d++) { editor.putBoolean(chartKey(year, d), true); }
		CompatFacade.applyEditorCompat(editor);
	}
	
	public void clearChart(int year) {
		SharedPreferences.Editor editor = chart.edit();
		// Removes every key for days 1 to 49 of that year, leaving other years' flags.
		for (int d = 1; d <= 49; d++) { editor.remove(chartKey(year, d)); }
		CompatFacade.applyEditorCompat(editor);
	}
	
	// reminders, keys and defaults as AlarmSetupActivity writes them
	
	private int[] getTime(String key, int hour, int minute) {
		// Hour and minute sit under key plus TH and TM, e.g. nightlyATH; each falls back to its
		// default separately.
		return new int[] { prefs.getInt(key + "TH", hour), prefs.getInt(key + "TM", minute) };
	}
	
	public boolean isNightlyAOn() { return prefs.getBoolean("nightlyA", false); }
	public boolean isNightlyBOn() { return prefs.getBoolean("nightlyB", false); }
	public boolean isNightlyCOn() { return prefs.getBoolean("nightlyC", false); }
	public boolean isDailyAlarmOn() { return prefs.getBoolean("dailyA", false); }
	public int[] getNightlyATime() { return getTime("nightlyA", 21, 30); }
	public int[] getNightlyBTime() { return getTime("nightlyB", 16, 30); }
	public int[] getNightlyCTime() { return getTime("nightlyC", 22, 0); }
	public int[] getDailyATime() { return getTime("dailyA", 11, 30); }
	public boolean isNagEnabled() { return prefs.getBoolean("nag", true); }
	public int getSilenceType() { return prefs.getInt("silence1", 5); }
	public boolean isCountLock() { return prefs.getBoolean("isCL", true); }
	public boolean isDstRule() { return prefs.getBoolean("isDR", true); }
	public boolean isDaylightCorrection() { return prefs.getBoolean("isDC", false); }
	public boolean isAutoAlert() { return prefs.getBoolean("isAA", false); }
	public int getSoundType() { return prefs.getInt("soundType", AudioManager.STREAM_NOTIFICATION); }
	public int getVibrateType() { return prefs.getInt("vibrateType", 0); }
	public int getThemeType() { return prefs.getInt("theme", 1); }
	
	// flags
	
	private void putBoolean(String key, boolean value) {
		CompatFacade.applyEditorCompat(prefs.edit().putBoolean(key, value));
	}
	
	public boolean isSetupComplete() { return prefs.getBoolean("setupDone", false); }
	public void setSetupComplete(boolean b) { putBoolean("setupDone", b); }
	public boolean isKeepScreenOn() { return prefs.getBoolean("screenOn", false); }
	public void setKeepScreenOn(boolean b) { putBoolean("screenOn", b); }
	public boolean isHighlightKavanos() { return prefs.getBoolean("kavHL", false); }
	public void setHighlightKavanos(boolean b) { putBoolean("kavHL", b); }
	public boolean isShowShemHashem() { return prefs.getBoolean("shem", true); }
	public void setShowShemHashem(boolean b) { putBoolean("shem", b); }
	public boolean isOverrideMax() { return prefs.getBoolean("overMax", false); }
	public boolean isWarningsHidden() { return prefs.getBoolean("hideWarn", false); }
	
	// location: 1 auto, 2 manual, 3 off; a stored place per mode
	
	public int getLocSysType() { return prefs.getInt("locType", 1); }
	
	public void setLocSysType(int type) {
		CompatFacade.applyEditorCompat(prefs.edit().putInt("locType", type));
	}
	
	public WrappedLocation getLocation(int mode) {
		// Null unless both coordinates were stored for this mode; a missing address alone still
		// yields a location.
		if (!prefs.contains("lat" + mode) || !prefs.contains("lon" + mode)) { return null; }
		Location l = new Location("stored");
		// Coordinates are stored as raw long bits, so the doubles come back bit for bit.
		l.setLatitude(Double.longBitsToDouble(prefs.getLong("lat" + mode, 0)));
		l.setLongitude(Double.longBitsToDouble(prefs.getLong("lon" + mode, 0)));
		return new WrappedLocation(mode, l, prefs.getString("adr" + mode, null));
	}
	
	public void saveLocation(int mode, double lat, double lon, String address) {
		// The three values go in one editor, so they are applied together.
		CompatFacade.applyEditorCompat(prefs.edit()
				.putLong("lat" + mode, Double.doubleToLongBits(lat))
				.putLong("lon" + mode, Double.doubleToLongBits(lon))
				.putString("adr" + mode, address));
	}
}
