/*
 * Shows a help screen that lists the editing tools, each as a tappable row, below the sub-heading
 * of the HelpItem the fragment was created with. newInstance stores that item in the arguments,
 * and onCreateView reads it back, finds each row by id, binds a HelpItem to each row and registers
 * this fragment as their click listener. onViewCreated takes the parent fragment as the
 * HelpDialogFragment and sets the header from the item's heading. A click pushes that heading to
 * the parent and opens the details of the tapped row. The parent reference is stored in
 * onViewCreated, and onClick needs it.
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

import java.util.Objects;

/**
 * The type Help editing fragment.
 */
public class HelpEditingFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView. Its sub-heading fills the details text, its heading
     * sets the parent's header, and onClick pushes that heading.
     */
    private HelpItem mHelpItem;
    /**
     * Assigned only in onViewCreated from getParentFragment. onClick dereferences it without a
     * check, so it relies on that assignment having happened first.
     */
    private HelpDialogFragment mHelpDialogFragment;
    /**
     * Fourteen rows, from cancel down to share. Each one is found by id in onCreateView, bound to
     * a HelpItem there, and matched by the same id in onClick to pick which bound item to open.
     */
    private HelpItemView mCancelHelpItemView;
    private HelpItemView mUndoHelpItemView;
    private HelpItemView mSelectHelpItemView;
    private HelpItemView mNewHelpItemView;
    private HelpItemView mCopyHelpItemView;
    private HelpItemView mMergeHelpItemView;
    private HelpItemView mSplitHelpItemView;
    private HelpItemView mDeleteHelpItemView;
    private HelpItemView mSaveHelpItemView;
    private HelpItemView mGeometryTransformationHelpItemView;
    private HelpItemView mLayersHelpItemView;
    private HelpItemView mGeoLocateHelpItemView;
    private HelpItemView mTrackingHelpItemView;
    private HelpItemView mShareHelpItemView;

    /**
     * True if this fragment view item was clicked prior to invoking this method
     */
    private boolean mItemClick = false;

    /**
     * New instance help editing fragment.
     *
     * @param helpItem the help item
     * @return the help editing fragment
     */
    public static HelpEditingFragment newInstance(HelpItem helpItem) {
        // The key "Description" must match the key that onCreateView reads. Otherwise the fragment
        // gets no HelpItem.
        HelpEditingFragment fragment = new HelpEditingFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before the push and the launch. Once true it is never reset, so every
        // later call to onViewCreated on this instance also pushes the help label.
        mItemClick = true;
        // This fragment's heading is pushed before the details fragment opens. The push happens
        // even when the view id matches none of the branches below.
        mHelpDialogFragment.push(mHelpItem.getHeading());
        final int id = view.getId();
        // Each branch reads the HelpItem back from the row whose id matched and passes it to the
        // parent to show. An id not listed here leaves only the push and the flag change above.
        if (id == R.id.editing_help_cancel_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCancelHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_undo_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mUndoHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_select_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSelectHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_new_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mNewHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_copy_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCopyHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_merge_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mMergeHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_split_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSplitHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_delete_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mDeleteHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_save_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSaveHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_geometry_transformation_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGeometryTransformationHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_layers_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mLayersHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_geolocate_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGeoLocateHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_tracking_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mTrackingHelpItemView.getHelpItem());
        } else if (id == R.id.editing_help_share_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mShareHelpItemView.getHelpItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_help_editing, container, false);

        // The arguments must hold a HelpItem under "Description", as newInstance provides.
        // requireArguments throws if no arguments were set at all.
        mHelpItem = requireArguments().getParcelable("Description");

        final TextView detailsTextView = view.findViewById(R.id.editing_help_details_tv);
        detailsTextView.setText(mHelpItem.getSubHeading());

        // These lookups must come before the bind and setOnClickListener calls below. Each id here
        // is the same id that onClick compares against.
        mCancelHelpItemView = view.findViewById(R.id.editing_help_cancel_item_v);
        mUndoHelpItemView = view.findViewById(R.id.editing_help_undo_item_v);
        mSelectHelpItemView = view.findViewById(R.id.editing_help_select_item_v);
        mNewHelpItemView = view.findViewById(R.id.editing_help_new_item_v);
        mCopyHelpItemView = view.findViewById(R.id.editing_help_copy_item_v);
        mMergeHelpItemView = view.findViewById(R.id.editing_help_merge_item_v);
        mSplitHelpItemView = view.findViewById(R.id.editing_help_split_item_v);
        mDeleteHelpItemView = view.findViewById(R.id.editing_help_delete_item_v);
        mSaveHelpItemView = view.findViewById(R.id.editing_help_save_item_v);
        mGeometryTransformationHelpItemView = view.findViewById(R.id.editing_help_geometry_transformation_item_v);
        mLayersHelpItemView = view.findViewById(R.id.editing_help_layers_item_v);
        mGeoLocateHelpItemView = view.findViewById(R.id.editing_help_geolocate_item_v);
        mTrackingHelpItemView = view.findViewById(R.id.editing_help_tracking_item_v);
        mShareHelpItemView = view.findViewById(R.id.editing_help_share_item_v);

        // Each bind hands the row an icon, a title and a description as a new HelpItem. onClick
        // later reads that item back through getHelpItem.
        mCancelHelpItemView.bind(new HelpItem(ImgRepo.menu_cancel,
                getString(R.string.lbl_help_cancel),
                getString(R.string.lbl_help_cancel_description)));

        mUndoHelpItemView.bind(new HelpItem(ImgRepo.menu_undo,
                getString(R.string.lbl_help_undo),
                getString(R.string.lbl_help_undo_description)));

        mSelectHelpItemView.bind(new HelpItem(ImgRepo.menu_hand,
                getString(R.string.lbl_help_select),
                getString(R.string.lbl_help_edit_select_description)));

        // Unlike the other rows, this description is literal text in the code rather than a string
        // resource.
        mNewHelpItemView.bind(new HelpItem(ImgRepo.menu_action_new_black,
                getString(R.string.lbl_help_new),
                "Adds a new feature/markup to the map. If 'connects' attribute is defined for polyline feature " +
                        "in the editing configuration, and the user places the vertex of that polyline feature " +
                        "within the connect zone (same as snapping tolerance) of a connectable point feature, " +
                        "using the precision pointer, the vertex gets placed at the location of that point feature. " +
                        "In case of multiple connectable point features at the same location, then user is " +
                        "prompted to select the feature he/she wants to connect to. Connected features are " +
                        "represented by a red dot at the connected vertex of the polyline."));

        mCopyHelpItemView.bind(new HelpItem(ImgRepo.menu_copy_black,
                getString(R.string.lbl_help_copy),
                getString(R.string.lbl_help_copy_description)));

        mMergeHelpItemView.bind(new HelpItem(ImgRepo.menu_action_merge_black,
                getString(R.string.lbl_help_merge),
                getString(R.string.lbl_help_merge_description)));

        mSplitHelpItemView.bind(new HelpItem(ImgRepo.menu_action_split_black,
                getString(R.string.lbl_help_split),
                getString(R.string.lbl_help_split_description)));

        mDeleteHelpItemView.bind(new HelpItem(ImgRepo.ic_action_delete_black,
                getString(R.string.lbl_help_delete),
                getString(R.string.lbl_help_delete_description)));

        mSaveHelpItemView.bind(new HelpItem(ImgRepo.menu_save_black,
                getString(R.string.lbl_help_save),
                getString(R.string.lbl_help_save_submit_description)));

        mGeometryTransformationHelpItemView.bind(new HelpItem(ImgRepo.menu_help_transform,
                getString(R.string.lbl_geometry_transformation),
                getString(R.string.msg_user_can_activate_the_geometry_transformation_mode)));

        mLayersHelpItemView.bind(new HelpItem(ImgRepo.menu_layers,
                getString(R.string.lbl_help_layerctrl),
                getString(R.string.lbl_help_here_overlay_layerctrl_description)));

        mGeoLocateHelpItemView.bind(new HelpItem(ImgRepo.menu_geolocation_white,
                getString(R.string.lbl_geolocation),
                getString(R.string.lbl_help_compass_description)));

        mTrackingHelpItemView.bind(new HelpItem(ImgRepo.menu_help_tracking,
                getString(R.string.msg_Tracking),
                getString(R.string.lbl_help_TrackingDescription)));

        mShareHelpItemView.bind(new HelpItem(ImgRepo.menu_share,
                getString(R.string.lbl_help_share),
                getString(R.string.lbl_help_share_description)));

        // All rows share this fragment as their listener, and onClick tells them apart only by
        // view id.
        mCancelHelpItemView.setOnClickListener(this);
        mUndoHelpItemView.setOnClickListener(this);
        mSelectHelpItemView.setOnClickListener(this);
        mNewHelpItemView.setOnClickListener(this);
        mCopyHelpItemView.setOnClickListener(this);
        mMergeHelpItemView.setOnClickListener(this);
        mSplitHelpItemView.setOnClickListener(this);
        mDeleteHelpItemView.setOnClickListener(this);
        mSaveHelpItemView.setOnClickListener(this);
        mGeometryTransformationHelpItemView.setOnClickListener(this);
        mLayersHelpItemView.setOnClickListener(this);
        mGeoLocateHelpItemView.setOnClickListener(this);
        mTrackingHelpItemView.setOnClickListener(this);
        mShareHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast expects this fragment to be hosted as a child of a HelpDialogFragment. With no
        // parent the result is null, and requireNonNull below throws.
        mHelpDialogFragment = (HelpDialogFragment) getParentFragment();

        // mItemClick lives on the fragment instance, not on its view. So when the view is rebuilt
        // after a row was clicked, for example on returning from the details screen, the help
        // label is pushed before the header is updated.
        if (mItemClick) {
            Objects.requireNonNull(mHelpDialogFragment)
                    .push(getString(R.string.lbl_help_help));
        }

        // The header is reset to this item's heading every time the view is created, whether or
        // not a push happened above.
        Objects.requireNonNull(mHelpDialogFragment)
                .updateHeader(mHelpItem.getHeading());
    }
}
