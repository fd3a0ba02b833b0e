/*
 * Shows three song pages in a ViewPager with matching action-bar tabs and keeps the two in step.
 * Selecting a tab moves the pager, and swiping the pager selects the tab. Each page is a
 * LagSongFragment built from its index. The activity also recreates itself when the theme
 * preference changes and reports start and stop to Analytics.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import app.ui.LagSongFragment;

import com.altevan.tizkor.sefira.full.R;

public class LagBaomerActivity extends BaseActivity implements ActionBar.TabListener {

	
	private ViewPager pager;
	private TabPagerAdapter tabAdapter;
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lag);

		Analytics.init(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Tab navigation mode has to be set before tabs are added for them to appear as action-bar
		// tabs.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
	    
		// pager must be assigned before the tab loop below. Adding the first tab selects it and
		// calls onTabSelected, which uses pager.
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(tabAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				actionBar.setSelectedNavigationItem(pos);
			}
		});
	    
		// Adds one tab per adapter page, titled from getPageTitle. Adding a page therefore means
		// raising getCount and adding a title case.
		int size = tabAdapter.getCount();
		for (int i=0; i<size; ++i) {
			actionBar.addTab(
					actionBar.newTab().setText(tabAdapter.getPageTitle(i))
						.setTabListener(this));
		}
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
	
	/**
	 * FragmentPagerAdapter keeps each page's fragment once it is created, which suits a fixed set
	 * of three pages.
	 */
	private static class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 map straight to the song fragment's index.
			return LagSongFragment.newSongFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final String title;
			// Each of the three positions gets a fixed Hebrew title used as its tab label.
			switch (position) {
				case 0:
					title = "בר יוחאי";
					break;
				case 1:
					title = "ואמרתם כה לחי";
					break;
				case 2:
					title = "אמר רבי עקיבא";
					break;
				default:
					// Any other position falls back to the default PagerAdapter title, which is
					// null.
					return super.getPageTitle(position);
			}
			return title;
		}
	}

}
