/*
 * Builds the routing help page with four fixed rows: start navigation, directions, current
 * location and route map. Each row is a HelpItemView bound to a HelpItem of icon, title and
 * description. The page's own HelpItem comes from the "Description" argument and supplies the
 * sub-heading and the heading. Tapping a row pushes that heading to the parent HelpDialogFragment
 * and asks it to launch the details page for the row's item. onViewCreated finds the parent and
 * sets the dialog header.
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

public class HelpRoutingFragment extends Fragment implements View.OnClickListener {

    private HelpItemView mStartNavigationHelpItemView;
    private HelpItemView mDirectionsHelpItemView;
    private HelpItemView mCurrentLocationHelpItemView;
    private HelpItemView mRouteMapHelpItemView;

    private HelpDialogFragment mHelpDialogFragment;
    private HelpItem mHelpItem;
    /**
     * Becomes true on the first tap and stays true. Every later onViewCreated on this instance
     * then pushes the help label before updating the header.
     */
    private boolean mItemClick = false;

    public HelpRoutingFragment() {
    }

    /**
     * The key "Description" must match the one read in onCreateView. Without arguments,
     * requireArguments throws there.
     */
    public static HelpRoutingFragment newInstance(HelpItem helpItem) {
        HelpRoutingFragment fragment = new HelpRoutingFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        mItemClick = true;

        // The heading is pushed on every tap, before the id check below picks the details item.
        mHelpDialogFragment.push(mHelpItem.getHeading());

        // Each row's id is the id it was found by in onCreateView, so the id selects the field
        // whose HelpItem is opened.
        int i = v.getId();
        if (i == R.id.routing_help_start_navigation_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mStartNavigationHelpItemView.getHelpItem());

        } else if (i == R.id.routing_help_directions_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mDirectionsHelpItemView.getHelpItem());

        } else if (i == R.id.routing_help_current_location_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mCurrentLocationHelpItemView.getHelpItem());

        } else if (i == R.id.routing_help_route_map_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mRouteMapHelpItemView.getHelpItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help_routing, container, false);
        // A missing entry yields null and fails at getSubHeading on the next line.
        mHelpItem = requireArguments().getParcelable("Description");
        TextView tv = view.findViewById(R.id.routing_help_details_tv);
        tv.setText(mHelpItem.getSubHeading());
        mStartNavigationHelpItemView = view.findViewById(R.id.routing_help_start_navigation_item_v);
        mDirectionsHelpItemView = view.findViewById(R.id.routing_help_directions_item_v);
        mCurrentLocationHelpItemView = view.findViewById(R.id.routing_help_current_location_item_v);
        mRouteMapHelpItemView = view.findViewById(R.id.routing_help_route_map_item_v);

        mStartNavigationHelpItemView.bind(new HelpItem(
                ImgRepo.menu_navigation_black,
                getString(R.string.lbl_help_start_navigation),
                getString(R.string.lbl_help_start_navigation_description)));
        mDirectionsHelpItemView.bind(new HelpItem(
                ImgRepo.menu_directions_black,
                getString(R.string.lbl_help_directions),
                getString(R.string.lbl_help_directions_description)));
        mCurrentLocationHelpItemView.bind(new HelpItem(
                ImgRepo.menu_geolocation_black,
                getString(R.string.lbl_help_current_location),
                getString(R.string.lbl_help_current_location_description)));
        mRouteMapHelpItemView.bind(new HelpItem(
                ImgRepo.menu_map_black,
                getString(R.string.lbl_help_route_map),
                getString(R.string.lbl_help_route_map_description)));

        mStartNavigationHelpItemView.setOnClickListener(this);
        mDirectionsHelpItemView.setOnClickListener(this);
        mCurrentLocationHelpItemView.setOnClickListener(this);
        mRouteMapHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the parent is a HelpDialogFragment. Any other parent type throws
        // ClassCastException, and no parent gives null, which fails at updateHeader.
        mHelpDialogFragment = ((HelpDialogFragment) getParentFragment());

        // On the first view creation no tap has happened yet. After a tap, each rebuilt view
        // pushes the help label too.
        if (mItemClick) {
            mHelpDialogFragment.push(getString(R.string.lbl_help_help));
        }

        mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
    }
}
