/*
 * Lets the user type a place name, shows matches in a LocationListFragment, and returns the picked
 * one. onClick swaps in a new search fragment; the fragment reports a pick through onItemPicked,
 * which builds a location and ends the activity with RESULT_OK.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import analytics.Analytics;

import app.ui.LocationListFragment;

import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.util.WrappedLocation;

import location.LocationItem;

/**
 * Searches places by name. A picked place goes back to the caller as extra "l", a manual-mode
 * WrappedLocation.
 */
public class ManualLocationActivity extends BaseActivity implements View.OnClickListener, LocationListFragment.OnLocationPickedListener {

	/**
	 * Assigned in onCreate before the search button gets its listener, so onClick can read it.
	 */
	private EditText searchText;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchButton) {
			final String query = searchText.getText().toString().trim();
			// Blank or whitespace-only queries do nothing, leaving the current list in place.
			if (query.length() == 0) {
				return;
			}
			// Each search replaces the previous result list.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, LocationListFragment.newSearchFragment(query))
					.commit();
		}
	}

	@Override
	public void onItemPicked(LocationItem item) {
		// Only latitude and longitude are set; the provider name marks the location as entered by
		// hand.
		Location location = new Location("manual");
		location.setLatitude(item.latitude);
		location.setLongitude(item.longitude);
		Intent data = new Intent();
		// Mode 2 is manual; the item's name becomes the address shown by WrappedLocation.toString.
		data.putExtra("l", new WrappedLocation(2, location, item.name));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_location);
		Analytics.init(this);

		searchText = (EditText)findViewById(R.id.searchText);
		findViewById(R.id.searchButton).setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes without setting a result, so the caller gets RESULT_CANCELED.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		recreateIfThemeChanged();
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
