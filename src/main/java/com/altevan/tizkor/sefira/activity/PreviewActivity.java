/*
 * Pages through previews for days 1 to 49, one PreviewFragment per day. It opens on the day given
 * in the "count" extra and keeps the title in step with the visible page. Page positions are
 * zero-based, so position p shows day p+1.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import app.ui.PreviewFragment;

import com.altevan.tizkor.sefira.full.R;

public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * The state adapter releases the fragments of pages far from view and keeps only their saved
	 * state, so all 49 pages never stay in memory together.
	 */
	public static class PreviewPagerAdapter extends FragmentStatePagerAdapter {

		public PreviewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 49;
		}

		@Override
		public Fragment getItem(int position) {
			// Converts the zero-based position to a day number, so position 0 is day 1 and
			// position 48 is day 49.
			return PreviewFragment.newPreviewFragment(position + 1);
		}
	}
	
	private PreviewPagerAdapter adapter;
	
	private ViewPager pager;
	
	private void setTitleForPage(int newPage) {
		setTitle(getString(R.string.preview_num, newPage));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);

		Analytics.init(this);		
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// A missing or out-of-range day falls back to day 1: 0 and 50 both open day 1, while 7
		// opens position 6.
		int currentDay = getIntent().getIntExtra("count", 0);
		if (currentDay<1 || currentDay>49) {
			currentDay = 1;
		}

		// The title is set directly so the opening page has one without depending on a
		// page-selected callback.
		setTitleForPage(currentDay);

		adapter = new PreviewPagerAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(currentDay-1);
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
		recreateIfThemeChanged();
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

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setTitleForPage(position+1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
