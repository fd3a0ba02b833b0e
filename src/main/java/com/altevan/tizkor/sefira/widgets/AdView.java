/*
 * Vertical footer panel that takes its minimum height from a dimension resource and its background
 * from the theme's colorPrimary, and is meant to show an AdContent.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.altevan.tizkor.sefira.full.R;

import ads.AdContent;

public class AdView extends LinearLayout implements View.OnClickListener
{
   public AdView(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.footerheight));

      TypedValue v = new TypedValue();
      // Passing resolveRefs as true leaves the colour's resource id in v.resourceId, which
      // getColor then turns into a colour value.
      context.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
      setBackgroundColor(getResources().getColor(v.resourceId));

      setOrientation(LinearLayout.VERTICAL);
   }

   public void setAd(AdContent ad)
   {
      throw null;
   }

   @Override
   public void onClick(View view)
   {
   }
}
