/*
 * The home screen that works out which omer day is being counted today and which tonight, shows
 * both in a SefiraChart with checkboxes, and saves each tick under the current Hebrew year.
 * onResume and onLocationReceived call updateCountDisplay, which sets the shared fields
 * hebrewYear, tonightCount and todayCount. The checkbox handler, the share dialog and the share
 * menu item all read those fields, so they act only after that method has run. onResume also shows
 * a warning bar when notifications or exact alarms are off. A local broadcast receiver that
 * refreshes the cancel-snooze button is registered in onResume and unregistered in onPause.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.AttachProvider;
import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.WidgetBProvider;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;
import com.altevan.tizkor.sefira.widgets.AdView;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import text.SefiraChart;
import app.log.Logger;
import app.omer.CompatFacade;
import app.omer.LocationTracker;
import app.omer.OmerText;
import astro.SunTimes;
import astro.SunTimesCalculator;
import hebrew.calendar.HebrewCalendarUtil;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.NightAlertHelper;
import location.BaseLocationActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HomeActivity extends BaseLocationActivity
		implements OnClickListener, OnCheckedChangeListener {

	private SefiraChart sefiraChart;
	private AdView footerAdView;
	private int hebrewYear;
	/**
	 * Both counts stay -1 until updateCountDisplay first runs; onCheckedChanged and the share menu
	 * item treat -1 as "not known yet".
	 */
	private int tonightCount = -1;
	private int todayCount = -1;
	
	private NotificationManager notificationManager;
	private AlarmManager alarmManager;
	private View alertBar;
	private TextView alertBarText;
	private TextView locationBarText;
	private CheckBox tonightCheckBox;
	private CheckBox todayCheckBox;
	private Button cancelSnoozeButton;
	private Button bonusButton;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		Analytics.init(this);
		
		footerAdView = (AdView)findViewById(R.id.footerContainer);
		sefiraChart = new SefiraChart(this);
		
		tonightCheckBox = (CheckBox)findViewById(R.id.tonightDayL);
		tonightCheckBox.setOnCheckedChangeListener(this);
		
		todayCheckBox = (CheckBox)findViewById(R.id.todayDayL);
		todayCheckBox.setOnCheckedChangeListener(this);
		// Tapping either text label toggles its checkbox (see onClick), so the labels are wired
		// here, after both checkboxes exist.
		initViews();
		
		View locationBar = findViewById(R.id.locationBarContainer);
		if (locationBar != null) {
			locationBar.setVisibility(View.VISIBLE);
			locationBar.setOnClickListener(this);
		}
		locationBarText = (TextView)locationBar.findViewById(R.id.locationBarText);
		if (locationBarText != null) {
			locationBarText.setText(R.string.loading_location);
		}
		alertBar = findViewById(R.id.alertBarContainer);
		alertBar.setOnClickListener(this);
		alertBarText = (TextView)alertBar.findViewById(R.id.alertBarText);
		
		// The font mode selects the size that SettingsActivity reports for it; onResume reads the
		// same settings again so later changes show up.
		final int fontMode = prefs.getInt("fm", 0);
		final boolean useNiqqud = prefs.getBoolean("niqqud", true);
		sefiraChart.setFont(fontMode, SettingsActivity.getFontSize(fontMode, prefs), useNiqqud);
		
		cancelSnoozeButton = (Button)findViewById(R.id.buttonCancelSnooze);
		if (cancelSnoozeButton != null) {
			cancelSnoozeButton.setOnClickListener(this);
		}
		
		bonusButton = (Button)findViewById(R.id.buttonBonusAction);
		if (bonusButton != null) {
			bonusButton.setOnClickListener(this);
		}

		// Alarms are scheduled on every creation, not only after setup, using the application
		// context rather than the activity.
		AlarmSetupActivity.scheduleAlarms(getApplicationContext());
		
		// A non-null savedInstanceState means the activity is being recreated, so setup is
		// launched only on a fresh start; request code 5 is the one onActivityResult checks.
		if (savedInstanceState == null && !settings.isSetupComplete()) {
			startActivityForResult(new Intent(this, SetupActivity.class), 5);
		}
		// Both widget kinds are told to refresh whenever the home screen is created.
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
	}
	
	private void initViews() {
		findViewById(R.id.tonightWrapText).setOnClickListener(this);
		findViewById(R.id.todayWrapText).setOnClickListener(this);
	}

	/***
	 * Send a contact email with the attachment from the AttachProvider
	 */
	private void sendContactEmail() {
		// The subject resource is formatted with this fixed number as its argument.
		final String subject = getString(R.string.contact_subject, 3000059);
		
		final Intent selector = new Intent(Intent.ACTION_SENDTO);
		// The mailto selector limits the chooser to apps that handle SENDTO mail, while the SEND
		// intent itself carries the extras and the attachment.
		selector.setData(Uri.parse("mailto:"));
		
		final Intent mail = new Intent(Intent.ACTION_SEND);
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The grant flags let the chosen mail app open the attachment URI served by
		// AttachProvider's authority.
		mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mail.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mail.setSelector(selector);
		mail.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + AttachProvider.getAuthority() + "/attach.txt"));
		
		try {
			startActivity(mail);
			
		} catch (ActivityNotFoundException e) {
			// Fallback when no app handles the mail intent
			Intent intent = new Intent(Intent.ACTION_SEND);
			// This fallback uses the rfc822 type instead of a selector and sends no attachment; if
			// it also fails, a toast shows the contact address.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			
			try {
				startActivity(intent);
			
			} catch (ActivityNotFoundException e2) {
				// No email app available
				Toast.makeText(this, "contact@mail.example", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/***
	 * Open the PlayStore Listing for the Full Version
	 */
	public static void openStoreListing(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.altevan.tizkor.sefira.full&referrer=utm_source%3Dlitepurchase1"));
		context.startActivity(intent);
	}
	
	/**
	 * Builds plain text of "<dayName> count:", then the English sentence, the transliteration and
	 * the Hebrew text, each optional part followed by a blank line, and opens a chooser. The
	 * nusach preference picks the wording in OmerText.
	 */
	private void shareSefira(int dayCount, String dayName, boolean addEnglish, boolean addTransliteration, boolean addNiqqud) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Sefira Reminder - " + dayCount);
		
		StringBuilder text = new StringBuilder();
		text.append(dayName);
		text.append(" count:\n\n");
		
		final int nusach = prefs.getInt("nusach", 0);
		final Resources res = getResources();
		
		if (addEnglish) {
			text.append(OmerText.getOmerCountSentence(dayCount, res, nusach));
			text.append("\n\n");
		}
		if (addTransliteration) {
			String transliteration = OmerText.getTransliteratedOmerText(dayCount, res, nusach);
			// A null transliteration is left out.
			if (transliteration != null) {
				text.append(transliteration);
				text.append("\n\n");
			}
		}
		
		String omerText = OmerText.getHebrewOmerText(dayCount, res, nusach);
		// Niqqud is stripped only from the Hebrew text.
		if (!addNiqqud) {
			omerText = stripNiqqud(omerText);
		}
		
		text.append(omerText);
		share.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(share, "Share Sefira"));
	}
	
	public static void shareApp(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Sefira Android App");
		share.putExtra(Intent.EXTRA_TEXT, "Download the Sefira Reminder app for Android: http://goo.gl/tqBJSa");
		context.startActivity(Intent.createChooser(share, "Share App"));
	}
	
	/**
	 * Builds, but does not show, the dialog offered when day 49 is checked or the bonus button has
	 * tag 2. Its three buttons rate the app in the store, add a calendar event for next year, or
	 * simply close.
	 */
	public static final AlertDialog createEndDialog(final Activity activity) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setMessage(activity.getText(R.string.congrats))
				.setIcon(R.drawable.ic_action_baloons)
				.setTitle(R.string.congratulations)
				.setCancelable(true)
				.setPositiveButton(R.string.rate_the_app, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Analytics.trackEvent(activity, "End Dialog", "Button Press", "Rate the App");
						
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
					}
				})
				.setNeutralButton(R.string.add_to_calendar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HebrewDate hd = HebrewCalendarUtil.toHebrewDate(new GregorianCalendar());
						// The event date is month 1, day 13 of the Hebrew year after the current
						// one, at 21:30 local time.
						Calendar cal = HebrewCalendarUtil.hebrewToCalendar(hd.year + 1, 1, 13);
						cal.set(Calendar.HOUR_OF_DAY, 21);
						cal.set(Calendar.MINUTE, 30);
						
						long begin = cal.getTimeInMillis();
						// The end is one hour later, 60 * 60 * 1000 = 3,600,000 ms after begin,
						// although the event is also flagged all-day.
						long end = cal.getTimeInMillis() + 60 * 60 * 1000;
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setData(Uri.parse("content://com.android.calendar/events"));
						intent.putExtra(Events.TITLE, "Install the Sefira Reminder App");
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
						intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
						intent.putExtra(Events.ALL_DAY, true);
						intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_FREE);
						intent.putExtra(Events.HAS_ALARM, 1);
						
						StringBuilder description = new StringBuilder();
						description.append("Visit ");
						description.append("https://play.google.com/store/apps/details?id=");
						description.append(activity.getPackageName());
						description.append(" to install the app for this year's sefira.");
						intent.putExtra(Events.DESCRIPTION, description.toString());
						
						// The analytics event is only recorded when a calendar app accepted the
						// intent.
						try {
							activity.startActivity(intent);
							Analytics.trackEvent(activity, "End Dialog", "Button Press", "Add to Calendar");
							
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, "Looks like you don't have a Calendar app installed...", Toast.LENGTH_LONG).show();
							Analytics.trackException(activity, "End Dialog No Calendar", false);
							Logger.logWarning(activity, "HomeActivity", "End Dialog No Calendar");
						}
					}
				})
				.setNegativeButton(R.string.okay_im_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Analytics.trackEvent(activity, "End Dialog", "Button Press", "Okay");
						dialog.cancel();
					}
				});
		return b.create();
	}
	
	/**
	 * Copies the raw resource one byte at a time and decodes it with the platform default charset.
	 * An IOException stops the read, and whatever was read so far is still returned.
	 */
	public static String readRawResource(Resources res, int resourceId) {
		final InputStream is = res.openRawResource(resourceId);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			int in = 0;
			while((in = is.read()) != -1) {
				bos.write(in);
			}
			is.close();
			
		} catch (IOException e) {
			// Ignore errors
		}
		return bos.toString();
	}
	
	/**
	 * Drops every char from U+05B0 to U+05C7, the Hebrew points and marks block, and keeps all
	 * others. For example, a letter at 0x5D0 followed by a point at 0x5B8 becomes just the letter.
	 * An empty string gives an empty string.
	 */
	public static final String stripNiqqud(String text) {
		final int length = text.length();
		StringBuilder sb = new StringBuilder(length);
		
		for (int i=0; i < length; i++) {
			char c = text.charAt(i);
			if (c < 0x5B0 || c > 0x5C7) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Dialog ids are 1 for the end dialog, 2 for the message that sefira has not started, and 3
	 * for the share chooser; any other id yields null.
	 */
	@Override protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 1: {
				dialog = createEndDialog(this);
				break;
			}
			case 2: {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage(R.string.sorry_not_sefira_yet)
						.setCancelable(true)
						.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = b.create();
				break;
			}
			case 3: {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.share_sefira)
						.setMultiChoiceItems(R.array.share_sefira_choices, new boolean[] { true, true, true }, new DialogInterface.OnMultiChoiceClickListener() {
							@Override public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								
							}
						})
						.setPositiveButton("Tonight", null)
						.setNeutralButton("Today", null)
						.create();
				break;
			}
		}
		return dialog;
	}
	
	@Override protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == 3) {
			final AlertDialog alertDialog = (AlertDialog)dialog;
			alertDialog.create(); // its button views exist once created; a no-op when already created
			
			// The year and counts are copied into finals each time the dialog is prepared, so a
			// button shares the same day its label shows, even if the fields change later.
			final int year = hebrewYear;
			final int shownTonightCount = tonightCount;
			final int shownTodayCount = todayCount;
			String tonightLabel = null;
			String todayLabel = null;
			if (year > 0) {
				// A weekday of 0 is passed on as 7. A label reads
				// as the short night name followed by ": 12".
				int day = HebrewCalendarUtil.weekdayFromOmerDay(shownTonightCount, year);
				tonightLabel = getString(NightAlertHelper.shortNightDayName(day == 0 ? 7 : day)) + ": " + shownTonightCount;
				
				day = HebrewCalendarUtil.weekdayFromOmerDay(shownTodayCount, year);
				todayLabel = getString(NightAlertHelper.shortNightDayName(day == 0 ? 7 : day)) + ": " + shownTodayCount;
				
			} else {
				tonightLabel = Integer.toString(shownTonightCount);
				todayLabel = Integer.toString(shownTodayCount);
			}
			
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, tonightLabel, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							final AlertDialog alertDialog = (AlertDialog)dialog;
							final SparseBooleanArray checkList = alertDialog.getListView().getCheckedItemPositions();
							// An unchecked position is stored as false; a position never toggled
							// is absent, so the default true matches the initial all-checked
							// state.
							final boolean addEnglish = checkList.get(0, true);
							final boolean addTransliteration = checkList.get(1, true);
							final boolean addNiqqud = checkList.get(2, true);
							
							String dayName = null;
							if (year > 0) {
								int day = HebrewCalendarUtil.weekdayFromOmerDay(shownTonightCount, year);
								// nightDayName returns a string resource id, which is why it is
								// resolved through getString on the next line.
								day = NightAlertHelper.nightDayName(day == 0 ? 7 : day);
								dayName = alertDialog.getContext().getResources().getString(day);
							}
							// When year is 0 no day name is looked up and dayName stays null.
							shareSefira(shownTonightCount, dayName, addEnglish, addTransliteration, addNiqqud);
								
							dialog.cancel();
						}
			});
			// setButton stores the new label and listener, but the button view already exists
			// after create(), so its text is also set on the view.
			alertDialog.getButton(Dialog.BUTTON_POSITIVE).setText(tonightLabel);
			
			alertDialog.setButton(Dialog.BUTTON_NEUTRAL, todayLabel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							final AlertDialog alertDialog = (AlertDialog)dialog;
							final SparseBooleanArray checkList = alertDialog.getListView().getCheckedItemPositions();
							final boolean addEnglish = checkList.get(0, true);
							final boolean addTransliteration = checkList.get(1, true);
							final boolean addNiqqud = checkList.get(2, true);
							
							String dayName = null;
							if (year > 0) {
								int day = HebrewCalendarUtil.weekdayFromOmerDay(shownTodayCount, year);
								day = NightAlertHelper.nightDayName(day == 0 ? 7 : day);
								dayName = alertDialog.getContext().getResources().getString(day);
							}
							
							shareSefira(shownTodayCount, dayName, addEnglish, addTransliteration, addNiqqud);
							
							dialog.cancel();
						}
					});
			alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setText(todayLabel);
		}
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final int id = item.getItemId();
		if (id == R.id.itemContact) {
			Analytics.trackEvent(this, "UI Action", "Menu Press", "Contact Us");
			sendContactEmail();
			return true;
			
		} else if (id == R.id.itemAbout) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		
		} else if (id == R.id.itemSettings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
			
		} else if (id == R.id.itemSetup) {
			startActivity(new Intent(this, AlarmSetupActivity.class));
			return true;
			
		} else if (id == R.id.itemChart) {
			startActivity(ChartActivity.createIntent(this));
			return true;
			
		} else if (id == R.id.itemShare) {
			Analytics.trackEvent(this, "UI Action", "Menu Press", "Share App");
			shareApp(this);
			return true;
			
		} else if (id == R.id.itemShareSef) {
			Analytics.trackEvent(this, "UI Action", "Menu Press", "Share Sefira");
			int tonightDay = tonightCount;
			// Only counts from 1 to 49 open the share dialog; -1 before the first count, or a date
			// outside the omer, shows the "not sefira yet" dialog instead.
			showDialog(tonightDay >= 1 && tonightDay <= 49 ? 3 : 2);
			return true;
		
		} else if (id == R.id.itemHalachos) {
			startActivity(new Intent(this, HalachosActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An incoming intent to the running activity also cancels the reissue, the same as onStart
		// does.
		AlarmReceiver.cancelReissue(this);
	}
	
	private void updateSnoozeButton() {
		// The button is shown only while createSnoozePendingIntent returns a PendingIntent, that
		// is, while a snooze appears to be pending.
		PendingIntent pend = SnoozeActivity.createSnoozePendingIntent(this);
		if (pend != null) {
			if (cancelSnoozeButton == null) {
				return;
			}
			cancelSnoozeButton.setVisibility(View.VISIBLE);
			
		} else if (cancelSnoozeButton != null) {
			cancelSnoozeButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.activityStart(this);
		// Opening the screen clears notification id 1 and cancels any reissue set up by
		// AlarmReceiver.
		notificationManager.cancel(1);
		AlarmReceiver.cancelReissue(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.activityStop(this);
	}
	
	@Override
	protected void onLocationReceived(WrappedLocation location) {
		if (location != null) {
			// The counts are recomputed after the label because sunrise and sunset, and so the day
			// boundaries, depend on the location.
			locationBarText.setText(location.toString());
			
		} else {
			locationBarText.setText("N/A");
		}
		updateCountDisplay();
	}
	
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * This runs only between onResume and onPause and listens for the local "updateSnooze" action;
	 * intents with a null action or another action are ignored.
	 */
	private BroadcastReceiver snoozeUpdateReceiver = new BroadcastReceiver()  {
		@Override public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			final String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("updateSnooze")) {
				updateSnoozeButton();
				return;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(snoozeUpdateReceiver);
	}
	
	@Override public void onResume() {
		super.onResume();
		
		// When this returns true, the rest of onResume is skipped.
		if (recreateIfThemeChanged()) {
			return;
		}
		
		if (settings.isKeepScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Disabled notifications take priority over exact alarms, so the bar shows at most one
		// warning. Its tag, "A" or "C", tells onClick which fix to open.
		if (!CompatFacade.areNotificationsEnabledCompat(notificationManager)) {
			alertBar.setVisibility(View.VISIBLE);
			alertBarText.setText("Notifications are Disabled");
			alertBarText.setTag("A");
			
		} else if (!CompatFacade.canScheduleExact(alarmManager)) {
			alertBar.setVisibility(View.VISIBLE);
			alertBarText.setText("Alarms appear Disabled");
			alertBarText.setTag("C");
			
		} else {
			alertBar.setVisibility(View.GONE);
		}
		
		final int fontMode = prefs.getInt("fm", 0);
		final boolean useNiqqud = prefs.getBoolean("niqqud", true);
		sefiraChart.setFont(fontMode, SettingsActivity.getFontSize(fontMode, prefs), useNiqqud);
		
		// The display and snooze button are refreshed before the receiver is registered again, so
		// the button state is current even if a broadcast came while paused.
		updateCountDisplay();
		updateSnoozeButton();
		IntentFilter triggers = new IntentFilter();
		triggers.addAction("updateSnooze");
		LocalBroadcastManager.getInstance(this).registerReceiver(snoozeUpdateReceiver, triggers);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {
			// Setup is marked complete whatever resultCode the setup activity returns.
			settings.setSetupComplete(true);
		}
	}
	
	/**
	 * Picks the calendar moment whose Hebrew date gives today's count, and counts the day after it
	 * as tonight. With valid sun times, day starts 72 minutes before sunrise and ends at sunset.
	 * Before that start, the date moves back one day. Between start and sunset, the date also
	 * moves back one day and tonight is disabled. After sunset the date stays. Without sun times,
	 * before noon, it moves back 12 hours; from noon on, today stays disabled.
	 */
	private void updateCountDisplay() {
		final int nusach = prefs.getInt("nusach", 0);
		boolean areSunTimesRelevant = false;
		boolean isTonightDisabled = false;
		boolean isTodayDisabled = true;
		Calendar cal = new GregorianCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		
		WrappedLocation location = LocationTracker.getInstance(this).buildWrappedLocation();
		if (location != null && location.isValid()) {
			SunTimes sunTimes = SunTimesCalculator.calculate(cal, location.location);
			if (sunTimes.isValid()) {
				areSunTimesRelevant = true;
				isTodayDisabled = false;
				
				long calMillis = cal.getTimeInMillis();
				// 72 minutes before the start of the day
				long dayStart = sunTimes.sunrise.getTime() - 4320000L;
				long dayEnd = sunTimes.sunset.getTime();
				if (dayStart >= calMillis) {
					cal.add(Calendar.DAY_OF_YEAR, -1);
					
				} else if (dayEnd >= calMillis) {
					cal.add(Calendar.DAY_OF_YEAR, -1);
					isTonightDisabled = true;
				}
			}
		}
		if (!areSunTimesRelevant && hour < 12) {
			// For example, 09:00 becomes 21:00 on the previous calendar date, and both checkboxes
			// are enabled.
			cal.add(Calendar.HOUR_OF_DAY, -12);
			isTodayDisabled = false;
			isTonightDisabled = false;
		}
		
		HebrewDate hDate = HebrewCalendarUtil.toHebrewDate(cal);
		// hebrewYear holds the Hebrew year of the shifted date. It is the key for
		// settings.setChartDay and the year passed to weekdayFromOmerDay, and it stays 0 until this
		// method first runs.
		hebrewYear = hDate.year;
		
		final int count = HebrewCalendarUtil.omerDayOf(hDate);
		
		// The weekday comes from the shifted date, before the one-day advance below.
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		// This mutates cal, so the weekday and today's count must be read before it.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		final int countNextDay = HebrewCalendarUtil.omerDayOf(HebrewCalendarUtil.toHebrewDate(cal));
		
		final int hMonth = hDate.month;
		// The summer schedule applies for Hebrew months 4 to 6, or for month 3 from day 6 on. For
		// example, month 3 day 5 is false and month 3 day 6 is true.
		final boolean useSummerSchedule = (hMonth < 7 && hMonth > 3)
				|| (hMonth == 3 && hDate.day >= 6);
		
		final boolean useLshemYichud = prefs.getBoolean("leshem", true);
		final boolean showTranslation = prefs.getBoolean("tra", false);
		final boolean showRachm = prefs.getBoolean("rachmei", false);
		final boolean showKav = prefs.getInt("kav", 0) != 0;

		final boolean overrideMax = settings.isOverrideMax();
		final boolean showWarnings = !settings.isWarningsHidden();
		
		// Tonight is the count of the day after the shifted date. For example, a shifted date on
		// omer day 12 gives todayCount 12 and tonightCount 13.
		tonightCount = countNextDay;
		todayCount = count;
		
		sefiraChart.update(hebrewYear, countNextDay, count, nusach,
				isTodayDisabled, isTonightDisabled, dayOfWeek, useSummerSchedule,
				useLshemYichud, showTranslation, showRachm, showKav, overrideMax, showWarnings);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores changes made before updateCountDisplay has run, while tonightCount is still -1
		// and hebrewYear still 0, so no day is recorded under year 0.
		if (tonightCount == -1 || hebrewYear == 0) {
			return;
		}
		final int id = buttonView.getId();

		// The checked day is saved under hebrewYear and analytics is sent; checking day 49 also
		// opens the end dialog.
		if (id == R.id.tonightDayL) {
			settings.setChartDay(hebrewYear, tonightCount, isChecked);

			if (isChecked) {
				Analytics
						.trackEvent(this, "Chart (Home)", "Count " + hebrewYear, Integer.toString(tonightCount));
			}
			
			if (tonightCount == 49 && isChecked) {
				showDialog(1);
			}

		} else if (id == R.id.todayDayL) {
			settings.setChartDay(hebrewYear, todayCount, isChecked);
			
			if (isChecked) {
				Analytics
						.trackEvent(this, "Chart (Home)", "Count " + hebrewYear, Integer.toString(todayCount));
			}
			
			if (todayCount == 49 && isChecked) {
				showDialog(1);
			}
			
			// Only the today checkbox updates the chart's counted state directly.
			sefiraChart.setTodayCounted(isChecked);
		}
		
		// Every accepted change refreshes both widget kinds and asks NightAlertHelper for a
		// backup.
		WidgetAProvider.sendUpdateBroadcast(this);
		WidgetBProvider.sendUpdateBroadcast(this);
		NightAlertHelper.requestBackup(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		final int id = v.getId();
		if (id == R.id.buttonBonusAction) {
			Integer typeTag = (Integer)v.getTag();
			// A missing tag counts as type 1. Type 2 opens the congratulations dialog, and any
			// other value opens LagBaomerActivity.
			int type = typeTag != null ? typeTag.intValue() : 1;
			if (type == 2) {
				Analytics.trackEvent(this, "UI Action", "Button Press", "Home Congrats");
				showDialog(1);
				
			} else {
				intent = new Intent(this, LagBaomerActivity.class);
			}
			
		} else if (id == R.id.buttonCancelSnooze) {
			Intent cancelIntent = new Intent(this, AlarmReceiver.class);
			cancelIntent.setAction("com.altevan.tizkor.sefira.snooze");
			// FLAG_NO_CREATE returns the existing broadcast PendingIntent with this request code
			// and action, or null, so nothing is created just to cancel it. The alarm is cancelled
			// and the PendingIntent itself is cancelled too.
			PendingIntent piCancel = PendingIntent.getBroadcast(
					this, 12347, cancelIntent,
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
			if (piCancel != null) {
				AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(piCancel);
				piCancel.cancel();
			}
			// The button is hidden even when no pending snooze was found.
			if (cancelSnoozeButton != null) {
				cancelSnoozeButton.setVisibility(View.GONE);
			}
		
		} else if (id == R.id.alertBarContainer) {
			Object tag = alertBarText.getTag();
			if (!(tag instanceof String)) {
				return;
			}
			// The tag is set in onResume; a tag other than "A" or "C" does nothing.
			char token = ((String)tag).charAt(0);
			switch (token) {
				case 'A': {
					requestNotificationPermission();
					break;
				}
				case 'C': {
					// This opens the system screen for this package where exact alarms can be
					// allowed.
					intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
							Uri.parse("package:" + getPackageName()));
					break;
				}
			}
			
		} else if (id == R.id.locationBarContainer) {
			intent = new Intent(this, LocationActivity.class);
			
		} else if (id == R.id.tonightWrapText) {
			// setChecked triggers onCheckedChanged, so tapping a label saves the day just as
			// tapping the box does.
			tonightCheckBox.setChecked(!tonightCheckBox.isChecked());
			
		} else if (id == R.id.todayWrapText) {
			todayCheckBox.setChecked(!todayCheckBox.isChecked());
		}
		
		// Only branches that set intent start an activity; the others have already acted.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
