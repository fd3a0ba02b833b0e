/*
 * Shows an indeterminate progress dialog with a title and message from the arguments and a single
 * Cancel button. Pressing Cancel notifies the host activity through CancelListener when the host
 * implements it, and the listener is dropped on detach.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altevan.tizkor.sefira.full.R;

public class ProgressDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private CancelListener listener;

    public static ProgressDialogFragment newProgressDialog (String title, String message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("t", title);
        args.putString("m", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDetach () {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(requireArguments().getString("t"));
        dialog.setMessage(requireArguments().getString("m"));
        dialog.setIndeterminate(true);
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches do not dismiss it and the Cancel button is the user's way out.
        dialog.setCancelable(false);
        setCancelable(false);
        // The fragment itself handles the click; which is not checked because this is the only
        // button.
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), this);
        return dialog;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        // Nothing happens if the host lacks CancelListener or the fragment has detached.
        if(listener != null) listener.onCancelled();
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CancelListener) {
            listener = (CancelListener)activity;
        }
    }

    public interface CancelListener {
        void onCancelled ();
    }

}
