/*
 * Shows the snapping help page, with a details text from the HelpItem passed to newInstance and
 * two tappable rows: snap to feature and geolocation snap. newInstance parcels the item into the
 * arguments, and onCreateView reads it back, binds both rows and listens for their clicks.
 * onViewCreated obtains the parent HelpDialogFragment that onClick uses. A tap pushes this page's
 * heading and asks the parent to open that row's details, and from then on each view creation
 * pushes the editing label before the header is set.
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

/**
 * Displays contextual help for Snapping details.
 * Use the {@code newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpEditSnappingFragment extends Fragment implements View.OnClickListener {
	private HelpItem mHelpItem;
	private HelpDialogFragment mHelpDialogFragment;
	
	private HelpItemView mSnapToFeatureHelpItemView;
	private HelpItemView mGeolocationSnapHelpItemView;
	
	/**
	 * Set on the first tap and not cleared, so every later view creation of this instance sees
	 * true.
	 */
	private boolean mItemClick = false;
	
	public HelpEditSnappingFragment() {
	}
	
	public static HelpEditSnappingFragment newInstance(HelpItem pHelpItem) {
		HelpEditSnappingFragment iFragment = new HelpEditSnappingFragment();
		Bundle iBundle = new Bundle();
		iBundle.putParcelable("Description", pHelpItem);
		iFragment.setArguments(iBundle);
		return iFragment;
	}
	
	@Override
	public void onClick(View pView) {
		mItemClick = true;
		// The heading is pushed before the id check, so a click from an unmatched view still
		// pushes it.
		mHelpDialogFragment.push(mHelpItem.getHeading());
		if (pView.getId() == R.id.edit_snap_to_feature_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mSnapToFeatureHelpItemView.getHelpItem());
		else if (pView.getId() == R.id.edit_geolocation_snap_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mGeolocationSnapHelpItemView.getHelpItem());
	}
	
	/**
	 * Loads snapping details.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View iView = inflater.inflate(R.layout.fragment_help_edit_snapping, container, false);
		// requireArguments throws IllegalStateException without arguments, so instances have to be
		// created through newInstance.
		mHelpItem = requireArguments().getParcelable("Description");
		TextView iTextView = iView.findViewById(R.id.edit_snapping_help_details_tv);
		iTextView.setText(mHelpItem.getSubHeading());
		
		mSnapToFeatureHelpItemView = iView.findViewById(R.id.edit_snap_to_feature_help_item_v);
		mGeolocationSnapHelpItemView = iView.findViewById(R.id.edit_geolocation_snap_help_item_v);
		// Both rows use menu_help_blank and differ only in label and description.
		mSnapToFeatureHelpItemView.bind(new HelpItem(ImgRepo.menu_help_blank, getString(R.string.lbl_snap_to_feature),
		                                             getString(R.string.msg_snaps_point_or_vertex_of_feature_placed_to_nearby_point)));
		mGeolocationSnapHelpItemView.bind(new HelpItem(ImgRepo.menu_help_blank, getString(R.string.lbl_geolocation_snap),
		                                               getString(R.string.msg_snaps_point_or_vertex_of_feature_placed_at_current_location)));
		mSnapToFeatureHelpItemView.setOnClickListener(this);
		mGeolocationSnapHelpItemView.setOnClickListener(this);
		return iView;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any parent other than a HelpDialogFragment fails this cast with ClassCastException.
		mHelpDialogFragment = ((HelpDialogFragment)this.getParentFragment());
		if (mItemClick)
			mHelpDialogFragment.push(getString(R.string.lbl_editing));

		// Called on every view creation, after the optional push, so the header always ends on
		// this page's heading.
		mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
		
	}
}
