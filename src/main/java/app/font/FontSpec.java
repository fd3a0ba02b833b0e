/*
 * Loads a glyph-sheet bitmap once and describes it as a font scaled to a size in sp, and turns
 * text into glyph chars for it. encode folds each letter and up to three following marks into one
 * char, 0x200 plus a glyph index, which measure then sums at one cell each.
 */
package app.font;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.altevan.tizkor.sefira.full.R;

/**
 * Bitmap Hebrew font: a sheet of fixed cells, 32 glyphs a row, drawn by SimpleView.
 */
public class FontSpec {

    private static final int GLYPHS = 375;
    /**
     * Rows needed for all glyphs, rounded up: (375 + 31) / 32 = 12.
     */
    private static final int ROWS = (GLYPHS + 31) / 32;
    /**
     * Glyph used when neither the letter with its marks nor the bare letter has one.
     */
    private static final int REPLACEMENT = HebrewCharTable.hebrewIndex('\uFFFD', '\0', '\0', '\0');
    private static Bitmap sheet;

    public Bitmap bitmap;
    public int rowHeight;
    public int spaceWidth;
    public int[] glyphWidths;
    public int[] glyphOffsets;
    public float scale;

    /** The font drawn with rows of the given size in sp. */
    public static FontSpec forSize(Resources res, int size) {
        // The decoded sheet is cached for the process, so later calls reuse it whichever Resources
        // they pass.
        if (sheet == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled false keeps the sheet at its stored pixel size, so the cell arithmetic
            // below matches the sheet.
            opts.inScaled = false;
            sheet = BitmapFactory.decodeResource(res, R.drawable.hebfont, opts);
        }
        FontSpec font = new FontSpec();
        font.bitmap = sheet;
        font.rowHeight = sheet.getHeight() / ROWS;
        int cell = sheet.getWidth() / 32;
        font.spaceWidth = cell / 2;
        font.glyphWidths = new int[GLYPHS];
        font.glyphOffsets = new int[GLYPHS];
        for (int i = 0; i < GLYPHS; i++) {
            font.glyphWidths[i] = cell;
            font.glyphOffsets[i] = (i % 32) * cell;
        }
        // Target row height in pixels over the sheet's row height; e.g. 20 sp at density 2 is 40
        // px, and a 48 px row gives a scale of 0.833.
        font.scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                res.getDisplayMetrics()) / font.rowHeight;
        return font;
    }

    public int measure(char[] chars, int from, int to) {
        int width = 0;
        for (int i = from; i < to; i++) {
            char c = chars[i];
            // Chars below 0x200 other than space and newline, such as 0x11 to 0x14, add no width.
            if (c >= 0x200) {
                width += glyphWidths[c - 0x200];
            } else if (c == ' ' || c == '\n') {
                width += spaceWidth;
            }
        }
        return width;
    }

    /**
     * Each letter with up to three following marks becomes one glyph char (0x200 + index).
     * Spaces, newlines and the codes 0x11 to 0x14 are kept.
     */
    public static char[] encode(CharSequence text) {
        if (text == null) {
            return null;
        }
        int len = text.length();
        char[] out = new char[len];
        int n = 0;
        int i = 0;
        while (i < len) {
            char c = text.charAt(i++);
            if (c == ' ' || c == '\n' || (c >= 0x11 && c <= 0x14)) {
                out[n++] = c;
                continue;
            }
            char[] marks = new char[3];
            int k = 0;
            // Marks past the third are consumed but dropped, so they never start a glyph of their
            // own.
            while (i < len && text.charAt(i) >= 0x05B0 && text.charAt(i) <= 0x05C7) {
                char m = text.charAt(i++);
                if (k < 3) {
                    marks[k++] = m;
                }
            }
            int ix = HebrewCharTable.hebrewIndex(c, marks[0], marks[1], marks[2]);
            if (ix < 0) {
                ix = HebrewCharTable.hebrewIndex(c, '\0', '\0', '\0');
            }
            if (ix < 0) {
                ix = REPLACEMENT;
            }
            out[n++] = (char) (0x200 + ix);
        }
        char[] result = new char[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    /**
     * Integer upscale without filtering, so cell edges stay sharp.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * factor,
                bitmap.getHeight() * factor, false);
    }
}
