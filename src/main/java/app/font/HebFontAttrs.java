/*
 * Gives other code SimpleView's styleable array and its dark-mode attribute index.
 */
package app.font;

import com.altevan.tizkor.sefira.full.R;

public class HebFontAttrs {

    public static final int[] SIMPLE_VIEW = R.styleable.SimpleView;
    public static final int SIMPLE_VIEW_DARK_MODE = R.styleable.SimpleView_simpleDarkMode;
}
