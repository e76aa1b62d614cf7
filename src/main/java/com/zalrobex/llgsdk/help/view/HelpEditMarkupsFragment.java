/*
 * Shows the markup help page: a details text taken from the HelpItem given to newInstance, plus
 * six tappable rows for scribble, polyline, polygon, text, photo and audio, each bound to its own
 * icon, label and description. The item travels in the arguments under "Description" and is read
 * back in onCreateView. onCreateView also binds the rows and makes this fragment their single
 * click listener. onViewCreated resolves the parent HelpDialogFragment that every later step talks
 * to. A tap pushes this page's heading and opens the tapped row's details through the parent, and
 * afterwards mItemClick makes each new view creation push the new-feature help label before the
 * header is updated.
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
 * Displays contextual help for markup details.
 * Use the {@code newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpEditMarkupsFragment extends Fragment implements View.OnClickListener {
	private HelpItem mHelpItem;
	private HelpItemView mScribbleHelpItemView;
	private HelpItemView mPolylineHelpItemView;
	private HelpItemView mPolygonHelpItemView;
	private HelpItemView mTextHelpItemView;
	private HelpItemView mPhotoHelpItemView;
	private HelpItemView mAudioHelpItemView;
	/**
	 * Valid only after onViewCreated; onClick relies on that order, since the rows cannot be
	 * clicked before the view exists.
	 */
	private HelpDialogFragment mHelpDialogFragment;
	
	/**
	 * Becomes true on the first tap and is never reset in this class.
	 */
	private boolean mItemClick = false;
	
	public HelpEditMarkupsFragment() {
	}
	
	public static HelpEditMarkupsFragment newInstance(HelpItem pHelpItem) {
		
		// The item goes into the arguments because onCreateView reads it from requireArguments,
		// and putParcelable requires HelpItem to be Parcelable.
		HelpEditMarkupsFragment iFragment = new HelpEditMarkupsFragment();
		Bundle iBundle = new Bundle();
		iBundle.putParcelable("Description", pHelpItem);
		iFragment.setArguments(iBundle);

		return iFragment;
	}
	
	@Override
	public void onClick(View pView) {
		mItemClick = true;
		// The heading reaches the parent before the details launch, and it is pushed even for an
		// id that matches none of the six rows.
		mHelpDialogFragment.push(mHelpItem.getHeading());
		int iId = pView.getId();
		// The ids are compared one by one, and each branch hands the parent the HelpItem bound to
		// that row in onCreateView. For example, a tap on the photo row passes the item built with
		// menu_camera_black and lbl_help_photo.
		if (iId == R.id.edit_markup_help_scribble_item_v)
			mHelpDialogFragment.launchDetailsFragment(mScribbleHelpItemView.getHelpItem());
		else if (iId == R.id.edit_markup_help_polyline_item_v)
			mHelpDialogFragment.launchDetailsFragment(mPolylineHelpItemView.getHelpItem());
		else if (iId == R.id.edit_markup_help_polygon_item_v)
			mHelpDialogFragment.launchDetailsFragment(mPolygonHelpItemView.getHelpItem());
		else if (iId == R.id.edit_markup_help_text_item_v)
			mHelpDialogFragment.launchDetailsFragment(mTextHelpItemView.getHelpItem());
		else if (iId == R.id.edit_markup_help_photo_item_v)
			mHelpDialogFragment.launchDetailsFragment(mPhotoHelpItemView.getHelpItem());
		else if (iId == R.id.edit_markup_help_audio_item_v)
			mHelpDialogFragment.launchDetailsFragment(mAudioHelpItemView.getHelpItem());
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View iView = inflater.inflate(R.layout.fragment_help_edit_markups, container, false);
		// requireArguments throws IllegalStateException if no arguments were set, so instances
		// must come from newInstance.
		mHelpItem = requireArguments().getParcelable("Description");
		TextView iTextView = iView.findViewById(R.id.edit_markup_help_details_tv);
		iTextView.setText(mHelpItem.getSubHeading());
		mScribbleHelpItemView = iView.findViewById(R.id.edit_markup_help_scribble_item_v);
		mPolylineHelpItemView = iView.findViewById(R.id.edit_markup_help_polyline_item_v);
		mPolygonHelpItemView = iView.findViewById(R.id.edit_markup_help_polygon_item_v);
		mTextHelpItemView = iView.findViewById(R.id.edit_markup_help_text_item_v);
		mPhotoHelpItemView = iView.findViewById(R.id.edit_markup_help_photo_item_v);
		mAudioHelpItemView = iView.findViewById(R.id.edit_markup_help_audio_item_v);
		// The icons come from ImgRepo, and the texts are string resources resolved now with
		// getString, so the bound items hold already-resolved text.
		mScribbleHelpItemView.bind(new HelpItem(ImgRepo.menu_scribble, getString(R.string.lbl_help_scribble),
		                                        getString(R.string.lbl_help_scribble_description)));
		mPolylineHelpItemView.bind(new HelpItem(ImgRepo.menu_polyline, getString(R.string.lbl_help_polyline),
		                                        getString(R.string.lbl_help_polyline_description)));
		mPolygonHelpItemView.bind(new HelpItem(ImgRepo.menu_polygon, getString(R.string.lbl_help_polygon),
		                                       getString(R.string.lbl_help_polygon_description)));
		mTextHelpItemView.bind(new HelpItem(ImgRepo.ic_action_text_black, getString(R.string.lbl_help_text),
		                                    getString(R.string.lbl_help_text_description)));
		mPhotoHelpItemView.bind(new HelpItem(ImgRepo.menu_camera_black, getString(R.string.lbl_help_photo),
		                                     getString(R.string.lbl_help_photo_description)));
		mAudioHelpItemView.bind(new HelpItem(ImgRepo.menu_micro_phone_black, getString(R.string.lbl_help_audio),
		                                     getString(R.string.lbl_help_audio_description)));
		
		// One listener serves all six rows, and onClick tells them apart by view id.
		mScribbleHelpItemView.setOnClickListener(this);
		mPolylineHelpItemView.setOnClickListener(this);
		mPolygonHelpItemView.setOnClickListener(this);
		mTextHelpItemView.setOnClickListener(this);
		mPhotoHelpItemView.setOnClickListener(this);
		mAudioHelpItemView.setOnClickListener(this);
		
		return iView;
	}
	
	@Override
	public void onViewCreated(@NonNull View pView, @Nullable Bundle pSavedInstanceState) {
		super.onViewCreated(pView, pSavedInstanceState);
		// The parent must be a HelpDialogFragment; any other parent type throws ClassCastException
		// here.
		mHelpDialogFragment = ((HelpDialogFragment)this.getParentFragment());
		// After a tap, a new view creation pushes lbl_help_new here, while the snapping, transform
		// and new-feature pages push lbl_editing.
		if (mItemClick)
			mHelpDialogFragment.push(getString(R.string.lbl_help_new));
		// Runs on every view creation, so the parent's header shows this page's heading whether or
		// not anything was pushed.
		mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
	}
}
