/*
 * Backs up and restores two SharedPreferences files through one helper. After a restore, it
 * removes a stored ringtone reference that does not resolve on this device.
 */
package com.altevan.tizkor.sefira;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.content.Context;

import hebrew.calendar.NightAlertHelper;

import java.io.IOException;

public class Backuper extends BackupAgentHelper {

    @Override
    public void onCreate() {
        // Identify each set of preferences by a unique name.
        String prefsName = "TizkorPrefs";
        String chartPrefsName = "SefiraChart";

        // Allocate a helper and install it
        BackupHelper helper = new SharedPreferencesBackupHelper(this,prefsName,chartPrefsName);
        // Backup entries are stored and looked up under the key myprefs, so it must stay the same
        // for restores of earlier backups.
        addHelper("myprefs",helper);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // The super call writes the restored prefs first, so the check below sees the restored
        // values.
        super.onRestore(data, appVersionCode, newState);
        SharedPreferences prefs = getSharedPreferences("TizkorPrefs", Context.MODE_PRIVATE);
        String ringtoneUri = prefs.getString("ringtone", "DEFAULT");
        Uri soundUri = NightAlertHelper.toSoundUri(ringtoneUri);
        // The default notification URI is kept without a lookup; any other URI is kept only if the
        // resolver reports a MIME type for it.
        if (soundUri != null && !soundUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
            try {
                String type = getContentResolver().getType(soundUri);
                if (type == null) {
                    // commit writes synchronously, so the removal is on disk before onRestore
                    // returns.
                    prefs.edit().remove("ringtone").commit();
                }
            } catch (SecurityException | IllegalArgumentException ex) {
                // no permission, or the media item is gone
                prefs.edit().remove("ringtone").commit();
            }
        }
    }

}
