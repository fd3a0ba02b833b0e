/*
 * Shows one raw-resource text chosen by a variant number, with an optional marked day and
 * optionally stripped phrases. setConfigAttribs stores the five settings and reloads through
 * updateText only when at least one of them differs from the stored value.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.full.R;

import app.omer.OmerText;

import text.SefiraChart;

public class F1Text extends SimpleView
{
   /**
    * Starts at -1 so that a first setConfigAttribs call with any variant from 0 upward counts as a
    * change and loads text.
    */
   private int variant = -1;
   private boolean stripPhrases;
   private boolean markDay;
   private int dayIndex;
   private boolean alternate;

   public F1Text(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   private void updateText()
   {
      Resources res = getResources();
      String s;

      // Variant 4 reads its own resource and skips day marking. Variant 3 or the alternate flag
      // picks R.raw.enc, and every other case picks R.raw.en. For example, variant 1 with
      // alternate false reads R.raw.en and may then mark dayIndex in it.
      if (variant == 4)
      {
         s = SefiraChart.readRawText(res, R.raw.ent, true);
      }
      else
      {
         int res_id = R.raw.en;

         if ((variant == 3) || alternate)
            res_id = R.raw.enc;

         s = SefiraChart.readRawText(res, res_id, true);
         if (markDay)
            s = OmerText.markDayInText(s, variant, dayIndex);
      }

      if (s != null)
      {
         if (stripPhrases)
            s = OmerText.stripOmittedPhrases(s);
      }
      setText(s);
   }

   public void setConfigAttribs(boolean stripPhrases, int variant, boolean markDay, int day, boolean alternate)
   {
      boolean needsUpdate = (this.stripPhrases != stripPhrases);

      if (this.variant != variant)
         needsUpdate = true;

      if (this.markDay != markDay)
         needsUpdate = true;

      if (this.dayIndex != day)
         needsUpdate = true;

      if (this.alternate != alternate)
         needsUpdate = true;

      if (needsUpdate)
      {
         this.stripPhrases = stripPhrases;
         this.variant = variant;
         this.markDay = markDay;
         this.dayIndex = day;
         this.alternate = alternate;
         updateText();
      }
   }
}
