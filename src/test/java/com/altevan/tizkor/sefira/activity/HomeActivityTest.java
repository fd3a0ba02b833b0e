/*
 * Opens HomeActivity at a fixed evening clock and checks that the header ends with tonight's
 * count, 19, and that only tonight's checkbox is enabled.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.altevan.tizkor.sefira.Launch;
import com.altevan.tizkor.sefira.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startsAndShowsTonightsCount() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String tonight = ((TextView) home.findViewById(R.id.tonightWrapText)).getText().toString();
		assertTrue(tonight, tonight.endsWith(": 19"));
		assertTrue(((CheckBox) home.findViewById(R.id.tonightDayL)).isEnabled());
		// In the evening today's box is disabled, while in the morning both boxes are enabled.
		assertEquals(false, ((CheckBox) home.findViewById(R.id.todayDayL)).isEnabled());
	}
}
