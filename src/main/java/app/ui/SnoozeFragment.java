/*
 * Lists snooze choices from a string array and reports the picked number of minutes to the host
 * activity through SnoozeListener. The tapped row's position indexes a parallel array of minutes,
 * so the string resource order must match that array.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.altevan.tizkor.sefira.full.R;

public class SnoozeFragment extends ListFragment {

    private SnoozeListener listener;
    private int[] snoozeValues;

    public static SnoozeFragment newSnoozeFragment () {
        return new SnoozeFragment();
    }

    @Override
    public void onDetach () {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onListItemClick (ListView l, View v, int pos, long id) {
        // 15 is the fallback when the position has no matching value, for example position 5 or
        // higher if the string array is longer.
        int minutes = 15;
        if(snoozeValues != null && pos < snoozeValues.length) {
            minutes = snoozeValues[pos];
        }
        if(listener != null)listener.onSnoozeSelected(minutes);
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement SnoozeListener.
        listener = (SnoozeListener) activity;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] choices = getResources().getStringArray(R.array.snooze_choices_arr);
        // Rows map in order to 5, 15, 30, 60 and -1; the -1 is passed to the listener unchanged.
        snoozeValues = new int[]{5, 15, 30, 60, -1};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, choices);
        setListAdapter(adapter);
    }

    public interface SnoozeListener {
        void onSnoozeSelected (int minutes);
    }

}
