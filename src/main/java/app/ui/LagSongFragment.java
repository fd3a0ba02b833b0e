/*
 * Shows one of three song texts loaded from raw resources, chosen by a type number passed in the
 * arguments, and styles it with the user's text settings. onAttach takes the shared preferences
 * from the BaseActivity host, and onCreate reads the type before onCreateView picks the resource.
 * onResume hands this fragment to TextSettingsBinder, which calls back through the
 * TextSettingsHost methods to set niqqud and fonts on the single SimpleView.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.font.FontSpec;
import app.omer.OmerText;
import app.text.TextSettings;
import app.text.TextSettingsBinder;
import app.text.TextSettingsHost;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.activity.BaseActivity;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;

public class LagSongFragment extends Fragment implements TextSettingsHost {

    private TextSettings textState = new TextSettings();
    private SharedPreferences prefs;
    private int songType;
    private SimpleView songText;

    public static LagSongFragment newSongFragment (int type) {
        LagSongFragment fragment = new LagSongFragment();
        Bundle args = new Bundle();
        args.putInt("s", type);
        fragment.setArguments(args);
        return fragment;
    }

    /* Lifecycle methods */

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The held settings are reset each time a new view is inflated, before onResume binds them
        // again.
        textState.reset();
        View rootView = inflater.inflate(R.layout.fragment_lag_song, container, false);
        View instructions = rootView.findViewById(R.id.songInstructions);
        songText = (SimpleView) rootView.findViewById(R.id.songText);
        Resources res = getResources();

        // Types 0 to 2 map to the three songs, and only type 2 hides the instructions; any other
        // type leaves the id at 0, which is passed on as is.
        int songRawId = 0;
        switch(songType) {
            case 0:
                songRawId = R.raw.baryochai;
                break;
            case 1:
                songRawId = R.raw.vaamartem;
                break;
            case 2:
                instructions.setVisibility(View.GONE);
                songRawId = R.raw.amarrebi;
                break;
        }
        String song = HomeActivity.readRawResource(res, songRawId);
        songText.setText(song);
        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume();
        // Binding happens in onResume, after onCreateView has assigned songText, so the host
        // callbacks below have a view to update.
        TextSettingsBinder.bind(getActivity(), this, prefs, OmerText.preferenceReader);
    }


    /* TextSettingsHost Implementation */

    @Override
    public void setNiqqud (boolean showNiqqud) {
        songText.setNiqqud(showNiqqud);
    }

    @Override
    public TextSettings getTextSettings () {
        return textState;
    }

    /**
     * fontSize is not used here; only the SimpleView's paint changes.
     */
    @Override
    public void applyPaint (TextPaint paint, int fontSize) {
        songText.setFont(paint);
    }

    @Override
    public void applyFont (FontSpec fontSpec, int fontSize) {
        songText.setFont(fontSpec);
    }


    /* Miscellaneous plumbing */

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // The cast assumes a BaseActivity host; prefs must be set before the bind in onResume.
        prefs = ((BaseActivity) activity).getPrefs();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent argument falls back to type 0.
        songType = requireArguments().getInt("s", 0);
    }

}
