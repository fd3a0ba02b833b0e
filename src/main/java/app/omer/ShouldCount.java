package app.omer;

import android.content.Intent;

import java.util.Calendar;

/**
 * The time an alarm is expected to fire, sent along in its intent with the app's version code.
 */
public class ShouldCount {
	public final int version;
	private final long expected;
	
	public ShouldCount(Calendar expected) {
		this.version = 3000059;
		this.expected = expected.getTimeInMillis();
	}
	
	public ShouldCount(Intent intent) {
		this.version = intent.getIntExtra("scV", 0);
		this.expected = intent.getLongExtra("scT", 0);
	}
	
	public void putInto(Intent intent) {
		intent.putExtra("scV", version);
		intent.putExtra("scT", expected);
	}
	
	/** Positive when now is after the expected time. */
	public long millisSince(Calendar now) {
		return now.getTimeInMillis() - expected;
	}
}
