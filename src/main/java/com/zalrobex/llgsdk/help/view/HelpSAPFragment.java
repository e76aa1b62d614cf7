/*
 * Builds the help page with three text-only rows: orders, features and notifications. The page's
 * own HelpItem, passed through newInstance under "Description", supplies the sub-heading text and
 * the heading. A tap pushes that heading to the parent HelpDialogFragment and then launches the
 * details page for the tapped row's item. onViewCreated finds that parent and sets its header to
 * the heading.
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

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.help.model.HelpItem;

public class HelpSAPFragment extends Fragment implements View.OnClickListener {

    private HelpItemView mOrdersHelpItemView;
    private HelpItemView mFeaturesHelpItemView;
    private HelpItemView mNotificationsHelpItemView;

    /**
     * Assigned in onViewCreated. onClick uses it, so the view must have been created before a tap
     * arrives.
     */
    private HelpDialogFragment mHelpDialogFragment;
    private HelpItem mHelpItem;
    /**
     * Set by the first tap and never reset. From then on, every onViewCreated on this instance
     * also pushes the help label.
     */
    private boolean mItemClick = false;

    public HelpSAPFragment() {
    }

    public static HelpSAPFragment newInstance(HelpItem helpItem) {
        HelpSAPFragment fragment = new HelpSAPFragment();
        Bundle args = new Bundle();
        args.putParcelable("Description", helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        mItemClick = true;
        // Pushes this page's heading on every tap, whichever row matched.
        mHelpDialogFragment.push(mHelpItem.getHeading());
        int i = v.getId();
        if (i == R.id.sap_help_orders_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mOrdersHelpItemView.getHelpItem());
        } else if (i == R.id.sap_help_features_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mFeaturesHelpItemView.getHelpItem());

        } else if (i == R.id.sap_help_notifications_item_v) {
            mHelpDialogFragment.launchDetailsFragment(mNotificationsHelpItemView.getHelpItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_help_sap, container, false);

        // requireArguments throws if the fragment was built without newInstance. A missing
        // "Description" entry gives null and fails at getSubHeading.
        mHelpItem = requireArguments().getParcelable("Description");
        TextView tv = view.findViewById(R.id.sap_help_details_tv);
        tv.setText(mHelpItem.getSubHeading());
        mOrdersHelpItemView = view.findViewById(R.id.sap_help_orders_item_v);
        mFeaturesHelpItemView = view.findViewById(R.id.sap_help_features_item_v);
        mNotificationsHelpItemView = view.findViewById(R.id.sap_help_notifications_item_v);

        // -1: these items have no icon
        mOrdersHelpItemView.bind(new HelpItem(-1,
                getString(R.string.lbl_help_sap_orders),
                getString(R.string.lbl_help_sap_orders_description)));
        mFeaturesHelpItemView.bind(new HelpItem(-1,
                getString(R.string.lbl_help_sap_features),
                getString(R.string.lbl_help_sap_features_description)));
        mNotificationsHelpItemView.bind(new HelpItem(-1,
                getString(R.string.lbl_help_sap_notif),
                getString(R.string.lbl_help_sap_notif_description)));

        // All three rows get this fragment as listener, and onClick tells them apart by view id.
        mOrdersHelpItemView.setOnClickListener(this);
        mFeaturesHelpItemView.setOnClickListener(this);
        mNotificationsHelpItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the parent to be a HelpDialogFragment. Any other parent type throws
        // ClassCastException, and no parent gives null, which fails at updateHeader.
        mHelpDialogFragment = ((HelpDialogFragment) getParentFragment());

        // Skipped on the first view creation. After a tap, each rebuilt view pushes the help label
        // before the header is updated.
        if (mItemClick) {
            mHelpDialogFragment.push(getString(R.string.lbl_help_help));
        }

        mHelpDialogFragment.updateHeader(mHelpItem.getHeading());
    }
}
