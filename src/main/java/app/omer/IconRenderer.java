/*
 * Draws an integer as black, anti-aliased, centered text on a square with a fixed background
 * color, for use as a notification large icon.
 */
package app.omer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Logic for rendering a Sefira number into its icon used for the notifications
 */
public class IconRenderer {
	
	public static Bitmap renderNumberIcon(Resources r, int num) {
		final float scale = r.getDisplayMetrics().density;
		
		// The side is 64dp in pixels, for example 128 at density 2.
		final int size = (int)(64 * scale);
		final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		final Paint paint = new Paint();
		
		paint.setColor(Color.parseColor("#FFC641"));
		canvas.drawRect(0, 0, size, size, paint);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(48 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		
		// ascent is negative, so the baseline sits below the middle by half the text height, which
		// centers the digits vertically.
		canvas.drawText(Integer.toString(num), size/2, (int)(size/2 - (paint.descent()+paint.ascent())/2), paint);
		return bitmap;
	}
}
