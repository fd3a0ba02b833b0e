package app.omer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Geocoder;
import android.os.Build;
import android.os.PowerManager;

import com.altevan.tizkor.sefira.activity.HomeActivity;

/**
 * Calls whose form depends on the API level of the device.
 */
public class CompatFacade {
	
	public static void applyEditorCompat(SharedPreferences.Editor editor) {
		editor.apply();
	}
	
	/**
	 * Exact and allowed while idle where the API has it and exact alarms are permitted.
	 */
	public static void setAlarmCompat(AlarmManager am, int type, long when, PendingIntent pi) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (canScheduleExact(am)) {
				am.setExactAndAllowWhileIdle(type, when, pi);
			} else {
				am.setAndAllowWhileIdle(type, when, pi);
			}
		} else {
			am.setExact(type, when, pi);
		}
	}
	
	/**
	 * The advanced alarm: an alarm clock that opens the home screen, or a plain alarm where exact
	 * alarms are not permitted.
	 */
	public static void scheduleAlarm(Context ctx, AlarmManager am, int type, long when, PendingIntent pi) {
		if (!canScheduleExact(am)) {
			setAlarmCompat(am, type, when, pi);
			return;
		}
		PendingIntent show = PendingIntent.getActivity(ctx, 0, new Intent(ctx, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
		am.setAlarmClock(new AlarmManager.AlarmClockInfo(when, show), pi);
	}
	
	public static void recreateCompat(Activity activity) {
		activity.recreate();
	}
	
	/** True while notifications may be shown. */
	public static boolean areNotificationsEnabledCompat(NotificationManager nm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return nm.areNotificationsEnabled();
		}
		return true;
	}
	
	/** True unless the system has paused this app's notifications (API 29). */
	public static boolean areNotificationsNotPausedCompat(NotificationManager nm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return !nm.areNotificationsPaused();
		}
		return true;
	}
	
	public static boolean canScheduleExact(AlarmManager am) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return am.canScheduleExactAlarms();
		}
		return true;
	}
	
	public static void setFinishOnTouchOutsideCompat(Activity activity, boolean finish) {
		activity.setFinishOnTouchOutside(finish);
	}
	
	/** Tells the backup service that the preferences changed. */
	public static void requestBackupCompat(Context ctx) {
		new BackupManager(ctx).dataChanged();
	}
	
	public static boolean isGeocoderAvailable() {
		return Geocoder.isPresent();
	}
	
	public static boolean isBatteryUnrestricted(PowerManager pm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return pm.isIgnoringBatteryOptimizations("com.altevan.tizkor.sefira.full");
		}
		return true;
	}
	
	public static String getLocaleTag(Resources res) {
		Configuration config = res.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return config.getLocales().get(0).toLanguageTag();
		}
		return config.locale.toLanguageTag();
	}
}
