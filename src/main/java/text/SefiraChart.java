/*
 * Fills the home activity's count views from one night's state. update stores the year, the night
 * and day numbers and the flags in fields, sets both boxes, their labels and the count texts, then
 * calls updateStatus, which reads those fields for the warning and the bonus button.
 * setTodayCounted changes one flag and reruns updateStatus, so it relies on what the last update
 * stored. setFont restyles the five drawn text views and the two plain ones, and readRawText is a
 * standalone helper.
 */
package text;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;
import com.altevan.tizkor.sefira.widgets.BText;
import com.altevan.tizkor.sefira.widgets.F1Text;
import com.altevan.tizkor.sefira.widgets.LYText;

import app.font.FontSpec;
import app.omer.OmerText;
import app.omer.SefiraPrefs;
import app.text.TextSettingsBinder;
import hebrew.calendar.NightAlertHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The home screen's text panel: the two counted boxes, tonight's count and the texts said with it.
 */
public class SefiraChart {

	private final HomeActivity activity;
	private final SefiraPrefs settings;
	private final CheckBox tonightBox, todayBox;
	private final TextView tonightLabel, todayLabel;
	private final SimpleView tonightText, tonightMidahText;
	private final TextView englishText, transliteratedText;
	private final LYText leshemText;
	private final BText brachaText;
	private final F1Text afterText;
	private final View countPanel;
	private final TextView offSeasonText, warningText;
	private final Button bonusButton;

	/**
	 * Stored by update for updateStatus to use; they stay zero until update first runs.
	 */
	private int year, tonight, today;
	/**
	 * todayCounted starts from the saved chart and can then change through setTodayCounted without
	 * a new update.
	 */
	private boolean summer, showWarnings, todayCounted;

	public SefiraChart(HomeActivity activity) {
		this.activity = activity;
		settings = SefiraPrefs.getInstance(activity);
		// Each view is looked up only once, so the chart must be built after the activity's layout
		// is in place.
		tonightBox = (CheckBox)activity.findViewById(R.id.tonightDayL);
		todayBox = (CheckBox)activity.findViewById(R.id.todayDayL);
		tonightLabel = (TextView)activity.findViewById(R.id.tonightWrapText);
		todayLabel = (TextView)activity.findViewById(R.id.todayWrapText);
		tonightText = (SimpleView)activity.findViewById(R.id.tonight);
		tonightMidahText = (SimpleView)activity.findViewById(R.id.tonightMidah);
		englishText = (TextView)activity.findViewById(R.id.tonightEnglish);
		transliteratedText = (TextView)activity.findViewById(R.id.tonightTransliterated);
		leshemText = (LYText)activity.findViewById(R.id.leshemText);
		brachaText = (BText)activity.findViewById(R.id.brachaText);
		afterText = (F1Text)activity.findViewById(R.id.afterText);
		countPanel = activity.findViewById(R.id.countPanel);
		offSeasonText = (TextView)activity.findViewById(R.id.offSeasonText);
		warningText = (TextView)activity.findViewById(R.id.warningText);
		bonusButton = (Button)activity.findViewById(R.id.buttonBonusAction);
	}
	
	/**
	 * fontMode 1 draws with the system paint (niqqud as chosen), any other value with the bitmap
	 * font. size is in sp.
	 */
	public void setFont(int fontMode, int size, boolean niqqud) {
		SimpleView[] views = { tonightText, tonightMidahText, leshemText, brachaText, afterText };
		// Example: fontMode 1 with size 20 builds one paint shared by all five views; any other
		// mode loads a FontSpec for size 20 instead.
		if (fontMode == 1) {
			TextPaint paint = TextSettingsBinder.createPaint(activity, size);
			for (SimpleView v : views) {
				v.setNiqqud(niqqud);
				v.setFont(paint);
			}
		} else {
			FontSpec font = FontSpec.forSize(activity.getResources(), size);
			for (SimpleView v : views) {
				v.setNiqqud(niqqud);
				v.setFont(font);
			}
		}
		englishText.setTextSize(size);
		transliteratedText.setTextSize(size);
	}
	
	public void update(int year, int tonight, int today, int nusach,
			boolean todayDisabled, boolean tonightDisabled, int dayOfWeek, boolean summer,
			boolean leshem, boolean translate, boolean rachmei, boolean kavanos,
			boolean overrideMax, boolean showWarnings) {
		final Resources res = activity.getResources();
		this.year = year;
		this.tonight = tonight;
		this.today = today;
		this.summer = summer;
		this.showWarnings = showWarnings;
		// Read before the boxes are set, because setBox and updateStatus both use it.
		todayCounted = settings.isChartDay(year, today);
		
		// A box shows only outside summer for days 1 to 49; for example, tonight 50 or 0 hides
		// tonight's box and the count.
		final boolean tonightOn = !summer && tonight >= 1 && tonight <= 49;
		final boolean todayOn = !summer && today >= 1 && today <= 49;
		
		// Before nightfall tonight's box stays shut unless the max is overridden.
		tonightLabel.setText(res.getString(R.string.tonight_label,
				res.getString(NightAlertHelper.nightDayName(dayOfWeek)), tonight));
		// Tonight's checked state comes from the saved chart for tonight's number, today's from
		// todayCounted.
		setBox(tonightBox, tonightLabel, tonightOn, !tonightDisabled || overrideMax,
				settings.isChartDay(year, tonight));
		todayLabel.setText(res.getString(R.string.today_label,
				DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG), today));
		setBox(todayBox, todayLabel, todayOn, !todayDisabled, todayCounted);
		
		// Outside that range the off-season message takes the count panel's place.
		countPanel.setVisibility(tonightOn ? View.VISIBLE : View.GONE);
		offSeasonText.setVisibility(tonightOn ? View.GONE : View.VISIBLE);
		offSeasonText.setText(R.string.sorry_not_sefira_yet);
		
		// The count texts are refreshed only when shown, so hidden views keep their earlier text.
		if (tonightOn) {
			tonightText.setText(OmerText.getHebrewOmerText(tonight, res, nusach));
			tonightMidahText.setText(OmerText.getDayTitle(tonight, res));
			englishText.setText(OmerText.getOmerCountSentence(tonight, res, nusach));
			transliteratedText.setText(OmerText.getTransliteratedOmerText(tonight, res, nusach));
			englishText.setVisibility(translate ? View.VISIBLE : View.GONE);
			transliteratedText.setVisibility(translate ? View.VISIBLE : View.GONE);
			
			// One flag, the inverse of isShowShemHashem, is passed to all three prayer views.
			final boolean omit = !settings.isShowShemHashem();
			leshemText.setConfigAttribs(omit, nusach, leshem);
			brachaText.setConfigAttribs(omit);
			afterText.setConfigAttribs(omit, nusach, kavanos, tonight, rachmei);
		}
		updateStatus();
	}
	
	public void setTodayCounted(boolean counted) {
		todayCounted = counted;
		updateStatus();
	}
	
	/**
	 * The warning when the day before tonight is not counted, and the bonus button: congratulations
	 * (tag 2) once day 49 is counted, Lag BaOmer (tag 1) on night 33.
	 */
	private void updateStatus() {
		// Example: with warnings on, tonight 10 and today unchecked, the warning names day today;
		// tonight 1 never warns.
		final boolean warn = showWarnings && !summer && tonight > 1 && tonight <= 49 && !todayCounted;
		warningText.setVisibility(warn ? View.VISIBLE : View.GONE);
		if (warn) {
			warningText.setText(activity.getString(R.string.warning_not_counted, today));
		}
		
		// On day 49 the live flag is used, so checking the box updates the button at once; on
		// other days the saved chart for day 49 decides.
		final boolean done = today == 49 ? todayCounted : settings.isChartDay(year, 49);
		// Congratulations win over Lag BaOmer; the tag values 2 and 1 tell the two actions apart.
		if (done) {
			bonusButton.setText(R.string.congratulations);
			bonusButton.setTag(Integer.valueOf(2));
			bonusButton.setVisibility(View.VISIBLE);
			
		} else if (tonight == 33) {
			bonusButton.setText(R.string.lag_baomer);
			bonusButton.setTag(Integer.valueOf(1));
			bonusButton.setVisibility(View.VISIBLE);
			
		} else {
			bonusButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets a box without calling the activity's listener, so showing the stored state records
	 * nothing.
	 */
	private void setBox(CheckBox box, TextView label, boolean shown, boolean enabled, boolean checked) {
		// Only setChecked fires the change listener, so it alone is wrapped; enabling and
		// visibility changes do not fire it.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(activity);
		box.setEnabled(enabled);
		label.setEnabled(enabled);
		// A hidden box still gets its checked and enabled state, so it is right when shown again.
		box.setVisibility(shown ? View.VISIBLE : View.GONE);
		label.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Reads a raw text as UTF-8, trimmed of leading and trailing white space when trim is set;
	 * null when it cannot be read.
	 */
	public static String readRawText(Resources res, int rawId, boolean trim) {
		try {
			InputStream is = res.openRawResource(rawId);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reads in 4096-byte chunks until read returns -1. Decoding only after the loop
				// keeps multi-byte UTF-8 characters that are split across chunks intact.
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				String s = bos.toString("UTF-8");
				return trim ? s.trim() : s;
			} finally {
				// The stream is closed even when reading fails, and an IOException from close also
				// yields null.
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
