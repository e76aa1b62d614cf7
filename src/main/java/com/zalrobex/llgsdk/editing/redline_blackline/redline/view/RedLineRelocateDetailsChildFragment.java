/*
 * Child fragment that inflates the relocate-details layout for the note at the position passed in
 * its arguments. On every resume it asks the parent RedLineListingDialogFragment to update.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;

import java.util.Objects;

public class RedLineRelocateDetailsChildFragment extends Fragment {

    /**
     * The bundle is expected to carry the note index as an int under "Each Red Line Note
     * Position".
     */
    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment fragment = new RedLineRelocateDetailsChildFragment();
        fragment.setArguments(redlineDetailsBundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_redline_relocate_detials, container, false);

        Bundle args = requireArguments();
        // getInt yields 0 when the key is absent, so a missing argument selects the first note.
        int mSelectedPosition = args.getInt("Each Red Line Note Position");
        RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        return root;
    }

    /**
     * The parent must be a RedLineListingDialogFragment: requireNonNull throws when the fragment
     * is not nested, and the cast throws for any other parent type.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RedLineListingDialogFragment) Objects.requireNonNull(getParentFragment())).update();
    }
}
