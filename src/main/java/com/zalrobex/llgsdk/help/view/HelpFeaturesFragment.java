/*
 * Shows a help screen with feature rows for routing, guidance, internals and schematics, below the
 * sub-heading of the HelpItem passed in through newInstance. onCreateView binds a HelpItem to each
 * row, hides the internals and schematics rows unless SDKRepository's advanced check passes, and
 * listens for clicks. onViewCreated gets the parent HelpDialogFragment and sets its header. A
 * click pushes this heading to the parent and opens the tapped row's details.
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
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.help.model.HelpItem;

import java.util.Objects;

/**
 * The type Help features fragment.
 */
public class HelpFeaturesFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments under "Description". It supplies the sub-heading text and the
     * heading used for the header and for the push in onClick.
     */
    private HelpItem mHelpItem;
    /**
     * Set in onViewCreated. onClick uses it without a check.
     */
    private HelpDialogFragment mHelpDialogFragment;
    private HelpItemView mRoutingHelpItemView;
    private HelpItemView mGuidanceHelpItemView;
    private HelpItemView mInternalsHelpItemView;
    /**
     * A row can be hidden in onCreateView. It is still bound and still has a listener, but a row
     * set to GONE cannot be tapped.
     */
    private HelpItemView mSchematicsHelpItemView;

    /**
     * True if this fragment view item was clicked prior to invoking this method
     */
    private boolean mItemClick = false;

    /**
     * New instance help features fragment.
     *
     * @param helpItem the help item
     * @return the help features fragment
     */
    public static HelpFeaturesFragment newInstance(HelpItem helpItem) {
        HelpFeaturesFragment fragment = new HelpFeaturesFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        mItemClick = true;
        // The push happens before the id match, so an unmatched id still pushes the heading.
        mHelpDialogFragment.push(mHelpItem.getHeading());
        final int id = view.getId();
        if (id == R.id.features_help_routing_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mRoutingHelpItemView.getHelpItem());
        } else if (id == R.id.features_help_guidance_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mGuidanceHelpItemView.getHelpItem());
        } else if (id == R.id.features_help_internals_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mInternalsHelpItemView.getHelpItem());
        } else if (id == R.id.features_help_schematics_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mSchematicsHelpItemView.getHelpItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_features, container, false);

        // The arguments must hold a HelpItem under "Description". newInstance is the method that
        // stores it.
        mHelpItem = requireArguments().getParcelable("Description");

        final TextView detailsTextView = view.findViewById(R.id.features_help_details_tv);
        detailsTextView.setText(mHelpItem.getSubHeading());

        mRoutingHelpItemView = view.findViewById(R.id.features_help_routing_item_v);
        mGuidanceHelpItemView = view.findViewById(R.id.features_help_guidance_item_v);
        mInternalsHelpItemView = view.findViewById(R.id.features_help_internals_item_v);
        mSchematicsHelpItemView = view.findViewById(R.id.features_help_schematics_item_v);

        // Internals and Schematics are only shown for LatLonGO Advanced.
        if (!SDKRepository.getInstance().isLatLonGOAdvanced()) {
            // GONE removes the rows from the layout rather than leaving empty space.
            mInternalsHelpItemView.setVisibility(View.GONE);
            mSchematicsHelpItemView.setVisibility(View.GONE);
        }

        mRoutingHelpItemView.bind(new HelpItem(ImgRepo.ic_car_black,
                getString(R.string.lbl_help_routing),
                getString(R.string.lbl_help_routing_description)));

        mGuidanceHelpItemView.bind(new HelpItem(ImgRepo.menu_guidance_black,
                getString(R.string.lbl_help_guidance),
                getString(R.string.lbl_help_guidance_description)));

        mInternalsHelpItemView.bind(new HelpItem(ImgRepo.ic_internals_black,
                getString(R.string.lbl_help_internals),
                getString(R.string.lbl_help_internals_description)));

        mSchematicsHelpItemView.bind(new HelpItem(ImgRepo.ic_schematic_black,
                getString(R.string.lbl_help_schematics),
                getString(R.string.lbl_help_schematics_description)));

        // All four rows share this fragment as their listener. onClick tells them apart by view
        // id.
        mInternalsHelpItemView.setOnClickListener(this);
        mSchematicsHelpItemView.setOnClickListener(this);
        mRoutingHelpItemView.setOnClickListener(this);
        mGuidanceHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must be a HelpDialogFragment. A null parent makes requireNonNull below throw.
        mHelpDialogFragment = (HelpDialogFragment) getParentFragment();

        // The flag survives the view being rebuilt, so a rebuild after a click pushes the help
        // label before the header is set.
        if (mItemClick) {
            Objects.requireNonNull(mHelpDialogFragment)
                    .push(getString(R.string.lbl_help_help));
        }

        Objects.requireNonNull(mHelpDialogFragment)
                .updateHeader(mHelpItem.getHeading());
    }
}
