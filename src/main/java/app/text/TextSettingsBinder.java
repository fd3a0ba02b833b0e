package app.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import app.font.FontSpec;
import prefs.PrefsReader;

public class TextSettingsBinder {

    /**
     * Applies the renderer the reader names (1 the system paint, else the bitmap font) when it or
     * the size differs from what the host last got, then the niqqud flag.
     */
    public static void bind(Activity activity, TextSettingsHost host, SharedPreferences prefs, PrefsReader reader) {
        TextSettings state = host.getTextSettings();
        int index = reader.readIndex(prefs);
        int size = reader.readSize(prefs, index);
        if (index != state.index || size != state.size) {
            if (index == 1) {
                host.applyPaint(createPaint(activity, size), size);
            } else {
                host.applyFont(FontSpec.forSize(activity.getResources(), size), size);
            }
            state.index = index;
            state.size = size;
        }
        host.setNiqqud(reader.showNiqqud(prefs));
    }

    /** A paint of the given size in sp, in the theme's primary text colour. */
    public static TextPaint createPaint(Context context, int size) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
        paint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        return paint;
    }
}
