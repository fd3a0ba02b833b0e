package app.omer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.full.R;

import hebrew.calendar.NightAlertHelper;

public class NotificationFactory {
	
	public static String channelId() {
		return "com.altevan.tizkor.sefira.ALARM2";
	}
	
	public static void createChannel(NotificationManager manager, Resources res) {
		// Notification channels exist only from Android O, and older versions ignore the channel
		// ID.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { return; }
		final String name = res.getString(R.string.notif_name);
		final String description = res.getString(R.string.notif_description);
		NotificationChannelHelper.createChannel(manager,
				channelId(), name, NotificationManager.IMPORTANCE_HIGH, description);
	}
	
	public static Notification buildAlarmNotification(Context c, SharedPreferences prefs,
			CharSequence title, CharSequence text,
			PendingIntent intent, PendingIntent snooze, PendingIntent check, boolean canSnooze,
			int num, boolean silence) {
		
		Resources res = c.getResources();
		NotificationCompat.Builder b = new NotificationCompat.Builder(c, channelId());
		// Different small icons are used from Lollipop onward.
		b.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notif : R.drawable.logof);
		b.setTicker(res.getString(R.string.notif_ticker)); // Ticker text
		b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		b.setCategory("alarm"); /* Alarm category */
		b.setLargeIcon(IconRenderer.renderNumberIcon(c.getResources(), num)); // Large icon
		
		// Lights stay on even when silenced. Silence skips both the sound and the vibration.
		b.setSilent(silence);
		int notifDefs = NotificationCompat.DEFAULT_LIGHTS;
		if (!silence) {
			b.setSound(NightAlertHelper.toSoundUri(prefs.getString("ringtone", "DEFAULT")), prefs.getInt("soundType", AudioManager.STREAM_NOTIFICATION));
			
			// 0 uses the default vibration, 1 a custom pattern, and any other value no vibration.
			int vib = prefs.getInt("vibrateType", 0);
			if (vib == 0) {
				notifDefs |= NotificationCompat.DEFAULT_VIBRATE; /* Use default vibration settings */
			} else if (vib == 1) {
				/* Custom vibration pattern */
				b.setVibrate(new long[] { 1000L, 1000L });
			}
		}
		
		b.setDefaults(notifDefs);
		
		b.setPriority(NotificationCompat.PRIORITY_MAX);
		
		b.setContentTitle(title);
		
		// Expanded Notification body
		b.setContentText(text);
		b.setAutoCancel(true); // Dismiss notification on click
		
		// Configure snooze action for snoozable notifications
		if (snooze != null) {
			// The snooze and check actions appear only when their intents are given, so a
			// notification can have zero, one or two actions.
			b.addAction(R.drawable.ic_action_snooze_dark, res.getString(R.string.snooze), snooze);
		}
		if (check != null) {
			b.addAction(R.drawable.ic_action_check_dark, res.getString(R.string.already_counted), check);
		}
		
		// Set PendingIntent into notification for when notification selected
		b.setContentIntent(intent);
		
		// Set Delete PendingIntent for when notification is dismissed
		b.setDeleteIntent(AlarmReceiver.createDeletedIntent(c));
		
		// Create notification
		Notification notification = b.build();
		
		// Keep repeating the alert when nagging is enabled, otherwise make sure it doesn't
		if (canSnooze && prefs.getBoolean("nag", true)) {
			notification.flags += Notification.FLAG_INSISTENT;
		} else {
			notification.flags &= ~Notification.FLAG_INSISTENT;
		}
		// Make the notification non-clearable when "isDC" is set
		if (prefs.getBoolean("isDC", false)) {
			notification.flags += Notification.FLAG_NO_CLEAR;
		}
		
		return notification;
	}
}
