/*
 * Renders a home-screen widget from the current time, the device location and the saved chart.
 * updateWidgets first works out the evening date. It uses sunset when a location and valid sun
 * times exist, and noon otherwise. It then shows either the next day's count with the evening's
 * weekday name, ticked when that day is charted, or a whole-day countdown on the alternate layout.
 * Each redraw path, the system update and the custom update action alike, then calls
 * scheduleNextUpdate to queue another refresh under WIDGET_B_ALARM_ID. onDisabled cancels that
 * pending broadcast.
 */
package com.altevan.tizkor.sefira;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;

import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import app.omer.LocationTracker;
import app.omer.SefiraPrefs;

import analytics.Analytics;

import java.util.Calendar;
import java.util.GregorianCalendar;

import astro.SunTimes;
import astro.SunTimesCalculator;

/**
 * Home-screen widget showing either tonight's count with its weekday, or the number of days until
 * the count starts. After every refresh it schedules the next one through
 * WidgetAProvider.scheduleAlarm.
 */
public class WidgetBProvider extends AppWidgetProvider {

	/**
	 * Used both by sendUpdateBroadcast and by the scheduled alarm; onReceive intercepts it before
	 * the base class sees it.
	 */
	private static final String ACTION_UPDATEWIDGETB = "com.altevan.sefira.actions.updatewidgetb";
	/**
	 * Request code of the alarm's PendingIntent; onDisabled must rebuild its PendingIntent with
	 * this same value to match and cancel it.
	 */
	private static final int WIDGET_B_ALARM_ID = 2830;

	/**
	 * The same click target id is set on either layout, so a tap on the widget launches
	 * HomeActivity whichever layout is showing.
	 */
	public static RemoteViews createViews(Context context, boolean altLayout) {
		int layout = altLayout ? R.layout.widg_b_alt : R.layout.widg_b;
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		Intent appIntent = new Intent(context, HomeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.widgetContainer, pendingIntent);
		return views;
	}

	/**
	 * Explicit broadcast to this provider, so onReceive redraws every instance and queues the next
	 * alarm; ChartActivity sends it after each chart change.
	 */
	public static void sendUpdateBroadcast(Context context) {
		Intent intent = new Intent(context, WidgetBProvider.class);
		intent.setAction(ACTION_UPDATEWIDGETB);
		context.sendBroadcast(intent);
	}

	private void scheduleNextUpdate(Context context) {
		WidgetAProvider.scheduleAlarm(context, WidgetBProvider.class, ACTION_UPDATEWIDGETB, WIDGET_B_ALARM_ID);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// AlarmManager matches PendingIntents by request code and intent fields, not by object
		// identity, so rebuilding one with the same id, component and action is enough to cancel
		// the earlier one.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WidgetBProvider.class);
		intent.setAction(ACTION_UPDATEWIDGETB);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WIDGET_B_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		Analytics.trackEvent(context, "WidgetB", "Disabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Analytics.trackEvent(context, "WidgetB", "Enabled");
		this.scheduleNextUpdate(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The custom action passes null manager and ids, so updateWidgets looks both up itself.
		if (action.equals(ACTION_UPDATEWIDGETB)) {
			WidgetBProvider.updateWidgets(context, null, null);
			this.scheduleNextUpdate(context);
		}
		else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetBProvider.updateWidgets(context, appWidgetManager, appWidgetIds);
		this.scheduleNextUpdate(context);
	}

	/**
	 * Null arguments are filled in from the system, which lets callers outside the widget
	 * callbacks pass nulls. Nothing is drawn when no instances exist.
	 */
	public static void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {

		Resources r = context.getResources();
		if (manager == null) {
			manager = AppWidgetManager.getInstance(context);
		}
		ComponentName me = new ComponentName(context, WidgetBProvider.class);
		if (appWidgetIds == null) {
			appWidgetIds = manager.getAppWidgetIds(me);
		}
		if (appWidgetIds.length == 0) {
			return;
		}

		Calendar cal = new GregorianCalendar();
		WrappedLocation loc = LocationTracker.getInstance(context).buildWrappedLocation();
		SunTimes times;
		boolean hasSunset;
		// times is only computed and read when a usable location exists. At or before today's
		// sunset the evening belongs to yesterday, so 16:00 with a 19:00 sunset uses the previous
		// date.
		if (loc != null && loc.isValid() && (times = SunTimesCalculator.calculate(cal, loc.location)).isValid()) {
			long sunset = times.sunset.getTime();
			if (cal.getTimeInMillis() <= sunset) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			hasSunset = true;
		}
		else {
			hasSunset = false;
		}

		// Without sunset data, noon is the cutoff: 09:00 becomes 21:00 of the previous day, while
		// 15:00 stays on today.
		if (!hasSunset && cal.get(Calendar.HOUR_OF_DAY) < 12) {
			cal.add(Calendar.HOUR_OF_DAY, -12);
		}

		HebrewDate hDate = HebrewCalendarUtil.toHebrewDate(cal);
		int hYear = hDate.year;
		int dow = cal.get(Calendar.DAY_OF_WEEK);
		String weekday = r.getString(NightAlertHelper.nightDayName(dow));
		
		// The count is taken from the day after the evening date. hYear and weekday were read
		// before this step, so they still describe the evening.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		final HebrewDate hNext = HebrewCalendarUtil.toHebrewDate(cal);
		final int dayOfOmer = HebrewCalendarUtil.omerDayOf(hNext);
		// Day numbers outside 1..49 mean no count is running, and that case switches to the
		// alternate layout.
		final boolean isOmer = dayOfOmer > 0 && dayOfOmer <= 49;

		RemoteViews views = createViews(context, !isOmer);

		String numberText;
		if (isOmer) {
			SefiraPrefs settings = SefiraPrefs.getInstance(context);
			// Charted days are keyed by the evening's Hebrew year, the same key ChartActivity uses
			// as chartYear.
			boolean isCounted = settings.isChartDay(hYear, dayOfOmer);
			if (isCounted) {
				views.setTextViewText(R.id.sayWhen, weekday + "\u2713");
			}
			else {
				views.setTextViewText(R.id.sayWhen, weekday);
			}
			numberText = Integer.toString(dayOfOmer);
		}
		else { // days until...
			int[] gregPassover = HebrewCalendarUtil
					.toGregorianParts(HebrewCalendarUtil.nextHebrewDay(hNext, false));
			GregorianCalendar gcPassover =
					new GregorianCalendar(gregPassover[0], gregPassover[1] - 1,
							gregPassover[2]);
			// Whole days from now to local midnight at the start of the target date, truncated
			// toward zero. A gap of 2.7 days gives 2 with the plural text, and any value of 1 or
			// below, including 0, takes the singular text.
			long d = (gcPassover.getTimeInMillis() - System.currentTimeMillis())
					/ DateUtils.DAY_IN_MILLIS;
			if (d > 1) {
				views.setTextViewText(R.id.sayWhen, "days until Sefira");
			}
			else {
				views.setTextViewText(R.id.sayWhen, "day until Sefira");
			}
			numberText = Long.toString(d);
		}
		views.setTextViewText(R.id.sayNumber, numberText);

		// Updating by ComponentName redraws every instance of this provider, not only the ids
		// passed in.
		manager.updateAppWidget(me, views);
	}

}
