/*
 * Shows HERE place search results in a fragment, either as a list of several matches or as the
 * property rows of one place. When newInstance was given no place links, onCreateView runs a text
 * search over the current map viewport, and SearchRequestListener picks the list view or the
 * single-place view. Otherwise the place at the argument position opens directly. The list view
 * draws mPropertyKeys and mPropertyValues through the adapter, so each view change refills both
 * lists in step and then calls updatePropertyListView. A single place first gets six rows from its
 * link, and PlaceRequestListener later splices in the fetched address rows.
 */
package com.zalrobex.llgsdk.heremaps.search.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.DiscoveryRequest;
import com.here.android.mpa.search.DiscoveryResultPage;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.Place;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.PlaceRequest;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.SearchRequest;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.heremaps.search.util.HereSearchResultsAdapter;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Create through newInstance with an arguments bundle, because onCreateView reads the bundle
 * without a null check. Set a pick listener before the toolbar is used: without one, the
 * directions, guidance and edit taps send nothing onward, though the edit tap still hides the
 * small-screen dialog.
 */
public class HereSearchResultsFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pending text search, kept so onDetach can cancel it.
     */
    private DiscoveryRequest mDiscoveryRequest;
    /**
     * Details request for the place on screen. It is replaced on each processPlaceLink and
     * cancelled when going back to the list or on detach.
     */
    private PlaceRequest mCurrentPlaceResquest;

    private TextView mEmptyListTextView;
    private ListView mPropertyListView = null;
    private TextView mTitleTextView;
    private Button mBackImageView;
    private ImageView mDirectionsButton;
    private ImageView mGuidanceButton;
    private ImageView mCombinedEditButton;

    /**
     * Reads mPropertyKeys and mPropertyValues as its data, so it only shows changes after
     * notifyDataSetChanged.
     */
    private HereSearchResultsAdapter mSearchResultsAdapter = null;
    private PlaceLink mCurrentPlaceLink = null;
    private String mSelectedSearchItem;
    /**
     * Row labels and values at matching indexes. Both lists are cleared and filled together and
     * are only changed in place, never reassigned, because the adapter holds these same objects.
     */
    private ArrayList<String> mPropertyKeys = new ArrayList<String>();
    private ArrayList<String> mPropertyValues = new ArrayList<String>();

    private FeatureActionProcessing listener = null;
    private Activity mActivity;
    /**
     * Activity received in onAttach, used as the adapter's context.
     */
    private Activity mLatLonGO = null;
    private ProgressBar mProgressBar = null;
    /**
     * Static, so every instance shares it. It is set by newInstance or by a completed search, and
     * list rows and the back button index into it.
     */
    public static List<PlaceLink> mResultantPlaceLinks;

    public static final String HERE_SEARCH_RESULT_SELECTED_SEACRH_ITEM_POSITION = "SelectedPlaceLinkPosition";
    public static final String HERE_SEARCH_RESULT_SELECTED_SEACRH_ITEM = "HereSearchResult_SelectedSeacrhItem";
    public static final String HERE_SEARCH_RESULT_REQ_CODE = "RequestCode";

    /**
     * Static guard that ignores further toolbar taps after the first one. Only onCreateView resets
     * it to false.
     */
    public static boolean isClicked = false;


    public HereSearchResultsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mLatLonGO = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.mActivity = getActivity();
        Bundle bundle = this.getArguments();

        mSelectedSearchItem = bundle
                .getString(HereSearchResultsFragment.HERE_SEARCH_RESULT_SELECTED_SEACRH_ITEM);
        // Used only when place links were supplied. It must then be a valid index into
        // mResultantPlaceLinks.
        int position = bundle
                .getInt((HereSearchResultsFragment.HERE_SEARCH_RESULT_SELECTED_SEACRH_ITEM_POSITION));

        View view = inflater.inflate(
                R.layout.feature_panel_here_search_copy, container, false);

        // The toolbar is inflated separately and added as a non-selectable header, so list row
        // positions are shifted by one.
        View toolBar = inflater.inflate(R.layout.feature_panel_toolbar, null);

        mPropertyListView = (ListView) view.findViewById(R.id.present_lv);
        mPropertyListView.addHeaderView(toolBar, null, false);
        mPropertyListView.setOnItemClickListener(this);
        mSearchResultsAdapter = new HereSearchResultsAdapter(mPropertyKeys,
                mPropertyValues, mLatLonGO);
        mPropertyListView.setAdapter(mSearchResultsAdapter);

        mEmptyListTextView = (TextView) view
                .findViewById(R.id.present_lv_empty_tv);
        // The downloading text shows while the list is empty, until a search result replaces or
        // fills it.
        mEmptyListTextView.setText(this.getString(R.string.msg_downloading));
        mPropertyListView.setEmptyView(mEmptyListTextView);

        mTitleTextView = (TextView) view.findViewById(R.id.fd_header_tv);
        mTitleTextView.setText(mSelectedSearchItem);
        isClicked = false;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTextView
                .getLayoutParams();
        // The title spans the whole parent until updateBackButton makes room for a visible back
        // button.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleTextView.setLayoutParams(params);

        mBackImageView = (Button) view.findViewById(R.id.fd_others_iv);
        mBackImageView.setText(R.string.lbl_back);
        mBackImageView.setOnClickListener(this);
        // Hidden at first; the branches below decide whether it appears.
        updateBackButton(View.GONE);

        mDirectionsButton = (ImageView) toolBar
                .findViewById(R.id.directionsButton);
        mDirectionsButton.setOnClickListener(this);

        mGuidanceButton = (ImageView) toolBar.findViewById(R.id.guidanceButton);
        mGuidanceButton.setOnClickListener(this);


        mCombinedEditButton = (ImageView) toolBar.findViewById(R.id.combinedEditButton);
        mCombinedEditButton.setOnClickListener(this);

        mProgressBar = (ProgressBar) view.findViewById(R.id.fdhere_seacrh_pb);

        // With no links, search for the selected text. The footer icons stay hidden until a single
        // result is known.
        if (mResultantPlaceLinks == null) {
            this.processSelectedHereSuggestionsItemClick(mSelectedSearchItem);
            footerIconsVisibility(View.INVISIBLE);
        }
        else {
            mCurrentPlaceLink = mResultantPlaceLinks.get(position);

            int request_code = bundle.getInt(HERE_SEARCH_RESULT_REQ_CODE);
            // Request code 200 keeps the back button hidden even when several results exist. Any
            // other code shows it only when there is more than one result to return to.
            if(request_code == 200) {
                updateBackButton(View.GONE);
            }
            else {
                updateBackButton(otherResults() ? View.VISIBLE : View.GONE);
            }

            footerIconsVisibility(View.VISIBLE);
            mTitleTextView.setText(mCurrentPlaceLink.getTitle());

            processPlaceLink(mCurrentPlaceLink);
        }

        return view;

    }

    /**
     * Replaces all rows with one summary row per link, the list-mode content.
     */
    private void loadAllPlaceLinkProperties(List<PlaceLink> hereDiscovertyPlaceLink) {
        ArrayList<ArrayList<String>> nameAndValue = loadAllPlaceLinks(hereDiscovertyPlaceLink);
        mPropertyKeys.clear();
        mPropertyValues.clear();
        mPropertyKeys.addAll(nameAndValue.get(0));
        mPropertyValues.addAll(nameAndValue.get(1));
    }

    /**
     * Returns a two-element list: index 0 holds the labels, index 1 the values. Each link gives
     * one row. For example, a link titled Cafe with vicinity Main St gives the label Title :- and
     * the value Cafe @ Main St. An empty input gives two empty lists.
     */
    private ArrayList<ArrayList<String>> loadAllPlaceLinks(List<PlaceLink> hereDiscovertyPlaceLink) {

        ArrayList<String> properNames = new ArrayList<String>();
        ArrayList<String> properValues = new ArrayList<String>();

        for (PlaceLink placeLink : hereDiscovertyPlaceLink) {

            properNames.add("Title :-");
            properValues.add(placeLink.getTitle() + " @ "+ placeLink.getVicinity());
        }



//		set of name and set of values of key value pair
        ArrayList<ArrayList<String>> allNameValueSets = new ArrayList<ArrayList<String>>();
        allNameValueSets.add(properNames);
        allNameValueSets.add(properValues);

        return allNameValueSets;
    }

    /**
     * Always six rows in a fixed order. The last two, ResultType and isSponsored, are the rows
     * PlaceRequestListener keeps at the end when it inserts place details.
     */
    private ArrayList<ArrayList<String>> loadPlaceLink(PlaceLink placeLink) {

        ArrayList<String> properNames = new ArrayList<String>();
        ArrayList<String> properValues = new ArrayList<String>();


        properNames.add("Title :-");
        properValues.add(placeLink.getTitle());

        properNames.add("Category Name :-");
        properValues.add(placeLink.getCategory().getName());

        properNames.add("Position :-");
        properValues.add("lat: " + placeLink.getPosition().getLatitude()
                + " lon: " + placeLink.getPosition().getLongitude());

        properNames.add("Vicinity :-");
        properValues.add(placeLink.getVicinity());

        properNames.add("ResultType :-");
        properValues.add(placeLink.getResultType().name());

        properNames.add("isSponsored :-");
        properValues.add(String.valueOf(placeLink.isSponsored()));

//		set of name and set of values of key value pair
        ArrayList<ArrayList<String>> allNameValueSets = new ArrayList<ArrayList<String>>();
        allNameValueSets.add(properNames);
        allNameValueSets.add(properValues);

        return allNameValueSets;
    }

    /**
     * Stores the links in the static field before construction, so passing null makes the new
     * fragment run a fresh search. args must carry the selected item text and, with links, the
     * position and request code.
     */
    public static HereSearchResultsFragment newInstance(Bundle args, List<PlaceLink> temp) {
        mResultantPlaceLinks = temp;

        HereSearchResultsFragment hereSearchResultsFragment = new HereSearchResultsFragment();
        hereSearchResultsFragment.setArguments(args);
        return hereSearchResultsFragment;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.directionsButton) {

            // Directions need GPS switched on; otherwise the user is sent to the location settings
            // and nothing else happens.
            if(ThisDevice.isGPSEnabled(getActivity())) {
                if (listener != null && !isClicked) {

                    // The flag is set before calling the listener, so a quick second tap is
                    // ignored.
                    isClicked = true;
                    // The anchor coordinates come from the place on screen and must be set before
                    // the tap is passed on.
                    listener.setAnchorLat(mCurrentPlaceLink.getPosition().getLatitude());
                    listener.setAnchorLon(mCurrentPlaceLink.getPosition().getLongitude());
                    listener.onTapDirectionsButtonAtFeatureDlg(101);

                    // The small-screen dialog closes only when the listener reports location
                    // access; otherwise it stays open.
                    if (listener.hasAccessEnabledForLocation()) {
                        Globals.fragmentPointer.hideFeatureDialogSmallScreen();
                    }
                }
            }
            else {
               ThisDevice.askUserToOpenGPSSettings(this.getActivity());
            }
        } else if (id == R.id.guidanceButton) {

            if(ThisDevice.isGPSEnabled(getActivity())) {
                if (listener != null && !isClicked) {

                    isClicked = true;
                    listener.setAnchorLat(mCurrentPlaceLink.getPosition().getLatitude());
                    listener.setAnchorLon(mCurrentPlaceLink.getPosition().getLongitude());
                    listener.onTapGuidanceButtonAtFeatureDlg(101);

                    if (listener.hasAccessEnabledForLocation()) {
                        Globals.fragmentPointer.hideFeatureDialogSmallScreen();
                    }
                }
            }
            else{
               ThisDevice.askUserToOpenGPSSettings(this.getActivity());
            }

        } else if (id == R.id.combinedEditButton) {
            if (listener != null && !isClicked) {
                isClicked = true;
                listener.onTapCombinedEditButtonAtFeatureDlg(101);
            }
            // Unlike directions and guidance, this hides the dialog even when no listener is set
            // or a tap was already handled.
            Globals.fragmentPointer.hideFeatureDialogSmallScreen();
        }
        else if (id == R.id.fd_others_iv) {

            // Handling when Others button is pressed in details view
            onOthersButtonPressed();
        }

    }

    /**
     * Switches from one place's details back to the list of all stored links.
     */
    private void onOthersButtonPressed() {

        mTitleTextView.setText(mSelectedSearchItem);
        loadAllPlaceLinkProperties(mResultantPlaceLinks);
        // INVISIBLE instead of GONE still counts as not visible, which isDetailsView needs in
        // order to report list mode.
        updateBackButton(View.INVISIBLE);
        footerIconsVisibility(View.INVISIBLE);
        // Runs after the visibility changes, so isDetailsView now returns true and the adapter
        // rows become clickable.
        updatePropertyListView();
        mPropertyListView.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.popup_hide_toolbar));
        // Cancels the pending details request. Its callback inserts address rows two places from
        // the end, which would mix them into the list rows.
        mCurrentPlaceResquest.cancel();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Applies v to directions and guidance. The edit icon shows only when v is VISIBLE and the
     * user is logged in; in every other case it is INVISIBLE, even when v is GONE.
     */
    private void footerIconsVisibility(int v) {

        mCombinedEditButton.setVisibility((v == View.VISIBLE) && Globals.fragmentPointer.getUserLoggedIn() ? View.VISIBLE : View.INVISIBLE);

        mDirectionsButton.setVisibility(v);
        mGuidanceButton.setVisibility(v);
    }

    /**
     * True only with at least two stored links, since one link is always shown as details.
     */
    private boolean otherResults() {
        return  ((mResultantPlaceLinks != null) && (mResultantPlaceLinks.size() > 1));
    }

    @Override
    public void onDetach() {
        // Cancels whichever request was started. Either field is null if its search or details
        // step never ran.
        if(mCurrentPlaceResquest != null) {
            mCurrentPlaceResquest.cancel();
        }
        if(mDiscoveryRequest != null) {
            mDiscoveryRequest.cancel();
        }

        super.onDetach();
    }

    /**
     * Starts a free-text search limited to the map's current bounding box. The result arrives in
     * SearchRequestListener.
     */
    public void processSelectedHereSuggestionsItemClick(String selectedHereSuggestedItem) {
        mDiscoveryRequest = new SearchRequest(selectedHereSuggestedItem);
        mDiscoveryRequest.setMapViewport(Globals.fragmentPointer.mapUtils.mapBoundingBox());
        mDiscoveryRequest.execute(new SearchRequestListener());
    }

    /**
     * Handles the text search result by choosing list mode, single-place mode or the empty
     * message.
     */
    public class SearchRequestListener implements
            ResultListener<DiscoveryResultPage> {

        @Override
        public void onCompleted(DiscoveryResultPage discoveryResultPage,
                                ErrorCode errorCode) {
            // On any error the empty view shows the error code and the progress bar is hidden.
            if (errorCode == ErrorCode.NONE) {

                // Replaces the static links, so later row clicks and the back button use these
                // results.
                mResultantPlaceLinks = discoveryResultPage.getPlaceLinks();
                if (mResultantPlaceLinks.size() > 0) {

                    // Several matches become list rows. The progress bar is hidden here because no
                    // details request follows.
                    if (mResultantPlaceLinks.size() > 1) {

                        loadAllPlaceLinkProperties(mResultantPlaceLinks);
                        mProgressBar.setVisibility(View.GONE);
                        footerIconsVisibility(View.INVISIBLE);

                    } else {
                        // A single match skips the list and opens its details. The progress bar
                        // stays up until the details request completes.
                        mCurrentPlaceLink = mResultantPlaceLinks.get(0);
                        processPlaceLink(mCurrentPlaceLink);
                        footerIconsVisibility(View.VISIBLE);
                    }
                } else {
                    mEmptyListTextView.setText(HereSearchResultsFragment.this.getString(R.string.msg_nothing_to_present));
                    mProgressBar.setVisibility(View.GONE);
                }

                // Hidden in every success case, because a fresh search has no earlier list to
                // return to.
                updateBackButton(View.GONE);
                updatePropertyListView();

            } else {
                mEmptyListTextView.setText(HereSearchResultsFragment.this.getString(R.string.msg_nothing_to_present)
                        + " (" + errorCode.name() + ")");
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows one place: shows the progress bar, fills the six link rows, starts the details fetch,
     * refreshes the list and moves the map to the place.
     */
    private void processPlaceLink(PlaceLink placeLink) {

        mProgressBar.setVisibility(View.VISIBLE);
        ArrayList<ArrayList<String>> nameAndValue = loadPlaceLink(placeLink);
        mPropertyKeys.clear();
        mPropertyValues.clear();
        mPropertyKeys.addAll(nameAndValue.get(0));
        mPropertyValues.addAll(nameAndValue.get(1));

        // Runs asynchronously. PlaceRequestListener later adds to the rows filled just above.
        mCurrentPlaceResquest = placeLink.getDetailsRequest();
        mCurrentPlaceResquest.execute(new PlaceRequestListener());

        updatePropertyListView();

        // Hands the link's bounding box and position to the shared map utility.
        focusHereResult(placeLink.getBoundingBox(), placeLink.getPosition());
    }

    private void focusHereResult(GeoBoundingBox boundingBox, GeoCoordinate position) {

        Globals.fragmentPointer.mapUtils.focusHereResult(boundingBox, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no links there are no result rows to select.
        if (mResultantPlaceLinks == null) {
            return;
        }

        // Row clicks act only in list mode; in details mode the rows are plain property lines.
        if(isDetailsView()){

            // position 0 is the toolbar header view
            mCurrentPlaceLink = mResultantPlaceLinks.get(position - 1);
            // The back button and footer become visible before processPlaceLink, so its
            // updatePropertyListView sees details mode and turns off row clicks.
            updateBackButton(View.VISIBLE);
            footerIconsVisibility(View.VISIBLE);
            mTitleTextView.setText(mCurrentPlaceLink.getTitle());
            processPlaceLink(mCurrentPlaceLink);
            mPropertyListView.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.popup_show_toolbar));
        }

    }

    /**
     * Sets the back button's visibility and, when it is shown, pins the title to its right. Hiding
     * it leaves the title's layout rules unchanged.
     */
    private void updateBackButton(int v) {

        mBackImageView.setVisibility(v);

        if (v == View.VISIBLE) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTextView
                    .getLayoutParams();
            // A value of 0 removes the parent-left rule, so the title starts right of the back
            // button instead of overlapping it.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.fd_others_iv);
            mTitleTextView.setLayoutParams(params);
        }

    }

    /**
     * True only while several results are listed and the back button and footer icons are hidden, i.e. the result
     * list rather than a single place is showing. onItemClick acts only then, and the adapter is
     * enabled from the same value.
     */
    public boolean isDetailsView() {

        return otherResults()
                && (mBackImageView.getVisibility() != View.VISIBLE)
                && (mDirectionsButton.getVisibility() != View.VISIBLE);
    }

    /**
     * Splices the fetched place details into the rows already shown for its link.
     */
    private class PlaceRequestListener implements ResultListener<Place> {

        @Override
        public void onCompleted(Place place, ErrorCode errorCode) {
            if (errorCode == ErrorCode.NONE) {

                ArrayList<ArrayList<String>> nameAndValue = updatePlaceProperties(place);
                // Inserts before the last two rows. With the six link rows, size is 4, so the
                // place rows follow Vicinity and ResultType and isSponsored stay last.
                int size = mPropertyKeys.size() - 2;
                mPropertyKeys.addAll(size, nameAndValue.get(0));
                mPropertyValues.addAll(size, nameAndValue.get(1));

                updatePropertyListView();
            }

            // Hidden on error too; the rows from the link remain on screen.
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Returns labels at index 0 and values at index 1. Place Name is always first, then each
     * non-empty address field in a fixed order. For example, an address with only a street and a
     * city gives three rows.
     */
    private ArrayList<ArrayList<String>> updatePlaceProperties(Place place) {

        ArrayList<ArrayList<String>> nameAndValue = new ArrayList<ArrayList<String>>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        names.add("Place Name :-");
        values.add(place.getName());

        // When the address is null, only the name row is returned.
        Address address = place.getLocation().getAddress();

        if (address != null) {

            if (!TextUtils.isEmpty(address.getSuiteNumberOrName())) {
                names.add("SuiteNumberOrName :-");
                values.add(address.getSuiteNumberOrName());
            }

            if (!TextUtils.isEmpty(address.getFloorNumber())) {
                names.add("FloorNumber :-");
                values.add(address.getFloorNumber());
            }

            if (!TextUtils.isEmpty(address.getHouseNumber())) {
                names.add("HouseNumber :-");
                values.add(address.getHouseNumber());
            }

            if (!TextUtils.isEmpty(address.getStreet())) {
                names.add("Street :-");
                values.add(address.getStreet());
            }

            if (!TextUtils.isEmpty(address.getCity())) {
                names.add("City :-");
                values.add(address.getCity());
            }

            if (!TextUtils.isEmpty(address.getDistrict())) {
                names.add("District :-");
                values.add(address.getDistrict());
            }

            if (!TextUtils.isEmpty(address.getCounty())) {
                names.add("County :-");
                values.add(address.getCounty());
            }

            if (!TextUtils.isEmpty(address.getStateCode())) {
                names.add("StateCode :-");
                values.add(address.getStateCode());
            }

            if (!TextUtils.isEmpty(address.getState())) {
                names.add("State :-");
                values.add(address.getState());
            }

            if (!TextUtils.isEmpty(address.getCountryCode())) {
                names.add("CountryCode :-");
                values.add(address.getCountryCode());
            }

            if (!TextUtils.isEmpty(address.getCountryName())) {
                names.add("CountryName :-");
                values.add(address.getCountryName());
            }

            if (!TextUtils.isEmpty(address.getPostalCode())) {
                names.add("PostalCode :-");
                values.add(address.getPostalCode());
            }
        }

//      nameAndValue - index 0 - names, 1st - values
        nameAndValue.add(names);
        nameAndValue.add(values);
        return nameAndValue;
    }

    /**
     * Re-enables or disables row clicks from the current view mode and redraws. Call it after
     * changing visibilities, since isDetailsView reads them.
     */
    private void updatePropertyListView() {

        if (mSearchResultsAdapter != null) {
            mSearchResultsAdapter.setIsEnabled(isDetailsView());
            mSearchResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the directions, guidance and edit taps together with the anchor coordinates. While
     * it is null, those taps are not passed on.
     */
    public void setOnPickListener(FeatureActionProcessing listener) {
        this.listener = listener;
    }

}
