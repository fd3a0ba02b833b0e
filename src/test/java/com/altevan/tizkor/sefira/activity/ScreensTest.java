/*
 * Opens PreviewActivity, LagBaomerActivity and HalachosActivity under Robolectric and checks what
 * each shows: the previewed night and paging through 49 nights, the three song tabs, and the laws
 * text.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static boolean lagItemShown(PreviewActivity p, ViewPager pager, int page) {
		// instantiateItem yields the page's fragment, whose options menu is then built on a
		// RoboMenu so the Lag BaOmer item can be read.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
		Menu menu = new RoboMenu(p);
		f.onCreateOptionsMenu(menu, p.getMenuInflater());
		return menu.findItem(R.id.itemLagBaomer).isVisible();
	}

	@Test
	public void previewOpensTheNightAndSwipesThrough49() {
		PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("count", 33)).setup().get();
		ViewPager pager = p.findViewById(R.id.pager);
		assertEquals("Night 33", p.getTitle().toString());
		assertEquals(49, pager.getAdapter().getCount());
		// Page 32 is night 33, which shows the item; page 33, night 34, does not.
		assertTrue(lagItemShown(p, pager, 32));
		assertFalse(lagItemShown(p, pager, 33));
		// Paging updates the activity title to the current night.
		pager.setCurrentItem(48);
		assertEquals("Night 49", p.getTitle().toString());

		// A count beyond 49 falls back to night 1.
		p = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("count", 50)).setup().get();
		assertEquals("Night 1", p.getTitle().toString());
	}

	@Test
	public void lagBaomerHasThreeSongTabs() {
		LagBaomerActivity l = Robolectric.buildActivity(LagBaomerActivity.class).setup().get();
		ActionBar bar = l.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		bar.selectTab(bar.getTabAt(2));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) l.findViewById(R.id.pager)).getCurrentItem());
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so the
		// third tab's fragment is found by that tag.
		Fragment song = l.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		String text = ((SimpleView) song.getView().findViewById(R.id.songText)).getText().toString();
		assertTrue(text, text.startsWith("אָמַר רַבִּי עֲקִיבָא"));
	}

	@Test
	public void halachosShowsItsText() {
		HalachosActivity h = Robolectric.buildActivity(HalachosActivity.class).setup().get();
		String text = ((TextView) h.findViewById(R.id.halachosText)).getText().toString();
		assertTrue(text, text.startsWith("Laws of Counting the Omer"));
	}
}
