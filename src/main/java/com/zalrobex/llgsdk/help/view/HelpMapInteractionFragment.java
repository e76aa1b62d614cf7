/*
 * Lists map-gesture help topics as a column of HelpItemView rows inside a parent
 * HelpDialogFragment. newInstance stores the section's HelpItem in the arguments. onCreateView
 * reads that item, fills the intro text and binds each row with its title and description strings.
 * onViewCreated then finds the parent and sets its header. A row click pushes this section's
 * heading onto the parent and asks it to open details for the tapped row's item. The parent
 * reference is set only in onViewCreated, so onClick relies on the view having been created first.
 */
package com.zalrobex.llgsdk.help.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.help.model.HelpItem;

public class HelpMapInteractionFragment extends Fragment implements View.OnClickListener {

    private HelpDialogFragment mHelpDialogFragment;
    /**
     * Set on the first row click and never cleared. It tells onViewCreated that the view is being
     * built again after a details screen was opened from here.
     */
    private boolean mItemClick = false;
    private HelpItem mHelpItem;
    private HelpItemView mFeatureSelectionHelpItemView;
    private HelpItemView mContinuousZoomHelpItemView;
    private HelpItemView mFixedZoomHelpItemView;
    private HelpItemView mPanHelpItemView;
    private HelpItemView mTwoFingerPanHelpItemView;
    private HelpItemView mLongPressRevGeocodeHelpItemView;
    private HelpItemView m3DVenuesHelpItemView;


    /**
     * Stores the section item under the "Description" key, the same key onCreateView reads. The
     * item must be non-null, because onCreateView calls getSubHeading on it.
     */
    public static HelpMapInteractionFragment newInstance(HelpItem helpItem) {
        HelpMapInteractionFragment fragment = new HelpMapInteractionFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The heading is pushed before the details screen is launched, so the parent has recorded
        // this section's title before it moves on.
        mItemClick = true;
        mHelpDialogFragment.push(mHelpItem.getHeading());
        // The clicked view's id selects which bound HelpItem goes to the details screen. An id
        // that is not listed does nothing beyond the push above.
        int id = v.getId();
        if (id == R.id.map_interaction_help_feature_selection_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mFeatureSelectionHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_continuous_zoom_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mContinuousZoomHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_fixed_zoom_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mFixedZoomHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_pan_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mPanHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_two_finger_pan_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mTwoFingerPanHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_longpress_rev_geocode_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mLongPressRevGeocodeHelpItemView.getHelpItem());
        } else if (id == R.id.map_interaction_help_venues_item_v) {
            mHelpDialogFragment.launchDetailsFragment(m3DVenuesHelpItemView.getHelpItem());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_map_interaction, container, false);
        // requireArguments throws if the fragment was created without the arguments that
        // newInstance sets.
        mHelpItem = requireArguments().getParcelable("Description");
        TextView helpDetailsTv = view.findViewById(R.id.map_interaction_help_details_tv);
        helpDetailsTv.setText(mHelpItem.getSubHeading());

        mFeatureSelectionHelpItemView = view.findViewById(R.id.map_interaction_help_feature_selection_item_v);
        mContinuousZoomHelpItemView = view.findViewById(R.id.map_interaction_help_continuous_zoom_item_v);
        mFixedZoomHelpItemView = view.findViewById(R.id.map_interaction_help_fixed_zoom_item_v);
        mPanHelpItemView = view.findViewById(R.id.map_interaction_help_pan_item_v);
        mTwoFingerPanHelpItemView = view.findViewById(R.id.map_interaction_help_two_finger_pan_item_v);
        mLongPressRevGeocodeHelpItemView = view.findViewById(R.id.map_interaction_help_longpress_rev_geocode_item_v);
        m3DVenuesHelpItemView = view.findViewById(R.id.map_interaction_help_venues_item_v);

        // Every row uses the same hand icon. The rows differ only by their title and description
        // strings.
        mFeatureSelectionHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_feature_selection), getString(R.string.lbl_help_feature_selection_description)));
        mContinuousZoomHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_continuous_zoom), getString(R.string.lbl_help_continuous_zoom_description)));
        mFixedZoomHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_fixed_zoom), getString(R.string.lbl_help_fixed_zoom_description)));
        mPanHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_pan), getString(R.string.lbl_help_pan_description)));
        mTwoFingerPanHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_two_finger_pan), getString(R.string.lbl_help_two_finger_pan_description)));
        mLongPressRevGeocodeHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_long_press), getString(R.string.lbl_help_longpress_rev_geocode_description)));
        m3DVenuesHelpItemView.bind(new HelpItem(ImgRepo.menu_hand, getString(R.string.lbl_help_here_venues), getString(R.string.lbl_help_here_venues_description)));


        mFeatureSelectionHelpItemView.setOnClickListener(this);
        mContinuousZoomHelpItemView.setOnClickListener(this);
        mFixedZoomHelpItemView.setOnClickListener(this);
        mPanHelpItemView.setOnClickListener(this);
        mTwoFingerPanHelpItemView.setOnClickListener(this);
        m3DVenuesHelpItemView.setOnClickListener(this);
        // The long-press row is hidden and is the only row that gets no click listener.
        mLongPressRevGeocodeHelpItemView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes this fragment is always hosted as a child of a HelpDialogFragment.
        // Another parent type throws ClassCastException, and no parent leaves null, which fails on
        // the next call.
        mHelpDialogFragment = (HelpDialogFragment) getParentFragment();
        // Only when the view is recreated after an item click does this push the generic help
        // label onto the parent. A first display skips it.
        if (mItemClick) {
            mHelpDialogFragment.push(getString(R.string.lbl_help_help));
        }

        // Runs on every view creation, so the header shows this section's heading on first display
        // and again when the view is rebuilt.
        mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
    }
}
