/*
 * Builds the help page for the red-lining tools, with one row per tool. Each row is a HelpItemView
 * bound to its own HelpItem of icon, title and description, and whether ThisDevice reports a
 * tablet decides which rows are shown and how the select row reads. The page's own HelpItem,
 * passed through newInstance, supplies the sub-heading text and the heading. On a tap, onClick
 * hands this page's heading and the row's item to the parent HelpDialogFragment. That parent is
 * looked up in onViewCreated, which also sets the dialog header.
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
import com.zalrobex.llgsdk.util.controller.ThisDevice;

public class HelpRedLiningFragment extends Fragment implements View.OnClickListener {

    /**
     * One field per tool row. Each is found in the inflated layout and bound in onCreateView,
     * before any tap can reach onClick.
     */
    private HelpItemView mCancelHelpItemView;
    private HelpItemView mUndoHelpItemView;
    private HelpItemView mPolylineHelpItemView;
    private HelpItemView mScribbleHelpItemView;
    private HelpItemView mPolygonHelpItemView;
    private HelpItemView mSelectHelpItemView;
    private HelpItemView mTextHelpItemView;
    private HelpItemView mPhotoHelpItemView;
    private HelpItemView mAudioHelpItemView;
    private HelpItemView mRelocateHelpItemView;
    private HelpItemView mGeoLocateHelpItemView;
    private HelpItemView mShareHelpItemView;
    private HelpItemView mSaveHelpItemView;

    /**
     * Null until onViewCreated assigns it. onClick relies on it being set by the time a row can be
     * tapped.
     */
    private HelpDialogFragment mHelpDialogFragment;
    /**
     * Read from the arguments in onCreateView. It supplies the sub-heading shown at the top, and
     * the heading that is pushed on each tap and shown in the header.
     */
    private HelpItem mHelpItem;
    /**
     * Set on the first tap and never cleared. Every later onViewCreated on this same instance
     * therefore also pushes the help label.
     */
    private boolean mItemClick = false;

    public HelpRedLiningFragment() {
    }

    /**
     * Stores the item under the "Description" key, which onCreateView reads back. A fragment built
     * with the empty constructor and no arguments makes requireArguments throw there.
     */
    public static HelpRedLiningFragment newInstance(HelpItem helpItem) {
        HelpRedLiningFragment fragment = new HelpRedLiningFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        mItemClick = true;

        // The page heading is pushed on every tap, before whichever branch below matches the
        // tapped row.
        mHelpDialogFragment.push(mHelpItem.getHeading());

        // Dispatches on the tapped view's id. Each id is the same one used to find the row in
        // onCreateView, so the id picks the matching field. Rows hidden on phones get no listener
        // and never reach this method.
        int i = v.getId();
        if (i == R.id.redline_help_cancel_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCancelHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_undo_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mUndoHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_polyline_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mPolylineHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_scribble_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mScribbleHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_polygon_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mPolygonHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_select_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSelectHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_text_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mTextHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_photo_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mPhotoHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_audio_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mAudioHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_relocate_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mRelocateHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_geolocate_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGeoLocateHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_share_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mShareHelpItemView.getHelpItem());

        } else if (i == R.id.redline_help_save_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSaveHelpItemView.getHelpItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help_redlining, container, false);
        // A missing "Description" entry yields null here, which fails at getSubHeading on the next
        // line.
        mHelpItem = requireArguments().getParcelable("Description");
        TextView tv = view.findViewById(R.id.redline_help_details_tv);
        tv.setText(mHelpItem.getSubHeading());
        mCancelHelpItemView = view.findViewById(R.id.redline_help_cancel_item_v);
        mUndoHelpItemView = view.findViewById(R.id.redline_help_undo_item_v);
        mPolylineHelpItemView = view.findViewById(R.id.redline_help_polyline_item_v);
        mScribbleHelpItemView = view.findViewById(R.id.redline_help_scribble_item_v);
        mPolygonHelpItemView = view.findViewById(R.id.redline_help_polygon_item_v);
        mSelectHelpItemView = view.findViewById(R.id.redline_help_select_item_v);
        mTextHelpItemView = view.findViewById(R.id.redline_help_text_item_v);
        mPhotoHelpItemView = view.findViewById(R.id.redline_help_photo_item_v);
        mAudioHelpItemView = view.findViewById(R.id.redline_help_audio_item_v);
        mRelocateHelpItemView = view.findViewById(R.id.redline_help_relocate_item_v);
        mGeoLocateHelpItemView = view.findViewById(R.id.redline_help_geolocate_item_v);
        mShareHelpItemView = view.findViewById(R.id.redline_help_share_item_v);
        mSaveHelpItemView = view.findViewById(R.id.redline_help_save_item_v);

        // On tablets the polyline, polygon, select, text and audio rows are bound with their tool
        // texts. On phones only the select row is bound, with map-gesture texts, and the other
        // four are hidden.
        if (ThisDevice.isTablet(requireActivity())) {
            mPolylineHelpItemView.bind(new HelpItem(
                    ImgRepo.menu_polyline,
                    getString(R.string.lbl_help_polyline),
                    getString(R.string.lbl_help_polyline_description)));
            mPolygonHelpItemView.bind(new HelpItem(
                    ImgRepo.menu_polygon,
                    getString(R.string.lbl_help_polygon),
                    getString(R.string.lbl_help_polygon_description)));
            mSelectHelpItemView.bind(new HelpItem(ImgRepo.menu_hand,
                    getString(R.string.lbl_help_select),
                    getString(R.string.lbl_help_select_description)));
            mTextHelpItemView.bind(new HelpItem(ImgRepo.ic_action_text_black,
                    getString(R.string.lbl_help_text),
                    getString(R.string.lbl_help_text_description)));
            mAudioHelpItemView.bind(new HelpItem(
                    ImgRepo.menu_micro_phone_black,
                    getString(R.string.lbl_help_audio),
                    getString(R.string.lbl_help_audio_description)));

            // The relocate row is bound in neither branch and is hidden on both kinds of device.
            mRelocateHelpItemView.setVisibility(View.GONE);
            mPolylineHelpItemView.setOnClickListener(this);
            mPolygonHelpItemView.setOnClickListener(this);
            mTextHelpItemView.setOnClickListener(this);
            mAudioHelpItemView.setOnClickListener(this);
            mRelocateHelpItemView.setOnClickListener(this);

        } else { // Phones
            // The select row stays visible on phones, but with a different title and description.
            // Its listener is set further down, for both branches.
            mSelectHelpItemView.bind(new HelpItem(ImgRepo.menu_hand,
                    getString(R.string.lbl_help_map_gestures),
                    getString(R.string.lbl_help_select_description_mobile)));

            mPolylineHelpItemView.setVisibility(View.GONE);
            mPolygonHelpItemView.setVisibility(View.GONE);
            mTextHelpItemView.setVisibility(View.GONE);
            mAudioHelpItemView.setVisibility(View.GONE);
            mRelocateHelpItemView.setVisibility(View.GONE);
        }

        // These seven rows are bound and made clickable in the same way on every device.
        mCancelHelpItemView.bind(new HelpItem(
                ImgRepo.menu_cancel,
                getString(R.string.lbl_help_cancel),
                getString(R.string.lbl_help_cancel_description)));
        mUndoHelpItemView.bind(new HelpItem(
                ImgRepo.menu_undo,
                getString(R.string.lbl_help_undo),
                getString(R.string.lbl_help_undo_description)));
        mScribbleHelpItemView.bind(new HelpItem(
                ImgRepo.menu_scribble,
                getString(R.string.lbl_help_scribble),
                getString(R.string.lbl_help_scribble_description)));
        mPhotoHelpItemView.bind(new HelpItem(
                ImgRepo.menu_camera_black,
                getString(R.string.lbl_help_photo),
                getString(R.string.lbl_help_photo_description)));
        mGeoLocateHelpItemView.bind(new HelpItem(
                ImgRepo.menu_geolocation_black,
                getString(R.string.lbl_help_geolocate),
                getString(R.string.lbl_help_compass_description)));
        mShareHelpItemView.bind(new HelpItem(
                ImgRepo.menu_share,
                getString(R.string.lbl_help_share),
                getString(R.string.lbl_help_share_description)));
        mSaveHelpItemView.bind(new HelpItem(
                ImgRepo.menu_save_black,
                getString(R.string.lbl_help_save),
                getString(R.string.lbl_help_save_description)));

        mCancelHelpItemView.setOnClickListener(this);
        mUndoHelpItemView.setOnClickListener(this);
        mScribbleHelpItemView.setOnClickListener(this);
        mSelectHelpItemView.setOnClickListener(this);
        mPhotoHelpItemView.setOnClickListener(this);
        mGeoLocateHelpItemView.setOnClickListener(this);
        mShareHelpItemView.setOnClickListener(this);
        mSaveHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires this fragment to be a child of a HelpDialogFragment. A different
        // parent type throws ClassCastException, and having no parent gives null, which then fails
        // at push or updateHeader.
        mHelpDialogFragment = ((HelpDialogFragment) getParentFragment());

        // On the first view creation no tap has happened yet, so only the header is set. After a
        // tap on this instance, the help label is pushed as well each time the view is built
        // again.
        if (mItemClick) {
            mHelpDialogFragment.push(getString(R.string.lbl_help_help));
        }

        // Runs on every view creation, so the header shows this page's heading each time.
        mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
    }
}
