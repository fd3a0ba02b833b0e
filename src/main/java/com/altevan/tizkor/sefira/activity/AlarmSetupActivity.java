/*
 * Runs the reminder settings screen: it shows the saved reminder times, switches, sound, vibrate
 * and silence choices, and writes each change to the inherited shared preferences as soon as the
 * user makes it. onCreate binds the views and listeners, fills them through loadSettings, and only
 * then clears the initializing flag. That order lets the checkbox handlers run during loading
 * without rescheduling anything. The static scheduleAlarms turns the stored night and daily times
 * into AlarmManager broadcasts for AlarmReceiver. It works out the next Gregorian date through the
 * Hebrew calendar helpers. The checkbox handlers and time-picker listeners call it again after
 * each relevant change.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.full.R;

import analytics.Analytics;
import app.log.Logger;
import app.omer.AutoStartHelper;
import app.omer.CompatFacade;
import app.omer.NotificationFactory;
import app.omer.SefiraPrefs;
import app.omer.ShouldCount;
import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmSetupActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	
	/**
	 * Dialog ids handed to showDialog and matched in onCreateDialog; they start at 1 because
	 * onClick keeps 0 to mean that no time dialog is wanted.
	 */
	private static final int mNightlyATimeDialog = 1;
	private static final int mNightlyBTimeDialog = 2;
	private static final int mNightlyCTimeDialog = 3;
	private static final int mMorningATimeDialog = 4;
	
	private NotificationManager notificationManager;
	private AudioManager audioManager;
    /**
     * Watches Settings.System from onResume until onPause so the volume percentages on the sound
     * radio buttons follow changes made outside the screen.
     */
    private ContentObserver ringtoneObserver;
    
    private TextView ringtoneTitleView;
		
	private RadioButton soundNotificationButton, soundSystemButton, soundAlarmButton;
	private RadioButton vibrateDefaultButton, vibrateOnButton, vibrateOffButton;
	
	private CheckBox nightlyACheck;
	private Button nightlyAButton;
	/**
	 * In-memory copies of the saved hour (0 to 23) and minute for each reminder, the same pattern
	 * as the nightly B, C and daily fields below; they seed the time-picker dialogs and are
	 * refreshed by loadSettings and by each dialog's listener.
	 */
	private int nightlyAHour, nightlyAMinute;
	
	private CheckBox nightlyBCheck;
	private Button nightlyBButton;
	private int nightlyBHour, nightlyBMinute;
	
	private CheckBox nightlyCCheck;
	private Button nightlyCButton;
	private int nightlyCHour, nightlyCMinute;
	
	private CheckBox dailyACheck;
	private Button dailyAButton;
	private int dailyAHour, dailyAMinute;
	
	private CheckBox nagCheck, chutzCheck, dontRemindCheck, stayClearCheck, advancedAlarmCheck;
	
	private boolean is24Hour;
	/**
	 * True until onCreate has finished loading settings; while set, the checkbox handlers skip
	 * scheduleAlarms, because loadSettings fires them just by restoring the saved state.
	 */
	private boolean initializing = true;
	
	
	/**
	 * Builds a log-friendly month/day/year hour:minute string. Calendar.MONTH is zero-based, hence
	 * the +1, and neither hour nor minute is zero-padded, so 21:05 prints as 21:5.
	 */
	public static String formatCalendar(Calendar cal) {
		return Integer.toString(cal.get(Calendar.MONTH)+1) + '/'
			 + Integer.toString(cal.get(Calendar.DATE)) + '/'
			 + Integer.toString(cal.get(Calendar.YEAR)) + ' '
			 + Integer.toString(cal.get(Calendar.HOUR_OF_DAY)) + ':'
			 + Integer.toString(cal.get(Calendar.MINUTE));
	}
	
	
	/**
	 * Stops the reissue that AlarmReceiver schedules and removes notification id 1, the same id
	 * the test notification posts under.
	 */
	private void clearAlarm() {
		 // Clear the reissue
		AlarmReceiver.cancelReissue(this);
		
        // Clear any existing notification
        notificationManager.cancel(1);
	}
		
		
	/**
	 * Posts a sample reminder built by the same NotificationFactory path as real alarms, so the
	 * chosen sound and vibrate settings can be checked at once.
	 */
	private void sendTestNotification() {
		Intent resultIntent = new Intent(this, AlarmReceiver.class);

		String tickerText = getString(R.string.notif_test_title); 
		String message = getString(R.string.notif_test_content);
		
		 // Set the channel
        NotificationFactory.createChannel(notificationManager, getResources());
        
        // Build the notification
		PendingIntent resultPending = PendingIntent.getBroadcast(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

		// The true flag and empty extras mark this as a test build rather than a counted reminder,
		// going by how the real alarm path uses this factory.
		Notification notification = NotificationFactory.buildAlarmNotification(this, prefs, tickerText, message, resultPending, null, null, true, 0, false);
		
		requestNotificationPermission();
       
        // Reusing id 1 replaces any reminder or earlier test notification already showing instead
        // of stacking a second one.
        notificationManager.notify(1, notification);
	}
	
	
	/**
	 * Maps a stored silence duration in minutes to its row in the silence_after_arr spinner; it
	 * must stay the exact inverse of spinnerPositionToMinutes and match the array's order.
	 */
	private int minutesToSpinnerPosition(int min) {
		switch (min) {
			case (1): return 0;
			case (5): return 1;
			case (10): return 2;
			case (15): return 3;
			case (30): return 4;
			case (60): return 5;
			case (-1): return 6;
			// Unknown values are reported and fall back to row 2 (10 minutes), the same default
			// the reverse mapping uses, so a bad stored value is rewritten as 10 on the next save.
			default: {
				Analytics.reportError(this, "AlarmSetup got invalid time! " + min);
				Logger.logError(this, "AlarmSetupActivity", "Got invalid time! " + min);
				return 2; // default to the 10 min...
			}
		}
	}
	
	
	/**
	 * Inverse of minutesToSpinnerPosition: row 6 yields -1, which is stored under silence1 like
	 * any other duration; an out-of-range row is reported and saved as 10 minutes.
	 */
	private int spinnerPositionToMinutes(int pos) {
		switch (pos) {
			case (0): return 1; 
			case (1): return 5;
			case (2): return 10;
			case (3): return 15;
			case (4): return 30;
			case (5): return 60;
			case (6): return -1;
			default: {
				Analytics.reportError(this, "AlarmSetup got invalid position! " + pos);
				Logger.logError(this, "AlarmSetupActivity",  "Got invalid position! " + pos);
				return 10; // default to 10 min...
			}
		}
	}
	
	
	private int getVolumePercent(int streamType) {
		return getVolumePercent(streamType, audioManager);
	}
	
	
	/**
	 * Current stream volume as a rounded share of that stream's maximum; for example, level 5 of 7
	 * gives 71.43, which rounds to 71.
	 */
	public static int getVolumePercent(int streamType, AudioManager audioManager) {
		return Math.round(((float) audioManager.getStreamVolume(streamType) / (float) audioManager.getStreamMaxVolume(streamType)) * 100f);
	}
	
	
	/**
	 * Pushes stored preferences into the controls and the time fields. The defaults here (21:30,
	 * 16:30, 22:00, 11:30) must stay the same as those in getStoredTime and scheduleAlarms, or the
	 * screen would show times other than the ones scheduled.
	 */
	private void loadSettings() {
		// setChecked fires onCheckedChanged only when the state actually changes, so during
		// onCreate this writes the same value back to prefs, and the initializing flag keeps it
		// from rescheduling.
		nightlyACheck.setChecked(prefs.getBoolean("nightlyA", false));
		nightlyAHour = prefs.getInt("nightlyATH", 21);
		nightlyAMinute = prefs.getInt("nightlyATM", 30);
		// formatTime reads is24Hour, so the field has to be set before this runs; onResume calls
		// this method again when that format setting changes.
		nightlyAButton.setText(formatTime(nightlyAHour, nightlyAMinute));
		
		nightlyBCheck.setChecked(prefs.getBoolean("nightlyB", false));
		nightlyBHour = prefs.getInt("nightlyBTH", 16);
		nightlyBMinute = prefs.getInt("nightlyBTM", 30);
		nightlyBButton.setText(formatTime(nightlyBHour, nightlyBMinute));
		
		nightlyCCheck.setChecked(prefs.getBoolean("nightlyC", false));
		nightlyCHour = prefs.getInt("nightlyCTH", 22);
		nightlyCMinute = prefs.getInt("nightlyCTM", 0);
		nightlyCButton.setText(formatTime(nightlyCHour, nightlyCMinute));
		
		dailyACheck.setChecked(prefs.getBoolean("dailyA", false));
		dailyAHour = prefs.getInt("dailyATH", 11);
		dailyAMinute = prefs.getInt("dailyATM", 30);
		dailyAButton.setText(formatTime(dailyAHour, dailyAMinute));
		
		nagCheck.setChecked(prefs.getBoolean("nag", true));
		chutzCheck.setChecked(prefs.getBoolean("isCL", true));
		dontRemindCheck.setChecked(prefs.getBoolean("isDR", true));
		stayClearCheck.setChecked(prefs.getBoolean("isDC", false));
		advancedAlarmCheck.setChecked(settings.isAutoAlert());
	}
	
	
	/**
	 * The B and C switches depend on A: they can be toggled only while A is on. Each time button
	 * is usable only when its own switch is both checked and enabled, so turning A off greys out
	 * every nightly control even if B or C stay checked.
	 */
	private void updateControlsEnabled() {
		nightlyAButton.setEnabled(nightlyACheck.isChecked());
		nightlyBCheck.setEnabled(nightlyACheck.isChecked());
		nightlyBButton.setEnabled(nightlyBCheck.isChecked() && nightlyBCheck.isEnabled());
		nightlyCCheck.setEnabled(nightlyACheck.isChecked());
		nightlyCButton.setEnabled(nightlyCCheck.isChecked() && nightlyCCheck.isEnabled());
		dailyAButton.setEnabled(dailyACheck.isChecked());
	}
	
	
	
	/**
	 * Recomputes both reminder broadcasts from preferences alone, so it needs only a Context and
	 * never touches this screen's views. The night alarm uses request code 12345 and the daily
	 * alarm 12346, which keeps their PendingIntents apart even though both target AlarmReceiver.
	 */
	public static void scheduleAlarms(Context context) {
		SefiraPrefs prefsSefira = SefiraPrefs.getInstance(context);
		SharedPreferences prefs = prefsSefira.getPrefs();
		
		AlarmManager alarm;
		PendingIntent pending;
		Intent intent;
		Calendar nextWakeTime;
		String log;
		int hour, minute, dayOfTheWeek;
		boolean advanceDay;
		int[] bedTimes, nextWakeParts;
		HebrewDate nowHeb, nextWakeHeb;
		
		alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// The night alarm is governed by the nightlyA switch only; the B and C switches are not
		// read here, and their times are chosen through getStoredTime by weekday or Hebrew date.
		if (prefs.getBoolean("nightlyA", false)) {
				
			Calendar now;
			int hourNow, minuteNow;
			int[] wakeTimes;
			
			now = new GregorianCalendar();
			hourNow = now.get(Calendar.HOUR_OF_DAY);
			minuteNow = now.get(Calendar.MINUTE);
			
			dayOfTheWeek = HebrewCalendarUtil.calendarWeekday(now);
			nowHeb = HebrewCalendarUtil.toHebrewDate(now);
			// Index 0 is the hour (0 to 23) and index 1 the minute of today's applicable A, B or C
			// time.
			wakeTimes = getStoredTime(prefs, dayOfTheWeek, nowHeb);
			hour = wakeTimes[0];
			minute = wakeTimes[1];
			
			// Only hours 13 to 23 count as PM here, because 12 is not greater than 12. For such
			// times the Hebrew lookup runs on tomorrow's date and the result is moved back a day
			// below, so the alarm lands on the evening before the Hebrew day that nextHebrewDay
			// picks.
			if (wakeTimes[0] > 12) { // Wake time is PM, meaning tomorrow morning is the wake...
				now.add(Calendar.DATE, 1);
			}
			
			nowHeb = HebrewCalendarUtil.toHebrewDate(now);
			
			// Compares the wall-clock time with today's stored time. Once that time has passed,
			// the next day is taken, unless omerDay reports 0 for the current Hebrew date.
			// Example: at 22:00 with a stored 21:30, the time has passed, so advanceDay depends on
			// omerDay.
			if(hourNow > hour || (hourNow == hour && minuteNow >= minute)) { // After that days wake time so days not actually left today...
				 advanceDay = (HebrewCalendarUtil.omerDay(nowHeb.month, nowHeb.day) != 0); // Today isn't the last day...
				
			}
			else { // Before that days wake time so days actually left today...
				advanceDay = false;
			}
				
			// want nextWake relative to now so need to calc hebrew relative to now
			nextWakeHeb = HebrewCalendarUtil.nextHebrewDay(nowHeb, advanceDay);
			nextWakeParts = HebrewCalendarUtil.toGregorianParts(nextWakeHeb);
			// toGregorianParts yields year, 1-based month and day; GregorianCalendar wants a
			// 0-based month, hence the -1. Hour, minute and seconds start at zero and are filled
			// in below.
			nextWakeTime = new GregorianCalendar(nextWakeParts[0], nextWakeParts[1] - 1, nextWakeParts[2]);
			
			if (wakeTimes[0] > 12) { // Wake time is PM, meaning bedtimes should be brought back to the previous day...
				nextWakeTime.add(Calendar.DATE, -1);
			}
			
			// Set the bedtime on the next wake time;
			// want bedtime relative to the wake time so need to calc hebrew relative to waketime
			bedTimes = getStoredTime(prefs, HebrewCalendarUtil.calendarWeekday(nextWakeTime), HebrewCalendarUtil.toHebrewDate(nextWakeTime));
			nextWakeTime.set(Calendar.HOUR_OF_DAY, bedTimes[0]);
			nextWakeTime.set(Calendar.MINUTE, bedTimes[1]);
			
				
			// Kill any previous night alarms using it's signature
			intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.altevan.tizkor.sefira.doalarmNight");
			// The ShouldCount extras travel with the broadcast to AlarmReceiver. PendingIntent
			// matching ignores extras, so the lookup below still finds an alarm created with older
			// extras.
			new ShouldCount(nextWakeTime).putInto(intent);
			// FLAG_NO_CREATE returns the existing matching PendingIntent, or null if there is
			// none, so a previously set night alarm is cancelled before the replacement is
			// created.
			pending = PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
			if (pending != null) {
				alarm.cancel(pending);
			}
			// FLAG_CANCEL_CURRENT discards any surviving PendingIntent and makes a new one, so the
			// new ShouldCount extras are the ones delivered.
			pending = PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
			
			// set it
			if (prefsSefira.isAutoAlert()) {
				CompatFacade.scheduleAlarm(context, alarm, AlarmManager.RTC_WAKEUP, nextWakeTime.getTimeInMillis(), pending);
				log = "Set Nightly A: " + formatCalendar(nextWakeTime);
			}
			else {
				CompatFacade.setAlarmCompat(alarm, AlarmManager.RTC_WAKEUP, nextWakeTime.getTimeInMillis(), pending);
				log = "Set Nightly B: " + formatCalendar(nextWakeTime);
			}
		}
		else {
			// The cancel intent carries no ShouldCount extras and still matches the alarm set
			// above, because only action, component and request code take part in matching.
			intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.altevan.tizkor.sefira.doalarmNight");
			pending = PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
			// If nothing exists to look up, a matching PendingIntent is created just so there is
			// something to hand to cancel; pending.cancel() then removes it from the system.
			if (pending == null) {
				pending = PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			alarm.cancel(pending);
			pending.cancel();
			
			// Have not set it
			log = "Cancel Nightly";
		}
		Logger.logInfo(context, "AlarmSetupActivity", log);
		
		// Daily reminder: a single fixed time every day, with no A/B/C choice and no PM day shift,
		// but the same past-time test and Hebrew next-day step as the night branch.
		if (prefs.getBoolean("dailyA", false)) {
			int hourNow, minuteNow;
			
			nextWakeTime = new GregorianCalendar();
			hourNow = nextWakeTime.get(Calendar.HOUR_OF_DAY);
			minuteNow = nextWakeTime.get(Calendar.MINUTE);
			
			hour = prefs.getInt("dailyATH", 11);
			minute = prefs.getInt("dailyATM", 30);
			
			// want nextWake relative to now so need to calc hebrew relative to now
			nowHeb = HebrewCalendarUtil.toHebrewDate(nextWakeTime);
			
			if(hourNow > hour || (hourNow == hour && minuteNow >= minute)) { // After that days wake time so days not actually left today...
				 advanceDay = (HebrewCalendarUtil.omerDay(nowHeb.month, nowHeb.day) != 0); // Today isn't the last day...
			}
			else { // Before that days wake time so days actually left today...
				advanceDay = false;
			}
				
			// want nextWake relative to now so need to calc hebrew relative to now
			nextWakeHeb = HebrewCalendarUtil.nextHebrewDay(nowHeb, advanceDay);
			nextWakeParts = HebrewCalendarUtil.toGregorianParts(nextWakeHeb);
			
			// Unlike the night branch, hour and minute go straight into the constructor, because
			// the daily time does not depend on the date that was picked.
			nextWakeTime = new GregorianCalendar(nextWakeParts[0], nextWakeParts[1] - 1, nextWakeParts[2], hour, minute);
			
			//kill any old daily alertes using it's signature
			intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.altevan.tizkor.sefira.doalarmDay");
			new ShouldCount(nextWakeTime).putInto(intent);
			pending = PendingIntent.getBroadcast(context, 12346, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
			if (pending != null) {
				alarm.cancel(pending);
			}
			pending = PendingIntent.getBroadcast(context, 12346, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
			
			if (prefsSefira.isAutoAlert()) {
				CompatFacade.scheduleAlarm(context, alarm, AlarmManager.RTC_WAKEUP, nextWakeTime.getTimeInMillis(), pending);
				log = "Set Daily A: " + formatCalendar(nextWakeTime);
			}
			else {
				CompatFacade.setAlarmCompat(alarm, AlarmManager.RTC_WAKEUP, nextWakeTime.getTimeInMillis(), pending);
				log = "Set Daily B: " + formatCalendar(nextWakeTime);
			}
		}
		else {
			intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.altevan.tizkor.sefira.doalarmDay");
			pending = PendingIntent.getBroadcast(context, 12346, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
			if (pending == null) {
				pending = PendingIntent.getBroadcast(context, 12346, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			alarm.cancel(pending);
			
			// Have not set it
			log = "Cancel Daily";
		}
		Logger.logInfo(context, "AlarmSetupActivity", log);
	}
	
	
	
	/**
	 * Renders an hour (0 to 23) and minute in the device's clock style. In 24-hour mode both are
	 * zero-padded (9:05 gives 09:05). In 12-hour mode, 13:05 gives 1:05pm, 12:00 gives 12:00pm and
	 * 0:07 gives 12:07am. A StringBuilder is returned, which setText accepts directly as a
	 * CharSequence.
	 */
	private StringBuilder formatTime(int hour, int minute) {
		StringBuilder time = new StringBuilder();
		if (is24Hour) {
			if (hour < 10) time.append('0');
			time.append(hour);
			time.append(':');
			if (minute < 10) time.append('0');
			time.append(minute);
		}
		else {
			String ampm;
			if (hour > 12) {
				hour -= 12;
				ampm = "pm";
			}
			else if (hour == 12) {
				ampm = "pm";
			}
			else {
				ampm = "am";
				if (hour == 0) {
					hour = 12;
				}
			}
			time.append(hour);
			time.append(':');
			if (minute < 10) time.append('0');
			time.append(minute);
			time.append(ampm);
		}
		return time;
	}
	
		
	/**
	 * Chooses which stored time applies to a day: Thursday uses the B keys, Friday the C keys, and
	 * every other day the A keys. A null Hebrew date just skips the month-1 override, and the
	 * defaults match loadSettings.
	 */
	private static int[] getStoredTime(SharedPreferences prefs, int dayOfTheWeek, HebrewDate nowHeb) {
		int time[] = new int[2];
		
		// The 20th and 21st of the first Hebrew month use the B and C schedules.
		if(nowHeb != null && nowHeb.month == 1 && nowHeb.day == 20){
			dayOfTheWeek = Calendar.THURSDAY;
		}else if(nowHeb != null && nowHeb.month == 1 && nowHeb.day == 21){
			dayOfTheWeek = Calendar.FRIDAY;
		}
		
		if (dayOfTheWeek == Calendar.THURSDAY) {
			time[0] = prefs.getInt("nightlyBTH", 16);
			time[1] = prefs.getInt("nightlyBTM", 30);
		}
		else if (dayOfTheWeek == Calendar.FRIDAY) {
			time[0] = prefs.getInt("nightlyCTH", 22);
			time[1] = prefs.getInt("nightlyCTM", 0);
		}
		else {
			time[0] = prefs.getInt("nightlyATH", 21);
			time[1] = prefs.getInt("nightlyATM", 30);
		}
		
		return time;
	}
	
	
	/**
	 * Shows the stored ringtone's display title. A null sound URI shows the silent label. A
	 * missing ringtone, or a SecurityException from the lookup, leaves the title null, which is
	 * shown as an empty label.
	 */
	private void updateRingtoneTitle() {
		Uri ringtoneUri = NightAlertHelper.toSoundUri(prefs.getString("ringtone", "DEFAULT"));
	    String title = null;
	    if (ringtoneUri == null) {
	    	title = getString(R.string.silent_ringtone);
	    }
	    else {
		    try {
		    	Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
		    	if (ringtone != null) {
		    		title = ringtone.getTitle(this);
		    	}
		    } catch (SecurityException e) {
		        // Some devices throw a SecurityException
				Analytics.reportIssue(this, "Got Ringtone Security Exception in update: 92807471", false);
				Logger.logWarning(this, "AlarmSetupActivity",  "Got Ringtone Security Exception in update");
		    }
	    }

		if (title == null) title = "";
		ringtoneTitleView.setText(title);
	}
	
	
	/**
	 * Refreshes the percentage in each sound-type label; it runs on resume and whenever the
	 * Settings.System observer fires.
	 */
	private void updateVolumeLabels() {
		int notifPercent = getVolumePercent(AudioManager.STREAM_NOTIFICATION);
		int alarmPercent = getVolumePercent(AudioManager.STREAM_ALARM);
		int systemPercent = getVolumePercent(AudioManager.STREAM_SYSTEM);
		soundNotificationButton.setText("Notification (" + notifPercent + "%)");
		soundAlarmButton.setText("Alarm (" + alarmPercent + "%)");
		soundSystemButton.setText("System (" + systemPercent + "%)");
	}
	
	
	/**
	 * called when a sound or vibrate radio button is selected
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both the sound and the vibrate RadioGroup report here, so a single handler tells them
		// apart by the checked button id.
		Editor editor = prefs.edit();
		
		if (checkedId == R.id.soundNotification) {
			Analytics.trackEvent(this, "Reminders", "Volume Type", "Notification");
			// soundType stores the AudioManager stream constant itself, the value onCreate
			// switches on to restore the selection.
			editor.putInt("soundType", AudioManager.STREAM_NOTIFICATION);
		}
		else if (checkedId == R.id.soundAlarm) {
			Analytics.trackEvent(this, "Reminders", "Volume Type", "Alarm");
			editor.putInt("soundType", AudioManager.STREAM_ALARM);
		}
		else if (checkedId == R.id.soundSystem) {
			Analytics.trackEvent(this, "Reminders", "Volume Type", "System");
			editor.putInt("soundType", AudioManager.STREAM_SYSTEM);
		}
		else if (checkedId == R.id.vibrateDefault) {
			Analytics.trackEvent(this, "Reminders", "Vibrate Type", "Default");
			// vibrateType uses 0 for default, 1 for on and -1 for off; onCreate relies on these
			// same three values when restoring the buttons.
			editor.putInt("vibrateType", 0);
		}
		else if (checkedId == R.id.vibrateOn) {
			Analytics.trackEvent(this, "Reminders", "Vibrate Type", "On");
			editor.putInt("vibrateType", 1);
		}
		else if (checkedId == R.id.vibrateOff) {
			Analytics.trackEvent(this, "Reminders", "Vibrate Type", "Off");
			editor.putInt("vibrateType", -1);
		}
		
		// An unrecognised id still reaches this point with an empty editor, so the apply and the
		// backup request run anyway.
		CompatFacade.applyEditorCompat(editor);
		
		NightAlertHelper.requestBackup(this);
	}


	/**
	* button click event.
	* 
	* process the time, sound, ringtone, special fix and channel settings buttons
	* @param v view = the button that was clicked.
	*/
	@Override
	public void onClick(View v) {         
		// Time buttons only set action and fall through to showTimeDialog; every other button
		// handles itself and returns, so action 0 never reaches showDialog.
		int action = 0;
        int buttonId = v.getId();
        
        if (buttonId == R.id.nightlyAButton) {
        	action = mNightlyATimeDialog;
        }
        else if (buttonId == R.id.nightlyBButton) {
        	action = mNightlyBTimeDialog; 
        }
        else if (buttonId == R.id.nightlyCButton) {
        	action = mNightlyCTimeDialog; 
        }
        else if (buttonId == R.id.dailyAButton) {
        	action = mMorningATimeDialog; 
        }
        else if (buttonId == R.id.openSoundButton) {
        	Analytics.trackEvent(this, "UI Action", "Button Press", "Open System Sound");
        	try {
        		startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
        	} catch (ActivityNotFoundException anf) {
        		Analytics.reportIssue(this, "Cannot open system sound settings", false);
				Logger.logWarning(this, "AlarmSetupActivity", "Cannot open system sound settings");
				Toast.makeText(this, // Context
				                "Unable to open the sound settings. Not sure why!",     // Text
				                Toast.LENGTH_SHORT
				        ).show();
        	}
        	
		    return;
        }
        else if (buttonId == R.id.RingToneButton) {
        	Analytics.trackEvent(this, "UI Action", "Button Press", "Choose RingTone");
		    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER); 
		    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
		    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
		    // Pre-selects the currently stored sound in the picker; the picked result comes back
		    // through onActivityResult.
		    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, NightAlertHelper.toSoundUri(prefs.getString("ringtone", "DEFAULT")));
		    startActivityForResult(intent, 0);
		    return;
        }
        else if (buttonId == R.id.openSpecialFix) {
		    Analytics.trackEvent(this, "UI Action", "Button Press", "Open Special Fix");
		    // The tag is set in onCreate only when the auto-start status is positive, so a missing
		    // or non-Integer tag makes this click do nothing beyond the analytics event.
		    Object tag = v.getTag();
        	if (tag instanceof Integer) {
        		int status = (Integer) tag;
        		Intent i = AutoStartHelper.intentForStatus(status);
        		if (i != null) {
        			try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
		    	        Toast.makeText(this, // Context
		    	                "Unknown Error",     // Text
		    	                Toast.LENGTH_SHORT
		    	        ).show();
						Analytics.reportError(this, "ActivityNotFoundException 9771-2933b-" + status);
					}
        		}
        		else {
        			Analytics.reportError(this, "Null 9771-2933b-" + status);
        		}
        	}
		    return;
        }
        else if (buttonId == R.id.OpenChannelSettings) {
		    // The channel is created first so the system settings page has this app's channel to
		    // open.
		    NotificationFactory.createChannel(notificationManager, getResources());

            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationFactory.channelId());
            startActivity(intent);
		    return;
        }
        else {
        	return;
        }
        
        showTimeDialog(action);
	}


	/**
	 * Relies on the framework's managed dialogs: showDialog calls onCreateDialog only the first
	 * time each id is shown and then reuses that dialog.
	 */
	public void showTimeDialog(int action) {
		showDialog(action);		
	}
	
	
	/**
	 * Only the ringtone picker is started for a result, so the request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if(resultCode == RESULT_OK) {
	       Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	       // A null picked URI is stored as an empty string rather than being skipped, so this
	       // choice still replaces the previous ringtone.
	       String ringtone = uri != null ? uri.toString() : "";
	       Editor editor = prefs.edit().putString("ringtone", ringtone);
	       CompatFacade.applyEditorCompat(editor);
		   
		   NightAlertHelper.requestBackup(this);

	       Analytics.trackEvent(this, "Reminders", "Select Ringtone", "Returned Success");
	   	   updateRingtoneTitle();
	    }
	}
	
	
	/**
	 * called when the checkbox State changed
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One handler serves every checkbox. Each branch saves its own key immediately, and all
		// paths end with a backup request.
		Editor editor = prefs.edit();
		
		int buttonId = buttonView.getId();
		
		if (buttonId == R.id.nightlyACB) {
			Analytics.trackEvent(this, "Reminders", "Reminder Switch", isChecked ? "Nightly (on)" : "Nightly (off)");
			editor.putBoolean("nightlyA", isChecked);
			CompatFacade.applyEditorCompat(editor);
			
			
			updateControlsEnabled();
			
			// Nightly A and Daily A affect scheduling directly, so they reschedule once the screen
			// is loaded; B and C only store their flag, which scheduleAlarms does not read.
			if (!initializing) scheduleAlarms(getApplicationContext()); // Skipped while the screen is initializing
			
	        // Turning on any reminder is the point where notification permission is needed, so it
	        // is requested then and not at launch.
	        if(isChecked) {
				requestNotificationPermission();
	        }
		}
		else if (buttonId == R.id.nightlyBCB) {
			Analytics.trackEvent(this, "Reminders", "Reminder Switch", isChecked ? "Friday (on)" : "Friday (off)");
			editor.putBoolean("nightlyB", isChecked);
			CompatFacade.applyEditorCompat(editor);
			
			updateControlsEnabled();
			
	        if(isChecked) {
				requestNotificationPermission();
	        }
		}
		else if (buttonId == R.id.nightlyCCB) {
			Analytics.trackEvent(this, "Reminders", "Reminder Switch", isChecked ? "Motzei (on)" : "Motzei (off)");
			editor.putBoolean("nightlyC", isChecked);
			CompatFacade.applyEditorCompat(editor);
			
			updateControlsEnabled();
			
	        if(isChecked) {
				requestNotificationPermission();
	        }
		}
		else if (buttonId == R.id.dailyACB) {
			Analytics.trackEvent(this, "Reminders", "Reminder Switch", isChecked ? "Daily (on)" : "Daily (off)");
			editor.putBoolean("dailyA", isChecked);
			CompatFacade.applyEditorCompat(editor);
			
			
			updateControlsEnabled();
			
			if (!initializing) scheduleAlarms(getApplicationContext());  // Skipped while the screen is initializing
			
	        if(isChecked) {
				requestNotificationPermission();
	        }
		}
		else if (buttonId == R.id.shouldNag) {
			Analytics.trackEvent(this, "Reminders", "Check Press", isChecked ? "Should Nag (on)" : "Should Nag (off)");
			editor.putBoolean("nag", isChecked);
			CompatFacade.applyEditorCompat(editor);
		}
		else if (buttonId == R.id.isCL) {
			Analytics.trackEvent(this, "Reminders", "Check Press", isChecked ? "Is Chutz (on)" : "Is Chutz (off)");
			editor.putBoolean("isCL", isChecked);
			CompatFacade.applyEditorCompat(editor);
		}
		else if (buttonId == R.id.isDR) {
			Analytics.trackEvent(this, "Reminders", "Check Press", isChecked ? "Don't Remind (on)" : "Don't Remind (off)");
			editor.putBoolean("isDR", isChecked);
			CompatFacade.applyEditorCompat(editor);
		}
		else if (buttonId == R.id.isDC) {
			Analytics.trackEvent(this, "Reminders", "Check Press", isChecked ? "Stay Clear (on)" : "Stay Clear (off)");
			editor.putBoolean("isDC", isChecked);
			CompatFacade.applyEditorCompat(editor);
		}
		else if (buttonId == R.id.isAdvancedAlarm) {
			if (isChecked) {
				Analytics.trackEvent(this, "Reminders", "Check Press", "Advanced Alarm (on)");
			}
			else {
				Analytics.trackEvent(this, "Reminders", "Check Press", "Advanced Alarm (off)");
			}
			// Stored under isAA; loadSettings reads this state back through
			// settings.isAutoAlert().
			editor.putBoolean("isAA", isChecked);
			
			CompatFacade.applyEditorCompat(editor);
			
			// Rescheduling runs again because scheduleAlarms checks isAutoAlert to choose how each
			// alarm is set.
			if (!initializing) {
				scheduleAlarms(getApplicationContext());
				
				if (isChecked) {
					Logger.logInfo(this, "AlarmSetupActivity", "Advanced Alarm (on)");
				}
				else {
					Logger.logInfo(this, "AlarmSetupActivity", "Advanced Alarm (off)");
				}
			}
		}
		
		NightAlertHelper.requestBackup(this);
	}


	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_setup);
		
		Analytics.initAnalytics(this);

		// Both services are fetched before any helper that reads them can run, including the
		// observer callback and updateVolumeLabels.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		ringtoneObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				updateVolumeLabels();
			}
		};
		
		// Must be set before loadSettings formats the button times; onResume rechecks it.
		is24Hour = DateFormat.is24HourFormat(this);
		
		findViewById(R.id.RingToneButton).setOnClickListener(this);
		findViewById(R.id.openSoundButton).setOnClickListener(this);
		
		// Set Channel Default button
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        findViewById(R.id.OpenChannelSettings).setVisibility(View.VISIBLE);
	        findViewById(R.id.OpenChannelSettings_Descript).setVisibility(View.VISIBLE);
		    
	        findViewById(R.id.RingToneButton).setVisibility(View.GONE);
	        findViewById(R.id.RingToneTitle).setVisibility(View.GONE);
	    }else {
	        findViewById(R.id.OpenChannelSettings).setVisibility(View.GONE);
	        findViewById(R.id.OpenChannelSettings_Descript).setVisibility(View.GONE);
		    
	        findViewById(R.id.RingToneButton).setVisibility(View.VISIBLE);
	        findViewById(R.id.RingToneTitle).setVisibility(View.VISIBLE);
	    }
		findViewById(R.id.OpenChannelSettings).setOnClickListener(this);
		
		View buttonSpecialFix = findViewById(R.id.openSpecialFix);
		if (buttonSpecialFix != null) {
			int autoStartStatus = AutoStartHelper.getAutoStartStatus(this);
			// The special-fix button is wired up and its header and description revealed only for
			// a positive status; the status is stored in the tag for onClick.
			if (autoStartStatus > 0) {
				buttonSpecialFix.setOnClickListener(this);
				buttonSpecialFix.setTag(autoStartStatus);
				findViewById(R.id.specialFixHeader).setVisibility(View.VISIBLE);
				findViewById(R.id.specialFixDesc).setVisibility(View.VISIBLE);
			}
		}
	
		soundNotificationButton = (RadioButton)findViewById(R.id.soundNotification);
		soundSystemButton = (RadioButton)findViewById(R.id.soundSystem);
		soundAlarmButton = (RadioButton)findViewById(R.id.soundAlarm);
		vibrateDefaultButton = (RadioButton)findViewById(R.id.vibrateDefault);
		vibrateOnButton = (RadioButton)findViewById(R.id.vibrateOn);
		vibrateOffButton = (RadioButton)findViewById(R.id.vibrateOff);
		
		// The saved choice is checked before the group listener is attached, so restoring it
		// records no analytics event and writes nothing. An unexpected stored value leaves no
		// button checked.
		switch (prefs.getInt("soundType", AudioManager.STREAM_NOTIFICATION)) {
			case AudioManager.STREAM_ALARM: soundAlarmButton.setChecked(true); break;
			case AudioManager.STREAM_SYSTEM: soundSystemButton.setChecked(true); break;
			case AudioManager.STREAM_NOTIFICATION: soundNotificationButton.setChecked(true);
		}
		((RadioGroup) findViewById(R.id.SoundTypeRadio)).setOnCheckedChangeListener(this);
		
		switch (prefs.getInt("vibrateType", 0)) {
			case 1: vibrateOnButton.setChecked(true); break;
			case -1: vibrateOffButton.setChecked(true); break;
			case 0: vibrateDefaultButton.setChecked(true); 
		}
		((RadioGroup) findViewById(R.id.VibrateTypeRadio)).setOnCheckedChangeListener(this);

		ringtoneTitleView = (TextView) findViewById(R.id.RingToneTitle);
        updateRingtoneTitle();
		
		nightlyACheck = (CheckBox) findViewById(R.id.nightlyACB);
		// Checkbox listeners are attached before loadSettings so that restoring state runs the
		// same handlers and updates the enabled state; the initializing flag stops those early
		// runs from rescheduling.
		nightlyACheck.setOnCheckedChangeListener(this);
		
		nightlyAButton = (Button)findViewById(R.id.nightlyAButton);
		nightlyAButton.setOnClickListener(this);
		
		nightlyBCheck = (CheckBox) findViewById(R.id.nightlyBCB);
		nightlyBCheck.setOnCheckedChangeListener(this);
		
		nightlyBButton = (Button)findViewById(R.id.nightlyBButton);
		nightlyBButton.setOnClickListener(this);

		nightlyCCheck = (CheckBox) findViewById(R.id.nightlyCCB);
		nightlyCCheck.setOnCheckedChangeListener(this);
		
		nightlyCButton = (Button)findViewById(R.id.nightlyCButton);
		nightlyCButton.setOnClickListener(this);

		dailyACheck = (CheckBox) findViewById(R.id.dailyACB);
		dailyACheck.setOnCheckedChangeListener(this);
		
		dailyAButton = (Button)findViewById(R.id.dailyAButton);
		dailyAButton.setOnClickListener(this);

		nagCheck = (CheckBox) findViewById(R.id.shouldNag);
		nagCheck.setOnCheckedChangeListener(this);
		
		chutzCheck = (CheckBox) findViewById(R.id.isCL);
		chutzCheck.setOnCheckedChangeListener(this);
		
		dontRemindCheck = (CheckBox) findViewById(R.id.isDR);
		dontRemindCheck.setOnCheckedChangeListener(this);
		
		stayClearCheck = (CheckBox) findViewById(R.id.isDC);
		stayClearCheck.setOnCheckedChangeListener(this);
		
		advancedAlarmCheck = (CheckBox) findViewById(R.id.isAdvancedAlarm);
		advancedAlarmCheck.setOnCheckedChangeListener(this);
		// The advanced-alarm option and its description are hidden below Lollipop, but its stored
		// value is still loaded and still steers scheduleAlarms.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			advancedAlarmCheck.setVisibility(View.GONE);
			findViewById(R.id.isAdvancedAlarmDesc).setVisibility(View.GONE);
		}

		Spinner spinSilence = (Spinner)findViewById(R.id.spinSilenceAfter);
		
		ArrayAdapter<CharSequence> spinSilenceAdapter = ArrayAdapter.createFromResource(this, R.array.silence_after_arr, android.R.layout.simple_spinner_item);
	    spinSilenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinSilence.setAdapter(spinSilenceAdapter);
	    // The stored silence value, or 5 minutes when unset, is converted to a row before the
	    // listener is attached.
	    spinSilence.setSelection(minutesToSpinnerPosition(prefs.getInt("silence1", 5)));
		spinSilence.setOnItemSelectedListener(this);
		
		loadSettings();
	
		updateControlsEnabled();
		
    	// From here on, checkbox changes come from the user and reschedule alarms.
    	initializing = false;


    	
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	// Show the Up button in the action bar.
        	actionBar.setDisplayHomeAsUpEnabled(true);
        }
	}
	

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each case builds a TimePickerDialog preset from the current in-memory time. Because
        // showDialog caches it, later openings reuse this dialog rather than building a new one.
        switch (id) {
	        case mNightlyATimeDialog:
	            OnTimeSetListener listenerNightlyA = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						String timeStr = formatTime(hour, minute).toString();
						
						Analytics.trackEvent(AlarmSetupActivity.this, "Reminders", "Reminder Set", "Nightly: " + timeStr);
						
						Editor editor = prefs.edit();
						
						nightlyAHour = hour;
						nightlyAMinute = minute;
						editor.putInt("nightlyATH", nightlyAHour);
						editor.putInt("nightlyATM", nightlyAMinute);
						
						CompatFacade.applyEditorCompat(editor);
						
						NightAlertHelper.requestBackup(AlarmSetupActivity.this);
						
						// Set new alert on change
						scheduleAlarms(getApplicationContext());
						
		            	nightlyAButton.setText(timeStr);
					}};
	            return new TimePickerDialog(this, listenerNightlyA, nightlyAHour, nightlyAMinute, is24Hour);
	        case mNightlyBTimeDialog:
	            OnTimeSetListener listenerNightlyB = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// The B and C listeners reschedule too, because getStoredTime may pick
						// their time for the night alarm.
						String timeStr = formatTime(hour, minute).toString();
						Analytics.trackEvent(AlarmSetupActivity.this, "Reminders", "Reminder Set", "Friday: " + timeStr);
						
						Editor editor = prefs.edit();
						
						nightlyBHour = hour;
						nightlyBMinute = minute;
						editor.putInt("nightlyBTH", nightlyBHour);
						editor.putInt("nightlyBTM", nightlyBMinute);
						
						CompatFacade.applyEditorCompat(editor);
						
						NightAlertHelper.requestBackup(AlarmSetupActivity.this);

						// Set new alert on change
						scheduleAlarms(getApplicationContext());

		            	nightlyBButton.setText(timeStr);
					}};
	            return new TimePickerDialog(this, listenerNightlyB, nightlyBHour, nightlyBMinute, is24Hour);
	        case mNightlyCTimeDialog:
	            OnTimeSetListener listenerNightlyC = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						String timeStr = formatTime(hour, minute).toString();
						Analytics.trackEvent(AlarmSetupActivity.this, "Reminders", "Reminder Set", "Motzei: " + timeStr);
						
						Editor editor = prefs.edit();
						
						nightlyCHour = hour;
						nightlyCMinute = minute;
						editor.putInt("nightlyCTH", nightlyCHour);
						editor.putInt("nightlyCTM", nightlyCMinute);
						
						CompatFacade.applyEditorCompat(editor);
						
						NightAlertHelper.requestBackup(AlarmSetupActivity.this);

						// Set new alert on change
						scheduleAlarms(getApplicationContext());

		            	nightlyCButton.setText(timeStr);
					}};
	            return new TimePickerDialog(this, listenerNightlyC, nightlyCHour, nightlyCMinute, is24Hour);
	        case mMorningATimeDialog:
	            OnTimeSetListener listenerDailyA = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						String timeStr = formatTime(hour, minute).toString();
						Analytics.trackEvent(AlarmSetupActivity.this, "Reminders", "Reminder Set", "Daily: " + timeStr);
						
						Editor editor = prefs.edit();
						
						dailyAHour = hour;
						dailyAMinute = minute;
						editor.putInt("dailyATH", dailyAHour);
						editor.putInt("dailyATM", dailyAMinute);
						
						CompatFacade.applyEditorCompat(editor);
						
						NightAlertHelper.requestBackup(AlarmSetupActivity.this);

						// Set new alert on change
						scheduleAlarms(getApplicationContext());
						
		            	dailyAButton.setText(timeStr);
					}};
		        
		        return new TimePickerDialog(this, listenerDailyA, dailyAHour, dailyAMinute, is24Hour);
        }
        
        // Returned for any id this screen does not define.
        return null;
    }
    
    
    /**
	* create the menu.
	* @param menu values for menu.
	* @return true = display the menu.
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alarmer, menu);

		// The battery optimisation settings action exists from Marshmallow on, so the menu item
		// stays hidden on older platforms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MenuItem battery = menu.findItem(R.id.itemRequestBattery);
			if (battery != null) {
				battery.setVisible(true);
			}
		}
		
		return true;
	}


	@Override
	public void onItemSelected(AdapterView<?> pParent, View pView, int pPos,long pId) {
		// Only the silence spinner is handled; its row is turned back into minutes before saving
		// under silence1.
		if (pParent.getId() == R.id.spinSilenceAfter) {
				Editor editor = prefs.edit();
				int minutes = spinnerPositionToMinutes(pPos);
				editor.putInt("silence1", minutes);
				CompatFacade.applyEditorCompat(editor);
				
				Analytics.trackEvent(this, "Reminders", "Reminder Silence", Integer.toString(minutes));
				
				NightAlertHelper.requestBackup(this);
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> pParent) {
		
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar Up button, enabled in onCreate, closes this screen.
        if (itemId == android.R.id.home) {
                  finish();
                  return true;
        }
        if (itemId == R.id.itemTest) {
                 Analytics.trackEvent(this, "UI Action", "Menu Press", "Test Alarm");
                 sendTestNotification();
                 return true;
        }
        if (itemId == R.id.itemClearAlarm) {
                 Analytics.trackEvent(this, "UI Action", "Menu Press", "Clear Alarm");
                 clearAlarm();
                 return true;
        }
        if (itemId == R.id.itemRequestBattery) {
        		Analytics.trackEvent(this, "UI Action", "Menu Press", "Battery Whitelist");
        		startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        		return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, so the observer is active only while the screen
		// is in the foreground.
		if (ringtoneObserver != null) {
			getContentResolver().unregisterContentObserver(ringtoneObserver);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// When the theme check reports true, the rest is skipped, since its work would be done
		// again after recreation.
		if (recreateIfThemeChanged()) return;
		
		// Handle 24-hour mode change
		boolean is24Hour = DateFormat.is24HourFormat(this);
		if (is24Hour != this.is24Hour) {
			this.is24Hour = is24Hour;
			// Refreshes every time label in the new clock format. Checkbox states match prefs, so
			// setChecked fires no handlers here.
			loadSettings(); // reset the strings to the proper 12/24 hour format
		}
		
		if (ringtoneObserver != null) {
			// Volumes may have changed while paused, so the labels are refreshed before observing
			// again; notifyForDescendants true also catches changes under Settings.System.
			updateVolumeLabels();
			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, ringtoneObserver);
		}
	}
	
	
	// FOR ANALYTICS ONLY
	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session for the visible period; onStop ends it.
		Analytics.startSession(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Analytics.endSession(this);
	}
}
