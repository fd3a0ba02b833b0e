/*
 * Hosts a SnoozeFragment over a notification. When the user picks a duration, it schedules a
 * broadcast to AlarmReceiver that many minutes later. The broadcast carries the day, type, texts
 * and an incremented snooze count from the launching intent. Both places that build the snooze
 * PendingIntent use request code 12347 and the snooze action, so scheduling replaces an earlier
 * snooze and createSnoozePendingIntent can look it up. Starting the screen and scheduling a snooze
 * both clear notification 1 and cancel AlarmReceiver's reissue.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import app.log.Logger;

import app.omer.CompatFacade;

import app.ui.SnoozeFragment;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.full.R;

public class SnoozeActivity extends AppCompatActivity implements SnoozeFragment.SnoozeListener {

	private NotificationManager notificationManager;
	
	/**
	 * FLAG_NO_CREATE makes this return only an existing matching snooze PendingIntent, or null
	 * when none exists. Extras play no part in the match, so it finds the one scheduleSnooze made.
	 */
	public static PendingIntent createSnoozePendingIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.snooze");
		return PendingIntent.getBroadcast(context, 12347, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
	}
	
	/**
	 * A zero sefType or sefDay, which is also what an absent extra reads as, is reported and
	 * logged. In that case nothing is scheduled and nothing is cancelled.
	 */
	private void scheduleSnooze(int minutes) {
		int sefType = this.getIntent().getIntExtra("sefType", 0);
		if (sefType==0) {
			final String error = "Snooze_Action got bad sefType: " + sefType;
			Analytics.report(this, error);
			Logger.logError(this, "SnoozeActivity", error);
			return;
		}
		int sefDay = this.getIntent().getIntExtra("sefDay", 0);
		if (sefDay==0) {
			final String error = "Snooze_Action got bad sefDay: " + sefDay;
			Analytics.report(this, error);
			Logger.logError(this, "SnoozeActivity", error);
			return;
		}
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.snooze");
		intent.putExtra("sefType", sefType);
		intent.putExtra("sefDay", sefDay);
		intent.putExtra("contentTitle", this.getIntent().getStringExtra("contentTitle"));
		intent.putExtra("contentText", this.getIntent().getStringExtra("contentText"));
		intent.putExtra("allowNag", this.getIntent().getBooleanExtra("allowNag", true));
		// The count rises by one per snooze, so the first snooze from an intent without a count
		// sends 1. The analytics label uses count-1, which is the incoming value.
		int count = this.getIntent().getIntExtra("count", 0);
		count++;
		intent.putExtra("count", count);
		intent.putExtra("hYear", this.getIntent().getIntExtra("hYear", 0));
		// FLAG_CANCEL_CURRENT cancels any earlier snooze PendingIntent before making this one, so
		// only the latest snooze remains scheduled.
		PendingIntent sender = PendingIntent.getBroadcast(this, 12347, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
		AlarmManager alarms = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		// Minutes become milliseconds on the elapsed-realtime clock; for example, 10 minutes is
		// 600000 ms after now.
		CompatFacade.setAlarmCompat(alarms, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+(minutes*60*1000), sender);
		AlarmReceiver.cancelReissue(this.getApplicationContext());
		notificationManager.cancel(1);
		Toast.makeText(this, getResources().getQuantityString(R.plurals.notif_toast_snooze, minutes, minutes), Toast.LENGTH_SHORT).show();
		Analytics.event(this, "Notifications", "Snooze " + minutes, Integer.toString(count-1));
	}
	
	@Override
	public void onSnoozeSelected(int snoozeMinutes) {
		// -1 means no duration was chosen. The activity finishes either way.
		if (snoozeMinutes!=-1) {
			scheduleSnooze(snoozeMinutes);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snooze);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);			
		Analytics.init(this);

		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the existing fragment, and adding again would place a second one.
		if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
			SnoozeFragment snoozeFrag = SnoozeFragment.newSnoozeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, snoozeFrag).commit();
        }
		// Touches outside the window do not close the screen, so it ends only through
		// onSnoozeSelected.
		CompatFacade.setFinishOnTouchOutsideCompat(this, false);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.start(this);
		// Each time the screen starts, it clears notification 1 and cancels AlarmReceiver's
		// reissue while the user chooses.
		notificationManager.cancel(1);
		AlarmReceiver.cancelReissue(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}
}
