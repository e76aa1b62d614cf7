/*
 * Shows help for editing a new feature: a details text from the HelpItem given to newInstance,
 * plus four tappable rows for cancel, accept, markups and edits. The item is stored in the
 * arguments under "Description" and read in onCreateView. onCreateView also binds each row to a
 * newly built HelpItem and registers this fragment as the rows' click listener. onViewCreated
 * fetches the parent HelpDialogFragment, which onClick then uses to push this page's heading and
 * launch the tapped row's details. Once a row has been tapped, each later view creation pushes the
 * editing label before setting the header.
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
 * Displays contextual help for editing a new feature.
 * Use the {@code newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpEditNewFragment extends Fragment implements View.OnClickListener {
	private HelpItem mHelpItem;
	private HelpDialogFragment mHelpDialogFragment;
	/**
	 * One field per row lets onClick fetch the item bound to whichever row was tapped.
	 */
	private HelpItemView mEditNewCancelHelpItemView;
	private HelpItemView mEditNewAcceptHelpItemView;
	private HelpItemView mEditNewMarkupsHelpItemView;
	private HelpItemView mEditNewEditsHelpItemView;
	/**
	 * Not reset anywhere in this class, so after one tap every later view creation pushes the
	 * editing label.
	 */
	private boolean mItemClick = false;
	
	public HelpEditNewFragment() {
	}
	
	public static HelpEditNewFragment newInstance(HelpItem pHelpItem) {
		HelpEditNewFragment iFragment = new HelpEditNewFragment();
		Bundle iBundle = new Bundle();
		iBundle.putParcelable("Description", pHelpItem);
		iFragment.setArguments(iBundle);
		
		return iFragment;
	}
	
	@Override
	public void onClick(View pView) {
		mItemClick = true;
		// Pushed before the details open, whichever id was tapped.
		mHelpDialogFragment.push(mHelpItem.getHeading());
		
		int iId = pView.getId();
		// The ids match the rows found in onCreateView. For example, tapping edit_new_help_accept
		// passes the item built with menu_check_mark_green and lbl_help_new_accept.
		if (iId == R.id.edit_new_help_cancel)
			mHelpDialogFragment.launchDetailsFragment(mEditNewCancelHelpItemView.getHelpItem());
		else if (iId == R.id.edit_new_help_accept)
			mHelpDialogFragment.launchDetailsFragment(mEditNewAcceptHelpItemView.getHelpItem());
		else if (iId == R.id.edit_new_help_markups)
			mHelpDialogFragment.launchDetailsFragment(mEditNewMarkupsHelpItemView.getHelpItem());
		else if (iId == R.id.edit_new_help_edits)
			mHelpDialogFragment.launchDetailsFragment(mEditNewEditsHelpItemView.getHelpItem());
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View iView = inflater.inflate(R.layout.fragment_help_editing_new, container, false);
		// Throws IllegalStateException when no arguments were set, which newInstance prevents by
		// always setting a bundle.
		mHelpItem = requireArguments().getParcelable("Description");
		TextView iTextView = iView.findViewById(R.id.edit_new_help_details_tv);
		iTextView.setText(mHelpItem.getSubHeading());
		//new feature edits
		mEditNewCancelHelpItemView = iView.findViewById(R.id.edit_new_help_cancel);
		mEditNewAcceptHelpItemView = iView.findViewById(R.id.edit_new_help_accept);
		mEditNewMarkupsHelpItemView = iView.findViewById(R.id.edit_new_help_markups);
		mEditNewEditsHelpItemView = iView.findViewById(R.id.edit_new_help_edits);
		mEditNewCancelHelpItemView.bind(new HelpItem(ImgRepo.menu_cancel_red, getString(R.string.lbl_help_new_cancel),
		                                             getString(R.string.lbl_help_edit_new_cancel_description)));
		mEditNewAcceptHelpItemView.bind(new HelpItem(ImgRepo.menu_check_mark_green, getString(R.string.lbl_help_new_accept),
		                                             getString(R.string.lbl_help_new_accept_description)));
		// The markups and edits rows share the menu_edit_black icon and differ only in label and
		// description.
		mEditNewMarkupsHelpItemView.bind(new HelpItem(ImgRepo.menu_edit_black, getString(R.string.lbl_markups),
		                                              getString(R.string.lbl_help_markups_description)));
		mEditNewEditsHelpItemView.bind(new HelpItem(ImgRepo.menu_edit_black, getString(R.string.lbl_edits),
		                                            getString(R.string.lbl_help_new_edit_description)));
		// All four rows share this fragment as their listener, which is why onClick switches on
		// the view id.
		mEditNewCancelHelpItemView.setOnClickListener(this);
		mEditNewAcceptHelpItemView.setOnClickListener(this);
		mEditNewMarkupsHelpItemView.setOnClickListener(this);
		mEditNewEditsHelpItemView.setOnClickListener(this);
		return iView;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast throws ClassCastException unless the parent is a HelpDialogFragment; the calls
		// below need a non-null parent.
		mHelpDialogFragment = ((HelpDialogFragment)this.getParentFragment());

			if (mItemClick)
				mHelpDialogFragment.push(getString(R.string.lbl_editing));
		// Runs on each view creation after the optional push, so the header always ends on this
		// page's heading.
		mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
	}
}
