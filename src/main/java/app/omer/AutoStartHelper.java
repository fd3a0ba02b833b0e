/*
 * Picks a vendor settings screen for auto start by comparing Build.MANUFACTURER with known vendor
 * names, then probing that vendor's candidate components in a fixed order. getAutoStartStatus
 * returns a code for the first candidate that resolves to an exported activity, or 0.
 * intentForStatus turns that code back into a new intent. The two methods share the code table, so
 * a code added to one must be added to the other. Every vendor builder goes through
 * componentIntent.
 */
package app.omer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

/**
 * Detects vendor-specific auto start settings screens and builds intents that open them.
 */
public class AutoStartHelper {
	
	private static Intent asusAutoStartIntent() {
		return componentIntent("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");
	}
	
	private static Intent oppoPermissionStartupIntent() {
		return componentIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
	}
	
	private static Intent oppoStartupAppIntent() {
		return componentIntent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
	}
	
	/**
	 * Builds an explicit intent with only a component set and no action or category, so resolving
	 * it can match just that one activity.
	 */
	private static Intent componentIntent(String pkg, String cls) {
		final Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, cls));
		return intent;
	}
	
	private static Intent huaweiProtectIntent() {
		return componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
	}
	
	private static Intent iqooWhiteListIntent() {
		return componentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
	}
	
	private static Intent iqooBgStartUpIntent() {
		return componentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
	}
	
	private static Intent letvAutobootIntent() {
		return componentIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
	}
	
	private static Intent miuiAutoStartIntent() {
		return componentIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
	}
	
	private static Intent miuiPermissionIntent() {
		return componentIntent("com.android.settings", "com.miui.securitycenter.permission.PermMainActivity");
	}
	
	private static Intent oppoSafeStartupIntent() {
		return componentIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
	}
	
	private static Intent samsungBatteryIntent() {
		return componentIntent("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
	}
	
	private static Intent vivoBgStartUpIntent() {
		return componentIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
	}
	
	/**
	 * @return a positive code for the vendor's auto start settings screen, 0 if none was found
	 */
	public static int getAutoStartStatus(Context context) {
		// Vendor names are compared case-insensitively, so "Xiaomi" and "XIAOMI" both match
		// "xiaomi".
		final String vendor = Build.MANUFACTURER;
		if ("samsung".equalsIgnoreCase(vendor) && hasExportedActivity(context, samsungBatteryIntent())) { return 1; }
		if ("huawei".equalsIgnoreCase(vendor) && hasExportedActivity(context, huaweiProtectIntent())) { return 2; }
		if ("xiaomi".equalsIgnoreCase(vendor)) {
			// The permission screen is preferred over the autostart screen. If neither resolves,
			// the later vendor checks fail too and the method returns 0.
			if (hasExportedActivity(context, miuiPermissionIntent())) { return 32; }
			else if (hasExportedActivity(context, miuiAutoStartIntent())) { return 3; }
		}
		if ("lemobile".equalsIgnoreCase(vendor) && hasExportedActivity(context, letvAutobootIntent())) { return 4; }
		if ("oppo".equalsIgnoreCase(vendor)) {
			// The three candidate screens are tried in order, and the first exported one decides
			// the code: 5, then 6, then 7.
			if (hasExportedActivity(context, oppoPermissionStartupIntent())) { return 5; }
			else if (hasExportedActivity(context, oppoStartupAppIntent())) { return 6; }
			else if (hasExportedActivity(context, oppoSafeStartupIntent())) { return 7; }
		}
		if ("vivo".equalsIgnoreCase(vendor)) {
			// Same ordered fallback for this vendor: 8, then 9, then 10.
			if (hasExportedActivity(context, iqooWhiteListIntent())) { return 8; }
			else if (hasExportedActivity(context, iqooBgStartUpIntent())) { return 9; }
			else if (hasExportedActivity(context, vivoBgStartUpIntent())) { return 10; }
		}
		if ("asus".equalsIgnoreCase(vendor) && hasExportedActivity(context, asusAutoStartIntent())) { return 11; }
		return 0;
	}
	
	/**
	 * Each call builds a new intent. It returns null for 0 or any other code not listed, so
	 * callers must check for null before starting an activity.
	 */
	public static Intent intentForStatus(int status) {
		switch(status) {
			case 1: return samsungBatteryIntent();
			case 2: return huaweiProtectIntent();
			case 3: return miuiAutoStartIntent();
			case 4: return letvAutobootIntent();
			case 5: return oppoPermissionStartupIntent();
			case 6: return oppoStartupAppIntent();
			case 7: return oppoSafeStartupIntent();
			case 8: return iqooWhiteListIntent();
			case 9: return iqooBgStartUpIntent();
			case 10: return vivoBgStartUpIntent();
			case 11: return asusAutoStartIntent();
			case 32: return miuiPermissionIntent();
			default: return null;
		}
	}
	
	/**
	 * Resolves the intent through the package manager and reports whether any matching activity is
	 * exported, meaning another app is allowed to start it.
	 */
	private static boolean hasExportedActivity(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null or empty result means the component is not installed on this device.
		if (list == null || list.size() == 0) { return false; }
		for (final ResolveInfo resolveInfo : list) {
			// A match that is not exported does not count, because this app could not open it.
			if (resolveInfo.activityInfo.exported) { return true; }
		}
		return false;
	} 
}
