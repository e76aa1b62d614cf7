package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedLineListAdapter;

/**
 * List page of RedLineListingActivity. It lists every redline held by RedLineNoteSingleTon, and a
 * tap opens that redline's details page in the activity.
 */
public class RedLineListFragment extends Fragment {

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new RedLineListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.redline_object_listview, container, false);
        ListView markupListView = layoutView.findViewById(R.id.redline_listview);
        markupListView.setAdapter(new RedLineListAdapter(getActivity(),
                RedLineNoteSingleTon.getInstance().getRedLineObjects()));
        markupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same singleton list the details page reads.
                ((RedLineListingActivity) getActivity()).launchDetailsFragment(position);
            }
        });
        return layoutView;
    }
}
