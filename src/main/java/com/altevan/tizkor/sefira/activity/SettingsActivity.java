/*
 * Settings screen that loads stored preferences into radio groups, checkboxes and size buttons in
 * onCreate, then writes each user change back to the shared prefs or the settings object, logs it
 * to Analytics and requests a backup through NightAlertHelper. The keys "nusach", "fm", "theme",
 * "cfs", "sfs", "kav", "leshem", "rachmei", "tra" and "niqqud" are both read at startup and
 * written by the listeners, so the integer codes used in the two places must stay in step.
 * Choosing a nusach or renderer also refreshes dependent views (enabled checkboxes, visible font
 * panels), and a nusach change broadcasts a widget update. The diagnostics button runs a loader
 * behind a tagged progress dialog; onLoadFinished dismisses that dialog and either passes the text
 * on to sendDiagnosticsEmail or shows an error, while cancelling destroys the loader. getFontSize
 * is static, so other code can read the active size with the same keys and defaults used here.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.full.R;

import app.font.FontSpec;
import app.omer.CompatFacade;
import app.ui.MessageDialog;
import app.ui.ProgressDialogFragment;
import analytics.Analytics;
import hebrew.calendar.NightAlertHelper;

public class SettingsActivity extends BaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<String>, ProgressDialogFragment.CancelListener
{
    /**
     * Size buttons for the custom renderer. A click stores 26, 30, 34 or 52 under "cfs", and
     * updateCustomSizeSelection then gives exactly one of them the selected background.
     */
    private ImageButton customSizeMed;
    private ImageButton customSizeMedP1;
    private ImageButton customSizeMedP2;
    private ImageButton customSizeLarge;

    /**
     * Size buttons for the system renderer. A click stores 18, 22, 26, 30 or 34 under "sfs", and
     * updateSystemSizeSelection marks exactly one of them.
     */
    private View systemSizeT18;
    private View systemSizeT22;
    private View systemSizeT26;
    private View systemSizeT30;
    private View systemSizeT34;

    private CheckBox showHashemsCheck;
    private CheckBox keepScreenOnCheck;
    private CheckBox kavanosCheck;
    private CheckBox highlightKavanosCheck;
    private CheckBox leshemYichudCheck;
    private CheckBox rachmeiCheck;
    private CheckBox translateCheck;
    private CheckBox niqqudCheck;
    /**
     * Panels swapped by updateRendererViews according to the stored "fm" value; niqqudCheck is
     * shown only together with systemFontOptions.
     */
    private View customFontOptions;
    private View systemFontOptions;


    /**
     * Gives the button whose id is passed the bg_let_sel background and every other custom size
     * button bg_let_uns. The three medium buttons are set in each branch, while the large button
     * is handled by the shared line at the end.
     */
    private void updateCustomSizeSelection(int sizeId)
    {
        if (sizeId == R.id.sizeMedP1)
        {
            customSizeMed.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP1.setBackgroundResource(R.drawable.bg_let_sel);
            customSizeMedP2.setBackgroundResource(R.drawable.bg_let_uns);
        }
        else if (sizeId == R.id.sizeMedP2)
        {
            customSizeMed.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP1.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP2.setBackgroundResource(R.drawable.bg_let_sel);
        }
        else if (sizeId == R.id.sizeLar)
        {
            customSizeMed.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP1.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP2.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeLarge.setBackgroundResource(R.drawable.bg_let_sel);
            // Returning here skips the final line, which would otherwise set the large button back
            // to unselected right after selecting it.
            return;
        }
        else
        {
            // Any id not matched above, including sizeMed itself, selects the medium button.
            // onCreate relies on this when "cfs" holds a value none of the buttons stands for.
            customSizeMed.setBackgroundResource(R.drawable.bg_let_sel);
            customSizeMedP1.setBackgroundResource(R.drawable.bg_let_uns);
            customSizeMedP2.setBackgroundResource(R.drawable.bg_let_uns);
        }

        // Reached by every branch except sizeLar, so the large button is unselected whenever
        // another size is chosen.
        customSizeLarge.setBackgroundResource(R.drawable.bg_let_uns);
    }

    /**
     * Works like updateCustomSizeSelection for the five system size views: T18 to T30 are set in
     * each branch, and T34 is set by the trailing line unless sizeT34 was chosen.
     */
    private void updateSystemSizeSelection(int sizeId)
    {
        if (sizeId == R.id.sizeT22)
        {
            systemSizeT18.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT22.setBackgroundResource(R.drawable.bg_let_sel);
            systemSizeT26.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT30.setBackgroundResource(R.drawable.bg_let_uns);
        }
        else if (sizeId == R.id.sizeT26)
        {
            systemSizeT18.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT22.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT26.setBackgroundResource(R.drawable.bg_let_sel);
            systemSizeT30.setBackgroundResource(R.drawable.bg_let_uns);
        }
        else if (sizeId == R.id.sizeT30)
        {
            systemSizeT18.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT22.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT26.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT30.setBackgroundResource(R.drawable.bg_let_sel);
        }
        else if (sizeId == R.id.sizeT34)
        {
            systemSizeT18.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT22.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT26.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT30.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT34.setBackgroundResource(R.drawable.bg_let_sel);
            // Skips the trailing reset so that T34 stays selected.
            return;
        }
        else
        {
            // Unknown ids and sizeT18 both end up here, so T18 is the fallback highlight.
            systemSizeT18.setBackgroundResource(R.drawable.bg_let_sel);
            systemSizeT22.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT26.setBackgroundResource(R.drawable.bg_let_uns);
            systemSizeT30.setBackgroundResource(R.drawable.bg_let_uns);
        }

        // Runs for every case except sizeT34 and clears that view's selection.
        systemSizeT34.setBackgroundResource(R.drawable.bg_let_uns);
    }

    /**
     * Returns the stored font size for a renderer: type 1 reads "sfs" with default 26, and any
     * other type reads "cfs" with default 30. For example, getFontSize(1, prefs) with nothing
     * stored gives 26, and getFontSize(0, prefs) gives 30. These defaults match the ones onCreate
     * uses to highlight the size buttons.
     */
    public static int getFontSize(int rendererType, SharedPreferences preferences)
    {
        String settingKey;
        int defaultVal;

        if (rendererType == 1)
        {
            settingKey = "sfs";
            defaultVal = 26;
        }
        else
        {
            settingKey = "cfs";
            defaultVal = 30;
        }

        return preferences.getInt(settingKey, defaultVal);
    }

    private void sendDiagnostics()
    {
        // Loader id 1239 must be the same one onCancelled destroys. restartLoader starts a new
        // load each time, so an earlier send's result is not delivered again.
        getSupportLoaderManager().restartLoader(1239, null, this);

        // The progress dialog is added under the tag "loadingdialog", which is the tag
        // onLoadFinished searches for when it dismisses it.
        ProgressDialogFragment progressFrag =
            ProgressDialogFragment.newProgressDialog(getString(R.string.send_diagnostics), getString(R.string.diagnostic_progress));

        // commitAllowingStateLoss does not throw if the activity has already saved its state when
        // the button is pressed; in that case the dialog may simply not be restored.
        getSupportFragmentManager().
            beginTransaction().
            add(progressFrag, "loadingdialog").
            commitAllowingStateLoss();
    }

    // fm
    private void updateRendererViews()
    {
        // Value 0 shows the custom font panel and 1 shows the system panel together with the
        // niqqud option. Any other stored value falls through both branches and leaves visibility
        // as the layout or an earlier call set it.
        int renderer = prefs.getInt("fm", 0);
        if (renderer == 0)
        {
            customFontOptions.setVisibility(View.VISIBLE);
            systemFontOptions.setVisibility(View.GONE);
            niqqudCheck.setVisibility(View.GONE);
        }
        else if (renderer == 1)
        {
            customFontOptions.setVisibility(View.GONE);
            systemFontOptions.setVisibility(View.VISIBLE);
            niqqudCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelled()
    {
        // Called when the user cancels the progress dialog. Destroying loader 1239 stops its
        // callbacks, so onLoadFinished is not run for the abandoned load.
        getSupportLoaderManager().destroyLoader(1239);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result)
    {
        // The progress dialog is looked up by tag rather than kept in a field, so it can still be
        // found after the fragment manager recreates it.
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null)
        {
            Fragment dialog = fm.findFragmentByTag("loadingdialog");
            // The instanceof test also covers a null lookup, when no dialog with that tag exists.
            if (dialog instanceof DialogFragment)
            {
                ((DialogFragment) dialog).dismiss();
            }
        }

        // A null result counts as a failed collection and produces the error dialog; any non-null
        // string, even an empty one, is passed on to sendDiagnosticsEmail.
        if (result != null)
        {
            sendDiagnosticsEmail(result);
        }
        else
        {
            MessageDialog newFragment = MessageDialog.
                    newMessageDialog(getString(R.string.diagnostic_error));
            if (fm != null)
                fm.beginTransaction().add(newFragment, "errmsgfragment").commit();
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args)
    {
        // id and args are ignored, because 1239 is the only loader this activity starts. Using the
        // application context keeps the loader from holding this activity, which it may outlive.
        return new AboutActivity.DiagnosticsLoader(getApplicationContext());
    }

    @Override
    public void onLoaderReset(Loader<String> loader)
    {
    }


    /**
     * Every handled toggle falls through to requestBackup. An unrecognised id returns first,
     * so it neither saves nor refreshes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int id = buttonView.getId();
        if (id == R.id.settingLeshemYichud)
        {
            Analytics.logEvent(this, "Settings", "Leshem Yichud", isChecked ? "On" : "Off");
            CompatFacade.
                applyEditorCompat(
                    prefs.
                            edit().
                            putBoolean("leshem", isChecked));
        }
        else if(id == R.id.settingRachmei)
        {
            Analytics.logEvent(this, "Settings", "Rachmei", isChecked ? "On" : "Off");
            CompatFacade.
                applyEditorCompat(
                    prefs.
                        edit().
                        putBoolean("rachmei", isChecked));
        }
        else if (id == R.id.settingKavanos)
        {
            // Kavanos is saved as an int, 1 for checked and 0 for unchecked, and onCreate reads it
            // back with a non-zero test.
            Analytics.logEvent(this, "Settings", "Kavanos", isChecked ? "Show Inline" : "Show Off");
            CompatFacade.
                applyEditorCompat(
                    prefs.
                        edit().
                        putInt("kav", isChecked ? 1 : 0));
        }
        else if (id == R.id.settingHighlightKavanos)
        {
            Analytics.logEvent(this, "Settings", "Kavanos", isChecked ? "Highlight" : "Highlight Off");
            // Highlight, keep-screen-on and Shem Hashem go through the settings object instead of
            // prefs, and onCreate reads them back from that object too.
            settings.setHighlightKavanos(isChecked);
        }
        else if (id == R.id.settingTranslate)
        {
            Analytics.logEvent(this, "Settings", "Translate", isChecked ? "On" : "Off");
            CompatFacade.
                applyEditorCompat(
                    prefs.
                        edit().
                        putBoolean("tra", isChecked));
        }
        else if(id == R.id.settingShowNiqqud)
        {
            Analytics.logEvent(this, "Settings", "Show Niqqud", isChecked ? "On" : "Off");
            CompatFacade.
                applyEditorCompat(
                    prefs.
                        edit().
                        putBoolean("niqqud", isChecked));
        }
        else if (id == R.id.settingKeepScreenOn)
        {
            Analytics.logEvent(this, "Settings", "Keep Screen", isChecked ? "On" : "Off");
            settings.setKeepScreenOn(isChecked);
        }
        else if (id == R.id.settingShowHashemsName)
        {
            Analytics.logEvent(this, "Settings", "Show Shem Hashem", isChecked ? "On" : "Off");
            settings.setShowShemHashem(isChecked);
        }
        else
        {
            return;
        }

        // Runs after each recognised toggle has been saved.
        NightAlertHelper.requestBackup(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int groupId = group.getId();

        // Nusach codes are Sefard 0, Ashkenaz 1, Sefardic 2, Ari 3 and Teiman 4, the same mapping
        // the switch in onCreate uses to check a button.
        if (groupId == R.id.nusach)
        {
            SharedPreferences.Editor editSettings = prefs.edit();
            // If checkedId matches none of the buttons, nothing is put, "u" is logged, and the
            // broadcast and backup still run.
            String value = "u";

            if (checkedId == R.id.nusachAsh)
            {
                editSettings.putInt("nusach", 1);
                value = "Ashkenaz";
            }
            else if (checkedId == R.id.nusachSef)
            {
                editSettings.putInt("nusach", 0);
                value = "Sefard";
            }
            else if (checkedId == R.id.nusachSefi)
            {
                editSettings.putInt("nusach", 2);
                value = "Sefardic";
            }
            else if (checkedId == R.id.nusachAri)
            {
                editSettings.putInt("nusach", 3);
                value = "Ari";
            }
            else if (checkedId == R.id.nusachTeiman)
            {
                editSettings.putInt("nusach", 4);
                value = "Teiman";
            }

            // The editor is applied before updateNusachDependentChecks, which reads "nusach" back
            // from prefs to decide which checkboxes stay enabled.
            CompatFacade.applyEditorCompat(editSettings);

            Analytics.logEvent(this, "Settings", "Select Nusach", value);

            // Only the nusach choice triggers a widget update; renderer and theme changes do not.
            WidgetAProvider.sendUpdateBroadcast(this);
            NightAlertHelper.requestBackup(this);

            updateNusachDependentChecks();
        }
        else if (groupId == R.id.renderingEngine)
        {
            SharedPreferences.Editor editSettings = prefs.edit();
            // fontA stores "fm" 0 and fontB stores 1, the values updateRendererViews and
            // getFontSize expect. An unknown id writes nothing.
            if (checkedId == R.id.fontA)
            {
                Analytics.logEvent(this, "Settings", "Select Renderer", "Custom A");
                editSettings.putInt("fm", 0);
            }
            else if (checkedId == R.id.fontB)
            {
                Analytics.logEvent(this, "Settings", "Select Renderer", "System A");
                editSettings.putInt("fm", 1);
            }

            CompatFacade.applyEditorCompat(editSettings);
            NightAlertHelper.requestBackup(this);

            // Reads "fm" again, so it has to come after the editor is applied.
            updateRendererViews();
        }
        else if (groupId == R.id.themeGroup)
        {
            SharedPreferences.Editor editSettings = prefs.edit();
            // Light stores "theme" 1 and dark stores 2; onCreate checks the matching button from
            // these values.
            if (checkedId == R.id.themeLight)
            {
                Analytics.logEvent(this, "Settings", "Select Theme", "Light");
                editSettings.putInt("theme", 1);
            }
            else if (checkedId == R.id.themeDark)
            {
                Analytics.logEvent(this, "Settings", "Select Theme", "Dark");
                editSettings.putInt("theme", 2);
            }

            CompatFacade.applyEditorCompat(editSettings);
            NightAlertHelper.requestBackup(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        int buttonId = v.getId();
        // editSettings stays null for the diagnostics and location buttons, so the save, backup
        // and highlight steps at the end run only for size buttons.
        SharedPreferences.Editor editSettings = null;
        // Decides which highlight updater runs at the end: true for the "cfs" buttons and false
        // for the "sfs" ones.
        boolean customFontChanged = false;

        if (buttonId == R.id.sizeMed)
        {
            Analytics.logEvent(this, "Custom Font", "Font Size", "26");
            editSettings = prefs.edit().putInt("cfs", 26);
            customFontChanged = true;
        }
        else if (buttonId == R.id.sizeMedP1)
        {
            Analytics.logEvent(this, "Custom Font", "Font Size", "30");
            editSettings = prefs.edit().putInt("cfs", 30);
            customFontChanged = true;
        }
        else if (buttonId == R.id.sizeMedP2)
        {
            Analytics.logEvent(this, "Custom Font", "Font Size", "34");
            editSettings = prefs.edit().putInt("cfs", 34);
            customFontChanged = true;
        }
        else if (buttonId == R.id.sizeLar)
        {
            Analytics.logEvent(this, "Custom Font", "Font Size", "52");
            editSettings = prefs.edit().putInt("cfs", 52);
            customFontChanged = true;
        }
        // A second chain checks the system sizes and the two action buttons. A custom size id
        // matches none of these, so editSettings and customFontChanged keep the values set above.
        if (buttonId == R.id.sizeT18)
        {
            Analytics.logEvent(this, "System Font", "Font Size", "18");
            editSettings = prefs.edit().putInt("sfs", 18);
            customFontChanged = false;
        }
        else if (buttonId == R.id.sizeT22)
        {
            Analytics.logEvent(this, "System Font", "Font Size", "22");
            editSettings = prefs.edit().putInt("sfs", 22);
            customFontChanged = false;
        }
        else if (buttonId == R.id.sizeT26)
        {
            Analytics.logEvent(this, "System Font", "Font Size", "26");
            editSettings = prefs.edit().putInt("sfs", 26);
            customFontChanged = false;
        }
        else if (buttonId == R.id.sizeT30)
        {
            Analytics.logEvent(this, "System Font", "Font Size", "30");
            editSettings = prefs.edit().putInt("sfs", 30);
            customFontChanged = false;
        }
        else if (buttonId == R.id.sizeT34)
        {
            Analytics.logEvent(this, "System Font", "Font Size", "34");
            editSettings = prefs.edit().putInt("sfs", 34);
            customFontChanged = false;
        }
        else if (buttonId == R.id.btnSendDiagnostics)
        {
            // No preference is written here, so editSettings stays null.
            Analytics.logEvent(this, "UI Action", "Button Press", "Send Diagnostics");
            sendDiagnostics();
        }
        else if (buttonId == R.id.btnOpenLocationSettings)
        {
            startActivity(new Intent(this, LocationActivity.class));
        }

        // For example, tapping sizeMedP2 stores "cfs" 34, customFontChanged is true, and
        // updateCustomSizeSelection(sizeMedP2) highlights only that button.
        if (editSettings != null)
        {
            CompatFacade.applyEditorCompat(editSettings);
            NightAlertHelper.requestBackup(this);
            // The clicked button id is passed as-is, so each updater receives one of the ids it
            // matches.
            if (customFontChanged)
            {
                updateCustomSizeSelection(buttonId);
            }
            else
            {
                updateSystemSizeSelection(buttonId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        Analytics.init(this);

        int nusachButtonId;
        // An unknown stored nusach gives id 0, and then no radio button is checked.
        int nusach = prefs.getInt("nusach", 0);
        switch(nusach)
        {
            case 0: nusachButtonId = R.id.nusachSef;break;
            case 1: nusachButtonId = R.id.nusachAsh;break;
            case 2: nusachButtonId = R.id.nusachSefi;break;
            case 3: nusachButtonId = R.id.nusachAri;break;
            case 4: nusachButtonId = R.id.nusachTeiman;break;
            default: nusachButtonId = 0;
        }
        // The button is checked before the group listener is attached, so restoring the saved
        // choice does not come back through onCheckedChanged as a new selection.
        if (nusachButtonId != 0)
            ((RadioButton) findViewById(nusachButtonId)).setChecked(true);
        ((RadioGroup) findViewById(R.id.nusach)).setOnCheckedChangeListener(this);

        customFontOptions = findViewById(R.id.customOpt1);
        systemFontOptions = findViewById(R.id.systemOpt1);

        niqqudCheck = (CheckBox) findViewById(R.id.settingShowNiqqud);
        niqqudCheck.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so if the stored value differs from the
        // layout's initial state, onCheckedChanged runs, writes the same value back to "niqqud"
        // and requests a backup. The other checkboxes below follow the same order.
        niqqudCheck.setChecked(prefs.getBoolean("niqqud", true));


        // A renderer value other than 0 or 1 leaves both font radio buttons unchecked.
        int rendererType = prefs.getInt("fm", 0);
        int checkedButtonId = 0;
        if (rendererType == 0)
            checkedButtonId = R.id.fontA;
        else if (rendererType == 1)
            checkedButtonId = R.id.fontB;

        if (checkedButtonId != 0)
            ((RadioButton) findViewById(checkedButtonId)).setChecked(true);

        ((RadioGroup) findViewById(R.id.renderingEngine)).setOnCheckedChangeListener(this);
        // Needs customFontOptions, systemFontOptions and niqqudCheck to be assigned first, because
        // it changes their visibility.
        updateRendererViews();

        customSizeMed = (ImageButton) findViewById(R.id.sizeMed);
        customSizeMedP1 = (ImageButton) findViewById(R.id.sizeMedP1);
        customSizeMedP2 = (ImageButton) findViewById(R.id.sizeMedP2);
        customSizeLarge = (ImageButton) findViewById(R.id.sizeLar);

        customSizeMed.setOnClickListener(this);
        customSizeMedP1.setOnClickListener(this);
        customSizeMedP2.setOnClickListener(this);
        customSizeLarge.setOnClickListener(this);

        TypedValue typedAtt = new TypedValue();
        // resolveAttribute returns false when the theme does not define do_inverse_simple, and a
        // data value of 0 means it is defined but off; in both cases the icons keep their colours.
        boolean doInverse = getTheme().resolveAttribute(R.attr.do_inverse_simple, typedAtt, true);
        if (doInverse)
        {
            if (typedAtt.data != 0)
            {
                // Each colour channel becomes alpha minus the channel, and the new alpha is the
                // sum of all four, capped at 255. Opaque black (0,0,0,255) becomes white
                // (255,255,255,255), half-transparent black (0,0,0,128) becomes (128,128,128,128),
                // and fully transparent pixels stay (0,0,0,0).
                ColorMatrix matrixInverse =
                        new ColorMatrix( new float[] { -1, 0, 0, 1, 0,
                                0,-1, 0, 1, 0,
                                0, 0,-1, 1, 0,
                                1, 1, 1, 1, 0 });
                ColorFilter filterInverse = new ColorMatrixColorFilter(matrixInverse);

                customSizeMed.setColorFilter(filterInverse);
                customSizeMedP1.setColorFilter(filterInverse);
                customSizeMedP2.setColorFilter(filterInverse);
                customSizeLarge.setColorFilter(filterInverse);
            }
        }

        // The large size button shows the fb_i bitmap after it has gone through
        // FontSpec.scaleBitmap with argument 2, which replaces any image the layout gives it.
        Bitmap customLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.fb_i);
        customLargeIcon = FontSpec.scaleBitmap(customLargeIcon, 2);
        customSizeLarge.setImageBitmap(customLargeIcon);

        // The default of 30 matches getFontSize. A stored value not tied to a button, such as 40,
        // highlights sizeMed even though "cfs" keeps 40.
        int customFontSize = prefs.getInt("cfs", 30);
        if (customFontSize == 26)
            updateCustomSizeSelection(R.id.sizeMed);
        else if (customFontSize == 30)
            updateCustomSizeSelection(R.id.sizeMedP1);
        else if (customFontSize == 34)
            updateCustomSizeSelection(R.id.sizeMedP2);
        else if (customFontSize == 52)
            updateCustomSizeSelection(R.id.sizeLar);
        else
            updateCustomSizeSelection(R.id.sizeMed);

        systemSizeT18 = findViewById(R.id.sizeT18);
        systemSizeT22 = findViewById(R.id.sizeT22);
        systemSizeT26 = findViewById(R.id.sizeT26);
        systemSizeT30 = findViewById(R.id.sizeT30);
        systemSizeT34 = findViewById(R.id.sizeT34);

        systemSizeT18.setOnClickListener(this);
        systemSizeT22.setOnClickListener(this);
        systemSizeT26.setOnClickListener(this);
        systemSizeT30.setOnClickListener(this);
        systemSizeT34.setOnClickListener(this);

        // The default of 26 matches getFontSize. Values with no matching view fall back to
        // highlighting T18 without changing "sfs".
        int systemFontSize = prefs.getInt("sfs", 26);
        if (systemFontSize == 18)
            updateSystemSizeSelection(R.id.sizeT18);
        else if (systemFontSize == 22)
            updateSystemSizeSelection(R.id.sizeT22);
        else if (systemFontSize == 26)
            updateSystemSizeSelection(R.id.sizeT26);
        else if (systemFontSize == 30)
            updateSystemSizeSelection(R.id.sizeT30);
        else if (systemFontSize == 34)
            updateSystemSizeSelection(R.id.sizeT34);
        else
            updateSystemSizeSelection(R.id.sizeT18);

        showHashemsCheck = (CheckBox) findViewById(R.id.settingShowHashemsName);
        showHashemsCheck.setOnCheckedChangeListener(this);
        showHashemsCheck.setChecked(settings.isShowShemHashem());

        keepScreenOnCheck = (CheckBox) findViewById(R.id.settingKeepScreenOn);
        keepScreenOnCheck.setOnCheckedChangeListener(this);
        keepScreenOnCheck.setChecked(settings.isKeepScreenOn());

        leshemYichudCheck = (CheckBox) findViewById(R.id.settingLeshemYichud);
        leshemYichudCheck.setOnCheckedChangeListener(this);
        leshemYichudCheck.setChecked(prefs.getBoolean("leshem", true));

        rachmeiCheck = (CheckBox) findViewById(R.id.settingRachmei);
        rachmeiCheck.setOnCheckedChangeListener(this);
        rachmeiCheck.setChecked(prefs.getBoolean("rachmei", false));

        // Must run after leshemYichudCheck and rachmeiCheck are assigned, because it enables or
        // disables both.
        updateNusachDependentChecks();

        kavanosCheck = (CheckBox) findViewById(R.id.settingKavanos);
        kavanosCheck.setOnCheckedChangeListener(this);
        // Any non-zero "kav" shows as checked; unchecking it writes 0 back.
        kavanosCheck.setChecked(prefs.getInt("kav", 0) != 0);

        highlightKavanosCheck = (CheckBox) findViewById(R.id.settingHighlightKavanos);
        highlightKavanosCheck.setOnCheckedChangeListener(this);
        highlightKavanosCheck.setChecked(settings.isHighlightKavanos());

        translateCheck = (CheckBox) findViewById(R.id.settingTranslate);
        translateCheck.setOnCheckedChangeListener(this);
        translateCheck.setChecked(prefs.getBoolean("tra", false));

        int theme = prefs.getInt("theme", 1);
        // checkedButtonId is reused here to hold the theme button id. Theme 1 is light and 2 is dark,
        // matching the values written in onCheckedChanged. Any other value leaves both unchecked.
        checkedButtonId = 0;
        if (theme == 1)
            checkedButtonId = R.id.themeLight;
        else if (theme == 2)
            checkedButtonId = R.id.themeDark;

        if (checkedButtonId != 0)
            ((RadioButton) findViewById(checkedButtonId)).setChecked(true);

        ((RadioGroup) findViewById(R.id.themeGroup)).setOnCheckedChangeListener(this);

        // The up arrow is handled in onOptionsItemSelected as android.R.id.home, where it finishes
        // this activity.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // These buttons may be missing from the layout, so a listener is attached only when
        // findViewById returns a view.
        View btn = findViewById(R.id.btnSendDiagnostics);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = findViewById(R.id.btnOpenLocationSettings);
        if (btn != null)
            btn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {   // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Finishing returns to the activity below on the back stack instead of starting a new one.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        else if (id == R.id.itemSetup)
        {
            // The setup item opens AlarmSetupActivity on top of this screen, which stays on the
            // back stack.
            Intent intent = new Intent(this, AlarmSetupActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Analytics.start and stop are paired with onStart and onStop, after init was called in
        // onCreate.
        Analytics.start(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Analytics.stop(this);
    }

    /**
     * The Leshem Yichud checkbox is enabled only for nusach 0 or 1, and Rachmei for 0, 1 or 2. For
     * example, nusach 3 disables both. Only enabled state changes; checked values and their stored
     * prefs stay as they are.
     */
    public void updateNusachDependentChecks()
    {
        int nusach = prefs.getInt("nusach", 0);
        boolean enable = nusach == 1 || nusach == 0;
        leshemYichudCheck.setEnabled(enable);

        enable = nusach == 1 || nusach == 0 || nusach == 2;
        rachmeiCheck.setEnabled(enable);
    }
}
