/*
 * Previews the omer count for a given day: the Hebrew count, the day's title, an English sentence
 * and a transliteration, all taken from OmerText with the user's nusach preference. onAttach takes
 * preferences from the BaseActivity host, onCreate reads the day and turns on the options menu,
 * and onCreateView fills the four text views. On day 33 an extra menu item opens
 * LagBaomerActivity. onResume binds the text settings, whose callbacks style the two Hebrew
 * SimpleViews by font and the two plain TextViews by size only.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.font.FontSpec;
import app.omer.OmerText;
import app.text.TextSettings;
import app.text.TextSettingsBinder;
import app.text.TextSettingsHost;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.activity.BaseActivity;
import com.altevan.tizkor.sefira.activity.LagBaomerActivity;
import com.altevan.tizkor.sefira.full.R;

public class PreviewFragment extends Fragment implements TextSettingsHost {

    /**
     * This state is handed to TextSettingsBinder through getTextSettings.
     */
    private TextSettings textState = new TextSettings();
    private SharedPreferences prefs;
    private int count;
    private SimpleView tonightText, tonightMidahText;
    private TextView englishText, transliteratedText;

    public static PreviewFragment newPreviewFragment (int count) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt("count", count);
        fragment.setArguments(args);
        return fragment;
    }

    /* Lifecycle methods */

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.preview_fragment, menu);
        // Only day 33 makes the Lag Baomer item visible here; other days leave it as the menu
        // resource declares.
        if(count == 33) {
            menu.findItem(R.id.itemLagBaomer).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        Resources res = getResources();
        tonightText = (SimpleView) rootView.findViewById(R.id.tonight);
        tonightMidahText = (SimpleView) rootView.findViewById(R.id.tonightMidah);
        // nusach defaults to 0 when unset, and the same value feeds all three text getters so
        // their variants agree.
        int nusach = prefs.getInt("nusach", 0);
        tonightText.setText(OmerText.getHebrewOmerText(count, res, nusach));
        tonightMidahText.setText(OmerText.getDayTitle(count, res));

        englishText = (TextView) rootView.findViewById(R.id.tonightEnglish);
        englishText.setText(OmerText.getOmerCountSentence(count, res, nusach));
        transliteratedText = (TextView) rootView.findViewById(R.id.tonightTransliterated);
        transliteratedText.setText(OmerText.getTransliteratedOmerText(count, res, nusach));
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Returning true marks the item as handled; other items go to the superclass.
        if(item.getItemId() == R.id.itemLagBaomer) {
            startActivity(new Intent(getActivity(), LagBaomerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume () {
        super.onResume();
        // Binding happens after onCreateView has assigned all four views that the host callbacks
        // touch.
        TextSettingsBinder.bind(getActivity(), this, prefs, OmerText.preferenceReader);
    }


    /* TextSettingsHost Implementation */

    @Override
    public void setNiqqud (boolean showNiqqud) {
        tonightText.setNiqqud(showNiqqud);
        tonightMidahText.setNiqqud(showNiqqud);
    }

    @Override
    public TextSettings getTextSettings () {
        return textState;
    }

    /**
     * The Hebrew SimpleViews take the paint, while the plain TextViews only take fontSize, which
     * setTextSize reads as scaled pixels.
     */
    @Override
    public void applyPaint (TextPaint paint, int fontSize) {
        tonightText.setFont(paint);
        englishText.setTextSize(fontSize);
        transliteratedText.setTextSize(fontSize);
        tonightMidahText.setFont(paint);
    }

    @Override
    public void applyFont (FontSpec fontSpec, int fontSize) {
        tonightText.setFont(fontSpec);
        englishText.setTextSize(fontSize);
        transliteratedText.setTextSize(fontSize);
        tonightMidahText.setFont(fontSpec);
    }


    /* Miscellaneous plumbing */

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // The cast assumes a BaseActivity host, and prefs must be set before onCreateView reads
        // nusach.
        prefs = ((BaseActivity) activity).getPrefs();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
        // An absent argument defaults to day 1.
        count = requireArguments().getInt("count", 1);
    }

}
