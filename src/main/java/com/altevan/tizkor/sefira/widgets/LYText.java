/*
 * Shows an optional extra raw-resource text chosen by variant and the includeLeshem flag, strips
 * omitted phrases on request, and reloads only when one of its three settings changes.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.full.R;

import app.omer.OmerText;

import text.SefiraChart;

public class LYText extends SimpleView
{
   /**
    * The -1 start makes a first setConfigAttribs call with a variant of 0 or more count as a
    * change.
    */
   private int variant = -1;
   private boolean stripPhrases;
   private boolean includeLeshem;

   public LYText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   private void updateText()
   {
      Resources res = getResources();
      String s = null;

      // Variant 2 reads R.raw.leshem2 and 4 reads R.raw.teiman. Variants 0 and 1 read R.raw.leshem
      // only when includeLeshem is set. Variant 3 and any other value leave s null, so setText
      // receives null.
      if (variant == 2)
      {
         s = SefiraChart.readRawText(res, R.raw.leshem2, true);
      }
      else if (variant != 3)
      {
         if (variant == 4)
         {
            s = SefiraChart.readRawText(res, R.raw.teiman, true);
         }
         else if (((variant == 1)||(variant == 0)) && includeLeshem)
         {
            s = SefiraChart.readRawText(res, R.raw.leshem, true);
         }
      }

      if (s != null)
      {
         if (stripPhrases)
            s = OmerText.stripOmittedPhrases(s);
      }
      setText(s);
   }

   public void setConfigAttribs(boolean stripPhrases, int variant, boolean includeLeshem)
   {
      boolean needsUpdate = (this.stripPhrases != stripPhrases);

      if (this.variant != variant)
         needsUpdate = true;

      if (this.includeLeshem != includeLeshem)
         needsUpdate = true;

      if (needsUpdate)
      {
         this.stripPhrases = stripPhrases;
         this.includeLeshem = includeLeshem;
         this.variant = variant;
         updateText();
      }
   }
}
