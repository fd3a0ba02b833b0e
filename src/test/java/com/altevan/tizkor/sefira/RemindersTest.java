/*
 * Drives the reminders through their public entry points under a fake clock and reads the results
 * back from the shadowed AlarmManager and NotificationManager. The entry points are the setup
 * screen, AlarmSetupActivity.scheduleAlarms, AlarmReceiver intents, the snooze screen and system
 * broadcasts. Alarms are told apart by PendingIntent request code: 12345 is the nightly reminder,
 * 12346 the one at 11:30, 12347 a snooze and 997 the five-minute reissue. Before and after every
 * test the app's singletons are reset and exact alarms are allowed.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.altevan.tizkor.sefira.activity.*;
import com.altevan.tizkor.sefira.full.R;

import app.omer.SefiraPrefs;
import app.omer.ShouldCount;
import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.GregorianCalendar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	/**
	 * Prefix of every action the receiver handles.
	 */
	private static final String P = "com.altevan.tizkor.sefira.";
	private Context ctx;
	private NotificationManager nm;
	private AlarmManager am;
	private SharedPreferences p;

	/**
	 * Runs both before and after each test, so singletons left by one test never reach the next.
	 */
	@Before @After
	public void fresh() throws Exception {
		Launch.freshApp();
		ctx = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		p = SefiraPrefs.getInstance(ctx).getPrefs();
	}

	/**
	 * Both ms and when use UTC, so clock strings and alarm trigger times compare directly.
	 */
	private static long ms(String at) {
		return LocalDateTime.parse(at.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent has this request code, or null.
	 */
	private ScheduledAlarm alarm(int request) {
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == request) return a;
		return null;
	}

	private String when(int request) {
		ScheduledAlarm a = alarm(request);
		// Formats the trigger as "yyyy-MM-dd HH:mm" in UTC; seconds are dropped by the formatting.
		return a == null ? null : LocalDateTime.ofEpochSecond(a.getTriggerAtMs() / 1000, 0, ZoneOffset.UTC).toString().replace('T', ' ');
	}

	private static Intent saved(PendingIntent pi) {
		return shadowOf(pi).getSavedIntent();
	}

	private void receive(Intent i) {
		new AlarmReceiver().onReceive(ctx, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An alarm as scheduleAlarms builds it, due offMinutes before at, received at at. */
	private Notification fire(String action, String at, int offMinutes) throws Exception {
		Launch.setClock(at + ":00");
		Intent i = new Intent(ctx, AlarmReceiver.class).setAction(P + action);
		GregorianCalendar expected = new GregorianCalendar();
		// A positive offMinutes makes the alarm arrive late: at 21:30 with 25*60 the expected
		// moment is 20:30 the day before.
		expected.setTimeInMillis(ms(at) - offMinutes * 60000L);
		new ShouldCount(expected).putInto(i);
		// Clearing first means getNotification(1) returns only what this receive posts, or null if
		// it posted nothing.
		nm.cancelAll();
		receive(i);
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void setupScreenStoresAndSchedules() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		p.edit().putBoolean("dailyA", true).commit();
		ActivityController<AlarmSetupActivity> c = Robolectric.buildActivity(AlarmSetupActivity.class).setup();
		AlarmSetupActivity a = c.get();
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
		// The pause and resume come after the alarm volume was raised to its maximum, and the
		// label must then read "Alarm (100%)".
		c.pause().resume();
		// With only dailyA set, resuming schedules nothing; checking nightly A below schedules
		// both 12345 and 12346.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertFalse(a.findViewById(R.id.nightlyBCB).isEnabled());
		assertFalse(a.findViewById(R.id.openSpecialFix).isShown());
		assertEquals("Alarm (100%)", ((TextView) a.findViewById(R.id.soundAlarm)).getText().toString());

		((CheckBox) a.findViewById(R.id.nightlyACB)).setChecked(true);
		assertTrue(a.findViewById(R.id.nightlyCCB).isEnabled());
		assertEquals("2027-05-10 21:30", when(12345));
		assertEquals(P + "doalarmNight", saved(alarm(12345).operation).getAction());
		assertEquals("2027-05-11 11:30", when(12346));

		// Picking 20:45 stores minute 45; since 20:45 has already passed on a 21:00 clock, 12345
		// moves to 20:45 the next day.
		a.showTimeDialog(1);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(20, 45);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(45, p.getInt("nightlyATM", 0));
		assertEquals("2027-05-11 20:45", when(12345));

		((CheckBox) a.findViewById(R.id.isAdvancedAlarm)).setChecked(true);
		// The advanced option makes the nightly alarm carry AlarmClockInfo; unchecking nightly A
		// then removes 12345 entirely.
		assertNotNull(alarm(12345).getAlarmClockInfo());
		((CheckBox) a.findViewById(R.id.nightlyACB)).setChecked(false);
		assertNull(alarm(12345));

		((Spinner) a.findViewById(R.id.spinSilenceAfter)).setSelection(4);
		// Idling lets the spinner's selection callback run; position 4 stores 30 under silence1.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.soundAlarm).performClick();
		a.findViewById(R.id.vibrateOff).performClick();
		assertEquals(30, p.getInt("silence1", 0));
		assertEquals(AudioManager.STREAM_ALARM, p.getInt("soundType", 0));
		assertEquals(-1, p.getInt("vibrateType", 0));

		shadowOf(a).clickMenuItem(R.id.itemTest);
		assertEquals("Test reminder", shadowOf(nm).getNotification(1).extras.getString("android.title"));
		shadowOf(a).clickMenuItem(R.id.itemClearAlarm);
		assertNull(shadowOf(nm).getNotification(1));
		shadowOf(a).clickMenuItem(R.id.itemRequestBattery);
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.OpenChannelSettings).performClick();
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	private String next(String now, int request) throws Exception {
		Launch.setClock(now + ":00");
		AlarmSetupActivity.scheduleAlarms(ctx);
		return when(request);
	}

	@Test
	public void scheduleTargetsBAndCDaysAndTheEndOfTheCount() throws Exception {
		p.edit().putBoolean("nightlyA", true).putBoolean("dailyA", true).commit();
		// Each line pairs a clock with the expected nightly trigger. On days the trailing comments
		// mark B the trigger is 16:30, on C days 22:00, otherwise 21:30. After night 49, or out of
		// season, it is 21:30 on the first night of the next count.
		assertEquals("2027-04-27 16:30", next("2027-04-27 12:00", 12345)); // 20 Nisan: B
		assertEquals("2027-04-28 22:00", next("2027-04-27 17:00", 12345)); // 21 Nisan: C
		assertEquals("2027-04-30 16:30", next("2027-04-29 22:00", 12345)); // Friday: B
		assertEquals("2027-05-01 22:00", next("2027-04-30 17:00", 12345)); // Saturday: C
		assertEquals("2028-04-11 21:30", next("2027-06-09 22:00", 12345)); // after night 49: next year
		assertEquals("2027-04-22 21:30", next("2026-12-16 12:00", 12345)); // off season: night 1
		// The 11:30 alarm stays on the same day from 11:00 but jumps to the next count from 12:00,
		// after the last day.
		assertEquals("2027-06-10 11:30", next("2027-06-10 11:00", 12346));
		assertEquals("2028-04-12 11:30", next("2027-06-10 12:00", 12346));
	}

	private static HebrewDate nx(int y, int m, int d, boolean augment) {
		return HebrewCalendarUtil.nextHebrewDay(new HebrewDate(y, m, d), augment);
	}

	@Test
	public void nextHebrewDayStepsThroughTheCount() {
		// With augment false a day inside the count comes back unchanged; with true it moves one
		// day ahead, across a month end. Days past the count, or before it, map to the next 16 of
		// month 1.
		assertEquals(new HebrewDate(5787, 2, 4), nx(5787, 2, 4, false));
		assertEquals(new HebrewDate(5787, 3, 1), nx(5787, 2, 29, true));
		assertEquals(new HebrewDate(5788, 1, 16), nx(5787, 3, 5, true));
		assertEquals(new HebrewDate(5788, 1, 16), nx(5787, 3, 20, false));
		assertEquals(new HebrewDate(5787, 1, 16), nx(5787, 7, 3, true));
		assertEquals(new HebrewDate(5787, 1, 16), nx(5787, 1, 10, false));
	}

	@Test
	public void nightAlarmPostsTheCountAndSchedulesReissueAndNext() throws Exception {
		p.edit().putBoolean("nightlyA", true).commit();
		next("2027-05-10 21:00", 12345);
		// The receiver is fed the intent scheduleAlarms stored, not one built by hand.
		Intent alarmIntent = saved(alarm(12345).operation);
		Launch.setClock("2027-05-10 21:30:00");
		// Read before receive, because the 997 reissue is due five minutes of elapsed time after
		// the post.
		long elapsed = SystemClock.elapsedRealtime();
		receive(alarmIntent);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Count the Omer", n.extras.getString("android.title"));
		assertEquals("Tonight, Monday night, is night 19 of the Omer. Don't forget to count!", n.extras.getString("android.text"));
		assertNotNull(n.getLargeIcon());
		assertEquals(2, n.actions.length);
		// With default prefs the reminder nags (insistent), can be cleared and alerts the whole
		// group.
		assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
		assertEquals(0, n.flags & Notification.FLAG_NO_CLEAR);
		assertEquals(Notification.GROUP_ALERT_ALL, n.getGroupAlertBehavior());
		assertEquals(elapsed + 5 * 60000, alarm(997).getTriggerAtMs());
		assertEquals("2027-05-11 21:30", when(12345));

		// With nag off and isDC on the same alarm stops nagging and can no longer be swiped away.
		p.edit().putBoolean("nag", false).putBoolean("isDC", true).commit();
		n = fire("doalarmNight", "2027-05-10 21:30", 0);
		assertEquals(0, n.flags & Notification.FLAG_INSISTENT);
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);

		// reissue reposts silently
		nm.cancelAll();
		receive(saved(alarm(997).operation));
		n = shadowOf(nm).getNotification(1);
		assertEquals(Notification.GROUP_ALERT_SUMMARY, n.getGroupAlertBehavior());

		// deleted drops the reissue
		fire("doalarmNight", "2027-05-10 21:30", 0);
		receive(saved(shadowOf(nm).getNotification(1).deleteIntent));
		assertNull(alarm(997));

		// already counted
		n = fire("doalarmNight", "2027-05-10 21:30", 0);
		// actions[1] marks night 19 as counted, removes the notification and its reissue, shows a
		// toast and broadcasts the widget update action.
		receive(saved(n.actions[1].actionIntent));
		assertTrue(SefiraPrefs.getInstance(ctx).isChartDay(5787, 19));
		assertNull(shadowOf(nm).getNotification(1));
		assertNull(alarm(997));
		assertEquals("Day 19 marked as counted", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.altevan.sefira.actions.updatewidgeta".equals(i.getAction())));
	}

	@Test
	public void nightAndDailySkipRules() throws Exception {
		p.edit().putBoolean("nightlyA", true).putBoolean("dailyA", true).commit();
		// With default prefs each of these alarms posts nothing, including one whose expected
		// moment lies 25 hours before receipt; the next nightly alarm is still scheduled.
		assertNull(fire("doalarmNight", "2027-04-28 22:00", 0)); // night 7, chutz
		assertNull(fire("doalarmNight", "2027-04-27 16:30", 0)); // night 6 without B
		assertNull(fire("doalarmNight", "2027-04-30 16:30", 0)); // Friday without B
		assertNull(fire("doalarmNight", "2027-05-01 22:00", 0)); // Shabbos without C
		assertNull(fire("doalarmNight", "2027-05-10 21:30", 25 * 60)); // a day off
		assertEquals("2027-05-11 21:30", when(12345));
		// isCL off and B and C on lift the first four suppressions; the Friday early alarm posts
		// without nagging.
		p.edit().putBoolean("isCL", false).putBoolean("nightlyB", true).putBoolean("nightlyC", true).commit();
		assertNotNull(fire("doalarmNight", "2027-04-28 22:00", 0));
		assertTrue(fire("doalarmNight", "2027-04-27 16:30", 0).extras.getString("android.text").contains("count night 6"));
		Notification n = fire("doalarmNight", "2027-04-30 16:30", 0);
		assertEquals(0, n.flags & Notification.FLAG_INSISTENT);
		assertTrue(n.extras.getString("android.text").contains("night 9"));
		assertNotNull(fire("doalarmNight", "2027-05-01 22:00", 0));
		// A three-hour lag still posts, but without nagging; once day 19 is marked counted,
		// nothing posts.
		n = fire("doalarmNight", "2027-05-10 21:30", 3 * 60); // hours off: no nagging
		assertEquals(0, n.flags & Notification.FLAG_INSISTENT);
		SefiraPrefs.getInstance(ctx).setChartDay(5787, 19, true);
		assertNull(fire("doalarmNight", "2027-05-10 21:30", 0));

		// Built by hand with scV 3000058 and scT at the receive time, unlike the ShouldCount
		// extras fire uses; it must post nothing.
		Intent old = new Intent(ctx, AlarmReceiver.class).setAction(P + "doalarmNight").putExtra("scV", 3000058)
				.putExtra("scT", ms("2027-05-11 21:30"));
		Launch.setClock("2027-05-11 21:30:00");
		receive(old);
		assertNull(shadowOf(nm).getNotification(1));

		p.edit().putBoolean("isCL", true).commit();
		// Daily reminders are skipped for these three days and once the day is counted, but post
		// on an uncounted ordinary day.
		assertNull(fire("doalarmDay", "2027-04-23 11:30", 0)); // day 1, chutz
		assertNull(fire("doalarmDay", "2027-04-28 11:30", 0)); // day 6
		assertNull(fire("doalarmDay", "2027-05-01 11:30", 0)); // Shabbos
		assertNull(fire("doalarmDay", "2027-05-11 11:30", 0)); // day 19 counted
		assertNotNull(fire("doalarmDay", "2027-05-12 11:30", 0));
		// With nightly A off a night alarm posts nothing and 12345 is cancelled.
		p.edit().putBoolean("nightlyA", false).commit();
		assertNull(fire("doalarmNight", "2027-05-12 21:30", 0));
		assertNull(alarm(12345));
	}

	private static SnoozeActivity snooze15(Intent i) {
		SnoozeActivity s = Robolectric.buildActivity(SnoozeActivity.class, i).setup().get();
		// Row 1 of the list is the 15-minute snooze, as the toast and trigger below show.
		shadowOf((ListView) s.findViewById(android.R.id.list)).performItemClick(1);
		return s;
	}

	@Test
	public void snoozeFromTheNotificationAndCancelFromHome() throws Exception {
		p.edit().putBoolean("nightlyA", true).commit();
		Notification n = fire("doalarmNight", "2027-05-10 21:30", 0);
		Intent snooze = saved(n.actions[0].actionIntent);
		SnoozeActivity s = snooze15(snooze);
		assertTrue(s.isFinishing());
		// The snooze clears the notification and its reissue and sets 12347 fifteen minutes of
		// elapsed time ahead.
		assertEquals(SystemClock.elapsedRealtime() + 15 * 60000, alarm(12347).getTriggerAtMs());
		assertNull(shadowOf(nm).getNotification(1));
		assertNull(alarm(997));
		assertEquals("Reminder snoozed for 15 minutes", ShadowToast.getTextOfLatestToast());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Button cancel = home.findViewById(R.id.buttonCancelSnooze);
		// Home's cancel button shows while 12347 is pending and hides once it has fired.
		assertEquals(View.VISIBLE, cancel.getVisibility());

		Intent fired = saved(alarm(12347).operation);
		receive(fired);
		n = shadowOf(nm).getNotification(1);
		// The snooze action of a re-fired reminder carries count 1; a receive with count 3 leaves
		// a single action.
		assertEquals(1, saved(n.actions[0].actionIntent).getIntExtra("count", 0));
		assertNotNull(alarm(997));
		assertEquals(View.GONE, cancel.getVisibility());
		receive(new Intent(fired).putExtra("count", 3));
		assertEquals(1, shadowOf(nm).getNotification(1).actions.length);

		snooze15(snooze);
		cancel.performClick();
		assertNull(alarm(12347));
		assertEquals(View.GONE, cancel.getVisibility());

		// A snooze screen opened without a reminder's extras schedules nothing.
		snooze15(new Intent(ctx, SnoozeActivity.class));
		assertNull(alarm(12347));

		// a reminder built without nagging (Friday's early alarm) comes back from a snooze without it too
		p.edit().putBoolean("nightlyB", true).commit();
		n = fire("doalarmNight", "2027-04-30 16:30", 0);
		snooze15(saved(n.actions[0].actionIntent));
		receive(saved(alarm(12347).operation));
		assertEquals(0, shadowOf(nm).getNotification(1).flags & Notification.FLAG_INSISTENT);
	}

	@Test
	public void systemBroadcastsReschedule() throws Exception {
		p.edit().putBoolean("nightlyA", true).commit();
		Launch.setClock("2027-05-10 21:00:00");
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED,
				Intent.ACTION_MY_PACKAGE_REPLACED, AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED }) {
			// Each action must reach a receiver declared in the manifest; with all alarms cleared,
			// receiving it must put 12345 back at 21:30.
			assertFalse(action, ctx.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(ctx.getPackageName()), 0).isEmpty());
			ShadowAlarmManager.reset();
			receive(new Intent(action));
			assertEquals(action, "2027-05-10 21:30", when(12345));
		}
	}
}
