package app.omer;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Channels exist from API 26; callers check the API level first.
 */
public class NotificationChannelHelper {
	
	public static void createChannel(NotificationManager manager, String id, CharSequence name, int importance, String description) {
		NotificationChannel channel = new NotificationChannel(id, name, importance);
		channel.setDescription(description);
		manager.createNotificationChannel(channel);
	}
}
