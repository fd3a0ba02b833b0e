/*
 * Builds a long-press menu for one chart day and routes the choice back to the hosting
 * ChartActivity. It always offers a preview, and offers a catch-up action only for days that are
 * not in the future. A static factory stores the day and the future flag in the fragment
 * arguments, and onCreateDialog reads them back and maps the tapped item index to an action. A day
 * of zero is logged as an error and gets a plain default dialog instead.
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

public class DayLongPressDialog extends DialogFragment {

    /**
     * Values go into the arguments bundle rather than fields, so the framework can rebuild the
     * fragment with the same day after re-creation.
     */
    public static DayLongPressDialog newDayDialog (int sefiraDay, boolean future) {
        DayLongPressDialog dialog = new DayLongPressDialog();
        Bundle args = new Bundle();
        args.putInt("sef", sefiraDay);
        args.putBoolean("f", future);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        boolean future = requireArguments().getBoolean("f", false);
        final int sefiraDay = requireArguments().getInt("sef", 0);
        // Zero is the fallback when "sef" is absent, so it also marks a missing day.
        if(sefiraDay == 0) {
            Analytics.logError(getActivity(), "DialogForChartLongPress got 0 for sef", false);
            return super.onCreateDialog(savedInstanceState);
        }

        // Index 0 is always preview and index 1 catch-up, which onClick depends on; a future day
        // gets only the preview entry, so index 1 cannot be chosen.
        CharSequence[] items = future ?
            new CharSequence[]{getString(R.string.long_press_preview)} :
            new CharSequence[]{getString(R.string.long_press_preview), getString(R.string.long_press_catch_up)};
        String title = "Day " + sefiraDay;

        return new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    // The activity can be null if the fragment detached before the click; the
                    // casts below assume the host is a ChartActivity.
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        if(which == 1) {
                            Analytics.logEvent(activity, "Chart", "Catch Up To", Integer.toString(sefiraDay));
                            ((ChartActivity)activity).resetCount(sefiraDay);
                        } else if(which == 0) {
                            Analytics.logEvent(activity, "Chart", "Launch Preview", Integer.toString(sefiraDay));
                            ((ChartActivity)activity).openPreview(sefiraDay);
                        }
                    }
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    // Do nothing
                }
            }).create();
    }

}
