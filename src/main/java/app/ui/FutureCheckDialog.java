/*
 * Asks the user to confirm checking off a day that lies ahead. On Yes it tells the hosting
 * ChartActivity to toggle that day's count. The day travels through the fragment arguments, and
 * both buttons log an analytics event tagged with the day and the answer, but only Yes changes
 * state. A zero day is logged as an error and yields a default dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;

import com.altevan.tizkor.sefira.activity.ChartActivity;
import com.altevan.tizkor.sefira.full.R;

public class FutureCheckDialog extends DialogFragment {

    public static FutureCheckDialog newFutureDialog (int sefiraDay) {
        FutureCheckDialog dialog = new FutureCheckDialog();
        Bundle args = new Bundle();
        args.putInt("sef", sefiraDay);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // Zero is the fallback for an absent argument, so it signals a missing day.
        final int day = requireArguments().getInt("sef", 0);
        if(day == 0) {
            Analytics.logError(getActivity(), "DialogFutureCheckFragment got 0 for sef", false);
            return super.onCreateDialog(savedInstanceState);
        }

        // The title is just the number, so day 12 shows "12".
        String title = Integer.toString(day);
        return new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(R.string.future_sefira)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    // The null check covers a click that arrives after detachment; the cast
                    // assumes a ChartActivity host.
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        Analytics.logEvent(
                            activity, "Chart", "Check Future " + day, "Yes"
                        );
                        ((ChartActivity)activity).toggleCount(day);
                    }
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    // No only records the refusal; the count is left unchanged.
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        Analytics.logEvent(
                            activity, "Chart", "Check Future " + day, "No"
                        );
                    }
                }
            }).create();
    }

}
