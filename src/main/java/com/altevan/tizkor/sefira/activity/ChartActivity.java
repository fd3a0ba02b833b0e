/*
 * Shows the 49 count days of the current Hebrew year as a list or a grid and lets the user mark
 * each one as counted. setupChart finds the evening date the same way the widget does. It then
 * fixes chartYear, the furthest day that can be ticked freely and the weekday offset, and builds a
 * ChartAdapter over fixed DayItems. Taps, the clear dialog, resetCount and toggleCount change the
 * charted days through settings. Each of them redraws the adapter, broadcasts updates to both
 * widget providers and requests a backup. The chosen layout is saved under "chartMode" and selects
 * the view on the next onCreate.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.WidgetBProvider;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import app.omer.LocationTracker;
import app.omer.SefiraPrefs;
import app.omer.CompatFacade;

import app.ui.DayLongPressDialog;
import app.ui.FutureCheckDialog;

import astro.SunTimes;
import astro.SunTimesCalculator;

import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;

import analytics.Analytics;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * One instance is shared by the activity and its adapter. maxDay is the furthest day that can
	 * be ticked without the future prompt and is the highlighted row. previousDay holds the
	 * evening's own day, or 0.
	 */
	static class SelectionState {
		public int maxDay;
		public int previousDay;
	}

	/**
	 * Draws one DayItem per row. The row's weekday comes from weekOffset and its position, and its
	 * tick from the stored chart for hebrewYear.
	 */
	static class ChartAdapter extends ArrayAdapter<DayItem> {

		private int hebrewYear;
		private int weekOffset;
		/**
		 * Scratch date reused by every getView call; its contents are read only right after
		 * fillFromOmerDay fills it.
		 */
		private HebrewDate hebrewDate = new HebrewDate();
		private int layoutId;
		DayItem[] days;
		LayoutInflater inflater;
		private Context context;
		private SefiraPrefs counts;
		SelectionState selection;

		static private class ViewHolder {
			TextView dayView;
			View countedView;
			TextView dayOfWeekView;
			TextView dayOfMonthView;
		}

		public ChartAdapter(ChartActivity context, int resId, DayItem[] days, int weekOffset, SelectionState selection, int hebrewYear) {
			super(context, resId, days);
			this.context = context;
			this.counts = context.settings;
			this.inflater = LayoutInflater.from(context);
			this.layoutId = resId;
			this.days = days;
			this.weekOffset = weekOffset;
			this.selection = selection;
			this.hebrewYear = hebrewYear;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.dayView = (TextView)convertView.findViewById(R.id.day);
				holder.countedView = convertView.findViewById(R.id.counted);
				holder.dayOfWeekView = (TextView)convertView.findViewById(R.id.dayOfWeek);
				holder.dayOfMonthView = (TextView)convertView.findViewById(R.id.dayOfMonth);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			DayItem item = days[position];
			if (item != null) {
				TextView tv = holder.dayView;
				if (tv != null) {
					tv.setText(item.label);
					// Only the row equal to maxDay gets the themed highlight. Every other row
					// resets its background to 0 so that recycled rows do not keep a stale
					// highlight.
					if (item.number == selection.maxDay) {
						TypedValue outValue = new TypedValue();
						context.getTheme().resolveAttribute(R.attr.bg_orange_sel, outValue, true);
						holder.dayView.setBackgroundResource(outValue.resourceId);
					}
					else {
						holder.dayView.setBackgroundResource(0);
					}
				}
				View v = holder.countedView;
				if (v != null) {
					boolean counted = this.counts.isChartDay(this.hebrewYear, item.number);
					v.setBackgroundResource(counted ? R.color.counted_green : R.color.counted_blank);
				}
				tv = holder.dayOfWeekView;
				if (tv != null) {
					// The row position modulo 7 is added to the first day's weekday, wrapped into
					// 0..6, then shifted to 1..7 for nightDayName. With offset 5 at position 3 the
					// sum is 8, which wraps to 1 and is passed as 2.
					int dow = this.weekOffset + (position % 7);
					if (dow >= 7) {
						dow -= 7;
					}
					tv.setText(NightAlertHelper.nightDayName(dow + 1));
				}
				if (holder.dayOfMonthView != null) {
					// Day and month name of the date matching this count day, read from the shared
					// scratch date.
					HebrewDate hDate = HebrewCalendarUtil.fillFromOmerDay(this.hebrewDate, item.number, 0);
					StringBuilder dom = new StringBuilder().append(hDate.day).append(' ')
							.append(this.context.getResources().getString(hDate.monthNameRes()));
					holder.dayOfMonthView.setText(dom);
				}
			}
			return convertView;
		}
	}

	static class DayItem {
		public int number;
		public String label;
	}

	private ChartAdapter adapter;
	private ListView listView;
	private GridView gridView;
	private int chartYear;
	/**
	 * Final and shared with each new adapter, so values written by setupChart are the ones getView
	 * compares against.
	 */
	private final SelectionState selection = new SelectionState();

	/**
	 * Whichever of the two views the current layout lacks stays null. Later code tests listView
	 * for null to tell which layout is active.
	 */
	private void initViews() {
		this.listView = (ListView)this.findViewById(R.id.chartList);
		if (this.listView != null) {
			this.listView.setOnItemClickListener(this);
			this.listView.setOnItemLongClickListener(this);
		}
		this.gridView = (GridView)this.findViewById(R.id.chartGrid);
		if (this.gridView != null) {
			this.gridView.setOnItemClickListener(this);
			this.gridView.setOnItemLongClickListener(this);
		}
		this.setupChart();
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, ChartActivity.class);
	}

	private void setupChart() {
		Calendar cal = new GregorianCalendar();

		// Adjust the date for the current night: before local sunset counts
		// as the previous day; without a location, 0 to 11:59 refers to the
		// previous night on the chart.
		final SunTimes times;
		// showPrevious stays true only when neither adjustment below runs, which is when there is
		// no usable location and the time is noon or later.
		boolean showPrevious = true, modified = false;
		WrappedLocation loc = LocationTracker.getInstance(this).buildWrappedLocation();
		if (loc != null && loc.isValid() && (times = SunTimesCalculator.calculate(cal, loc.location)).isValid()) {
			long sunset = times.sunset.getTime();
			if (cal.getTimeInMillis() <= sunset) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			showPrevious = false;
			modified = true;
		}
		// The modified flag limits the noon rule to the case where no sunset adjustment was made.
		if (!modified && cal.get(Calendar.HOUR_OF_DAY) < 12) {
			cal.add(Calendar.HOUR_OF_DAY, -12);
			showPrevious = false;
			modified = true;
		}
		// End adjust dates

		HebrewDate hDate = HebrewCalendarUtil.toHebrewDate(cal);
		// The Hebrew year of the evening date. It becomes chartYear, the key for every read and
		// write of chart state.
		final int hebrewYear = hDate.year;
		// Key for every read and write of chart state in this activity and in its dialogs.
		this.chartYear = hebrewYear;
		final int systemYear = cal.get(Calendar.YEAR);
		final int today = HebrewCalendarUtil.omerDayOf(hDate);
		cal.add(Calendar.DAY_OF_MONTH, 1); // tomorrow
		hDate = HebrewCalendarUtil.toHebrewDate(cal);
		// If the evening date is count day 10, tomorrow's value is 11, so day 11 can still be
		// ticked without the future prompt.
		final int limit = HebrewCalendarUtil.omerDayOf(hDate);

		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.label_chart);
			ab.setSubtitle(hebrewYear + " / " + systemYear);
		}
		else {
			this.setTitle(this.getString(R.string.label_chart) + ' ' + hebrewYear);
		}

		// Maximum selectable chart day is tomorrow
		this.selection.maxDay = limit;
		// The previous day is only kept when the date was not adjusted
		if (showPrevious) {
			this.selection.previousDay = today;
		}
		else {
			this.selection.previousDay = 0;
		}

		// Day of week of 15 Nisan, used to label each count day
		final HebrewDate pesach = new HebrewDate(hebrewYear, 1, 15);
		// Passed to the adapter as weekOffset, so row 0 is labelled with this weekday and each
		// later row moves on by one day.
		final int pesachWeekday = HebrewCalendarUtil.weekdayOf(pesach);

		// Day n is stored at index n-1, which is why the click handlers turn a position into a day
		// with position+1.
		final DayItem[] items = new DayItem[49];
		for (int day = 1; day <= 49; ++day) {
			DayItem item = new DayItem();
			item.number = day;
			item.label = Integer.toString(day);
			items[day - 1] = item;
		}

		if (this.listView != null) {
			this.adapter = new ChartAdapter(this, R.layout.chart_item, items, pesachWeekday, this.selection, this.chartYear);
			this.listView.setAdapter(this.adapter);
			// Scrolls so the row before today's is shown first. For today 10 this is position 8,
			// which is day 9.
			this.listView.setSelection(today - 2);
		}
		else {
			// The grid branch uses its own item layout and assumes gridView exists whenever
			// listView is null.
			this.adapter = new ChartAdapter(this, R.layout.chart2_item, items, pesachWeekday, this.selection, this.chartYear);
			this.gridView.setAdapter(this.adapter);
			this.gridView.setSelection(today - 2);
		}
	}

	/**
	 * Same tail as every other chart change: adapter redraw, then both widget broadcasts, then a
	 * backup request.
	 */
	private void refreshChart() {
		this.adapter.notifyDataSetChanged();
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
		NightAlertHelper.requestBackup(this);
	}

	/**
	 * The actual marking for the given day is left to settings.setChartDays; this method adds only
	 * the refresh steps.
	 */
	public void resetCount(int day) {
		this.settings.setChartDays(this.chartYear, day);
		this.adapter.notifyDataSetChanged();
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
		NightAlertHelper.requestBackup(this);
	}

	/**
	 * Unlike onItemClick, this toggles without checking maxDay. Analytics records only days that
	 * become checked.
	 */
	public void toggleCount(int day) {
		final String s_day = Integer.toString(day);
		boolean checkedNew = !this.settings.isChartDay(this.chartYear, day);
		this.settings.setChartDay(this.chartYear, day, checkedNew);
		this.adapter.notifyDataSetChanged();
		if (checkedNew) {
			Analytics.trackLabeledEvent(this, "Chart", "Count " + this.chartYear, s_day);
		}
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
		NightAlertHelper.requestBackup(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.init(this);
		// prefs is set here, before any menu handler writes chartMode through it. A stored value
		// of 1 picks the grid layout and anything else picks the list.
		this.setContentView(((this.prefs = this.settings.getPrefs()).getInt("chartMode", 0) == 1) ? R.layout.chart2 : R.layout.chart);
		// Must follow setContentView because initViews looks up the views in the layout just set.
		this.initViews();
		final ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
			// Dialog 1 confirms clearing the whole chart for the year.
			case 1:
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getText(R.string.delConf)).setCancelable(true)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// chartYear is read when the button is pressed, not when the
								// dialog was built.
								final int year = ChartActivity.this.chartYear;
								ChartActivity.this.settings.clearChart(year);
								Analytics.trackLabeledEvent(ChartActivity.this, "Chart", "Clear Chart " + year, "Yes");
								dialog.cancel();
								ChartActivity.this.refreshChart();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Analytics.trackLabeledEvent(ChartActivity.this, "Chart", "Clear Chart " + ChartActivity.this.chartYear, "No");
								dialog.cancel();
							}
						});
				dlg = builder.create();
				break;
			case 2:
				dlg = HomeActivity.createEndDialog(this);
				break;
			default:
				break;
		}
		return dlg;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.chart, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final int day = position + 1; // day is 1-based
		final String s_day = Integer.toString(day);
		final boolean prev = this.settings.isChartDay(this.chartYear, day);
		// A future day that is not yet ticked only opens FutureCheckDialog and changes nothing. A
		// future day that is already ticked falls through and gets cleared.
		if (!prev && day > this.selection.maxDay) {
			// Chart future date
			FutureCheckDialog dialog = FutureCheckDialog.newFutureDialog(day);
			dialog.show(this.getSupportFragmentManager(), "dialog");
			return;
		}
		// If previously counted, clear it. Otherwise set it.
		boolean checkedNew = !prev;
		this.settings.setChartDay(this.chartYear, day, checkedNew);
		this.adapter.notifyDataSetChanged();
		if (checkedNew) {
			Analytics.trackLabeledEvent(ChartActivity.this, "Chart", "Count " + this.chartYear, s_day);
		}
		// Check for completed chart.
		if (day == 49 && this.selection.maxDay == 49 && checkedNew) {
			this.showDialog(2);
		}
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
		NightAlertHelper.requestBackup(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final int day = position + 1; // day is 1-based
		final String s_day = Integer.toString(day);
		// The dialog gets the future flag so it can treat days past maxDay differently.
		final boolean future = (day > this.selection.maxDay);
		final boolean prevChecked = this.settings.isChartDay(this.chartYear, day);

		// Chain (show) new dialog
		DayLongPressDialog dialog = DayLongPressDialog.newDayDialog(day, future);
		dialog.show(this.getSupportFragmentManager(), "dialog");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.itemGrid) {
			// Swaps the content view, rebuilds the chart in it, saves the choice and invalidates
			// the menu so that onPrepareOptionsMenu swaps the toggle item.
			this.setContentView(R.layout.chart2);
			this.initViews();
			CompatFacade.applyEditorCompat(this.prefs.edit().putInt("chartMode", 1));
			Analytics.trackLabeledEvent(this, "Chart", "Switch Layout", "Grid Layout");
			supportInvalidateOptionsMenu();
			return true;
		}
		else if (itemId == R.id.itemList) {
			this.setContentView(R.layout.chart);
			this.initViews();
			CompatFacade.applyEditorCompat(this.prefs.edit().putInt("chartMode", 0));
			Analytics.trackLabeledEvent(this, "Chart", "Switch Layout", "List Layout");
			supportInvalidateOptionsMenu();
			return true;
		}
		else if (itemId == android.R.id.home) {
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			this.finish();
			return true;
		}
		else if (itemId == R.id.itemClear) {
			this.showDialog(1);
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Clear Chart");
			return true;
		}
		else if (itemId == R.id.itemPreview) {
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Preview");
			// The preview opens at maxDay, the furthest day that can be ticked without the future
			// prompt.
			this.openPreview(this.selection.maxDay);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void openPreview(int day) {
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("count", day);
		this.startActivity(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the toggle for the layout not currently shown is visible.
		if (this.listView != null) {
			menu.findItem(R.id.itemGrid).setVisible(true);
			menu.findItem(R.id.itemList).setVisible(false);
		}
		else {
			menu.findItem(R.id.itemGrid).setVisible(false);
			menu.findItem(R.id.itemList).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.recreateIfThemeChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.activityStop(this);
	}

}
