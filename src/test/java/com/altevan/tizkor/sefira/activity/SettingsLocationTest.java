/*
 * Tests SettingsActivity, the location screens, LocationTracker, WrappedLocation parcelling and
 * SunTimesCalculator. A shadow Geocoder answers every lookup from one static list that the tests
 * fill. reset() restores that list, the default time zone, the diagnostics property and the app's
 * singletons before and after each test. Work that ends off the main thread, such as geocoding and
 * the diagnostics upload, is awaited by polling: sleep, then idle the main looper so posted
 * results run, for up to 500 rounds.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.altevan.tizkor.sefira.Launch;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.omer.LocationTracker;
import app.omer.SefiraPrefs;
import astro.SunTimes;
import astro.SunTimesCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsLocationTest.FedGeocoder.class)
public class SettingsLocationTest {

	/** The platform geocoder's answers, fed by the test (Robolectric's own shadow answers per instance only). */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Static, so every Geocoder instance returns the same list; reset() replaces it with an
		 * empty one.
		 */
		static List<Address> found = new ArrayList<>();
		/**
		 * Both name search and reverse lookup ignore their arguments and return the fed list.
		 */
		@Implementation protected List<Address> getFromLocationName(String name, int max) { return found; }
		@Implementation protected List<Address> getFromLocation(double lat, double lon, int max) { return found; }
	}

	/**
	 * The default time zone as found when the class loads, restored after tests that set another
	 * zone.
	 */
	private static final TimeZone UTC = TimeZone.getDefault();

	@Before @After
	public void reset() throws Exception {
		Launch.freshApp();
		TimeZone.setDefault(UTC);
		// Clearing the property keeps one test's diagnostics endpoint from reaching the next test.
		System.clearProperty("sefira.diagnostics.url");
		FedGeocoder.found = new ArrayList<>();
	}

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** Lets the diagnostics upload run until its error dialog is up (at most ten seconds). */
	private static void awaitError(SettingsActivity s) throws InterruptedException {
		// 500 rounds of 20 ms each; the loop stops early once the error fragment exists.
		for (int i = 0; i < 500 && s.getSupportFragmentManager().findFragmentByTag("errmsgfragment") == null; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	private static Address place(String name, double lat, double lon) {
		Address a = new Address(Locale.US);
		a.setAddressLine(0, name);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	private static Location loc(double lat, double lon) {
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Test
	public void settingsShowStoredValuesAndStoreEachChange() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		System.setProperty("sefira.diagnostics.url", "http://127.0.0.1:1/api/submitdiag/sefira");
		SharedPreferences p = SefiraPrefs.getInstance(RuntimeEnvironment.getApplication()).getPrefs();
		// nusach 2 and fm 1 must show as the checked radio buttons when settings open.
		p.edit().putInt("nusach", 2).putInt("fm", 1).commit();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((android.widget.RadioButton) s.findViewById(R.id.nusachSefi)).isChecked());
		assertTrue(((android.widget.RadioButton) s.findViewById(R.id.fontB)).isChecked());
		assertEquals(View.GONE, s.findViewById(R.id.customOpt1).getVisibility());
		// Under this nusach the leshem option is disabled and the rachmei option enabled.
		assertFalse(s.findViewById(R.id.settingLeshemYichud).isEnabled());
		assertTrue(s.findViewById(R.id.settingRachmei).isEnabled());

		// Each click stores its value at once: Teiman is stored as nusach 4 and disables the
		// rachmei option.
		s.findViewById(R.id.nusachTeiman).performClick();
		assertEquals(4, p.getInt("nusach", 0));
		assertFalse(s.findViewById(R.id.settingRachmei).isEnabled());
		s.findViewById(R.id.fontA).performClick();
		s.findViewById(R.id.sizeLar).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.customOpt1).getVisibility());
		// Font A at the large size makes the custom options visible, and getFontSize reads back
		// 52.
		assertEquals(52, SettingsActivity.getFontSize(p.getInt("fm", 1), p));
		s.findViewById(R.id.settingKeepScreenOn).performClick();
		s.findViewById(R.id.themeDark).performClick();

		// A new HomeActivity picks up keep-screen-on as a window flag and the dark theme as a
		// nonzero do_inverse_simple attribute.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		TypedValue dark = new TypedValue();
		home.getTheme().resolveAttribute(R.attr.do_inverse_simple, dark, true);
		assertTrue(dark.data != 0);

		s.findViewById(R.id.btnOpenLocationSettings).performClick();
		assertEquals(LocationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.btnSendDiagnostics).performClick();
		// executePendingTransactions makes the loading dialog fragment findable at once.
		s.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(s.getSupportFragmentManager().findFragmentByTag("loadingdialog"));
		awaitError(s);
		// no server on that port: the upload fails and says so
		assertNotNull(s.getSupportFragmentManager().findFragmentByTag("errmsgfragment"));
		// a second send uploads again and its progress dialog closes when that upload ends
		s.getSupportFragmentManager().beginTransaction().remove(s.getSupportFragmentManager().findFragmentByTag("errmsgfragment")).commitNow();
		s.findViewById(R.id.btnSendDiagnostics).performClick();
		s.getSupportFragmentManager().executePendingTransactions();
		awaitError(s);
		assertNotNull(s.getSupportFragmentManager().findFragmentByTag("errmsgfragment"));
		// After the second failure the loading dialog is gone: the progress dialog is dismissed
		// when the upload ends.
		assertNull(s.getSupportFragmentManager().findFragmentByTag("loadingdialog"));
	}

	private static ListView results(ManualLocationActivity m) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			ListFragment f = (ListFragment) m.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			// A list adapter is present only once a search result has arrived, so it marks the end
			// of the search.
			if (f != null && f.getListAdapter() != null) return f.getListView();
			Thread.sleep(20);
		}
		throw new AssertionError("no search result");
	}

	private static ListView search(ManualLocationActivity m, String q) throws Exception {
		((EditText) m.findViewById(R.id.searchText)).setText(q);
		m.findViewById(R.id.searchButton).performClick();
		return results(m);
	}

	@Test
	public void locationModesManualSearchAndSunTimes() throws Exception {
		Launch.setClock("2027-05-10 09:00:00");
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		TextView button = a.findViewById(R.id.locationUtilityButton);
		assertEquals(a.getString(R.string.grant_auto_location), button.getText().toString());
		// Without location permission the screen requests it with code 29, and the button offers
		// to grant it.
		assertEquals(29, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(a.getString(R.string.location_notavail), text(a, R.id.lastLocationName));

		// Choosing manual stores location type 2 and turns the button into a picker started for
		// result code 24.
		a.findViewById(R.id.locTypeManu).performClick();
		idle();
		assertEquals(2, SefiraPrefs.getInstance(a).getLocSysType());
		assertEquals(a.getString(R.string.set_manual_location), button.getText().toString());
		button.performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(24, req.requestCode);

		ManualLocationActivity m = Robolectric.buildActivity(ManualLocationActivity.class, req.intent).setup().get();
		// An empty geocoder list yields a result list with no rows.
		assertEquals(0, search(m, "Nowhere").getAdapter().getCount());
		FedGeocoder.found.add(place("Jerusalem, Israel", 31.78, 35.22));
		ListView list = search(m, "Jerusalem");
		assertEquals(1, list.getAdapter().getCount());
		// Picking a row finishes ManualLocationActivity with RESULT_OK; feeding that result back
		// to LocationActivity stores and shows the place.
		list.performItemClick(null, 0, 0);
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		idle();
		assertEquals("Jerusalem, Israel", text(a, R.id.lastLocationName));
		// Coordinates show with four decimals and a hemisphere letter.
		assertEquals("31.7800\u00b0N 35.2200\u00b0E", text(a, R.id.lastLocationLatLong));
		// The patterns leave the last minute digit open, so small differences in the sun
		// calculation still pass.
		assertTrue(text(a, R.id.lastLocationSunrise), text(a, R.id.lastLocationSunrise).matches("Sunrise: 5:4\\dam IDT"));
		assertTrue(text(a, R.id.lastLocationSunset), text(a, R.id.lastLocationSunset).matches("Sunset: 7:2\\dpm IDT"));
		assertEquals("Jerusalem, Israel", LocationTracker.getInstance(a).buildWrappedLocation().address);

		// Turning location off clears the shown place and hides the button.
		a.findViewById(R.id.locTypeOff).performClick();
		idle();
		assertEquals(a.getString(R.string.location_notavail), text(a, R.id.lastLocationName));
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void autoModeOpensWithoutFusedFix() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		idle();
		// With coarse permission but no fused fix, no button and no location are shown.
		assertEquals(View.GONE, a.findViewById(R.id.locationUtilityButton).getVisibility());
		assertEquals(a.getString(R.string.location_notavail), text(a, R.id.lastLocationName));
	}

	@Test
	public void trackerSwitchesModesAndKeepsFixesApart() throws Exception {
		SefiraPrefs prefs = SefiraPrefs.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveLocation(2, 40.0, -74.0, "Manual place");
		LocationTracker t = new LocationTracker(RuntimeEnvironment.getApplication(), prefs);
		// The manual place is stored, but the tracker is not in mode 2 yet, so it yields no valid
		// location.
		assertFalse(t.buildWrappedLocation().isValid());
		t.setLocationMode(2);
		assertEquals("Manual place", t.buildWrappedLocation().toString());
		t.onLocationUpdate(loc(31.78, 35.22));
		// In manual mode a device fix does not replace the stored place.
		assertEquals(40.0, t.buildWrappedLocation().location.getLatitude(), 0);
		t.setLocationMode(3);
		// Mode 3 yields no valid location.
		assertFalse(t.buildWrappedLocation().isValid());

		t.setLocationMode(1);
		t.setCoarseAccess(true);
		FedGeocoder.found.add(place("Jerusalem, Israel", 31.78, 35.22));
		t.onLocationUpdate(loc(31.78, 35.22));
		// The auto fix's address is stored in slot 1 off the main thread, so the test polls until
		// it appears.
		for (int i = 0; i < 500 && prefs.getLocation(1) == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("Jerusalem, Israel", prefs.getLocation(1).address);
		t.onLocationUpdate(loc(31.79, 35.22)); // about 1.1 km: kept as it was
		assertEquals("Jerusalem, Israel", t.buildWrappedLocation().address);
		t.onLocationUpdate(loc(31.80, 35.22)); // about 2.2 km: a new fix
		// The fix that replaced the old one carries no address.
		assertNull(t.buildWrappedLocation().address);
		t.setCoarseAccess(false);
		// Losing coarse access invalidates the auto location.
		assertFalse(t.buildWrappedLocation().isValid());
	}

	@Test
	public void wrappedLocationSurvivesParcel() {
		for (WrappedLocation w : new WrappedLocation[] { new WrappedLocation(2, loc(31.78, -35.22), "Here"), new WrappedLocation(3, null, null) }) {
			Parcel p = Parcel.obtain();
			w.writeToParcel(p, 0);
			// Rewinds to the start so the read sees what was written; the second case checks a
			// wrapper with neither location nor address.
			p.setDataPosition(0);
			WrappedLocation r = WrappedLocation.CREATOR.createFromParcel(p);
			assertEquals(w.mode, r.mode);
			assertEquals(w.toString(), r.toString());
			assertEquals(w.isValid(), r.isValid());
		}
	}

	@Test
	public void sunTimesOfKnownPlaceAndDay() {
		TimeZone zone = TimeZone.getTimeZone("Asia/Jerusalem");
		Calendar cal = new GregorianCalendar(zone);
		cal.set(2027, Calendar.MAY, 10, 12, 0);
		SunTimes t = SunTimesCalculator.calculate(cal, loc(31.78, 35.22));
		assertTrue(t.isValid());
		Calendar c = new GregorianCalendar(zone);
		c.setTime(t.sunrise);
		// A delta of 4 allows four minutes either way around 5:46 and, below, 19:25 local time.
		assertEquals(5 * 60 + 46, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 4);
		c.setTime(t.sunset);
		assertEquals(19 * 60 + 25, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 4);
		// Without a location the result is invalid.
		assertFalse(SunTimesCalculator.calculate(cal, null).isValid());
		cal.set(Calendar.MONTH, Calendar.DECEMBER); // polar night
		assertFalse(SunTimesCalculator.calculate(cal, loc(78.22, 15.65)).isValid());
	}
}
