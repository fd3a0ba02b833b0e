/*
 * Shows the halachos text, read from a raw resource and rendered as HTML, in a screen with an up
 * button that closes it.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import analytics.Analytics;

import com.altevan.tizkor.sefira.full.R;

/**
 * The laws of counting, shown from the raw halachos text.
 */
public class HalachosActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_halachos);
		Analytics.init(this);

		TextView tv = (TextView)findViewById(R.id.halachosText);
		// Html.fromHtml turns the markup into styled text; links in it only respond to taps
		// because of the movement method set next.
		tv.setText(Html.fromHtml(HomeActivity.readRawResource(getResources(), R.raw.halachos)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up simply finishes, returning to whatever screen opened this one.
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
		// Paired with activityStop in onStop for each visible period.
		Analytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.activityStop(this);
	}
}
