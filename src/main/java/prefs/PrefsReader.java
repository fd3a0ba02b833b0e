package prefs;

import android.content.SharedPreferences;

/** Reads the text renderer settings: renderer index (1 system paint, else bitmap font), size, niqqud. */
public interface PrefsReader {

    int readSize(SharedPreferences prefs, int rendererIndex);

    int readIndex(SharedPreferences prefs);

    boolean showNiqqud(SharedPreferences prefs);
}
