/*
 * Vertical header that inflates R.layout.section_header into itself and shows the string from its
 * XML attributes in upper case.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hebrew.calendar.StyleableIds;

import com.altevan.tizkor.sefira.full.R;

import java.util.Locale;

public class SectionHeader extends LinearLayout
{
   public SectionHeader(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      setOrientation(LinearLayout.VERTICAL);

      LayoutInflater.from(context).inflate(R.layout.section_header, this, true);
      
      Resources.Theme theme = context.getTheme();
      // Index 0 of StyleableIds.attrGroup51 holds the header text, and the array is recycled in
      // finally even if reading throws. The attribute must be set in XML, since a null text would
      // make the toUpperCase call below throw.
      TypedArray a = theme.obtainStyledAttributes(attrs, StyleableIds.attrGroup51, 0, 0);
      String text;
      try
      {
         text = a.getString(0);
      }
      finally
      {
         a.recycle();
      }

      TextView tv = (TextView)findViewById(R.id.sectionHeaderText);
      // Locale.US keeps the upper-casing the same whatever the device locale is.
      tv.setText(text.toUpperCase(Locale.US));

      setLayoutDirection(LAYOUT_DIRECTION_LOCALE);

      tv.setPaddingRelative(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
   }
}
