/*
 * Checks the backup agent under Robolectric. It verifies that the manifest names it and that its
 * dispatcher groups both preference files under one helper key. It also checks that a restore
 * keeps the stored ringtone only while its content URI still resolves.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackuperTest {

	@Test
	public void agentBacksUpBothPreferenceFiles() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(Backuper.class.getName(), app.getApplicationInfo().backupAgentName);
		Backuper agent = BackupAgentController.of(new Backuper()).create().get();
		// The dispatcher's helper map and each helper's group list are private, so both are read
		// by reflection; the helper under "myprefs" must list the two file names in this order.
		Map<String, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
		assertArrayEquals(new String[] {"TizkorPrefs", "SefiraChart"}, (String[]) ReflectionHelpers.getField(helpers.get("myprefs"), "mPrefGroups"));
	}

	@Test
	public void restoreDropsOnlyARingtoneThatNoLongerResolves() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("TizkorPrefs", 0);
		String live = "content://" + AttachProvider.getAuthority() + "/attach.txt";
		Backuper agent = BackupAgentController.of(new Backuper()).create().get();
		ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(app.getCacheDir(), "state"),
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		// Two URIs that resolve to nothing and one served by the app's own AttachProvider; each is
		// stored, then an empty restore runs over it.
		for (String ringtone : new String[] {"content://media/external/audio/media/404", "content://gone.example/7", live}) {
			prefs.edit().putString("ringtone", ringtone).commit();
			agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 3000059, state);
			// The == compares references, which holds because the loop yields the very String
			// object kept in live; the other two must leave the key unset.
			assertEquals(ringtone == live ? live : null, prefs.getString("ringtone", null));
		}
	}
}
