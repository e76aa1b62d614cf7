/*
 * Shows a help page whose details text comes from the HelpItem passed to newInstance, with three
 * tappable rows that each carry their own icon, label and description. newInstance stores the item
 * in the arguments under "Description". onCreateView reads it back, binds the rows and registers
 * this fragment as their click listener. onViewCreated then looks up the parent
 * HelpDialogFragment. A tap pushes this page's heading to the parent and asks it to open the
 * tapped row's details, and the mItemClick flag makes any later view creation push the editing
 * label before the header is set.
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
 * Displays contextual help for geometry transforms (move, scale, rotate).
 * Use the {@code newInstance} factory method to
 * create an instance of this fragment.
 */

public class HelpEditGeometryTransformFragment extends Fragment implements View.OnClickListener {
	/**
	 * Read from the arguments in onCreateView; its heading is reused for the pushed entry and the
	 * header, and its subheading fills the details text.
	 */
	private HelpItem mHelpItem;
	private HelpItemView mMoveFeatureHelpItemView;
	private HelpItemView mScaleHelpItemView;
	private HelpItemView mRotateHelpItemView;
	/**
	 * Set by the first tap and never cleared in this class, so every later view creation of this
	 * instance sees true.
	 */
	private boolean mItemClick = false;
	/**
	 * Assigned in onViewCreated, which runs after onCreateView, so it is set before any row can
	 * deliver a click.
	 */
	private HelpDialogFragment mHelpDialogFragment;
	
	public HelpEditGeometryTransformFragment() {
	}
	
	public static HelpEditGeometryTransformFragment newInstance(HelpItem pHelpItem) {
		HelpEditGeometryTransformFragment iFragment = new HelpEditGeometryTransformFragment();
		Bundle iBundle = new Bundle();
		iBundle.putParcelable("Description", pHelpItem);
		iFragment.setArguments(iBundle);
		
		return iFragment;
	}
	
	/**
	 * Handles clicks on the help items and opens the matching details.
	 *
	 * @param pView the clicked help item
	 */
	@Override
	public void onClick(View pView) {
		mItemClick = true;
		// The heading is pushed before the id check, so it is pushed even when the id matches none
		// of the rows.
		mHelpDialogFragment.push(mHelpItem.getHeading());
		int iId = pView.getId();
		if (iId == R.id.edit_move_feature_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mMoveFeatureHelpItemView.getHelpItem());
		else if (iId == R.id.edit_scale_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mScaleHelpItemView.getHelpItem());
		else if (iId == R.id.edit_rotate_help_item_v)
			mHelpDialogFragment.launchDetailsFragment(mRotateHelpItemView.getHelpItem());
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View iView = inflater.inflate(R.layout.fragment_help_edit_geometry_transform, container, false);
		// requireArguments throws IllegalStateException when no arguments were set, so instances
		// must come from newInstance or carry the same bundle.
		mHelpItem = requireArguments().getParcelable("Description");
		TextView iTextView = iView.findViewById(R.id.edit_geometry_transform_help_details_tv);
		iTextView.setText(mHelpItem.getSubHeading());
		mMoveFeatureHelpItemView = iView.findViewById(R.id.edit_move_feature_help_item_v);
		mScaleHelpItemView = iView.findViewById(R.id.edit_scale_help_item_v);
		mRotateHelpItemView = iView.findViewById(R.id.edit_rotate_help_item_v);
		// Each row gets a newly built HelpItem; onClick reads it back through getHelpItem, so this
		// item is what the details page receives.
		mMoveFeatureHelpItemView.bind(new HelpItem(ImgRepo.menu_help_blank, getString(R.string.lbl_moves_feature),
		                                           getString(R.string.lbl_help_editing_dragging_description)));
		mScaleHelpItemView.bind(new HelpItem(ImgRepo.menu_help_blank, getString(R.string.TEMP_232),
		                                     getString(R.string.msg_pinch_gesture_changes_polygon_feature_size_on_map)));
		mRotateHelpItemView.bind(new HelpItem(ImgRepo.menu_help_blank, getString(R.string.lbl_rotate),
		                                      getString(R.string.msg_twisting_gesture_rotates_polygon_features_on_map)));
		
		mMoveFeatureHelpItemView.setOnClickListener(this);
		mScaleHelpItemView.setOnClickListener(this);
		mRotateHelpItemView.setOnClickListener(this);
		return iView;
	}
	
	/**
	 * Pushes the parent entry onto the parent's back stack after an item click
	 * and updates the parent's header.
	 *
	 * @param pView the created root view
	 */
	@Override
	public void onViewCreated(@NonNull View pView, @Nullable Bundle pSavedInstanceState) {
		super.onViewCreated(pView, pSavedInstanceState);
		// The cast throws ClassCastException if the parent is another Fragment type, and yields
		// null when there is no parent fragment.
		mHelpDialogFragment = ((HelpDialogFragment)this.getParentFragment());
		// With no parent fragment, nothing is pushed and the header is left unchanged.
		if (mHelpDialogFragment != null) {
			// True only after a row on this instance was tapped, so a first display pushes
			// nothing.
			if (mItemClick)
				mHelpDialogFragment.push(getString(R.string.lbl_editing));
			mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
		}
	}
}
