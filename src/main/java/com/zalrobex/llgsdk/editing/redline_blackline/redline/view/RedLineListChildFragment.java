/*
 * Builds the list page inside a parent dialog fragment. onCreateView fills a ListView from the
 * singleton's redline list. Each row click hands its position to the parent, which must be a
 * RedLineListingDialogFragment or the cast throws. onResume resets the parent's header each time
 * this page comes back to the front.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedLineListAdapter;

import java.util.Objects;

/**
 * Child of RedLineListingDialogFragment that lists the redlines held by RedLineNoteSingleTon. A
 * tap opens that redline's details child in the parent dialog.
 */
public class RedLineListChildFragment extends Fragment {

    /**
     * Going through setArguments keeps the bundle when Android recreates the fragment, which a
     * constructor argument would not.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new RedLineListChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.redline_object_listview, container, false);
        ListView markupListView = layoutView.findViewById(R.id.redline_listview);
        // The adapter gets the singleton's list itself, so a row position is also that object's
        // index in the list. requireActivity throws if the fragment is not attached.
        markupListView.setAdapter(new RedLineListAdapter(requireActivity(),
                RedLineNoteSingleTon.getInstance().getRedLineObjects()));
        // The position is passed on unchanged. requireNonNull throws when there is no parent
        // fragment, and the cast throws when the parent is of another type.
        markupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((RedLineListingDialogFragment) Objects.requireNonNull(getParentFragment())).launchDetailsFragment(position);
            }
        });
        return layoutView;
    }

    /**
     * The list page shows the list title and no back arrow.
     */
    @Override
    public void onResume() {
        // Runs on every resume, so the header is reset even when the parent left it showing a
        // details title.
        super.onResume();
        ((RedLineListingDialogFragment) Objects.requireNonNull(getParentFragment()))
                .updateHeader(getString(R.string.lbl_redline_list), false);
    }
}
