/*
 * Drives a home-screen widget that shows today's Omer count, or a countdown outside the count.
 * updateWidgets picks the Hebrew day using local sunset as the boundary when sun times can be
 * computed, and noon otherwise, then fills the layout from createViews. Every refresh from
 * onUpdate or from the update action in onReceive calls scheduleUpdate. That sets a one-shot alarm
 * at the next sunset or noon which sends the update action back here, forming a chain that
 * onDisabled breaks by cancelling the matching PendingIntent.
 */
package com.altevan.tizkor.sefira;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.RemoteViews;
import android.text.format.DateUtils;

import analytics.Analytics;

import app.omer.SefiraPrefs;
import app.omer.LocationTracker;
import app.omer.OmerText;

import astro.SunTimes;
import astro.SunTimesCalculator;

import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WidgetAProvider extends AppWidgetProvider {

    /**
     * nextsef true selects the countdown layout, false the count layout; tapping the container
     * opens HomeActivity.
     */
    public static RemoteViews createViews(Context ctx, boolean nextsef) {
        int id = nextsef ? R.layout.widg_a_alt : R.layout.widg_a;
        RemoteViews views = new RemoteViews(ctx.getPackageName(), id);
        Intent intent = new Intent(ctx, HomeActivity.class);
        views.setOnClickPendingIntent(R.id.widgetContainer,
                PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return views;
    }

    /**
     * Explicit broadcast with the update action, handled in onReceive the same way as the alarm.
     */
    public static void sendUpdateBroadcast(Context ctx) {
        Intent i = new Intent(ctx, WidgetAProvider.class);
        i.setAction("com.altevan.sefira.actions.updatewidgeta");
        ctx.sendBroadcast(i);
    }

    /**
     * Null mgr or widgetIds fall back to the system manager and all ids of this provider. The ids
     * only decide whether there is anything to draw, because the result is applied to every
     * instance of the component.
     */
    public static void updateWidgets(Context ctx, AppWidgetManager mgr, int[] widgetIds) {
        Resources res = ctx.getResources();
        AppWidgetManager wmgr = mgr == null ? AppWidgetManager.getInstance(ctx) : mgr;
        ComponentName cname = new ComponentName(ctx, WidgetAProvider.class);
        int[] wids = widgetIds == null ? wmgr.getAppWidgetIds(cname) : widgetIds;
        if (wids.length == 0) {
            return;
        }
        Calendar cal = new GregorianCalendar();
        WrappedLocation loc = LocationTracker.getInstance(ctx).buildWrappedLocation();
        boolean hasSunset = false;
        if (loc != null && loc.isValid()) {
            SunTimes st = SunTimesCalculator.calculate(cal, loc.location);
            if (st.isValid()) {
                hasSunset = true;
                long nowMillis = cal.getTimeInMillis();
                long sunsetMillis = st.sunset.getTime();
                // Before sunset the Hebrew day began at last night's sunset, so cal moves back to
                // yesterday and the +1 below lands on today; after sunset cal stays today and +1
                // gives tomorrow's date.
                if (nowMillis <= sunsetMillis) { // still before sunset
                    // day was actually 1 day ago
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }
            }
        }

        // With noon as the boundary, 09:00 Tuesday moves back to 21:00 Monday and gives Tuesday
        // after the +1, while 15:00 Tuesday stays Tuesday and gives Wednesday.
        if (!hasSunset) {
            int clhour = cal.get(Calendar.HOUR_OF_DAY);
            if (clhour < 12) {
                cal.add(Calendar.HOUR_OF_DAY, -12);
            }
        }

        // hd, its year hy and the day name come from cal before the +1, that is, the civil day
        // whose evening starts the displayed Hebrew day.
        HebrewDate hd = HebrewCalendarUtil.toHebrewDate(cal);
        int hy = hd.year;
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String hdow = res.getString(NightAlertHelper.nightDayName(dayOfWeek));

        cal.add(Calendar.DAY_OF_MONTH, 1);
        HebrewDate hdNext = HebrewCalendarUtil.toHebrewDate(cal);
        // Only counts 1 to 49 show the count layout; any other value shows the countdown.
        int ocount = HebrewCalendarUtil.omerDayOf(hdNext);
        boolean onSef = ocount > 0 && ocount <= 49;
        RemoteViews views = createViews(ctx, !onSef);
        if (onSef) {
            SefiraPrefs settings = SefiraPrefs.getInstance(ctx);
            SharedPreferences prefs = settings.getPrefs();
            String ds = Integer.toString(ocount);
            // A check mark follows the number when isChartDay is true for year hy and this count.
            if (settings.isChartDay(hy, ocount)) {
                views.setTextViewText(R.id.sayNumber, ds + "\u2713");
            } else {
                views.setTextViewText(R.id.sayNumber, ds);
            }
            views.setTextViewText(R.id.sayWhen, hdow);
            String nusachTxt = OmerText.getHebrewOmerText(ocount, res, prefs.getInt("nusach", 0));
            // Text for the stored nusach value, passed through HomeActivity.stripNiqqud before
            // display.
            views.setTextViewText(R.id.sayWhat, HomeActivity.stripNiqqud(nusachTxt));
        } else {
            // The countdown target is local midnight on the Gregorian date of
            // nextHebrewDay(hdNext, false); toGregorianParts yields a 1-based month, so 1 is
            // subtracted for Calendar.
            HebrewDate nextDay = HebrewCalendarUtil.nextHebrewDay(hdNext, false);
            int gregorianParts[] = HebrewCalendarUtil.toGregorianParts(nextDay);
            Calendar calsef = new GregorianCalendar(gregorianParts[0], gregorianParts[1] - 1, gregorianParts[2]);
            long diff = calsef.getTimeInMillis() - System.currentTimeMillis();
            // Integer division truncates, so 2.5 days left shows 2; counts of 1 or less take the
            // singular label.
            long days = diff / DateUtils.DAY_IN_MILLIS;
            String bigTxt = days > 1 ? "days until Sefira" : "day until Sefira";
            views.setTextViewText(R.id.sayWhen, bigTxt);
            views.setTextViewText(R.id.sayNumber, Long.toString(days));
        }
        wmgr.updateAppWidget(cname, views);
    }

    /**
     * Action plus request code 2831 identify this widget's alarm; onDisabled rebuilds the same
     * pair to cancel it.
     */
    private void scheduleUpdate(Context ctx) {
        scheduleAlarm(ctx, WidgetAProvider.class, "com.altevan.sefira.actions.updatewidgeta", 2831);
    }

    /**
     * Sets one RTC alarm broadcasting action to clz: today's sunset if still ahead, tomorrow's if
     * passed, or the next 12:00 when no sunset is found. FLAG_UPDATE_CURRENT with the same request
     * code replaces any earlier pending alarm instead of adding another. RTC does not wake the
     * device, so delivery can wait until it is awake.
     */
    public static void scheduleAlarm(Context ctx, Class<?> clz, String action, int request) {
        long when = -1;
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        Calendar cal = new GregorianCalendar();
        WrappedLocation loc = LocationTracker.getInstance(ctx).buildWrappedLocation();
        if (loc != null && loc.isValid()) {
            SunTimes st = SunTimesCalculator.calculate(cal, loc.location);
            if (st.isValid()) {
                long nowMillis = cal.getTimeInMillis();
                long sunsetMillis = st.sunset.getTime();
                if (nowMillis > sunsetMillis) { // sunset already passed
                    // schedule tomorrow
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    st = SunTimesCalculator.calculate(cal, loc.location);
                    if(st.isValid()) {
                        sunsetMillis = st.sunset.getTime();
                        when = sunsetMillis;
                    }
                } else {
                    when = sunsetMillis;
                }
            }
        }

        // -1 means no usable sunset was found.
        if(when == -1) {
            // do at noon
            int clhour = cal.get(Calendar.HOUR_OF_DAY);
            if (clhour >= 12) { // already 12:00 today
                // schedule tomorrow
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Only the hour is changed, so current minutes and seconds carry over: 09:37 gives
            // 12:37 today, 15:10 gives 12:10 tomorrow.
            cal.set(Calendar.HOUR_OF_DAY, 12);
            when = cal.getTimeInMillis();
        }

        Intent intent = new Intent(ctx, clz);
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, request, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC, when, pi);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Cancelling matches on the same component, action and request code 2831 that
        // scheduleAlarm uses, so the pending refresh stops once the last widget is gone.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, WidgetAProvider.class);
        i.setAction("com.altevan.sefira.actions.updatewidgeta");
        PendingIntent pi = PendingIntent.getBroadcast(context, 2831, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        Analytics.logEvent(context,"WidgetA","Disabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Analytics.logEvent(context,"WidgetA","Enabled");
        // Starts the alarm chain when the first widget instance is added.
        scheduleUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The update action redraws all instances and arms the next alarm; any other action goes
        // to AppWidgetProvider's own dispatch to onUpdate, onEnabled and the rest.
        if (intent.getAction().equals("com.altevan.sefira.actions.updatewidgeta")) {
            updateWidgets(context, null, null);
            scheduleUpdate(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws the given ids and reschedules, so a system update also restarts the alarm chain.
        updateWidgets(context, appWidgetManager, appWidgetIds);
        scheduleUpdate(context);
    }

}
