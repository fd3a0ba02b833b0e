package alarm;

/**
 * Something that keeps the last LocationTracker version it has seen.
 */
public interface AlarmItem {
	long getVersion();
	void onVersionChanged(long version);
}
