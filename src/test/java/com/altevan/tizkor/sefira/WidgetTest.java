/*
 * Checks both home screen widget providers under a fake clock. It covers the number and wording
 * they render inside and outside the count, and that tapping opens HomeActivity. It also checks
 * when each schedules its next refresh (request code 2831 for A, 2830 for B) and that disabling
 * removes that alarm. The Host shadow sends updates addressed by provider to every bound widget
 * id, so getViewFor shows what the provider last pushed.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.omer.SefiraPrefs;

import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {

	/** The home screen: an update by component name reaches every placed widget of that provider. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Fans out to the per-id overload over every id bound to this provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * JUnit builds a new instance per test, so this picks up each test's own application.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager home;

	@Before
	public void setUp() throws Exception {
		Launch.freshApp();
		home = shadowOf(AppWidgetManager.getInstance(app));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	ShadowAlarmManager.ScheduledAlarm refresh(int request) {
		// The earliest scheduled alarm must belong to the given request code; it is returned for
		// its trigger time.
		ShadowAlarmManager.ScheduledAlarm a = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(request, shadowOf(a.operation).getRequestCode());
		return a;
	}

	static long at(String time) throws Exception {
		// Parses in the default time zone, the zone the widget's trigger times are compared in.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	/** The noon refresh keeps the minutes of the moment it was set (libfaketime may start a second early). */
	static void noon(String day, long when) throws Exception {
		// Accepts any trigger in [12:00, 13:00) of the given day, since the refresh keeps the
		// minutes of when it was set.
		assertTrue(new java.util.Date(when).toString(), when >= at(day + " 12:00") && when < at(day + " 13:00"));
	}

	@Test
	public void widgetAShowsTonightsCountAndRefreshesAtNoon() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		SefiraPrefs s = SefiraPrefs.getInstance(app);
		s.getPrefs().edit().putInt("nusach", 2).commit();
		s.setChartDay(5787, 19, true);
		int id = home.createWidget(WidgetAProvider.class, R.layout.widg_a);
		View v = home.getViewFor(id);
		// The check mark follows the number because day 19 is marked counted.
		assertEquals("19\u2713", text(v, R.id.sayNumber));
		assertEquals("Monday night", text(v, R.id.sayWhen));
		String what = text(v, R.id.sayWhat);
		// The phrase must contain laOmer with niqqud stripped, and no character in U+05B0 to
		// U+05C7 may remain.
		assertTrue(what, what.contains(" " + HomeActivity.stripNiqqud(app.getString(R.string.laOmer)) + " "));
		assertFalse(what, what.matches("(?s).*[\u05B0-\u05C7].*"));
		v.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		noon("2027-05-11", refresh(2831).triggerAtTime);
		// Disabling widget A must leave no scheduled alarm.
		home.getAppWidgetProviderFor(id).onDisabled(app);
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void widgetBRefreshesOnBroadcast() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		// Binding id 7 renders nothing; the view appears only after the update broadcast is
		// handled on the main looper.
		home.bindAppWidgetId(7, new ComponentName(app, WidgetBProvider.class));
		WidgetBProvider.sendUpdateBroadcast(app);
		shadowOf(Looper.getMainLooper()).idle();
		View v = home.getViewFor(7);
		assertEquals("19", text(v, R.id.sayNumber));
		assertEquals("Monday night", text(v, R.id.sayWhen));
		refresh(2830);
		new WidgetBProvider().onDisabled(app);
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void countdownOutsideTheCount() throws Exception {
		Launch.setClock("2026-12-16 21:00:00");
		int a = home.createWidget(WidgetAProvider.class, R.layout.widg_a);
		int b = home.createWidget(WidgetBProvider.class, R.layout.widg_b);
		for (int id : new int[] { a, b }) {
			// Both widgets count down to the count: 127 days here, 306 from the day after night
			// 49.
			assertEquals("127", text(home.getViewFor(id), R.id.sayNumber));
			assertEquals("days until Sefira", text(home.getViewFor(id), R.id.sayWhen));
		}
		// the day after night 49: counting down to 16 Nisan 5788 (2028-04-12)
		Launch.setClock("2027-06-10 21:00:00");
		WidgetAProvider.sendUpdateBroadcast(app);
		WidgetBProvider.sendUpdateBroadcast(app);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { a, b }) {
			assertEquals("306", text(home.getViewFor(id), R.id.sayNumber));
		}
	}

	@Test
	public void eveningShiftAndNextRefresh() throws Exception {
		Launch.setClock("2027-05-10 09:00:00");
		int id = home.createWidget(WidgetBProvider.class, R.layout.widg_b);
		// In the morning day 18 shows and the refresh is set near noon.
		assertEquals("18", text(home.getViewFor(id), R.id.sayNumber));
		noon("2027-05-10", refresh(2830).triggerAtTime);
		// Singletons are reset so the prefs instance rereads the location saved next; with
		// location 0,0 the refresh moves to sunset, between 17:45 and 18:15.
		Launch.freshApp();
		SefiraPrefs.getInstance(app).saveLocation(2, 0, 0, "Equator");
		SefiraPrefs.getInstance(app).setLocSysType(2);
		Launch.setClock("2027-05-10 15:00:00");
		WidgetBProvider.sendUpdateBroadcast(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18", text(home.getViewFor(id), R.id.sayNumber));
		long sunset = refresh(2830).triggerAtTime;
		assertTrue(sunset > at("2027-05-10 17:45") && sunset < at("2027-05-10 18:15"));
		Launch.setClock("2027-05-10 21:00:00");
		WidgetBProvider.sendUpdateBroadcast(app);
		shadowOf(Looper.getMainLooper()).idle();
		long next = refresh(2830).triggerAtTime - sunset;
		// After sunset the number becomes 19, and the next refresh is 86,000,000 to 86,800,000 ms
		// (about 23.9 to 24.1 hours) after the previous sunset trigger.
		assertTrue(next + " " + new java.util.Date(), next > 86_000_000L && next < 86_800_000L);
		assertEquals("19", text(home.getViewFor(id), R.id.sayNumber));
	}
}
