package com.zalrobex.llgsdk.georss.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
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

/**
 * Shows the first item of a GeoRSS channel as label/value rows, with directions, guidance and edit
 * actions. On tablets it is a dialog pinned to the top end of the screen. Otherwise it uses the
 * panel layout with the toolbar as a list header.
 */
public class FeatureDialogGeoRss extends DialogFragment implements View.OnClickListener {

	private View featurePanelToolBar;
	private boolean isTablet;
	private String headerTitle;

	private FeatureActionProcessing mListener = null;
    private ArrayList<String> geoRssProperties = null, geoRssPropertyValues = null;
    /**
     * Builds the parallel label/value lists from the first channel item. Only non-null fields get
     * a row, always in the order Title, Description, Category, PubDate, Link. A missing parcelable
     * or an empty item list throws.
     */
    private void loadGeoRssProperties(Bundle arguments){
    	GeoRssChannelParcelable rssChannelParcelable = arguments.getParcelable(GeoRssChannelParcelable.GEO_RSS_PARCELABLE_CHANNEL_DATA);
    	Objects.requireNonNull(rssChannelParcelable);
    	headerTitle = rssChannelParcelable.getRssChannel().getTitle();
    	GeoRssItem geoRssItem = (GeoRssItem) rssChannelParcelable.getRssChannel().getRssItems().get(0);
    	String mTitle = geoRssItem.getTitle();
    	String mDescription = geoRssItem.getDescription();
    	String mCategory = geoRssItem.getCategory();
    	String mLink = geoRssItem.getLink();
    	String mPubDate = geoRssItem.getPubDate();
    	geoRssProperties = new ArrayList<String>();
    	geoRssPropertyValues = new ArrayList<String>();
    	if (mTitle != null){
    		geoRssProperties.add("Title:");
    		geoRssPropertyValues.add(mTitle);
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
 		if (mLink != null){
 			// Keep the "Link" prefix, because the adapter linkifies only rows whose label starts
 			// with it.
 			geoRssProperties.add("Link:");
 			geoRssPropertyValues.add(mLink);
 		}
    }

	/* A static method to pass argumentsIn into the fragment and return this new fragment */
	public static FeatureDialogGeoRss newInstance(Bundle argumentsIn){
		FeatureDialogGeoRss fragment = new FeatureDialogGeoRss();
		/* Pass into the static method above and load parameters into the fragment */
		fragment.setArguments(argumentsIn);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.directionsButton) {
			//Check if the GPS is currently on
			if (ThisDevice.isGPSEnabled(getActivity())) {
				// With GPS on but no listener, tapping does nothing.
				if (mListener != null) {	// access feature dialog underneath layer to perform operation
					mListener.onTapDirectionsButtonAtFeatureDlg(102);
					//If access Enabled for Location, then dismiss/hide the dialog
					if (mListener.hasAccessEnabledForLocation()) {
						dismiss();
					}
				}
			} else {	// GPS is not on
				ThisDevice.askUserToOpenGPSSettings(getActivity());
			}

		} else if (id == R.id.guidanceButton) {
			//Check if the GPS is currently on
			if (ThisDevice.isGPSEnabled(getActivity())) {
				if (mListener != null) {	// access feature dialog underneath marker layer to perform operation
					mListener.onTapGuidanceButtonAtFeatureDlg(102);
					//If access Enabled for Location, then dismiss/hide the dialog
					if (mListener.hasAccessEnabledForLocation()) {
						dismiss();
					}
				}
			} else {	// GPS is not on
				ThisDevice.askUserToOpenGPSSettings(getActivity());
			}

		} else if (id == R.id.combinedEditButton) {
			if (mListener != null) {
				mListener.onTapCombinedEditButtonAtFeatureDlg(102);
			}

			// Tablets dismiss the dialog. Small screens hide the panel through the shared fragment
			// pointer instead.
			if(isTablet){
				dismiss();
			} else {
				Globals.fragmentPointer.hideFeatureDialogSmallScreen();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
        // This must run before the adapter is built and before the header text is set, since it
        // fills both lists and headerTitle.
        loadGeoRssProperties(arguments);

        View view = null;
		ListView listView;
		
		// A missing key reads as false, which selects the small-screen layout.
		isTablet = arguments.getBoolean("isTablet");
		
        if (isTablet) {
            // requestFeature has to run before the dialog's content is set, which DialogFragment
            // does only after onCreateView returns.
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

            //Position the dialog at the top end of the screen
            Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP | Gravity.END);
			
            view = inflater.inflate(R.layout.feature_dlg_georss, container, false);
            TextView layerTextView = view.findViewById(R.id.fd_header_tv);
            layerTextView.setText(headerTitle);
            Button doneButton = view.findViewById(R.id.done_btn);
            doneButton.setOnClickListener(v -> dismiss());
            
            Button backButton = view.findViewById(R.id.back_btn);
            backButton.setVisibility(View.GONE);
            
        } else {
        	view = inflater.inflate(R.layout.georss_feature_panel, container, false);
        	
        	/*Feature Panel Containing Top three buttons(Directions, Guidance and Edit btn) 
        	 * Same button to be used for Pane View and Dlg View */
        	featurePanelToolBar = inflater.inflate(R.layout.feature_panel_toolbar, null);
        	
        	TextView headerTV = (TextView) view.findViewById(R.id.fd_header_tv);
        	headerTV.setText(headerTitle);
        	
        	// Aligning to both parent edges stretches the header across the full width.
        	RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) headerTV.getLayoutParams();
        	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	
        	headerTV.setLayoutParams(layoutParam);
        }
		
		listView = (ListView) view.findViewById(R.id.list1);
		
		if (!isTablet) {
			// The toolbar is added as a non-selectable header, so it scrolls with the rows. It is
			// added before setAdapter.
			listView.addHeaderView(featurePanelToolBar, null, false);
		}
		
		FeatureDialogGeoRssAdapter adapter = new FeatureDialogGeoRssAdapter(geoRssProperties, geoRssPropertyValues, getActivity());
		listView.setAdapter(adapter);
		
		ImageButton action1 = (ImageButton)view.findViewById(R.id.directionsButton);
		action1.setOnClickListener(this);

		ImageButton action3 = (ImageButton)view.findViewById(R.id.combinedEditButton);
		action3.setOnClickListener(this);
		
		ImageButton action2 = (ImageButton)view.findViewById(R.id.guidanceButton);
		action2.setOnClickListener(this);
		
		// Edit is offered only to logged-in users. INVISIBLE rather than GONE keeps the other
		// buttons in place.
		boolean userIsLoggedIn = Globals.fragmentPointer.getUserLoggedIn();
		//If user is logged in to registry
		if (userIsLoggedIn) { 
			action3.setVisibility(View.VISIBLE);
        } else { //User is NOT logged in to registry
        	action3.setVisibility(View.INVISIBLE);
        }
		
		return view;
	}
	
	/**
	 * Set listener
	 * 
	 * @param featureProcess
	 *            FeatureActionProcessing object
	 */
	public void setOnPickListener(FeatureActionProcessing featureProcess) {
		this.mListener = featureProcess;
	}
}
