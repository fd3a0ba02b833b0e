package d1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class a_2 extends DialogFragment
{
   private Dialog d;
   private DialogInterface.OnCancelListener e;

   private Dialog f;

   /**
    * The dialog must not be null. Its own cancel and dismiss listeners are cleared, and a null
    * onCancelListener leaves e unset.
    */
   public static a_2 a(Dialog dialog, DialogInterface.OnCancelListener onCancelListener)
   {
      a_2 depFragment = new a_2();
      dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      depFragment.d = dialog;
      if (onCancelListener != null)
         depFragment.e = onCancelListener;
      return depFragment;
   }

   @Override // android.content.DialogInterface.OnCancelListener
   public void onCancel(DialogInterface dialogInterface)
   {
      if (e != null)
         e.onCancel(dialogInterface);
   }

   @Override
   public Dialog onCreateDialog(Bundle bundle)
   {
      // With no wrapped dialog, showsDialog is turned off and one empty AlertDialog is built on
      // first use, then reused.
      if (d == null)
      {
         setShowsDialog(false);
         if (f == null)
         {
            Context context = Preconditions.checkNotNull(getActivity());
            f = new AlertDialog.Builder(context).create();
         }
         return f;
      }
      return d;
   }

   @Override
   public void show(FragmentManager fragmentManager, String tag)
   {
      super.show(fragmentManager, tag);
   }
}
