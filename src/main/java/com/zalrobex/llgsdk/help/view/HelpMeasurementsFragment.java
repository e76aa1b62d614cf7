/*
 * Lists measurement-tool help topics (cancel, undo, coordinate, length, area, geolocate, guidance,
 * share) as HelpItemView rows inside a parent HelpDialogFragment. The section's HelpItem travels
 * through the fragment arguments from newInstance to onCreateView, which shows its subheading as
 * intro text and binds each row with its own icon, title and description. onViewCreated looks up
 * the parent and sets its header to the section heading. A row click first pushes that heading
 * onto the parent, then passes the tapped row's item to the parent's details launcher. onClick
 * uses the parent reference, which exists only after onViewCreated has run.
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

public class HelpMeasurementsFragment extends Fragment implements View.OnClickListener {

    private HelpDialogFragment mHelpDialogFragment;
    /**
     * Becomes true on the first row click and stays true. A later onViewCreated uses it to tell a
     * rebuilt view from the first one.
     */
    private boolean mItemClick = false;
    private HelpItem mHelpItem;
    private HelpItemView mCancelHelpItemView;
    private HelpItemView mUndoHelpItemView;
    private HelpItemView mCoordinateHelpItemView;
    private HelpItemView mLengthHelpItemView;
    private HelpItemView mAreaHelpItemView;
    private HelpItemView mGeoLocateHelpItemView;
    private HelpItemView mGuidanceHelpItemView;
    private HelpItemView mShareHelpItemView;


    /**
     * The "Description" key must match the one read in onCreateView. A null item would fail there
     * when its subheading is read.
     */
    public static HelpMeasurementsFragment newInstance(HelpItem helpItem) {
        HelpMeasurementsFragment fragment = new HelpMeasurementsFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        mItemClick = true;
        // The push comes before the launch, so the parent already holds this section's heading
        // when the details screen opens.
        mHelpDialogFragment.push(mHelpItem.getHeading());
        // Each of the eight row ids maps to the HelpItem bound to that row. Any other id leaves
        // only the push done.
        int id = v.getId();
        if (id == R.id.measurements_help_cancel_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCancelHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_undo_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mUndoHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_coordinate_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCoordinateHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_length_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mLengthHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_area_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mAreaHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_geolocate_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGeoLocateHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_guidance_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGuidanceHelpItemView.getHelpItem());
        } else if (id == R.id.measurements_help_share_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mShareHelpItemView.getHelpItem());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_measurements, container, false);
        // requireArguments throws when no arguments were set, that is, when the fragment was not
        // made through newInstance.
        mHelpItem = requireArguments().getParcelable("Description");
        TextView helpDetailsTv = view.findViewById(R.id.measurements_help_details_tv);
        helpDetailsTv.setText(mHelpItem.getSubHeading());

        mCancelHelpItemView = view.findViewById(R.id.measurements_help_cancel_item_v);
        mUndoHelpItemView = view.findViewById(R.id.measurements_help_undo_item_v);
        mCoordinateHelpItemView = view.findViewById(R.id.measurements_help_coordinate_item_v);
        mLengthHelpItemView = view.findViewById(R.id.measurements_help_length_item_v);
        mAreaHelpItemView = view.findViewById(R.id.measurements_help_area_item_v);
        mGeoLocateHelpItemView = view.findViewById(R.id.measurements_help_geolocate_item_v);
        mGuidanceHelpItemView = view.findViewById(R.id.measurements_help_guidance_item_v);
        mShareHelpItemView = view.findViewById(R.id.measurements_help_share_item_v);

        // Each row gets its own icon. HelpItemView.bind tints an icon only if it is one of its
        // three special ones, and none of those is used here.
        mCancelHelpItemView.bind(new HelpItem(ImgRepo.menu_cancel, getString(R.string.lbl_help_cancel), getString(R.string.lbl_help_cancel_description)));
        mUndoHelpItemView.bind(new HelpItem(ImgRepo.menu_undo, getString(R.string.lbl_help_undo), getString(R.string.lbl_help_undo_description)));
        mCoordinateHelpItemView.bind(new HelpItem(ImgRepo.menu_point_black, getString(R.string.lbl_help_coordinate), getString(R.string.lbl_help_coordinate_description)));
        mLengthHelpItemView.bind(new HelpItem(ImgRepo.menu_polyline, getString(R.string.lbl_help_distance), getString(R.string.lbl_help_length_description)));
        mAreaHelpItemView.bind(new HelpItem(ImgRepo.menu_polygon, getString(R.string.lbl_help_area), getString(R.string.lbl_help_area_description)));
        // This row shows the geolocate title with the compass description text.
        mGeoLocateHelpItemView.bind(new HelpItem(ImgRepo.menu_geolocation_black, getString(R.string.lbl_help_geolocate), getString(R.string.lbl_help_compass_description)));
        mGuidanceHelpItemView.bind(new HelpItem(ImgRepo.menu_guidance_black, getString(R.string.lbl_help_guidance), getString(R.string.lbl_help_guidance_description)));
        mShareHelpItemView.bind(new HelpItem(ImgRepo.menu_share, getString(R.string.lbl_help_share), getString(R.string.lbl_help_share_description)));


        // Unlike the map-interaction list, all eight rows are visible and every one gets this
        // fragment as its click listener.
        mCancelHelpItemView.setOnClickListener(this);
        mUndoHelpItemView.setOnClickListener(this);
        mCoordinateHelpItemView.setOnClickListener(this);
        mLengthHelpItemView.setOnClickListener(this);
        mAreaHelpItemView.setOnClickListener(this);
        mGeoLocateHelpItemView.setOnClickListener(this);
        mGuidanceHelpItemView.setOnClickListener(this);
        mShareHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the parent is a HelpDialogFragment. A different parent throws
        // ClassCastException, and a missing parent gives null, which fails on the next line's
        // calls.
        mHelpDialogFragment = (HelpDialogFragment) getParentFragment();
        // Only a view rebuilt after a row click pushes the generic help label onto the parent. The
        // first creation does not.
        if (mItemClick) {
            mHelpDialogFragment.push(getString(R.string.lbl_help_help));
        }

        // Called on every view creation, so returning to this list restores the section heading in
        // the parent's header.
        mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
    }
}
