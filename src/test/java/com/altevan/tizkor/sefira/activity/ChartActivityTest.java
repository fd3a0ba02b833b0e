/*
 * Drives ChartActivity under Robolectric against a fixed clock and checks its per-year chart of 49
 * counted days. Each test resets the app and may seed SefiraPrefs for a Hebrew year before opening
 * the activity. It then acts through list clicks, long presses, menu items and dialogs, and reads
 * the result back from both the prefs and the row views. Helpers run the main looper so posted
 * work and dialogs settle before anything is asserted. Rows are found by the day number they show,
 * not by their position.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import app.omer.SefiraPrefs;

import com.altevan.tizkor.sefira.Launch;
import com.altevan.tizkor.sefira.WidgetTest;
import com.altevan.tizkor.sefira.full.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	/**
	 * The Robolectric application of the current test, used for colours, strings and the record of
	 * sent broadcasts.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	SefiraPrefs chart;

	@Before
	public void setUp() throws Exception {
		// Resets the app's singletons so marks from one test don't leak into the next; chart is
		// fetched afterwards so it belongs to the fresh state.
		Launch.freshApp();
		chart = SefiraPrefs.getInstance(app);
	}

	/**
	 * The clock is set before building because the activity works out tonight's count and the
	 * Hebrew year when it is created.
	 */
	static ChartActivity open(String at) throws Exception {
		Launch.setClock(at);
		return Robolectric.buildActivity(ChartActivity.class).setup().get();
	}

	/**
	 * Only child views are searched, so the row must be laid out on screen; a scrolled-away day
	 * fails with an AssertionError instead of returning null.
	 */
	static View row(AbsListView list, int day) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (((TextView) v.findViewById(R.id.day)).getText().toString().equals("" + day)) return v;
		}
		throw new AssertionError("no row " + day);
	}

	/**
	 * A view with no background yields 0, so a day without a highlight compares equal to 0.
	 */
	int color(View row, int id) {
		ColorDrawable c = (ColorDrawable) row.findViewById(id).getBackground();
		return c == null ? 0 : c.getColor();
	}

	static void idle() {
		// Advancing the main looper by 100 ms also runs delayed posts, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	void click(AbsListView list, int day) {
		// Positions are zero-based, so day 19 is position 18.
		list.performItemClick(null, day - 1, day - 1);
		idle();
	}

	void assertWidgetsAsked() {
		List<String> sent = new ArrayList<>();
		// Gathers the action of every broadcast the application has sent, so each of the two
		// widget update actions must appear at least once.
		for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
		assertTrue(sent.toString(), sent.contains("com.altevan.sefira.actions.updatewidgeta")
				&& sent.contains("com.altevan.sefira.actions.updatewidgetb"));
	}

	boolean[] days(int year) {
		// Sized 50 so the index equals the day number; index 0 stays false.
		boolean[] b = new boolean[50];
		for (int d = 1; d <= 49; d++) b[d] = chart.isChartDay(year, d);
		return b;
	}

	@Test
	public void showsTheYearsChart() throws Exception {
		chart.setChartDay(5787, 18, true);
		ChartActivity a = open("2027-05-10 21:00:00");
		assertEquals("5787 / 2027", a.getSupportActionBar().getSubtitle());
		ListView list = a.findViewById(R.id.chartList);
		assertEquals(49, list.getCount());
		// Night 19 sits at position 18, and the list opens scrolled so that position 16, day 17,
		// is the first visible row.
		assertEquals(16, list.getFirstVisiblePosition());
		View r = row(list, 19);
		assertEquals("Monday night", ((TextView) r.findViewById(R.id.dayOfWeek)).getText().toString());
		assertEquals("4 Iyar", ((TextView) r.findViewById(R.id.dayOfMonth)).getText().toString());
		// Tonight's day cell gets the orange highlight and yesterday's has no background, while
		// the counted colour follows the stored mark rather than the date.
		assertEquals(app.getColor(R.color.orange_sel), color(r, R.id.day));
		assertEquals(0, color(row(list, 18), R.id.day));
		assertEquals(app.getColor(R.color.counted_green), color(row(list, 18), R.id.counted));
		assertEquals(app.getColor(R.color.counted_blank), color(r, R.id.counted));
	}

	@Test
	public void tapCountsAndFutureDaysAsk() throws Exception {
		ListView list = open("2027-05-10 21:00:00").findViewById(R.id.chartList);
		click(list, 19);
		assertTrue(chart.isChartDay(5787, 19));
		assertEquals(app.getColor(R.color.counted_green), color(row(list, 19), R.id.counted));
		assertWidgetsAsked();
		// A second tap on tonight unmarks it without asking.
		click(list, 19);
		assertFalse(chart.isChartDay(5787, 19));
		// Day 20 is after tonight, so the tap only opens a confirmation and stores nothing until
		// the positive button is pressed.
		click(list, 20);
		assertFalse(chart.isChartDay(5787, 20));
		yes();
		assertTrue(chart.isChartDay(5787, 20));
		click(list, 20);
		assertFalse(chart.isChartDay(5787, 20));
	}

	@Test
	public void longPressPreviewsOrCatchesUp() throws Exception {
		ChartActivity a = open("2027-05-10 21:00:00");
		ListView list = a.findViewById(R.id.chartList);
		// Position 9 is day 10, before tonight: the dialog offers two items, and item 1 marks days
		// 1 through 10 but not 11.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 9, 9);
		AlertDialog d = dialog();
		assertEquals(2, shadowOf(d).getItems().length);
		shadowOf(d).clickOnItem(1);
		boolean[] b = days(5787);
		assertTrue(b[1] && b[10] && !b[11]);
		// Day 30 is still ahead, so only the preview item is offered; it opens PreviewActivity at
		// that day's count.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 29, 29);
		d = dialog();
		assertEquals(1, shadowOf(d).getItems().length);
		shadowOf(d).clickOnItem(0);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(30, preview.getIntExtra("count", 0));
	}

	@Test
	public void menuSwitchesLayoutPreviewsAndClears() throws Exception {
		// Seeds the early days of the year so the grid later has a green row 5 to clear.
		chart.setChartDays(5787, 5);
		ChartActivity a = open("2027-05-10 21:00:00");
		shadowOf(a).clickMenuItem(R.id.itemPreview);
		// The menu preview opens at tonight's count, 19, not at a charted day.
		assertEquals(19, shadowOf(a).getNextStartedActivity().getIntExtra("count", 0));
		shadowOf(a).clickMenuItem(R.id.itemGrid);
		assertNull(a.findViewById(R.id.chartList));
		// The grid choice is stored as chartMode 1, so a new ChartActivity opens in grid layout.
		assertEquals(1, chart.getPrefs().getInt("chartMode", 0));
		// A MenuBuilder is filled and prepared by hand because the visibility of the list and grid
		// items is set in onPrepareOptionsMenu.
		Menu m = new MenuBuilder(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		assertTrue(m.findItem(R.id.itemList).isVisible() && !m.findItem(R.id.itemGrid).isVisible());
		a = open("2027-05-10 21:00:00");
		AbsListView grid = a.findViewById(R.id.chartGrid);
		// Lets pending main-looper work run before row() searches the grid's children.
		idle();
		assertEquals(app.getColor(R.color.counted_green), color(row(grid, 5), R.id.counted));
		// Clear asks first; after yes the year's marks are gone, the widgets are told, and the
		// visible cells repaint blank.
		shadowOf(a).clickMenuItem(R.id.itemClear);
		yes();
		assertFalse(chart.isChartDay(5787, 1));
		assertWidgetsAsked();
		assertEquals(app.getColor(R.color.counted_blank), color(row(grid, 5), R.id.counted));
	}

	@Test
	public void endDialogAndPerYearStorage() throws Exception {
		// Days 1 to 48 are marked, so on night 49 the last tap completes the count and shows the
		// congratulations message.
		chart.setChartDays(5787, 48);
		ListView list = open("2027-06-09 21:00:00").findViewById(R.id.chartList);
		click(list, 49);
		assertEquals(app.getString(R.string.congrats), shadowOf(dialog()).getMessage().toString());
		// This later clock falls in the next Hebrew year, whose chart starts empty; clearing it
		// must leave the previous year's marks intact.
		ChartActivity a = open("2027-12-01 21:00:00");
		assertEquals("5788 / 2027", a.getSupportActionBar().getSubtitle());
		list = a.findViewById(R.id.chartList);
		assertEquals(app.getColor(R.color.counted_blank), color(row(list, 1), R.id.counted));
		chart.setChartDay(5788, 2, true);
		shadowOf(a).clickMenuItem(R.id.itemClear);
		yes();
		assertFalse(chart.isChartDay(5788, 2));
		assertTrue(chart.isChartDay(5787, 49));
	}
}
