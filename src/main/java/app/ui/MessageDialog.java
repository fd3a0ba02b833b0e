/*
 * Shows one message from the arguments in a cancelable alert whose OK button only dismisses it.
 * Keeping the text in the arguments lets the dialog be rebuilt with the same message.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.altevan.tizkor.sefira.full.R;

public class MessageDialog extends DialogFragment {

    public static MessageDialog newMessageDialog (String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("m", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(requireArguments().getString("m"));
        builder.setCancelable(true);
        // The listener is empty because the button already dismisses the dialog.
        builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        return builder.create();
    }

}
