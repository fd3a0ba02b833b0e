/*
 * Lets the user choose automatic, manual or no location, and shows the current place, its
 * coordinates and today's sunrise and sunset. Modes 1, 2 and 3 mean auto, manual and off
 * throughout. The radio group writes the mode to LocationTracker, and updateLocationViews reads it
 * back to fill the text views and set up the utility button. That button either asks for location
 * permission or opens ManualLocationActivity, whose result is handed to LocationTracker. New
 * locations arrive through onLocationReceived after initLocation starts tracking. The screen is
 * recreated if the theme or the 24-hour setting changes.
 */
package com.altevan.tizkor.sefira.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import analytics.Analytics;

import app.omer.CompatFacade;
import app.omer.LocationTracker;

import astro.SunTimes;
import astro.SunTimesCalculator;

import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import location.BaseLocationActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LocationActivity extends BaseLocationActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	private TextView lastLocationNameView;
	private TextView lastLocationLatLongView;
	private TextView sunriseView;
	private TextView sunsetView;
	private RadioButton autoRadio;
	private RadioButton manualRadio;
	private RadioButton offRadio;
	/**
	 * Captured in onCreate so that onResume can detect a change to the system 24-hour setting.
	 */
	private boolean is24HourFormat;
	/**
	 * May be null when the layout has no utility button. onCreate and updateLocationViews both
	 * check for that.
	 */
	private Button utilityButton;
	
	private boolean hasCoarseLocationPermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
	
	/**
	 * Off mode, or an invalid location, shows the not-available text and N/A times. Otherwise the
	 * sun times are computed for today's date at the location, with N/A when the calculator marks
	 * the result invalid.
	 */
	private void updateLocationViews() {
		WrappedLocation loc = LocationTracker.getInstance(this).buildWrappedLocation();
		int mode = loc.mode;
		if (mode!=3 && loc.isValid()) {
			lastLocationNameView.setText(loc.toString());
			lastLocationLatLongView.setText(loc.formatCoords());
			
			GregorianCalendar today = new GregorianCalendar();
			SunTimes sunTimes = SunTimesCalculator.calculate(today, loc.location);
			if (sunTimes.isValid()) {
				sunriseView.setText(getString(R.string.location_prefix_sunrise) + " " + formatTime(sunTimes.sunrise));
				sunsetView.setText(getString(R.string.location_prefix_sunset) + " " + formatTime(sunTimes.sunset));
			}
			else {
				sunriseView.setText(getString(R.string.location_prefix_sunrise) + " N/A");
				sunsetView.setText(getString(R.string.location_prefix_sunset) + " N/A");
			}
		}
		else {
			lastLocationNameView.setText(R.string.location_notavail);
			lastLocationLatLongView.setText(R.string.location_notavail);
			sunriseView.setText(getString(R.string.location_prefix_sunrise) + " N/A");
			sunsetView.setText(getString(R.string.location_prefix_sunset) + " N/A");
		}
		if (utilityButton == null) {
			return;
		}
		// The button's tag carries the action onClick runs: 2 asks for location permission, 1
		// opens manual entry. In auto mode the button appears only while coarse permission is
		// missing. A mode outside 1 to 3 leaves the button as it was.
		switch (mode) {
			case 1: {
				if (hasCoarseLocationPermission()) {
					utilityButton.setVisibility(View.GONE);
				}
				else {
					utilityButton.setVisibility(View.VISIBLE);
					utilityButton.setTag(2);
					utilityButton.setText(R.string.grant_auto_location);
				}
				break;
			}
			case 2: {
				utilityButton.setVisibility(View.VISIBLE);
				utilityButton.setTag(1);
				utilityButton.setText(R.string.set_manual_location);
				break;
			}
			case 3: {
				utilityButton.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Returns an empty string for null. Otherwise it builds hour, zero-padded minute, an am/pm
	 * suffix in 12-hour mode, and the short zone name. For example, 13:07:45 gives "1:08pm"
	 * followed by the zone.
	 */
	private String formatTime(Date date) {
		if (date==null) {
			return "";
		}
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.US;
		GregorianCalendar cal = new GregorianCalendar(zone, locale);
		cal.setTime(date);
		int sec = cal.get(Calendar.SECOND);
		// Adding through the calendar carries into the hour, so 13:59:30 becomes 14:00.
		if (sec>=30) {
			//round up to the nearest minute
			cal.add(Calendar.MINUTE, 1);
		}
		
		String timeSuffix = null;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// 12-hour conversion: 13 becomes 1 pm, 12 stays 12 pm, 0 becomes 12 am, and 1 to 11 keep
		// their value with am.
		if (!is24HourFormat) {
			if (hour>12) {
				hour -= 12;
				timeSuffix = "pm";
			}
			else if (hour==12) {
				timeSuffix = "pm";
			}
			else {
				timeSuffix = "am";
				if (hour==0) {
					hour = 12;
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append(hour).append(':');
		int min = cal.get(Calendar.MINUTE);
		if (min<10) {
			sb.append('0');
		}
		sb.append(min);
		if (timeSuffix!=null) {
			sb.append(timeSuffix);
		}
		sb.append(' ');
		// Short zone name in US locale. It uses the daylight-time form when the unrounded date
		// falls in daylight time.
		sb.append(zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT, locale));
		return sb.toString();
	}
	
	@Override
	protected void onLocationReceived(WrappedLocation location) {
		updateLocationViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 24 is the request code used when starting ManualLocationActivity. The chosen location
		// comes back in extra "l", and a null result is ignored.
		if (requestCode == 24 && resultCode == RESULT_OK) {
			WrappedLocation result = data.getParcelableExtra("l");
			if (result!=null) {
				LocationTracker.getInstance(this).onManualLocation(result);				
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() != R.id.locSetType) {
			return;
		}
		switch (checkedId) {
			case R.id.locTypeAuto: {
				Analytics.event(this, "Location", "Location Type", "Auto");
				LocationTracker.getInstance(this).setLocationMode(1);
				// The mode is stored first either way. Choosing auto without coarse permission
				// then asks for it at once, with request code 29.
				if (!hasCoarseLocationPermission()) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 29);
				}
				break;
			}
			case R.id.locTypeManu: {
				Analytics.event(this, "Location", "Location Type", "Manual");
				LocationTracker.getInstance(this).setLocationMode(2);
				break;
			}
			case R.id.locTypeOff: {
				Analytics.event(this, "Location", "Location Type", "Off");
				LocationTracker.getInstance(this).setLocationMode(3);
				break;
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.locationUtilityButton: {
				// A button without a tag defaults to action 1, which opens manual entry.
				int action = 1;
				Object tag = v.getTag();
				if (tag!=null) {
					action = (Integer)tag;
				}
				if (action==2) {
					requestLocationPermission();
				}
				else {
					Intent intent = new Intent(LocationActivity.this, ManualLocationActivity.class);
					startActivityForResult(intent, 24);  
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		
		is24HourFormat = DateFormat.is24HourFormat(this);
		
		utilityButton = (Button) findViewById(R.id.locationUtilityButton);
		if (utilityButton!=null) {
			utilityButton.setOnClickListener(this);
		}

		lastLocationNameView = (TextView) findViewById(R.id.lastLocationName);
		lastLocationLatLongView = (TextView) findViewById(R.id.lastLocationLatLong);
		sunriseView = (TextView) findViewById(R.id.lastLocationSunrise);
		sunsetView = (TextView) findViewById(R.id.lastLocationSunset);
		autoRadio = (RadioButton) findViewById(R.id.locTypeAuto);
		manualRadio = (RadioButton) findViewById(R.id.locTypeManu);
		offRadio = (RadioButton) findViewById(R.id.locTypeOff);
		// These setChecked calls run before the listener is attached below. Restoring the saved
		// mode therefore records no analytics event and does not write the mode back.
		int mode = LocationTracker.getInstance(this).getLocationMode();
		switch (mode) {	
			case 1: {
				autoRadio.setChecked(true);
				break;
			}
			case 2: {
				manualRadio.setChecked(true);
				break;
			}
			
			case 3: {
				offRadio.setChecked(true);
				break;
			}
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.locSetType);
		group.setOnCheckedChangeListener(this);
		
		Analytics.init(this);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Starts location handling in the base class. Results come back through
		// onLocationReceived.
		initLocation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (recreateIfThemeChanged()) {
			//activity is being recreated
			return;
		}
		
		if (DateFormat.is24HourFormat(this)!=is24HourFormat) {
			// recreate so the times follow the changed 24 hour setting
			CompatFacade.recreateCompat(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}
}
