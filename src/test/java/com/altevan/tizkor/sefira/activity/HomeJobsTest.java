/*
 * Exercises HomeActivity end to end at fixed clocks, covering its count texts, ticking nights into
 * SefiraPrefs, the bonus button, sharing and menu intents, settings that change rendering, and the
 * SimpleView glyph renderer. Each test starts from reset singletons and writes prefs before the
 * activity is built. home() then opens the activity and also marks setup complete, so no first-run
 * screen intervenes. Texts are read through text(), which handles both SimpleView and TextView,
 * and outgoing intents are read from Robolectric's shadows.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.Launch;
import com.altevan.tizkor.sefira.full.R;

import app.font.FontSpec;
import app.omer.LocationTracker;
import app.omer.OmerText;
import app.omer.SefiraPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** The app's singletons outlive Robolectric's per-test application: start each test afresh. */
	@Before @After public void fresh() {
		Launch.freshApp();
	}

	static SefiraPrefs settings() {
		return SefiraPrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	static HomeActivity home(String at) throws Exception {
		Launch.setClock(at);
		// Without this flag HomeActivity starts SetupActivity for a result on creation, as
		// setupOpensOnceOnFirstRun shows.
		settings().setSetupComplete(true);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static String text(HomeActivity h, int id) {
		View v = h.findViewById(id);
		// A SimpleView is not read as a TextView, so its text comes from its own getter;
		// String.valueOf turns a null text into "null" instead of throwing.
		CharSequence t = v instanceof SimpleView ? ((SimpleView) v).getText() : ((TextView) v).getText();
		return String.valueOf(t);
	}

	static boolean shown(HomeActivity h, int id) {
		return h.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void night19ShowsTextsAndTickingRecordsTheNight() throws Exception {
		// Written with commit, so the values are stored before the activity is built.
		settings().getPrefs().edit().putBoolean("tra", true).putInt("kav", 1).commit();
		settings().setShowShemHashem(false);
		HomeActivity h = home("2027-05-10 21:00:00");
		Resources res = h.getResources();
		assertEquals("Tonight (Monday night): 19", text(h, R.id.tonightWrapText));
		assertEquals("Today (Monday): 18", text(h, R.id.todayWrapText));
		assertEquals(OmerText.getHebrewOmerText(19, res, 0), text(h, R.id.tonight));
		assertEquals(OmerText.getDayTitle(19, res), text(h, R.id.tonightMidah));
		assertEquals(OmerText.getOmerCountSentence(19, res, 0), text(h, R.id.tonightEnglish));
		assertTrue(shown(h, R.id.tonightTransliterated));
		assertTrue(text(h, R.id.leshemText).startsWith("לְשֵׁם"));
		// With the shem option off, the blessing text does not contain the checked string.
		assertFalse(text(h, R.id.brachaText).contains("יְיָ"));
		assertTrue(text(h, R.id.afterText).contains("\u0011"));
		assertTrue(shown(h, R.id.warningText));
		// No location has been stored, so the bar shows N/A.
		assertEquals("N/A", text(h, R.id.locationBarText));

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only broadcasts sent after this index are checked, so intents sent at start-up cannot
		// satisfy the widget check.
		int before = sent.size();
		// Tapping the wrap text ticks tonight; tapping the checkbox afterwards unticks the same
		// night.
		h.findViewById(R.id.tonightWrapText).performClick();
		assertTrue(settings().isChartDay(5787, 19));
		List<String> actions = new ArrayList<>();
		for (Intent i : sent.subList(before, sent.size())) actions.add(i.getAction());
		assertTrue(actions.toString(), actions.contains("com.altevan.sefira.actions.updatewidgeta")
				&& actions.contains("com.altevan.sefira.actions.updatewidgetb"));
		h.findViewById(R.id.tonightDayL).performClick();
		assertFalse(settings().isChartDay(5787, 19));
	}

	@Test
	public void morningShiftAndSunTimesDecideTheBoxes() throws Exception {
		// Before nightfall "tonight" is still the previous evening, night 18, and with no location
		// both boxes stay enabled.
		HomeActivity h = home("2027-05-10 09:00:00");
		assertEquals("Tonight (Sunday night): 18", text(h, R.id.tonightWrapText));
		assertTrue(h.findViewById(R.id.tonightDayL).isEnabled() && h.findViewById(R.id.todayDayL).isEnabled());

		// Stores a manual location in slot 2 and switches the tracker to mode 2, so sun times
		// become known.
		settings().saveLocation(2, 51.4769, 0.0, "Greenwich");
		LocationTracker.getInstance(h).setLocationMode(2);
		h = home("2027-05-10 12:00:00");
		assertEquals("Greenwich", text(h, R.id.locationBarText));
		assertEquals("Tonight (Sunday night): 18", text(h, R.id.tonightWrapText));
		// At midday with sun times known, tonight's box stays disabled while today's is enabled.
		assertFalse(h.findViewById(R.id.tonightDayL).isEnabled());
		assertTrue(h.findViewById(R.id.todayDayL).isEnabled());
	}

	@Test
	public void bonusButtonOnNight33AndAfter49() throws Exception {
		// Night 33 shows the Lag BaOmer button, which opens LagBaomerActivity.
		HomeActivity h = home("2027-05-24 21:00:00");
		assertEquals("Lag BaOmer", text(h, R.id.buttonBonusAction));
		h.findViewById(R.id.buttonBonusAction).performClick();
		assertEquals(LagBaomerActivity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());

		h = home("2027-06-09 21:00:00");
		// Ticking night 49 shows dialog id 1; after the count has ended, the bonus button shows
		// the same dialog.
		h.findViewById(R.id.tonightDayL).performClick();
		assertEquals(1, (int) shadowOf(h).getLastShownDialogId());

		h = home("2027-06-10 15:00:00");
		assertEquals("Congratulations!", text(h, R.id.buttonBonusAction));
		h.findViewById(R.id.buttonBonusAction).performClick();
		assertEquals(1, (int) shadowOf(h).getLastShownDialogId());
	}

	@Test
	public void offSeasonShowsNoCountAndShareSaysNotYet() throws Exception {
		// Outside the counting season the count panel and box are hidden, and sharing shows dialog
		// id 2 instead of the share dialog.
		HomeActivity h = home("2026-12-16 21:00:00");
		assertTrue(shown(h, R.id.offSeasonText));
		assertFalse(shown(h, R.id.countPanel) || shown(h, R.id.tonightDayL));
		h.onOptionsItemSelected(new RoboMenuItem(R.id.itemShareSef));
		assertEquals(2, (int) shadowOf(h).getLastShownDialogId());
	}

	@Test
	public void shareDialogAndMenuIntents() throws Exception {
		HomeActivity h = home("2027-05-10 21:00:00");
		h.onOptionsItemSelected(new RoboMenuItem(R.id.itemShareSef));
		// The looper runs before the dialog is read so the share dialog is fully shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, (int) shadowOf(h).getLastShownDialogId());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button offers the previous night and the positive one tonight; list item 2
		// picks the text style that is then shared.
		assertEquals("Sun. night: 18", d.getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Mon. night: 19", d.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
		d.getListView().performItemClick(d.getListView().getChildAt(2), 2, 2);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity is a chooser, so the actual send intent is inside its EXTRA_INTENT.
		Intent share = shadowOf(h).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String t = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(t, t.startsWith("Monday night count:\n\nToday is 19 days"));
		// The shared text ends with the Hebrew count stripped of its niqqud.
		assertTrue(t, t.endsWith(HomeActivity.stripNiqqud(OmerText.getHebrewOmerText(19, h.getResources(), 0))));

		h.onOptionsItemSelected(new RoboMenuItem(R.id.itemShare));
		assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(h).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		h.onOptionsItemSelected(new RoboMenuItem(R.id.itemContact));
		// Contact attaches a file served through the app's content provider.
		assertEquals("content://com.altevan.tizkor.sefira.attproviderfull/attach.txt",
				shadowOf(h).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM).toString());
		// Opens the app's store listing as a web page.
		HomeActivity.openStoreListing(h);
		assertTrue(shadowOf(h).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
	}

	@Test
	public void rachmeiBoxAddsRibonoShelOlam() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		// Toggling the settings checkbox stores the choice at once, so each freshly opened
		// HomeActivity reflects it.
		CheckBox box = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settingRachmei);
		assertEquals("Show Ribono Shel Olam", box.getText().toString());
		for (boolean on : new boolean[] { true, false }) {
			box.setChecked(on);
			// home() builds a new activity on each pass, so it reads the current setting.
			String after = text(home("2027-05-10 21:00:00"), R.id.afterText);
			assertTrue(after, after.startsWith("הָרַחֲמָן"));
			assertEquals(on, after.contains("רִבּוֹנוֹ שֶׁל עוֹלָם"));
		}
	}

	@Test
	public void renderersNiqqudAndTheme() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		settings().setSetupComplete(true);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		SimpleView v = c.get().findViewById(R.id.tonight);
		// Default settings render with a Hebrew bitmap font and give the view a height after
		// layout.
		assertNotNull(v.getHebFont());
		assertTrue(v.getHeight() > 0);

		settings().getPrefs().edit().putInt("fm", 1).putInt("sfs", 18).putBoolean("niqqud", false).commit();
		// A pause and resume reapplies the font and niqqud settings to the same view: with fm 1
		// the bitmap font is dropped and the displayed text loses its niqqud.
		c.pause().resume();
		assertNull(v.getHebFont());
		assertEquals(HomeActivity.stripNiqqud(v.getText().toString()),
				ReflectionHelpers.getField(v, "displayText").toString());

		settings().getPrefs().edit().putInt("theme", 2).commit();
		HomeActivity light = c.get();
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// A theme change makes resume recreate the activity, so the controller now holds a new
		// instance whose view paint carries a colour filter.
		assertNotSame(light, c.get());
		Paint paint = ReflectionHelpers.getField(c.get().findViewById(R.id.tonight), "paint");
		assertNotNull(paint.getColorFilter());
	}

	/** The colour filter of each glyph the view draws inside the clip from top to bottom. */
	static List<ColorFilter> glyphFilters(SimpleView v, int top, int bottom) {
		List<ColorFilter> filters = new ArrayList<>();
		// Overriding getClipBounds limits onDraw to the band from top to bottom; both drawBitmap
		// overloads record the paint's filter, whichever one the view calls.
		v.onDraw(new Canvas() {
			@Override public boolean getClipBounds(Rect r) { r.set(0, top, v.getWidth(), bottom); return true; }
			@Override public void drawBitmap(Bitmap b, Rect s, RectF d, Paint p) { filters.add(p.getColorFilter()); }
			@Override public void drawBitmap(Bitmap b, Rect s, Rect d, Paint p) { filters.add(p.getColorFilter()); }
		});
		return filters;
	}

	@Test
	public void partialRedrawsColourSpansThatCrossRows() {
		SimpleView v = new SimpleView(RuntimeEnvironment.getApplication(), null);
		FontSpec font = FontSpec.forSize(RuntimeEnvironment.getApplication().getResources(), 30);
		v.setFont(font);
		// one letter a row after an empty row 0: the span opens on row 2 and closes on row 3
		v.setText("\u05D0 \u0011\u05D1 \u05D2\u0012 \u05D3");
		// A width of one pixel forces one glyph per row.
		v.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 1, v.getMeasuredHeight());
		// Height of one drawn row in pixels, since font rows are scaled.
		float row = font.rowHeight * font.scale;
		// The band down to two and a half rows holds the untinted first letter and the second
		// letter, drawn after the span opens.
		List<ColorFilter> upToTheSpan = glyphFilters(v, 0, (int) (2.5 * row));
		ColorFilter tint = upToTheSpan.get(1);
		assertNotNull(tint);
		assertEquals(Arrays.asList(null, tint), upToTheSpan);
		assertEquals(Arrays.asList(null, tint, tint, null), glyphFilters(v, 0, v.getHeight()));
		// This band starts below the row where the span opened, so its first glyph is tinted only
		// if the span's state is carried across the rows that are skipped.
		assertEquals(Arrays.asList(tint, null), glyphFilters(v, (int) (font.rowHeight + 3.5 * row), v.getHeight()));
	}

	@Test
	public void setupOpensOnceOnFirstRun() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent setup = shadowOf(h).getNextStartedActivityForResult().intent;
		assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
		// Even a cancelled result counts: a second HomeActivity starts no setup.
		shadowOf(h).receiveResult(setup, android.app.Activity.RESULT_CANCELED, null);
		h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(shadowOf(h).getNextStartedActivityForResult());
	}

	@Test
	public void countTextRules() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The last argument picks a wording; in English, variant 0 puts the weeks clause after
		// "days," and variant 2 puts it after "of the Omer".
		assertEquals("הַיּוֹם שִׁבְעָה יָמִים שֶׁהֵם שָׁבוּעַ אֶחָד לָעֹמֶר", OmerText.getHebrewOmerText(7, res, 0));
		assertEquals("הַיּוֹם שְׁמוֹנָה יָמִים שֶׁהֵם שָׁבוּעַ אֶחָד וְיוֹם אֶחָד בָּעֹמֶר", OmerText.getHebrewOmerText(8, res, 1));
		assertEquals("מַלְכוּת שֶׁבִּגְבוּרָה", OmerText.getDayTitle(14, res));
		assertEquals("Today is 14 days, which is 2 weeks of the Omer.", OmerText.getOmerCountSentence(14, res, 0));
		assertEquals("Today is 14 days of the Omer, which is 2 weeks.", OmerText.getOmerCountSentence(14, res, 2));
		// Marks 05B0, 05C7 and 05BC are removed, while 05AF, 05C8, letters and spaces stay.
		assertEquals("\u05AF\u05C8\u05D0 ", HomeActivity.stripNiqqud("\u05AF\u05B0\u05C7\u05C8\u05D0\u05BC "));
		char[] glyphs = FontSpec.encode("\u05E9\u05B8\u05C1 \u05D1\n\u0011\u05D1");
		assertEquals(6, glyphs.length);
		assertTrue(glyphs[0] >= 0x200 && glyphs[2] >= 0x200 && glyphs[5] >= 0x200);
		assertNotEquals(glyphs[0], FontSpec.encode("\u05E9")[0]);
		assertEquals(' ', glyphs[1]);
		assertEquals('\u0011', glyphs[4]);
	}
}
