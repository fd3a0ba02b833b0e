/*
 * Holds three fixed int constants named for icon, label and color resources.
 */
package app.res;

public final class ResourceIds {
	public static final int ICON_RES_ID = 2130968618;
	public static final int LABEL_RES_ID = 2130968748;
	public static final int COLOR_RES_ID = 2130968778;
}
