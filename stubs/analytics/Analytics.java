// Stand-in for the analytics service, which is not rebuilt: each call records its event to the
// Android log (tag "Analytics") and sends nothing.
package analytics;

import android.content.Context;
import android.util.Log;

public final class Analytics {

	private static final String TAG = "Analytics";

	private Analytics() {
	}

	private static void record(String kind, Context context, String... parts) {
		StringBuilder sb = new StringBuilder(kind);
		sb.append(" [").append(context == null ? "-" : context.getClass().getSimpleName()).append(']');
		for (String part : parts) {
			sb.append(' ').append(part);
		}
		Log.i(TAG, sb.toString());
	}

	public static void init(Context context) { record("init", context); }
	public static void initAnalytics(Context context) { record("init", context); }
	public static void start(Context context) { record("start", context); }
	public static void stop(Context context) { record("stop", context); }
	public static void activityStart(Context context) { record("start", context); }
	public static void activityStop(Context context) { record("stop", context); }
	public static void startSession(Context context) { record("session start", context); }
	public static void endSession(Context context) { record("session end", context); }

	public static void trackEvent(Context context, String message) { record("event", context, message); }
	public static void trackEvent(Context context, String category, String action) { record("event", context, category, "/", action); }
	public static void trackEvent(Context context, String category, String action, String label) { record("event", context, category, "/", action, "/", label); }
	public static void logEvent(Context context, String category, String action) { trackEvent(context, category, action); }
	public static void logEvent(Context context, String category, String action, String label) { trackEvent(context, category, action, label); }
	public static void event(Context context, String category, String action, String label) { trackEvent(context, category, action, label); }
	public static void trackAction(Context context, String category, String action, String label) { trackEvent(context, category, action, label); }
	public static void trackLabeledEvent(Context context, String category, String action, String label) { trackEvent(context, category, action, label); }
	public static void trackValue(Context context, String category, String action, String label, long value) { record("event", context, category, "/", action, "/", label, "=", Long.toString(value)); }

	public static void trackMessage(Context context, String message, boolean fatal) { record(fatal ? "fatal" : "issue", context, message); }
	public static void trackException(Context context, String message, boolean fatal) { trackMessage(context, message, fatal); }
	public static void logError(Context context, String message, boolean fatal) { trackMessage(context, message, fatal); }
	public static void reportIssue(Context context, String message, boolean fatal) { trackMessage(context, message, fatal); }
	public static void reportError(Context context, String message) { record("error", context, message); }
	public static void report(Context context, String message) { record("error", context, message); }
}
