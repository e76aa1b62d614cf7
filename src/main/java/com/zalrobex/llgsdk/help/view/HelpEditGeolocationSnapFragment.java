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
 * Displays contextual help for geolocation snapping details.
 * Use the {@code newInstance} factory method to
 * create an instance of this fragment.
 */

public class HelpEditGeolocationSnapFragment extends Fragment implements View.OnClickListener {
	/**
	 * Filled from the arguments in onCreateView. onClick and onViewCreated read its heading, so
	 * both depend on onCreateView having run first.
	 */
	private HelpItem mHelpItem;
	private HelpDialogFragment mHelpDialogFragment;
	private HelpItemView mImmediateHelpItemView;
	private HelpItemView mZoneHelpItemView;
	/**
	 * Set on the first item click and never cleared. Every later onViewCreated of this instance
	 * then pushes the parent entry again.
	 */
	private boolean mItemClick = false;
	
	/**
	 * The framework recreates fragments through this public no-argument constructor, so all state
	 * must travel in the arguments Bundle.
	 */
	public HelpEditGeolocationSnapFragment() {
		
	}
	
	/**
	 * The "Description" key must match the key read in onCreateView.
	 */
	public static HelpEditGeolocationSnapFragment newInstance(HelpItem pHelpItem) {
		HelpEditGeolocationSnapFragment fragment = new HelpEditGeolocationSnapFragment();
		Bundle iBundle = new Bundle();
		iBundle.putParcelable("Description", pHelpItem);
		fragment.setArguments(iBundle);
		
		return fragment;
	}
	
	/**
	 * Handles clicks on the help items and opens the matching details.
	 *
	 * @param pView the clicked help item
	 */
	@Override
	public void onClick(View pView) {
		mItemClick = true;
		// The heading is pushed before the details open. A click from any other view id still
		// pushes the heading but opens nothing.
		mHelpDialogFragment.push(mHelpItem.getHeading());
		if (pView.getId() == R.id.edit_immediate_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mImmediateHelpItemView.getHelpItem());
		else if (pView.getId() == R.id.edit_zone_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mZoneHelpItemView.getHelpItem());
	}
	
	/**
	 * Inflates the layout and binds the help items.
	 */
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View iView = inflater.inflate(R.layout.fragment_help_edit_geolocation_snap, container, false);
		// requireArguments throws if no arguments were set. A missing "Description" entry yields
		// null and fails at getSubHeading below.
		mHelpItem = requireArguments().getParcelable("Description");
		TextView iTextView = iView.findViewById(R.id.edit_geolocation_snap_help_details_tv);
		iTextView.setText(mHelpItem.getSubHeading());
		
		mImmediateHelpItemView = iView.findViewById(R.id.edit_immediate_help_item_v);
		mZoneHelpItemView = iView.findViewById(R.id.edit_zone_help_item_v);
		mImmediateHelpItemView.bind(new HelpItem(ImgRepo.menu_geolocation_orange, getString(R.string.lbl_geo_snap_immediate),
		                                         getString(R.string.msg_snaps_point_or_vertex_of_feature_placed_at_current_location_on_taps_anywhere)));
		mZoneHelpItemView.bind(new HelpItem(ImgRepo.menu_geolocation_green, getString(R.string.lbl_geo_snap_in_zone),
		                                    getString(R.string.msg_snaps_point_or_vertex_of_feature_placed_at_current_location_on_taps_defined_snapping_tolerance)));
		mImmediateHelpItemView.setOnClickListener(this);
		mZoneHelpItemView.setOnClickListener(this);
		
		return iView;
	}
	
	/**
	 * Pushes the parent entry onto the parent's back stack after an item click
	 * and updates the parent's header.
	 *
	 * @param view the created root view
	 */
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The parent must be a HelpDialogFragment. Any other parent type throws ClassCastException
		// at this cast, and no parent gives null, which fails at updateHeader.
		mHelpDialogFragment = ((HelpDialogFragment)this.getParentFragment());
		
		if (mItemClick)
			mHelpDialogFragment.push(getString(R.string.lbl_editing));
		mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
		
	}
}
