/*
 * Shows the blessing text read from a raw resource, with omitted phrases stripped when asked, and
 * reloads it only when its setting changes.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.full.R;

import app.omer.OmerText;

import text.SefiraChart;

public class BText extends SimpleView
{
   /**
    * Stays false until the first setConfigAttribs call, so that call always loads text, even when
    * omitPhrases matches its default of false.
    */
   private boolean initialized;
   private boolean omitPhrases;

   public BText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   private void updateText()
   {
      String s = SefiraChart.readRawText(getResources(), R.raw.bracha, true);
      if (s != null)
      {
         if (omitPhrases)
            s = OmerText.stripOmittedPhrases(s);
      }
      setText(s);
   }

   public void setConfigAttribs(boolean omitPhrases)
   {
      boolean needsUpdate = (this.omitPhrases != omitPhrases);

      if (!initialized)
         needsUpdate = true;

      if (needsUpdate)
      {
         this.omitPhrases = omitPhrases;
         initialized = true;
         updateText();
      }
   }
}
