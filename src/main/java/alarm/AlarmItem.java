package alarm;

/**
 * Something that keeps the time of the last location fix it has seen.
 */
public interface AlarmItem {
	long getLastFixTime();
	void onFixTimeChanged(long timeMs);
}
