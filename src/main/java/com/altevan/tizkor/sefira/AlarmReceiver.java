/*
 * Handles every broadcast the Sefira reminders rely on: the scheduled night and day alarms, the
 * reissue, snooze and mark-as-counted actions from the reminder notification, and system events
 * that require rescheduling. onReceive dispatches on the intent action to one static handler. The
 * night and day handlers post notification id 1 with snooze and check actions, and set a one-shot
 * reissue alarm. Snooze, reissue and check then replace, re-post or clear that same notification.
 * The state shared between these steps travels in intent extras (sefType, sefDay, hYear, title,
 * text, allowNag, count), so each builder method must stay in step with the handler that reads
 * those extras.
 */
package com.altevan.tizkor.sefira;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;
import android.text.format.DateUtils;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log.Logger;
import app.omer.SefiraPrefs;
import app.omer.CompatFacade;
import app.omer.NotificationFactory;
import app.omer.ShouldCount;

import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;

import com.altevan.tizkor.sefira.activity.AlarmSetupActivity;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.activity.SnoozeActivity;
import com.altevan.tizkor.sefira.full.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Declared as a receiver so the system can deliver both the app's own alarm actions and the
 * platform broadcasts listed in onReceive; it keeps no state between broadcasts except the handler
 * below.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Replaced with a fresh main-looper Handler on each onReceive call; it is used only to post
	 * the runnable returned by Logger.startAsync.
	 */
	private Handler handler = null;

	public AlarmReceiver()
	{
	}

	/**
	 * Fired through the PendingIntent from createDeletedIntent, so removing the notification also
	 * drops any queued reissue alarm.
	 */
	private static void onDeleted(Context context)
	{
		AlarmReceiver.cancelReissue(context);
	}

	/**
	 * Alarms set through AlarmManager do not survive a reboot, so the boot handler and the other
	 * system-event handlers below all rebuild them through scheduleAlarms.
	 */
	private static void onBootCompleted(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got Boot Completed");
	}

	private static void onTestCancel(Context context)
	{
		Logger.logInfo(context, "AlarmReceiver", "testcancel");
	}

	/**
	 * Runs when the notification's check action (request code 998) fires: records the day as
	 * counted for hYear, refreshes both widgets, and clears the reminder along with its pending
	 * reissue. A missing or zero sefType or sefDay ends it silently, because 0 is the default for
	 * absent extras.
	 */
	private static void handleCheck(Context context, Intent intent)
	{
		int sefType = intent.getIntExtra("sefType", 0);
		if (sefType == 0)
			return;
		int sefDay = intent.getIntExtra("sefDay", 0);
		if (sefDay == 0)
			return;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        SefiraPrefs settings =  SefiraPrefs.getInstance(context);

        // Absent hYear falls back to 0 and is still passed to setChartDay; the day and night
        // handlers always put a year derived from the Hebrew date.
        int hYear = intent.getIntExtra("hYear", 0);
        settings.setChartDay(hYear, sefDay, true);

		WidgetAProvider.sendUpdateBroadcast(context);
		WidgetBProvider.sendUpdateBroadcast(context);

        // Only after the chart changes is a backup requested; the widgets are refreshed first so
        // they show the new mark.
        NightAlertHelper.requestBackup(context);
        // The reissue alarm is cancelled before the notification is removed, so a reissue already
        // queued cannot bring the reminder back after the user has marked the day.
        cancelReissue(context);
        notificationManager.cancel(1);

		// The string resource takes the day number as its format argument, so for example sefDay
		// 12 yields the marked-day toast for day 12.
		String msg = context.getResources().getString(R.string.notif_toast_marked, sefDay);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

		Analytics.trackAction(context, "Chart (Notification)", "Count " + hYear, Integer.toString(sefDay));

		Logger.logInfo(context, "AlarmReceiver", "Got Check Action: " + hYear + " " + sefDay);
	}

	// Rejects alarms from another version code or too far from their scheduled time
	private static void handleDaily(Context context, Intent intent)
	{
		// ShouldCount is built from the alarm intent's extras; its version and expected time are
		// compared against the build constant 3000059 and the current clock. Any rejection still
		// calls scheduleAlarms, so a stale alarm is replaced rather than simply dropped.
		ShouldCount calExpected = new ShouldCount(intent);
		if (calExpected.version != 3000059)
		{
			String msg = "Invalid Version Code (D): " + calExpected.version + " != 3000059";
			Analytics.trackMessage(context, msg, false);
			Logger.logInfo(context, "AlarmReceiver", "Daily Invalid Version Code (N): " + calExpected.version + " != 3000059");
			AlarmSetupActivity.scheduleAlarms(context);
			return;
		}

		GregorianCalendar calNow = new GregorianCalendar();
		// millisSince gives now minus the expected time in the sense the code uses: offBy >= 0 is
		// reported as Late and a negative value as Early.
		long offBy = calExpected.millisSince(calNow);
		Logger.logInfo(context, "AlarmReceiver", "Day off by: " + offBy);
		long absOffBy = Math.abs(offBy);
		Analytics.trackValue(context, "Alarm", "Day Far", offBy >= 0 ? "Late" : "Early", absOffBy);
		// Anything more than 86,400,000 ms away (for example an alarm delivered after the device
		// was off for two days) is treated as belonging to another day; no notification is posted
		// and the alarms are rebuilt.
		if (absOffBy > DateUtils.DAY_IN_MILLIS) // one day
		{
			String msg = "Day WAY TOO FAR";
			Analytics.trackMessage(context, msg, false);
			Logger.logWarning(context, "AlarmReceiver", msg);
			AlarmSetupActivity.scheduleAlarms(context);
			return;
		}
		// Between two hours and one day the alarm still notifies but is flagged. For example,
		// offBy = -10,800,000 (three hours early) gives somewhatOff true, and later allowNag
		// false.
		boolean somewhatOff = absOffBy > 7200000L; // two hours
		if (somewhatOff)
		{
			String msg = (offBy < 0) ? "Day is somewhat Early" : "Day is somewhat Late";
			Analytics.trackMessage(context, msg, false);
		}

		// The day alarm uses the current civil date directly. handleNight, in contrast, shifts the
		// date forward for evening alarms.
		int calDayOfWeek = HebrewCalendarUtil.calendarWeekday(calNow);
		HebrewDate hdate = HebrewCalendarUtil.toHebrewDate(calNow);
		int hYear = hdate.year;
		int currentDay = HebrewCalendarUtil.omerDayOf(hdate);

        SefiraPrefs settings =  SefiraPrefs.getInstance(context);
		SharedPreferences prefs = settings.getPrefs();
		// isCL defaults to true, so on a fresh install the omer days 1 and 7 are skipped below
		// until the preference is turned off.
		boolean isChutz = prefs.getBoolean("isCL", true);

		// When the dailyA preference is false, this alarm should not be active; it is logged and
		// the schedule is rebuilt, which is expected to stop it recurring.
		if (!prefs.getBoolean("dailyA", false))
		{
			Analytics.trackMessage(context, "Daily A is invalid receiver", false);
			AlarmSetupActivity.scheduleAlarms(context);
			Logger.logInfo(context, "AlarmReceiver", "Daily A is invalid receiver");
			return;
		}
		// The order of these branches sets precedence: the skip rules for days 1/7, 6 and weekday
		// 6 are checked before the already-counted test and before the currentDay == 0 sanity
		// check, and only the final else posts a notification.
		if (isChutz && (currentDay == 1 || currentDay == 7))
		{
			Logger.logInfo(context, "AlarmReceiver", "Daily isCL skip: " + currentDay);
		}
		else if (currentDay == 6 || calDayOfWeek == 6)
		{
			Logger.logInfo(context, "AlarmReceiver", "Daily isShabbos skip: " + currentDay);
		}
		else if (prefs.getBoolean("isDR", true) && settings.isChartDay(hYear, currentDay))
		{
			// With isDR on (default true), a day already marked in the chart produces no reminder.
			Logger.logInfo(context, "AlarmReceiver", "Daily already counted and isDR");
		}
		else if (currentDay == 0)
		{
			Analytics.trackMessage(context,
				"I2 serious day issue: " +
					AlarmSetupActivity.formatCalendar(calNow),
				false);
			Logger.logInfo(context, "AlarmReceiver", "serious day issue: " + AlarmSetupActivity.formatCalendar(calNow));
		}
		else
		{
			Resources res = context.getResources();
			String contentTitle = res.getString(R.string.notif_daily_title);
			String contentText = res.getString(R.string.notif_daily_normal,
					res.getString(NightAlertHelper.beforeNightDayName(calDayOfWeek + 1)),
					currentDay);

			Intent appIntent = new Intent(context, HomeActivity.class);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
			// Nagging is turned off whenever the alarm fired more than two hours from its expected
			// time.
			boolean allowNag = !somewhatOff;

			// Every notification from this path uses sefType 2, whereas handleNight uses 1; the
			// snooze, check and reissue intents all carry the same type, day and year so later
			// handlers rebuild the same reminder. Starting count is 0.
			PendingIntent pendingSnoozeIntent = AlarmReceiver.createSnoozeIntent(context, 15, 2, currentDay, contentTitle, contentText, allowNag, 0, hYear);
			PendingIntent pendingCheckIntent = AlarmReceiver.createCheckIntent(context, 2, currentDay, hYear);
			PendingIntent pendingReissueIntent = AlarmReceiver.createReissueIntent(context, 2, currentDay, contentTitle, contentText, allowNag, 0, hYear);

			// silence1 is stored in minutes, default 5, so 5 * 60 * 1000 = 300,000 ms. A value of
			// 0 or less disables the reissue alarm entirely.
			int silence1 = prefs.getInt("silence1", 5) * 60 * 1000;
			if (silence1 > 0)
			{
				AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				CompatFacade.setAlarmCompat(alarmService, AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + silence1, pendingReissueIntent);
			}

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationFactory.createChannel(notificationManager, res);

			// The final false argument differs from handleReissue, which passes true for the same
			// position when it re-posts.
			Notification notification = NotificationFactory.buildAlarmNotification(
				context, prefs, contentTitle, contentText, pendingAppIntent, pendingSnoozeIntent, pendingCheckIntent,
				allowNag, currentDay, false);
            notificationManager.notify(1, notification);
		}
		// This runs on every path that reaches the end, whether a notification was posted or not,
		// so the next alarm is always queued.
		AlarmSetupActivity.scheduleAlarms(context);
	}

	// Rejects alarms from another version code or too far from their scheduled time
	private static void handleNight(Context context, Intent intent)
	{
		// Same validation, timing and reporting scheme as handleDaily, but with the tags Night and
		// (N).
		ShouldCount calExpected = new ShouldCount(intent);
		if (calExpected.version != 3000059)
		{
			String msg = "Invalid Version Code (N): " + calExpected.version + " != 3000059";
			Analytics.trackMessage(context, msg, false);
			Logger.logInfo(context, "AlarmReceiver", msg);
			AlarmSetupActivity.scheduleAlarms(context);
			return;
		}

		GregorianCalendar calNow = new GregorianCalendar();
		// Positive values mean late, negative values early, matching the day alarm's sign
		// convention.
		long offBy = calExpected.millisSince(calNow);
		Logger.logInfo(context, "AlarmReceiver", "Night off by: " + offBy);
		long absOffBy = Math.abs(offBy);
		Analytics.trackValue(context, "Alarm", "Night Far", offBy >= 0 ? "Late" : "Early", absOffBy);
		if (absOffBy > DateUtils.DAY_IN_MILLIS) // one day
		{
			String msg = "Night WAY TOO FAR";
			Analytics.trackMessage(context, msg, false);
			Logger.logWarning(context, "AlarmReceiver", msg);
			AlarmSetupActivity.scheduleAlarms(context);
			return;
		}
		boolean somewhatOff = absOffBy > 7200000L; // two hours
		if (somewhatOff)
		{
			String msg = (offBy < 0) ? "Night is somewhat Early" : "Night is somewhat Late";
			Analytics.trackMessage(context, msg, false);
		}

		int calDayOfWeek = HebrewCalendarUtil.calendarWeekday(calNow);
		// Evening alarms (hour 13 and later) count toward the next Hebrew date, so the calendar
		// moves forward one day before conversion while the weekday stays as the evening's. Alarms
		// at or before 12:59 leave the date alone.
		if (calNow.get(Calendar.HOUR_OF_DAY) > 12)
            calNow.add(Calendar.DATE, 1);
		else
        {
			// After midnight the weekday steps back to the preceding evening's, with 0 wrapping to
			// 6; for example, index 0 at 00:30 becomes 6.
			if (--calDayOfWeek < 0)
				calDayOfWeek = 6;
		}
		HebrewDate hdate = HebrewCalendarUtil.toHebrewDate(calNow);
        int hYear = hdate.year;
		int currentDay = HebrewCalendarUtil.omerDayOf(hdate);

        SefiraPrefs settings =  SefiraPrefs.getInstance(context);
		SharedPreferences prefs = settings.getPrefs();
		// Checked after the date is computed but before any skip rule, so an unwanted nightly
		// alarm rebuilds the schedule instead of notifying.
		if (!prefs.getBoolean("nightlyA", false))
		{
			Analytics.trackMessage(context, "Nightly A is invalid receiver", false);
			Logger.logInfo(context, "AlarmReceiver", "Night A is invalid receiver");
			AlarmSetupActivity.scheduleAlarms(context);
			return;
		}
		boolean isChutz = prefs.getBoolean("isCL", true);
		if (isChutz && (currentDay == 1 || currentDay == 7))
		{
			// Days 1 and 7 are silenced when isCL is on, by the same rule the day alarm uses.
			Logger.logInfo(context, "AlarmReceiver", "isCL skip: " + currentDay);
		}
		else if (!isChutz && currentDay == 7 && calDayOfWeek == 5)
		{
			// Without isCL, day 7 is skipped only when the evening's weekday index is 5.
			Logger.logInfo(context, "AlarmReceiver", "!isCL skip: " + currentDay + " " + calDayOfWeek);
		}
		else if (isChutz && currentDay == 2 && calDayOfWeek == 5)
		{
			// With isCL, day 2 is skipped when the evening's weekday index is 5.
			Logger.logInfo(context, "AlarmReceiver", "isCL skip: " + currentDay + " " + calDayOfWeek);
		}
		else if (currentDay == 6 && !prefs.getBoolean("nightlyB", false))
		{
			// Day 6 and weekday indexes 5 and 6 each post only when their opt-in preference
			// (nightlyB or nightlyC, both default false) is set.
			Logger.logInfo(context, "AlarmReceiver", "skip: 6 and !nightlyB");
		}
		else if (calDayOfWeek == 5 && !prefs.getBoolean("nightlyB", false))
		{
			Logger.logInfo(context, "AlarmReceiver", "skip: d5 and !nightlyB");
		}
		else if (calDayOfWeek == 6 && !prefs.getBoolean("nightlyC", false))
		{
			Logger.logInfo(context, "AlarmReceiver", "skip: d6 and !nightlyC");
		}
		else if (prefs.getBoolean("isDR", true) && settings.isChartDay(hYear, currentDay))
		{
			// Because this check follows all the skip rules, a counted day is only logged here
			// when no earlier rule matched.
			Logger.logInfo(context, "AlarmReceiver", "Already counted and isDR");
		}
		else if (currentDay == 0)
		{
			Analytics.trackMessage(context,
				"I2 serious night issue: " +
					AlarmSetupActivity.formatCalendar(calNow),
				false);
			Logger.logInfo(context, "AlarmReceiver", "serious night issue: " + AlarmSetupActivity.formatCalendar(calNow));
		}
		else
		{
			Logger.logInfo(context, "AlarmReceiver", "Gonna send nightly " + currentDay);
			Resources res = context.getResources();
			String contentTitle = res.getString(R.string.notif_nightly_title);
			String contentText;
			// Day 6 and weekday 5 take their own texts and never nag; every other night uses the
			// normal text with the weekday name and the day number.
			boolean allowNag = true;
			if (currentDay == 6)
			{
				contentText = res.getString(isChutz
											? R.string.notif_nightly_yt2
											: R.string.notif_nightly_yt1);
				allowNag = false;
			}
			else if (calDayOfWeek == 5)
			{
				contentText = res.getString(R.string.notif_nightly_friday, currentDay);
				allowNag = false;
			}
			else
			{
				contentText = res.getString(R.string.notif_nightly_normal, res.getString(NightAlertHelper.nightDayName(calDayOfWeek + 1)), currentDay);
			}

			Intent appIntent = new Intent(context, HomeActivity.class);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);

			// The timing check can only turn nagging off, never back on; for example, day 6 stays
			// false even when the alarm was on time.
			allowNag = allowNag && !somewhatOff;

			PendingIntent pendingSnoozeIntent = AlarmReceiver.createSnoozeIntent(context, 15, 1, currentDay, contentTitle, contentText, allowNag, 0, hYear);
			PendingIntent pendingCheckIntent = AlarmReceiver.createCheckIntent(context, 1, currentDay, hYear);
			PendingIntent pendingReissueIntent = AlarmReceiver.createReissueIntent(context, 1, currentDay, contentTitle, contentText, allowNag, 0, hYear);

			// Same 300,000 ms default reissue delay as the day alarm, sharing request code 997 so
			// a newer reissue replaces an older one.
			int silence1 = prefs.getInt("silence1", 5) * 60 * 1000;
			if (silence1 > 0)
			{
				AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				CompatFacade.setAlarmCompat(alarmService, AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + silence1, pendingReissueIntent);
			}

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationFactory.createChannel(notificationManager, res);

			Notification notification = NotificationFactory.buildAlarmNotification(
				context, prefs, contentTitle, contentText, pendingAppIntent, pendingSnoozeIntent, pendingCheckIntent,
				allowNag, currentDay, false);
            notificationManager.notify(1, notification);
		}
		// Rescheduling happens on every completed path, skips included.
		AlarmSetupActivity.scheduleAlarms(context);
	}

	/**
	 * Re-posts the reminder from the extras saved in the reissue alarm, keeping the count and nag
	 * flag. It does not schedule another reissue, so each post made by the day, night or snooze
	 * handlers reissues at most once.
	 */
	private static void handleReissue(Context context, Intent intent)
	{
		int sefType = intent.getIntExtra("sefType", 0);
		if (sefType == 0)
			return;
		int sefDay = intent.getIntExtra("sefDay", 0);
		if (sefDay == 0)
			return;

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        SefiraPrefs settings =  SefiraPrefs.getInstance(context);
		SharedPreferences prefs = settings.getPrefs();

		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		boolean allowNag = intent.getBooleanExtra("allowNag", true);
		// count is passed through unchanged here; only handleSnoozeAction increments it.
		int numExtra = intent.getIntExtra("count", 0);
        int hYear = intent.getIntExtra("hYear", 0);

		Intent appIntent = new Intent(context, HomeActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);

		PendingIntent pendingSnoozeIntent = AlarmReceiver.createSnoozeIntent(context, 15, sefType, sefDay, contentTitle, contentText, allowNag, numExtra, hYear);
		PendingIntent pendingCheckIntent = AlarmReceiver.createCheckIntent(context, sefType, sefDay, hYear);

		NotificationFactory.createChannel(notificationManager, context.getResources());
		Notification notification = NotificationFactory.buildAlarmNotification(
			context, prefs, contentTitle, contentText, pendingAppIntent, pendingSnoozeIntent, pendingCheckIntent,
			allowNag, sefDay, true);

        // Cancelling id 1 first removes the existing notification before the same id is posted
        // again.
        notificationManager.cancel(1);
		notificationManager.notify(1, notification);
	}

	/**
	 * Fired by the AlarmManager alarm that handleSnoozeAction set, it posts the reminder again
	 * with the count it carried and sets a fresh reissue alarm. The in-app snooze state is then
	 * cleared and any listeners are told so.
	 */
	private static void handleSnooze(Context context, Intent intent)
	{
		int sefType = intent.getIntExtra("sefType", 0);
		if (sefType == 0)
			return;
		int sefDay = intent.getIntExtra("sefDay", 0);
		if (sefDay == 0)
			return;

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        SefiraPrefs settings =  SefiraPrefs.getInstance(context);
		SharedPreferences prefs = settings.getPrefs();

		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		boolean allowNag = intent.getBooleanExtra("allowNag", true);
		int numExtra = intent.getIntExtra("count", 0);
        int hYear = intent.getIntExtra("hYear", 0);

		Intent appIntent = new Intent(context, HomeActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);

		// The snooze button is dropped once three snoozes have happened. Count goes 0 on the first
		// post, becomes 1, 2, 3 through handleSnoozeAction, and at 3 the snooze PendingIntent is
		// null.
		PendingIntent pendingSnoozeIntent = numExtra < 3 ? AlarmReceiver.createSnoozeIntent(context, 15, sefType, sefDay, contentTitle, contentText, allowNag, numExtra, hYear) : null;
		PendingIntent pendingReissueIntent = AlarmReceiver.createReissueIntent(context, sefType, sefDay, contentTitle, contentText, allowNag, numExtra, hYear);
		PendingIntent pendingCheckIntent = AlarmReceiver.createCheckIntent(context, sefType, sefDay, hYear);

		int silence1 = prefs.getInt("silence1", 5) * 60 * 1000;
		if (silence1 > 0)
		{
			AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			CompatFacade.setAlarmCompat(alarmService, AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + silence1, pendingReissueIntent);
		}

		NotificationFactory.createChannel(notificationManager, context.getResources());
		Notification notification = NotificationFactory.buildAlarmNotification(
			context, prefs, contentTitle, contentText, pendingAppIntent, pendingSnoozeIntent, pendingCheckIntent,
			allowNag, sefDay, false);
        notificationManager.notify(1, notification);

		// Cancelling SnoozeActivity's PendingIntent invalidates snooze taps on notifications
		// posted earlier.
		PendingIntent pendingSnoozeA = SnoozeActivity.createSnoozePendingIntent(context);
		if (pendingSnoozeA != null)
		{
			pendingSnoozeA.cancel(); // Cancel pending intents
		}

		// Sent through LocalBroadcastManager, so only receivers registered inside this process see
		// updateSnooze.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateSnooze"));
	}

	/**
	 * Runs when SnoozeActivity chooses a delay: it sets a wake-up alarm that will deliver the
	 * snooze action back to this receiver, then clears the visible reminder and its reissue. Bad
	 * type or day values are reported as errors rather than ignored silently.
	 */
	private static void handleSnoozeAction(Context context, Intent intent)
	{
		int sefType = intent.getIntExtra("sefType", 0);
		if (sefType == 0)
		{
			String msg = "Snooze_Action got bad sefType: " + sefType;
			Analytics.trackEvent(context, msg);
			Logger.logError(context, "AlarmReceiver", msg);
			return;
		}
		int sefDay = intent.getIntExtra("sefDay", 0);
		if (sefDay == 0)
		{
			String msg = "Snooze_Action got bad sefDay: " + sefDay;
			Analytics.trackEvent(context, msg);
			Logger.logError(context, "AlarmReceiver", msg);
			return;
		}

		// The minute count is read without a range check; it defaults to 15, which gives 15 * 60 *
		// 1000 = 900,000 ms.
		int minutes = intent.getIntExtra("minutes", 15);

		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		int numExtra = intent.getIntExtra("count", 0);
		// Each snooze raises count by one before storing it; handleSnooze uses this value to end
		// snoozing after three.
		numExtra++;
        int hYear = intent.getIntExtra("hYear", 0);

		Intent snoozeIntent = new Intent(context, AlarmReceiver.class);
		snoozeIntent.setAction("com.altevan.tizkor.sefira.snooze");
		snoozeIntent.putExtra("sefType", sefType);
		snoozeIntent.putExtra("sefDay", sefDay);
		snoozeIntent.putExtra("contentTitle", contentTitle);
		snoozeIntent.putExtra("contentText", contentText);
		snoozeIntent.putExtra("allowNag", intent.getBooleanExtra("allowNag", true));
		snoozeIntent.putExtra("count", numExtra);
        snoozeIntent.putExtra("hYear", hYear);
		// Request code 12347 with FLAG_CANCEL_CURRENT means a new snooze replaces any earlier one
		// still pending, since PendingIntent matching ignores extras.
		PendingIntent pendingSnoozeIntent = PendingIntent.getBroadcast(context, 12347, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		CompatFacade.setAlarmCompat(alarmService, AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + minutes * 60 * 1000, pendingSnoozeIntent);

		// The reissue from the current notification is cancelled so it cannot fire during the
		// snooze.
		AlarmReceiver.cancelReissue(context);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);

		String msg = context.getResources().getQuantityString(R.plurals.notif_toast_snooze, minutes, minutes);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// Reports numExtra - 1, the count before this snooze; for example, the first snooze logs
		// 0.
		Analytics.trackAction(context, "Notifications", "Snooze " + minutes, Integer.toString(numExtra - 1));
	}

	/**
	 * The schedule is rebuilt whenever the exact-alarm permission state changes, so alarms set
	 * before the change are replaced.
	 */
	private static void onExactAlarmPermissionChanged(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got Exact Permission Change");
	}

	private static void onPackageReplaced(Context context)
	{
		Logger.logInfo(context, "AlarmReceiver", "Got MY Package Replaced");

		AlarmSetupActivity.scheduleAlarms(context);
	}

	private static void onQuickBootPowerOn(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got QuickBoot A");
	}

	private static void onHtcQuickBootPowerOn(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got QuickBoot B");
	}

	private static void onTimeChanged(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got Time Changed");
	}

	private static void onTimezoneChanged(Context context)
	{
		AlarmSetupActivity.scheduleAlarms(context);
		Logger.logInfo(context, "AlarmReceiver", "Got Timezone Changed");
	}

	/**
	 * Targets whatever reissue alarm is pending. PendingIntent identity depends on the action,
	 * component and request code 997 but not on extras, so a bare intent here matches the one
	 * built by createReissueIntent.
	 */
	public static final void cancelReissue(Context context)
	{
		AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.reissue");
		// With FLAG_NO_CREATE the call returns null when nothing is pending. In that case a
		// matching one is created so that the cancel calls below always receive a non-null
		// argument.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 997, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
		if (pendingIntent == null)
			pendingIntent = PendingIntent.getBroadcast(context, 997, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		// Removes the alarm and then invalidates the PendingIntent itself, so a notification
		// action holding it can no longer fire.
		alarmService.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	/**
	 * Builds the check action's broadcast; FLAG_CANCEL_CURRENT on code 998 makes earlier check
	 * actions stop working once a new one exists.
	 */
	public static final PendingIntent createCheckIntent(Context context, int sefType, int sefDay, int hYear)
	{
		Intent pendingCheckIntent = new Intent(context, AlarmReceiver.class);
		pendingCheckIntent.setAction("com.altevan.tizkor.sefira.checkA");
		pendingCheckIntent.putExtra("sefType", sefType);
		pendingCheckIntent.putExtra("sefDay", sefDay);
        pendingCheckIntent.putExtra("hYear", hYear);
		return PendingIntent.getBroadcast(context, 998, pendingCheckIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Each call yields a new PendingIntent on code 996; the delete action carries no extras
	 * because onDeleted needs none.
	 */
	public static final PendingIntent createDeletedIntent(Context context)
	{
		Intent pendingDeletedIntent = new Intent(context, AlarmReceiver.class);
		pendingDeletedIntent.setAction("com.altevan.tizkor.sefira.deleted");
		return PendingIntent.getBroadcast(context, 996, pendingDeletedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Packs the full reminder state so handleReissue can rebuild the notification without
	 * recomputing dates or strings.
	 */
	public static final PendingIntent createReissueIntent(Context context, int sefType, int sefDay, String contentTitle, String contentText, boolean allowNag, int numExtra, int hYear)
	{
		Intent pendingReissueIntent = new Intent(context, AlarmReceiver.class);
		pendingReissueIntent.setAction("com.altevan.tizkor.sefira.reissue");
		pendingReissueIntent.putExtra("sefType", sefType);
		pendingReissueIntent.putExtra("sefDay", sefDay);
		pendingReissueIntent.putExtra("contentTitle", contentTitle);
		pendingReissueIntent.putExtra("contentText", contentText);
		pendingReissueIntent.putExtra("allowNag", allowNag);
		pendingReissueIntent.putExtra("count", numExtra);
        pendingReissueIntent.putExtra("hYear", hYear);
		// FLAG_UPDATE_CURRENT keeps a single reissue PendingIntent on code 997 and refreshes its
		// extras; that is why cancelReissue can find it by action and code alone.
		return PendingIntent.getBroadcast(context, 997, pendingReissueIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Opens SnoozeActivity rather than this receiver. The minutes parameter is not placed into the
	 * intent; the delay later arrives as the minutes extra that handleSnoozeAction reads.
	 */
	public static final PendingIntent createSnoozeIntent(Context context, int minutes, int sefType, int sefDay, String contentTitle, String contentText, boolean allowNag, int numExtra, int hYear)
	{
		Intent pendingSnoozeIntent = new Intent(context, SnoozeActivity.class);
		pendingSnoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pendingSnoozeIntent.putExtra("sefType", sefType);
		pendingSnoozeIntent.putExtra("sefDay", sefDay);
		pendingSnoozeIntent.putExtra("contentTitle", contentTitle);
		pendingSnoozeIntent.putExtra("contentText", contentText);
		pendingSnoozeIntent.putExtra("allowNag", allowNag);
		pendingSnoozeIntent.putExtra("count", numExtra);
        pendingSnoozeIntent.putExtra("hYear", hYear);
		// Code 999 with FLAG_CANCEL_CURRENT means only the snooze button of the newest
		// notification stays active.
		return PendingIntent.getActivity(context, 999, pendingSnoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// An intent without an action is ignored and does not even start the delayed logger task
		// below.
		if (action == null)
			return;

		// Compares against each known action in turn and invokes at most one handler. An unknown
		// action invokes none but still reaches the logger step at the end.
		if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
		{
			onPackageReplaced(context);
		}
		else if ("com.altevan.tizkor.sefira.doalarmNight".equals(action))
		{
			handleNight(context, intent);
		}
		else if ("com.altevan.tizkor.sefira.doalarmDay".equals(action))
		{
			handleDaily(context, intent);
		}
		else if ("com.altevan.tizkor.sefira.snooze".equals(action))
		{
			handleSnooze(context, intent);
		}
		else if ("com.altevan.tizkor.sefira.reissue".equals(action))
		{
			handleReissue(context, intent);
		}
		else if ("com.altevan.tizkor.sefira.snoozeA".equals(action))
		{
			handleSnoozeAction(context, intent);
		}
		else if ("com.altevan.tizkor.sefira.checkA".equals(action))
		{
			handleCheck(context, intent);
		}
		else if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			onBootCompleted(context);
		}
		else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action))
		{
			onTimezoneChanged(context);
		}
		else if (Intent.ACTION_TIME_CHANGED.equals(action))
		{
			onTimeChanged(context);
		}
		else if ("com.altevan.tizkor.sefira.deleted".equals(action))
		{
			onDeleted(context);
		}
		else if ("com.altevan.tizkor.sefira.testcancel".equals(action))
		{
			onTestCancel(context);
		}
		else if ("android.intent.action.QUICKBOOT_POWERON".equals(action))
		{
			onQuickBootPowerOn(context);
		}
		else if ("com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) // HTC
		{
			onHtcQuickBootPowerOn(context);
		}
		else if ("android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED".equals(action))
		{
			onExactAlarmPermissionChanged(context);
		}

		// Runs after any dispatched handler has returned. If Logger.startAsync returns a runnable,
		// it is posted on the main looper 2,500 ms later.
		final Runnable delayed = Logger.startAsync(this, handler = new Handler(Looper.getMainLooper()));
		if (delayed != null)
			handler.postDelayed(delayed, 2500);
	}
}
