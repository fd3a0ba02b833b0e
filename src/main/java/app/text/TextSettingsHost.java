/*
 * Receives from TextSettingsBinder a paint or bitmap font with its size, and the niqqud flag.
 */
package app.text;

import android.text.TextPaint;

import app.font.FontSpec;

public interface TextSettingsHost {

    void setNiqqud(boolean showNiqqud);

    TextSettings getTextSettings();

    void applyPaint(TextPaint paint, int fontSize);

    void applyFont(FontSpec fontSpec, int fontSize);
}
