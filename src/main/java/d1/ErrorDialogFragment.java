/*
 * DialogFragment that shows a caller-supplied Dialog and forwards cancel events to an optional
 * listener. newInstance is how the dialog gets attached. When none is attached, onCreateDialog
 * switches the fragment out of dialog mode and returns a blank AlertDialog that is built once.
 */
package d1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment
{
   private Dialog dialog;
   private DialogInterface.OnCancelListener cancelListener;

   private Dialog fallbackDialog;

   /**
    * The dialog must not be null. Its own cancel and dismiss listeners are cleared, and a null
    * onCancelListener leaves cancelListener unset.
    */
   public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener)
   {
      ErrorDialogFragment fragment = new ErrorDialogFragment();
      dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
      // Clearing the dialog's own listeners leaves cancel handling to the fragment, whose onCancel
      // forwards to cancelListener.
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      fragment.dialog = dialog;
      if (onCancelListener != null)
         fragment.cancelListener = onCancelListener;
      return fragment;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface)
   {
      if (cancelListener != null)
         cancelListener.onCancel(dialogInterface);
   }

   @Override
   public Dialog onCreateDialog(Bundle bundle)
   {
      if (dialog == null)
      {
         // setShowsDialog(false) keeps the blank fallback from being displayed, and caching it in
         // fallbackDialog lets repeated calls reuse one instance.
         setShowsDialog(false);
         if (fallbackDialog == null)
         {
            // getActivity must be non-null here, so this path needs the fragment to be attached.
            Context context = Preconditions.checkNotNull(getActivity());
            fallbackDialog = new AlertDialog.Builder(context).create();
         }
         return fallbackDialog;
      }
      return dialog;
   }

   @Override
   public void show(FragmentManager fragmentManager, String tag)
   {
      super.show(fragmentManager, tag);
   }
}
