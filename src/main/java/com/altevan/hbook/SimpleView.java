/*
 * Renders text in one of two modes: a bitmap font drawn right to left, or a TextPaint drawn
 * through a StaticLayout. In bitmap mode, setText and setFont(FontSpec) encode the text to a char
 * array, layoutLines wraps it into row end indices, and drawRows or drawScaledRows blit it glyph
 * by glyph. In TextPaint mode, the control markers become colour spans. onMeasure drives layout
 * and redoes it only when the width differs from lastWidth, so every setter zeroes lastWidth and
 * requests layout. Within the text, codes 0x11 and 0x12 open and close a colour, and 0x13 and 0x14
 * a highlight; the bitmap path turns them into paint filters and marker rectangles while drawing.
 */
package com.altevan.hbook;

import app.font.FontSpec;
import app.font.HebFontAttrs;
import app.font.LineBreaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple view that lays-out and displays text using a
 * bitmap font; or using {@link StaticLayout}
 * and a {@link TextPaint}.
 */
public class SimpleView extends View {
    /**
     * Scratch rectangles shared by every instance; the row drawers read the clip bounds into
     * tmpSource and then overwrite it with each glyph's source rectangle.
     */
    protected static final Rect tmpSource = new Rect();
    protected static final Rect tmpTarget = new Rect();
    protected static final RectF tmpRect = new RectF();

    /**
     * Colour filters switched on paint while drawing: invertFilter is the base state each replay
     * starts from, and tint and shade are the first and second nesting levels of the colour
     * marker. In light mode invertFilter stays null, so the base state is no filter.
     */
    private ColorFilter invertFilter, tintFilter, shadeFilter;

    /**
     * For each row, the index into chars just past its last character; row y covers lineEnds[y-1]
     * (or 0 for the first row) up to lineEnds[y]. Null until layoutLines runs, and in TextPaint
     * mode.
     */
    protected int[] lineEnds;
    /**
     * Encoded text: printable entries are glyph codes offset by 0x200, and the rest are spaces,
     * newlines or the markers.
     */
    protected char[] chars;
    protected int measuredHeight;
    /**
     * Width used for the current layout; zero makes the next onMeasure lay out again.
     */
    protected int lastWidth;
    protected FontSpec font;

    protected TextPaint textPaint;
    /**
     * Text handed to StaticLayout, with the markers turned into spans and niqqud removed if the
     * flag is off.
     */
    protected CharSequence displayText;
    protected StaticLayout staticLayout;

    protected Paint paint;
    private Paint markPaint;

    private CharSequence text;
    /**
     * When false, the TextPaint path strips niqqud; the bitmap path draws the encoded text
     * unchanged.
     */
    private boolean niqqud = true;

    /**
     * Constructor for Android framework.
     * @param context The Context.
     * @param attrs The XML attributes.
     */
    public SimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only the dark mode attribute; recycle in finally releases the TypedArray even if
        // reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, HebFontAttrs.SIMPLE_VIEW, 0, 0);
        boolean darkMode;
        try {
            darkMode = a.getBoolean(HebFontAttrs.SIMPLE_VIEW_DARK_MODE, false);
        } finally {
            a.recycle();
        }

        // Each colour matrix holds 20 floats in ColorMatrix order, four rows of five. Dark mode
        // adds invertFilter as the paint's starting filter; the shade matrix is the same in both
        // branches, and the tint matrix differs.
        if (darkMode) {
            paint = new Paint();
            float[] invertMatrix = {
                    -1, 0, 0, 1, 0, 0, -1, 0, 1, 0, 
                    0, 0, -1, 1, 0, 1, 1, 1, 1, 0};
            invertFilter = new ColorMatrixColorFilter(invertMatrix);
            paint.setColorFilter(invertFilter);
            float[] tintMatrix = {
                    1, 0, 0, 0, 255, 0, 1, 0, 0, 187, 
                    0, 0, 1, 0, 51, 0, 0, 0, 1, 0};
            tintFilter = new ColorMatrixColorFilter(tintMatrix);
            float[] shadeMatrix = {
                    1, 0, 0, 0, 153, 0, 1, 0, 0, 51, 
                    0, 0, 1, 0, 204, 0, 0, 0, 1, 0};
            shadeFilter = new ColorMatrixColorFilter(shadeMatrix);
        } else {
            paint = new Paint();
            float[] tintMatrix = {
                    1, 0, 0, 0, 255, 0, 1, 0, 0, 136, 
                    0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
            tintFilter = new ColorMatrixColorFilter(tintMatrix);
            float[] shadeMatrix = {
                    1, 0, 0, 0, 153, 0, 1, 0, 0, 51, 
                    0, 0, 1, 0, 204, 0, 0, 0, 1, 0};
            shadeFilter = new ColorMatrixColorFilter(shadeMatrix);
        }

        // Fill for highlight rectangles behind glyphs and spaces; its colour matches the
        // BackgroundColorSpan in applySpans, so both modes highlight alike.
        markPaint = new Paint();
        markPaint.setColor(0xffd1c4e9);
        markPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draw the visible rows of glyphs, right to left, at their natural size.
     * @param canvas the canvas
     * @param paint the paint
     */
    private void drawRows(Canvas canvas, Paint paint) {
        int right = lastWidth;
        int rowHeight = font.rowHeight;
        boolean highlight;
        Rect source = tmpSource;

        // The clip bounds pick the rows to draw; their top and bottom are copied out before source
        // is reused for glyph rectangles.
        canvas.getClipBounds(source);
        // Starting one row above the clip top adds a margin row. Example: rowHeight 40 and clip
        // top 130 give top 90, so y = 2 and r = 80, one row above row 3, where 130 falls.
        int top = source.top - rowHeight;
        int bottom = source.bottom;
        int r, y;
        if (top > 0) {
            y = top / rowHeight;
            r = y * rowHeight;
        } else {
            r = y = 0;
        }

        // Exclusive end row, capped at the row count. Example: clip bottom 300 with rowHeight 40
        // gives limit 8, so row 7 (280 to 320) is the last row drawn.
        int limit = bottom / rowHeight + 1;
        if (limit > lineEnds.length) {
            limit = lineEnds.length;
        }

        char[] chars = this.chars;
        // Start at the first character of row y, and rebuild the filter and highlight state that
        // all earlier markers leave there.
        int cix = (y > 0) ? lineEnds[y - 1] : 0;
        highlight = replayState(cix);

        FontSpec heb = font;
        Bitmap bitmap = heb.bitmap;
        int spaceWidth = heb.spaceWidth;
        int[] glyphWidths = heb.glyphWidths;
        int[] glyphOffsets = heb.glyphOffsets;

        while (y < limit) {
            int endIndex = lineEnds[y];
            Rect target = tmpTarget;
            target.top = r;
            r += rowHeight;
            target.bottom = r;
            int c;
            int glyphWidth;
            int glyphX;
            int glyphY;
            // x runs from the right edge leftwards; each glyph or space takes its width off x.
            int x = right;
            for (; cix < endIndex; cix++) {
                c = chars[cix];
                switch (c) {
                case ' ':
                case '\n':
                    // Spaces
                    {
                        // Highlighted spaces get a marker rectangle, so a highlight reads as one
                        // band across the words.
                        if (highlight) {
                            target.right = x;
                            target.left = x - spaceWidth;
                            canvas.drawRect(target, markPaint);
                        }
                        x -= spaceWidth;
                        break;
                    }

                case 0x0011: // Set color
                    setColor();
                    break;

                case 0x0012: // Reset color
                    resetColor();
                    break;

                // An open highlight continues across line ends.
                case 0x0013: // Set highlight
                    highlight = true;
                    break;
                case 0x0014: // Reset highlight
                    highlight = false;
                    break;
                default: // Printable characters
                    // Glyph index in the atlas, which holds 32 glyphs per row of height rowHeight,
                    // with x positions taken from glyphOffsets. Example: code 0x241 gives index 65
                    // and atlas row 65 / 32 = 2, so glyphY = 2 * rowHeight.
                    c -= 0x200;
                    glyphWidth = glyphWidths[c];

                    // Calculate the source.
                    glyphX = glyphOffsets[c];
                    glyphY = (c / 32) * rowHeight;
                    source.top = glyphY;
                    source.bottom = glyphY + rowHeight;
                    source.left = glyphX;
                    source.right = glyphX + glyphWidth;
                    target.right = x;
                    x -= glyphWidth;
                    target.left = x;
                    // The highlight is drawn first so the glyph lands on top of it.
                    if (highlight) {
                        canvas.drawRect(target, markPaint);
                    }
                    // paint carries the current colour filter, so the glyph bitmap is drawn
                    // through it.
                    canvas.drawBitmap(bitmap, source, target, paint);
                    break;
                }
            }
            y++;
            cix = endIndex;
        }
    }

    /**
     * Draw the visible rows of glyphs, right to left, scaled by the given factor.
     * @param canvas the canvas
     * @param paint the paint
     * @param scale the scale factor of the font
     */
    private void drawScaledRows(Canvas canvas, Paint paint, float scale) {
        // Works in unscaled font units and multiplies by scale only for target coordinates; source
        // rectangles stay in atlas pixels, so drawBitmap stretches each glyph.
        float invScale = 1 / scale;
        int right = (int) (lastWidth * invScale);
        int rowHeight = font.rowHeight;
        boolean highlight;
        Rect source = tmpSource;

        canvas.getClipBounds(source);
        // The clip bounds are converted to font units before rows are picked. Example: scale 2,
        // rowHeight 40 and clip top 250 give (250 - 40) * 0.5 = 105, so y = 2; clip bottom 500
        // gives 250 / 40 + 1 = 7 as the limit.
        int top = (int) ((source.top - rowHeight) * invScale);
        int bottom = (int) (source.bottom * invScale);
        int r, y;
        if (top > 0) {
            y = top / rowHeight;
            r = y * rowHeight;
        } else {
            r = y = 0;
        }

        int limit = bottom / rowHeight + 1;
        if (limit > lineEnds.length) {
            limit = lineEnds.length;
        }

        char[] chars = this.chars;
        int cix = (y > 0) ? lineEnds[y - 1] : 0;
        highlight = replayState(cix);

        FontSpec heb = font;
        Bitmap bitmap = heb.bitmap;
        int spaceWidth = heb.spaceWidth;
        int[] glyphWidths = heb.glyphWidths;
        int[] glyphOffsets = heb.glyphOffsets;

        while (y < limit) {
            int endIndex = lineEnds[y];
            // RectF keeps the fractional scaled edges that an int Rect would truncate.
            RectF target = tmpRect;
            target.top = r * scale;
            r += rowHeight;
            target.bottom = r * scale;
            int c, glyphWidth;
            int glyphX, glyphY;
            int x = right;
            for (; cix < endIndex; cix++) {
                c = chars[cix];
                switch (c) {
                case ' ':
                case '\n':
                    {
                        if (highlight) {
                            // Space edges are scaled the same way as glyph edges, so highlight
                            // bands meet the glyphs beside them.
                            target.right = x * scale;
                            target.left = (x - spaceWidth) * scale;
                            canvas.drawRect(target, markPaint);
                        }
                        x -= spaceWidth;
                        break;
                    }

                case 0x0011: // Set color
                    setColor();
                    break;

                case 0x0012: // Reset color
                    resetColor();
                    break;

                case 0x0013: // Set highlight
                    highlight = true;
                    break;
                case 0x0014: // Reset highlight
                    highlight = false;
                    break;
                default: // Printable characters
                    c -= 0x200;
                    glyphWidth = glyphWidths[c];

                    // Calculate the source.
                    glyphX = glyphOffsets[c];
                    glyphY = (c / 32) * rowHeight;
                    source.top = glyphY;
                    source.bottom = glyphY + rowHeight;
                    source.left = glyphX;
                    source.right = glyphX + glyphWidth;
                    target.right = x * scale;
                    x -= glyphWidth;
                    target.left = x * scale;
                    if (highlight) {
                        canvas.drawRect(target, markPaint);
                    }
                    canvas.drawBitmap(bitmap, source, target, paint);
                    break;
                }
            }
            y++;
            cix = endIndex;
        }
    }

    /**
     * Sets the paint's colour filter to the state in force at chars[end], from the unfiltered start,
     * and returns whether a highlight is open there, so a draw that starts below the first row sees
     * the spans that opened above it and nothing left from an earlier draw.
     */
    private boolean replayState(int end) {
        // Reset to the base filter first, because paint keeps whatever filter the previous draw
        // ended with.
        this.paint.setColorFilter(invertFilter);
        boolean highlight = false;
        // Linear in end, so a draw scrolled far into the text rescans every character before its
        // first row.
        for (int i = 0; i < end; i++) {
            switch (chars[i]) {
            case 0x0011:
                setColor();
                break;
            case 0x0012:
                resetColor();
                break;
            case 0x0013:
                highlight = true;
                break;
            case 0x0014:
                highlight = false;
                break;
            }
        }
        return highlight;
    }

    /** Code 0x11: the first opens the tint, a second one inside it the shade. */
    private void setColor() {
        Paint p = this.paint;
        // Filters are compared by identity, so only the filters built in the constructor are
        // recognised; from the shade, a further 0x11 goes back to the tint.
        p.setColorFilter((p.getColorFilter() == tintFilter) ? shadeFilter : tintFilter);
    }

    /** Code 0x12: the shade falls back to the tint, the tint to the base filter. */
    private void resetColor() {
        Paint p = this.paint;
        // From anything but the shade, including the base filter itself, this lands on
        // invertFilter.
        p.setColorFilter((p.getColorFilter() == shadeFilter) ? tintFilter : invertFilter);
    }

    /**
     * These markers must match the codes handled in drawRows, drawScaledRows and replayState.
     */
    private static char SetColorChar = 0x0011;
    private static char ResetColorChar = 0x0012;
    private static char SetHighlightChar = 0x0013;
    private static char ResetHighlightChar = 0x0014;

    /** apply the foreground/background color spans in @text */
    private static CharSequence applySpans(CharSequence text) {
        // Returns null for null; text without markers comes back as the same object.
        if (text == null) {
            return null;
        }
        // Colour markers are handled first, and the highlight pass works on the result; deleting
        // characters from a SpannableStringBuilder moves the spans already set.
        int ix = TextUtils.indexOf(text, SetColorChar);
        if (ix != -1) {
            SpannableStringBuilder str = new SpannableStringBuilder(text);
            while (ix != -1) {
                int ix1 = ix + 1;
                int ix2 = TextUtils.indexOf(str, ResetColorChar, ix1);
                if (ix2 != -1) {
                    // The closer is deleted before the opener because it lies further on, which
                    // keeps ix valid; deleting the opener shifts the closer back one, hence the
                    // span end ix2 - 1. Example: a, 0x11, b, c, 0x12, d gives ix 1 and ix2 4,
                    // leaving abcd with a span from 1 to 3 over bc.
                    str.delete(ix2, ix2 + 1);
                    str.delete(ix, ix1);
                    str.setSpan(new ForegroundColorSpan(0xffff8800),
                            ix, ix2 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // An opener with no closer after it stays in the text, and the search moves past
                // it.
                ix = TextUtils.indexOf(str, SetColorChar, ix1);
            }
            text = str;
        }
        ix = TextUtils.indexOf(text, SetHighlightChar);
        if (ix != -1) {
            SpannableStringBuilder str = new SpannableStringBuilder(text);
            while (ix != -1) {
                int ix1 = ix + 1;
                int ix2 = TextUtils.indexOf(str, ResetHighlightChar, ix1);
                // The same steps as the colour pass, but with a background span.
                if (ix2 != -1) {
                    str.delete(ix2, ix2 + 1);
                    str.delete(ix, ix1);
                    str.setSpan(new BackgroundColorSpan(0xffd1c4e9),
                            ix, ix2 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ix = TextUtils.indexOf(str, SetHighlightChar, ix1);
            }
            text = str;
        }
        return text;
    }

    /** remove the nikkud (diacritical marks) from the specified text */
    public static final CharSequence stripNiqqud(CharSequence text) {
        if (text == null) {
            return null;
        }
        // Keeps every char outside 0x05B0 to 0x05C7 inclusive; the markers lie outside that range
        // and survive for applySpans.
        int len = text.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c < 0x05b0 || c > 0x05c7) {
                sb.append(c);
            }
        }
        // A plain String is returned, so any spans on the input are dropped.
        return sb.toString();
    }

    /**
     * Compute the index at which each line of the text ends, and the total height.
     */
    protected void layoutLines() {
        // Greedy wrapping in unscaled font units: fullWidth is divided by scale and truncated by
        // the compound assignment. Example: lastWidth 1000 and scale 1.5 give 666.
        int fullWidth = lastWidth;
        float scale = font.scale;
        if (scale != 1) {
            fullWidth *= 1 / scale;
        }
        LineBreaker breaker = new LineBreaker();
        int len = chars.length;
        FontSpec heb = font;
        int rowHeight = heb.rowHeight;
        int spaceWidth = heb.spaceWidth;
        int width = 0;
        int y = 0;
        int wordStart = 0;
        int i = 0;
        // Only spaces and newlines end words; markers sit inside words and are measured with them
        // by heb.measure.
        for (; i < len; i++) {
            int ch = chars[i];
            switch (ch) {
            case ' ':
                if (i - wordStart > 0) {
                    int m = heb.measure(chars, wordStart, i);
                    // The fit test leaves out the trailing space; spaceWidth is added only after a
                    // word is placed, ready for the next one.
                    if (width + m > fullWidth) {
                        y += rowHeight;
                        // The row ends where the word starts, so the word opens the next row.
                        breaker.add(wordStart);
                        width = 0;
                    }
                    width += m + spaceWidth;
                }
                wordStart = i + 1;
                break;
            // A newline checks that its last word fits, then always ends the row just past itself
            // and resets the width.
            case '\n':
                if (i - wordStart > 0) {
                    int m = heb.measure(chars, wordStart, i);
                    if (width + m > fullWidth) {
                        y += rowHeight;
                        breaker.add(wordStart);
                    }
                }
                wordStart = i + 1;
                y += rowHeight;
                breaker.add(wordStart);
                width = 0;
                break;
            }
        }
        // The final word, with no space or newline after it, gets the same fit test.
        if (i - wordStart > 0) {
            int m = heb.measure(chars, wordStart, i);
            if (width + m > fullWidth) {
                y += rowHeight;
                breaker.add(wordStart);
            }
        }
        // The last row ends at the text length.
        breaker.add(len);
        // y is the top of the last row, so one more rowHeight gives the full height, which is then
        // scaled to view pixels. Example: three breaks, rowHeight 40 and scale 1.5 give y = 120
        // and a height of (120 + 40) * 1.5 = 240.
        measuredHeight = (int) (Math.ceil(y + rowHeight) * font.scale);
        lineEnds = breaker.toArray();
    }

    /**
     * @return the font
     */
    public FontSpec getHebFont() {
        return font;
    }

    /**
     * @return the text
     */
    public CharSequence getText() {
        return text;
    }

    /**
     * Implement the draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        if (font != null) {
            // Bitmap mode with no layout yet, before the first onMeasure, draws nothing.
            if (lineEnds == null) {
                return;
            }
            float scale = font.scale;
            if (scale == 1) { // Fast path
                drawRows(canvas, paint);
            } else {
                drawScaledRows(canvas, paint, scale);
            }
        } else if (staticLayout != null) {
            staticLayout.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode; the height comes from the layout.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (font != null && chars != null) {
            // Relayout happens only on a width change; the setters zero lastWidth to force one.
            if (width != lastWidth) {
                lastWidth = width;
                layoutLines();
            }
            height = measuredHeight;
        } else if (textPaint != null && displayText != null) {
            if (staticLayout == null || width != lastWidth) {
                lastWidth = width;
                // Line spacing multiplier 1.5 and no extra spacing, with font padding included.
                staticLayout = new StaticLayout(displayText, textPaint, lastWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, true);
                height = measuredHeight = staticLayout.getHeight();
            } else {
                height = measuredHeight;
            }
        } else {
            // Nothing to show: the layouts are dropped so onDraw draws nothing, and the view
            // measures zero height.
            lineEnds = null;
            staticLayout = null;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Set the HebFont bitmap font to use for the text
     * @param font the font to set
     */
    public void setFont(FontSpec font) {
        this.font = font;
        if (text != null) {
            // Encodes only if text is already set; otherwise setText encodes it later.
            chars = FontSpec.encode(text);
        }
        lastWidth = 0;
        requestLayout();
        invalidate();
        // Clearing the TextPaint state makes onMeasure and onDraw take the bitmap path.
        textPaint = null;
        staticLayout = null;
        displayText = null;
    }

    /**
     * Set the TextPaint to use for the text
     * @param textPaint the TextPaint to set
     */
    public void setFont(TextPaint textPaint) {
        this.textPaint = textPaint;
        if (text != null) {
            CharSequence displayText1 = text;
            if (!niqqud) {
                displayText1 = stripNiqqud(text);
            }
            displayText = applySpans(displayText1);
        }
        lastWidth = 0;
        requestLayout();
        invalidate();
        // Clearing font, lineEnds and chars switches onMeasure and onDraw to the StaticLayout
        // path.
        font = null;
        lineEnds = null;
        chars = null;
    }
    
    /**
     * Set the niqqud (diacritical marks, vowels) flag to use for the text
     * @param niqqud the niqqud flag to set
     */
    public void setNiqqud(boolean niqqud) {
        // Rebuilds only in TextPaint mode, with text set and a changed flag; the flag is saved in
        // every case for later setters.
        if ((niqqud != this.niqqud) && textPaint != null &&
                text != null) {
            CharSequence displayText1 = text;
            if (!niqqud) {
                displayText1 = stripNiqqud(text);
            }
            displayText = applySpans(displayText1);
            lastWidth = 0;
            requestLayout();
            invalidate();
        }
        this.niqqud = niqqud;
    }
    
    /**
     * @param text the text to set
     */
    public void setText(CharSequence text) {
        this.text = text;
        // Bitmap mode encodes the raw text and ignores the niqqud flag; with neither font set, the
        // text is only stored until a setFont call uses it.
        if (font != null) {
            chars = FontSpec.encode(text);
        } else if (textPaint != null) {
            CharSequence text1 = text;
            if (!niqqud) {
                text1 = stripNiqqud(text);
            }
            displayText = applySpans(text1);
        }
        lastWidth = 0;
        requestLayout();
        invalidate();
    }
}
