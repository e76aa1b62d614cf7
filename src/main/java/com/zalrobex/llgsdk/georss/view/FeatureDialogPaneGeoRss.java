/*
 * Shows the first item of a GeoRSS channel, passed in the fragment arguments, as a pane. The pane
 * has a header with the channel title and a list of labeled item fields rendered by
 * FeatureDialogGeoRssAdapter, with a toolbar of directions, guidance and edit buttons as the
 * list's header row. Fields are added only when non-null, in the fixed order Title, Description,
 * Category, PubDate, Link, so the label and value lists stay parallel. Button taps are forwarded
 * with code 102 to the listener given to setOnPickListener, and the pane is then hidden through
 * Globals.fragmentPointer.
 */
package com.zalrobex.llgsdk.georss.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.georss.model.GeoRssChannelParcelable;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.georss.util.FeatureDialogGeoRssAdapter;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;
import java.util.Objects;

public class FeatureDialogPaneGeoRss extends Fragment
        implements View.OnClickListener {

    /**
     * Set in onAttach and again in onCreateView; handed to the adapter, which uses it for
     * inflation and row animations.
     */
    private Activity mActivity;
    /**
     * Stays null until setOnPickListener is called; every branch of onClick checks it before use.
     */
    private FeatureActionProcessing listener = null;

    /* A static method to pass argumentsIn into the fragment and return this
       new fragment */
    public static FeatureDialogPaneGeoRss newInstance(Bundle argumentsIn) {
        FeatureDialogPaneGeoRss fragment = new FeatureDialogPaneGeoRss();
        /* Pass into the static method above and load parameters into the
           fragment */
        fragment.setArguments(argumentsIn);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Directions and guidance both need GPS on; when it is off the user is sent to the GPS
        // settings prompt and the listener is not called.
        if (id == R.id.directionsButton) {
                //Check if the GPS is currently on
                if (ThisDevice.isGPSEnabled(getActivity())) {
                    if (listener != null) {
                        listener.onTapDirectionsButtonAtFeatureDlg(102);
                        // The pane hides only when the listener reports location access after
                        // handling the tap; otherwise it stays open.
                        if (listener.hasAccessEnabledForLocation()) {
                            Globals.fragmentPointer
                                    .hideFeatureDialogSmallScreen();
                        }
                    }
                } else {
                    ThisDevice.askUserToOpenGPSSettings(getActivity());
                }

        } else if (id == R.id.guidanceButton) {

                //Check if the GPS is currently on
                if (ThisDevice.isGPSEnabled(getActivity())) {
                    if (listener != null) {
                        listener.onTapGuidanceButtonAtFeatureDlg(102);
                        if (listener.hasAccessEnabledForLocation()) {
                            Globals.fragmentPointer
                                    .hideFeatureDialogSmallScreen();
                        }
                    }
                } else {
                    ThisDevice.askUserToOpenGPSSettings(getActivity());
                }

        } else if (id == R.id.combinedEditButton) {
                // Unlike the other buttons, edit hides the pane even when no listener is set.
                if (listener != null) {
                    listener.onTapCombinedEditButtonAtFeatureDlg(102);
                }

                //Hide the FeatureDialog
                Globals.fragmentPointer.hideFeatureDialogSmallScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        mActivity = getActivity();

        Bundle arguments = getArguments();
        GeoRssChannelParcelable rssChannelParcelable =
                arguments.getParcelable(
                        GeoRssChannelParcelable.GEO_RSS_PARCELABLE_CHANNEL_DATA);

        // A bundle without the parcelable fails here with NullPointerException, before any view is
        // built.
        Objects.requireNonNull(rssChannelParcelable);
        // Only the item at index 0 is shown; an empty item list throws IndexOutOfBoundsException.
        GeoRssItem item = rssChannelParcelable.getRssChannel().getRssItems().get(0);
        String mDisplayName = ((GeoRssItem) Objects.requireNonNull(item)).getTitle();
        String mDescription = item.getDescription();
        String mCategory = item.getCategory();
        String mLink = item.getLink();
        String mPubDate = item.getPubDate();
        ArrayList<String> geoRssProperties = new ArrayList<>();
        ArrayList<String> geoRssPropertyValues =new ArrayList<>();

        // Null fields are skipped. For example, an item with only a title and a link yields the
        // labels ["Title:", "Link:"] and two rows.
        if (mDisplayName != null){
            geoRssProperties.add("Title:");
            geoRssPropertyValues.add(mDisplayName);
        }
        if (mDescription != null){
            geoRssProperties.add("Description:");
            geoRssPropertyValues.add(mDescription);
        }
        if (mCategory != null){
            geoRssProperties.add("Category:");
            geoRssPropertyValues.add(mCategory);
        }
        if (mPubDate != null){
            geoRssProperties.add("PubDate:");
            geoRssPropertyValues.add(mPubDate);
        }
        // The "Link:" label starts with "Link", which makes the adapter turn web URLs in this row
        // into links.
        if (mLink != null){
            geoRssProperties.add("Link:");
            geoRssPropertyValues.add(mLink);
        }

        view = inflater.inflate(R.layout.georss_feature_panel, container,
                false);


        /*Feature Panel Containing Top three buttons(Directions, Guidance and
         * Edit btn) Same button to be used for Pane View and Dlg View */
        View featurePanelToolBar =
                inflater.inflate(R.layout.feature_panel_toolbar, null);
        ListView listView = view.findViewById(R.id.list1);

        Button backBtn = view.findViewById(R.id.fd_others_iv);
        backBtn.setVisibility(View.GONE);

        // Added before setAdapter, as older ListView versions require. Passing false makes the
        // toolbar row non-selectable.
        listView.addHeaderView(featurePanelToolBar, null, false);
        FeatureDialogGeoRssAdapter adapter =
                new FeatureDialogGeoRssAdapter(geoRssProperties, geoRssPropertyValues, mActivity);
        listView.setAdapter(adapter);

        // The buttons live in the inflated toolbar header rather than the panel layout, so they
        // are looked up there.
        ImageView action1 = featurePanelToolBar.findViewById(R.id.directionsButton);
        action1.setOnClickListener(this);

        ImageView action2 = featurePanelToolBar.findViewById(R.id.guidanceButton);
        action2.setOnClickListener(this);

        ImageView action3 = featurePanelToolBar.findViewById(R.id.combinedEditButton);
        action3.setOnClickListener(this);

        TextView headerTV = view.findViewById(R.id.fd_header_tv);
        headerTV.setText(rssChannelParcelable.getRssChannel().getTitle());

        // Aligning to both parent edges stretches the header across the full width.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) headerTV.getLayoutParams();
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        headerTV.setLayoutParams(layoutParam);

        boolean userIsLoggedIn = Globals.fragmentPointer.getUserLoggedIn();

        //If user is logged in to registry
        if (userIsLoggedIn) {
            action3.setVisibility(View.VISIBLE);

        } else { //User is NOT logged in to registry
            // INVISIBLE rather than GONE keeps the edit button's space, so the other toolbar
            // buttons do not shift for logged-out users.
            action3.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Set listener
     *
     * @param featureProcess FeatureActionProcessing object
     */
    public void setOnPickListener(FeatureActionProcessing featureProcess) {
        this.listener = featureProcess;
    }

}
