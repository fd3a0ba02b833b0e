/*
 * Searches locations for a query string, lists the results and reports the tapped entry to the
 * host activity. The query sits in the arguments, and onCreate passes that bundle to initLoader,
 * so onCreateLoader reads the query back to build a LocationLoader. When loading finishes, a new
 * adapter wraps the results, or starts empty if they are null, and each row shows a name and
 * formatted coordinates. The listener is set only when the host implements
 * OnLocationPickedListener and is cleared on detach.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.altevan.tizkor.sefira.util.WrappedLocation;

import java.util.List;

import location.LocationItem;
import location.LocationList;
import location.LocationLoader;

public class LocationListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<LocationList> {

    /**
     * This is null when the host lacks the interface or after detach, so the click handler checks
     * it.
     */
    private OnLocationPickedListener listener;
    private ArrayAdapter<LocationItem> adapter;

    public static LocationListFragment newSearchFragment (String query) {
        Bundle args = new Bundle();
        args.putString("q", query);
        LocationListFragment fragment = new LocationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach () {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onListItemClick (ListView l, View v, int pos, long id) {
        LocationItem item = adapter.getItem(pos);
        if(listener != null) listener.onItemPicked(item);
    }

    @Override
    public void onLoadFinished (Loader<LocationList> loader, LocationList data) {
        // simple_list_item_2 supplies the text1 and text2 views that getView fills.
        if(data != null)
            adapter = new LocationAdapter<>(getActivity(), android.R.layout.simple_list_item_2, data.items);
        else
            adapter = new LocationAdapter<>(getActivity(), android.R.layout.simple_list_item_2);
        setListAdapter(adapter);
    }

    @Override
    public Loader<LocationList> onCreateLoader (int id, Bundle args) {
        // args is the bundle given to initLoader in onCreate, which is the fragment arguments
        // holding "q".
        return new LocationLoader(getActivity(), args.getString("q"));
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnLocationPickedListener) {
            listener = (OnLocationPickedListener)activity;
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader id 1 is the only loader here; initLoader reuses an existing loader with that id
        // rather than starting a new search.
        getLoaderManager().initLoader(1, requireArguments(), this);
        // No load has finished yet at this point, so adapter is still null.
        setListAdapter(adapter);
    }

    @Override
    public void onLoaderReset (Loader<LocationList> loader) {
        // This empties the adapter so the rows no longer show the old results.
        adapter.clear();
    }

    public interface OnLocationPickedListener {
        void onItemPicked (LocationItem item);
    }

    /**
     * The class is generic over T, but only LocationItem rows get the two-line text; other items
     * keep ArrayAdapter's default toString text in text1.
     */
    private static class LocationAdapter<T> extends ArrayAdapter<T> {
        public LocationAdapter (Context context, int res) {
            super(context, res, android.R.id.text1);
        }

        public LocationAdapter (Context context, int res, List<T> objects) {
            super(context, res, android.R.id.text1, objects);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // super.getView recycles convertView and fills text1 from toString; the lines below
            // overwrite both text fields.
            View v = super.getView(position, convertView, parent);
            TextView text1 = (TextView) v.findViewById(android.R.id.text1);
            TextView text2 = (TextView) v.findViewById(android.R.id.text2);
            T t = getItem(position);
            if(t instanceof LocationItem) {
                LocationItem item = (LocationItem) t;
                text1.setText(item.name);
                text2.setText(WrappedLocation.format(item.latitude, item.longitude));
            }
            return v;
        }
    }

}
