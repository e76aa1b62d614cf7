/*
 * Shows HERE place search results in a dialog, either as a list of several place links or as the
 * properties of one chosen place, and lets the user start directions, guidance or editing for that
 * place. Results arrive in one of two ways: newInstance stores a caller's list of place links in a
 * static field, or, when that field is null, onCreateView runs a text search and
 * SearchRequestListener fills the field. The list view draws two parallel key and value lists.
 * Each loader rewrites those lists in place and then calls notifyDataSetChanged. Choosing one
 * place shows its link data at once, and PlaceRequestListener adds address rows when the details
 * request returns.
 */
package com.zalrobex.llgsdk.heremaps.search.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.heremaps.search.util.HereSearchResultsAdapter;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HereSearchResultsDialogFragment extends DialogFragment
		implements OnClickListener, OnItemClickListener
{
	private static final String TAG = "HereSearchResultsDialogFragment";

	public static final String HERE_SEARCH_RESULT_SELECTED_SEARCH_ITEM = "HereSearchResult_SelectedSeacrhItem";
	public static final String HERE_SEARCH_RESULT_SELECTED_SEARCH_ITEM_POSITION = "SelectedPlaceLinkPosition";
	public static final String HERE_SEARCH_RESULT_REQ_CODE = "RequestCode";
	/**
	 * Static, so it is shared by every instance and is set by newInstance before the fragment
	 * exists; a completed text search overwrites it, and null means the dialog must search by
	 * text.
	 */
	public static       List<PlaceLink> mResultantPlaceLinks;
	private TextView mTitleTextView;
	private HereSearchResultsAdapter mSearchResultsAdapter = null;
	private ImageButton mDirectionsButton;
	private ImageButton mGuidanceButton;
	private ImageView   mCombinedEditButton;
	private TextView    mEmptyListTextView;
	private DiscoveryRequest mDiscoveryRequest;
	private PlaceLink        mCurrentPlaceLink   = null;
	private PlaceRequest mCurrentPlaceRequest;
	/**
	 * Parallel with mPropertyValues: entry i of one list belongs with entry i of the other. The
	 * adapter is built on these same list objects, so every loader clears and refills them rather
	 * than replacing them.
	 */
	private ArrayList<String> mPropertyKeys     = new ArrayList<>();
	private ArrayList<String> mPropertyValues   = new ArrayList<>();
	private String            mSelectedSearchItem;
	private FeatureActionProcessing listener      = null;
	private ProgressBar             mProgressBar;
	/**
	 * Stored in onAttach and handed to the adapter in onCreateView.
	 */
	private Activity                mLatLonGO     = null;

	/**
	 * Moves the map to the result through the map utilities of the global fragment.
	 */
	private void focusHereResult(GeoBoundingBox bb, GeoCoordinate coords)
	{
		Globals.fragmentPointer.mapUtils.focusHereResult(bb, coords);
	}

	/**
	 * Directions and guidance take the given visibility as is, while the edit button also needs a
	 * logged-in user. Hidden icons use INVISIBLE, so the footer keeps its space. Because
	 * isDetailsView reads the directions button, calling this also switches which mode list clicks
	 * treat the dialog as being in.
	 */
	private void footerIconsVisibility(int visibility)
	{
		// The edit button is only shown to logged-in users
		int visibility2 = (visibility == View.VISIBLE && Globals.fragmentPointer.getUserLoggedIn()) ? View.VISIBLE : View.INVISIBLE;

		mCombinedEditButton.setVisibility(visibility2);
		mDirectionsButton.setVisibility(visibility);
		mGuidanceButton.setVisibility(visibility);
	}

	/**
	 * Replaces the shown rows with one row per place link, in the order of the given list.
	 */
	private void loadAllPlaceLinkProperties(List<PlaceLink> placeLinks)
	{
		ArrayList<ArrayList<String>> tempPropStrList = loadAllPlaceLinks(placeLinks);

		mPropertyKeys.clear();
		mPropertyValues.clear();
		mPropertyKeys.addAll(tempPropStrList.get(0));
		mPropertyValues.addAll(tempPropStrList.get(1));
	}

	/**
	 * Returns index 0 as keys and index 1 as values. Each link gives the key "Title :-" and the
	 * value "title @ vicinity", so an empty list yields two empty lists.
	 */
	private ArrayList<ArrayList<String>> loadAllPlaceLinks(List<PlaceLink> placeLinks4)
	{
		ArrayList<String> localPropKeyList = new ArrayList<>();
		ArrayList<String> localPropValList = new ArrayList<>();
		for (PlaceLink pl : placeLinks4)
		{
			localPropKeyList.add("Title :-");
			localPropValList.add(pl.getTitle() + " @ " + pl.getVicinity());

		}

		ArrayList<ArrayList<String>> tempPropStrList = new ArrayList<>();
		tempPropStrList.add(localPropKeyList);
		tempPropStrList.add(localPropValList);
		return tempPropStrList;
	}

	/**
	 * Builds five rows in a fixed order and always ends with ResultType and isSponsored, which
	 * PlaceRequestListener relies on when it inserts address rows two places from the end. A
	 * vicinity such as "Main St<br/>Springfield" becomes "Main St, Springfield".
	 */
	private ArrayList<ArrayList<String>> loadPlaceLink(PlaceLink pl)
	{
		ArrayList<String> localPropKeyList = new ArrayList<>();
		ArrayList<String> localPropValList = new ArrayList<>();

		localPropKeyList.add("Category Name");
		localPropValList.add(pl.getCategory().getName());

		localPropKeyList.add("Position");
		localPropValList.add("Lat : " + pl.getPosition().getLatitude() + ", Lon : " + pl.getPosition().getLongitude());

		localPropKeyList.add("Vicinity");
		localPropValList.add(pl.getVicinity().replace("<br/>", ", "));

		localPropKeyList.add("ResultType");
		localPropValList.add(pl.getResultType().name());


		localPropKeyList.add("isSponsored");
		localPropValList.add(String.valueOf(pl.isSponsored()));

		ArrayList<ArrayList<String>> tempPropStrList = new ArrayList<>();
		tempPropStrList.add(localPropKeyList);
		tempPropStrList.add(localPropValList);
		return tempPropStrList;
	}


	/**
	 * Sets the shared static list before the instance is created; passing null makes onCreateView
	 * run a text search for the selected item instead.
	 */
	public static HereSearchResultsDialogFragment newInstance(Bundle b, List<PlaceLink> hereSearchResultPlaceLink)
	{
		mResultantPlaceLinks = hereSearchResultPlaceLink;
		HereSearchResultsDialogFragment frag = new HereSearchResultsDialogFragment();
		frag.setArguments(b);
		return frag;
	}

	/**
	 * Notifies the listener with code 101, then closes the UI: a tablet dismisses this dialog, and
	 * other devices ask the global fragment to hide its small-screen feature panel.
	 */
	private void onCombinedEditButtonPressed()
	{
		if (listener != null)
		{
			listener.onTapCombinedEditButtonAtFeatureDlg(101);
		}

		if (ThisDevice.isTablet(getActivity()))
		{
			this.dismiss();
		}
		else
		{
			Globals.fragmentPointer.hideFeatureDialogSmallScreen();
		}
	}

	/**
	 * Returns from one place to the list of all links: it restores the search text as the title,
	 * reloads one row per link and hides the footer icons. It then cancels the pending details
	 * request, so a late reply cannot insert address rows into the list.
	 */
	private void onOthersButtonPressed()
	{
		mTitleTextView.setText(mSelectedSearchItem);
		loadAllPlaceLinkProperties(mResultantPlaceLinks);
		footerIconsVisibility(View.INVISIBLE);

		updatePropertyListView();

		mCurrentPlaceRequest.cancel();

		setProgressBarVisibility(View.GONE);

	}

	/**
	 * Needs more than one link, because a single result is shown directly as details.
	 */
	private boolean otherResults()
	{
		return (mResultantPlaceLinks != null) && (mResultantPlaceLinks.size() > 1);
	}

	/**
	 * The link rows are loaded before the details request runs, so the insertion point that
	 * PlaceRequestListener computes (size minus 2) lands before ResultType and isSponsored. The
	 * progress bar stays visible until that listener finishes.
	 */
	private void processPlaceLink(PlaceLink pl)
	{
		setProgressBarVisibility(View.VISIBLE);

		ArrayList<ArrayList<String>> tempPropStrList = loadPlaceLink(pl);

		mPropertyKeys.clear();
		mPropertyValues.clear();
		mPropertyKeys.addAll(tempPropStrList.get(0));
		mPropertyValues.addAll(tempPropStrList.get(1));

		// Kept so onDetach and onOthersButtonPressed can cancel it.
		mCurrentPlaceRequest = pl.getDetailsRequest();

		mCurrentPlaceRequest.execute(new PlaceRequestListener());

		updatePropertyListView();

		focusHereResult(pl.getBoundingBox(), pl.getPosition());
	}


	private void setProgressBarVisibility(int visibility)
	{
		if (mProgressBar != null)
		{
			mProgressBar.setVisibility(visibility);
		}
	}

	/**
	 * Place Name always comes first. Each address part is added only when TextUtils.isEmpty is
	 * false, which means not null and not "". A null address gives the name row alone.
	 */
	private ArrayList<ArrayList<String>> updatePlaceProperties(Place place)
	{
		ArrayList<ArrayList<String>> tempPropStrList = new ArrayList<>();
		ArrayList<String> localPropKeyList = new ArrayList<>();
		ArrayList<String> localPropValList = new ArrayList<>();

		localPropKeyList.add("Place Name");
		localPropValList.add(place.getName());

		Address addr = place.getLocation().getAddress();
		if (addr != null)
		{
			if (!TextUtils.isEmpty(addr.getSuiteNumberOrName()))
			{
				localPropKeyList.add("SuiteNumberOrName");
				localPropValList.add(addr.getSuiteNumberOrName());
			}

			if (!TextUtils.isEmpty(addr.getFloorNumber()))
			{
				localPropKeyList.add("FloorNumber");
				localPropValList.add(addr.getFloorNumber());
			}

			if (!TextUtils.isEmpty(addr.getHouseNumber()))
			{
				localPropKeyList.add("HouseNumber");
				localPropValList.add(addr.getHouseNumber());
			}

			if (!TextUtils.isEmpty(addr.getStreet()))
			{
				localPropKeyList.add("Street");
				localPropValList.add(addr.getStreet());
			}

			if (!TextUtils.isEmpty(addr.getCity()))
			{
				localPropKeyList.add("City");
				localPropValList.add(addr.getCity());
			}

			if (!TextUtils.isEmpty(addr.getDistrict()))
			{
				localPropKeyList.add("District");
				localPropValList.add(addr.getDistrict());
			}


			if (!TextUtils.isEmpty(addr.getCounty()))
			{
				localPropKeyList.add("County");
				localPropValList.add(addr.getCounty());
			}

			if (!TextUtils.isEmpty(addr.getStateCode()))
			{
				localPropKeyList.add("StateCode");
				localPropValList.add(addr.getStateCode());
			}

			if (!TextUtils.isEmpty(addr.getState()))
			{
				localPropKeyList.add("State");
				localPropValList.add(addr.getState());
			}

			if (!TextUtils.isEmpty(addr.getCountryCode()))
			{
				localPropKeyList.add("CountryCode");
				localPropValList.add(addr.getCountryCode());
			}

			if (!TextUtils.isEmpty(addr.getCountryName()))
			{
				localPropKeyList.add("CountryName");
				localPropValList.add(addr.getCountryName());
			}


			if (!TextUtils.isEmpty(addr.getPostalCode()))
			{
				localPropKeyList.add("PostalCode");
				localPropValList.add(addr.getPostalCode());
			}
		}

		tempPropStrList.add(localPropKeyList);
		tempPropStrList.add(localPropValList);
		return tempPropStrList;
	}

	private void updatePropertyListView()
	{
		if (mSearchResultsAdapter != null)
		{
			mSearchResultsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * True only while several results are listed, i.e. the footer icons are hidden.
	 */
	public boolean isDetailsView()
	{
		return otherResults() && (mDirectionsButton.getVisibility() != View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mLatLonGO = activity;
	}

	@Override
	public void onClick(View view)
	{
		int i = view.getId();

		// Directions need GPS turned on. The anchor is set to the current place's position before
		// the tap is reported, and the dialog closes only if the listener reports location access.
		// With GPS off, the user is sent to the settings and the dialog stays open.
		if (i == R.id.directionsButton)
		{
			if (ThisDevice.isGPSEnabled(getActivity()))
			{
				if (listener != null)
				{
					listener.setAnchorLat(mCurrentPlaceLink.getPosition().getLatitude());
					listener.setAnchorLon(mCurrentPlaceLink.getPosition().getLongitude());

					listener.onTapDirectionsButtonAtFeatureDlg(101);

					if (listener.hasAccessEnabledForLocation())
					{
						this.dismiss();
					}

				}
			}
			else
			{
				ThisDevice.askUserToOpenGPSSettings(getActivity());
			}


		}
		else if (i == R.id.guidanceButton)
		{
			// Same flow as directions, but reports a guidance tap.
			if (ThisDevice.isGPSEnabled(getActivity()))
			{
				if (listener != null)
				{
					listener.setAnchorLat(mCurrentPlaceLink.getPosition().getLatitude());
					listener.setAnchorLon(mCurrentPlaceLink.getPosition().getLongitude());

					listener.onTapGuidanceButtonAtFeatureDlg(101);

					if (listener.hasAccessEnabledForLocation())
					{
						this.dismiss();
					}

				}
			}
			else
			{
				ThisDevice.askUserToOpenGPSSettings(getActivity());
			}
		}
		else if (i == R.id.combinedEditButton)
		{
			onCombinedEditButtonPressed();
		}
		else if (i == R.id.fd_others_iv)
		{
			onOthersButtonPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE with theme 0 keeps the default dialog theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		mSelectedSearchItem = args.getString(HERE_SEARCH_RESULT_SELECTED_SEARCH_ITEM);
		int plPos = args.getInt(HERE_SEARCH_RESULT_SELECTED_SEARCH_ITEM_POSITION);

		// The window has no title and no dim. FLAG_NOT_TOUCH_MODAL passes touches outside the
		// dialog to the map behind it.
		Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		Objects.requireNonNull(getDialog().getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		View view = null;
		// Tablets inflate the dialog layout with a Done button and pin it to the top end of the
		// screen. Other devices inflate the panel layout and stretch the title across the full
		// width.
		if (ThisDevice.isTablet(getActivity()))
		{
			view = inflater.inflate(R.layout.feature_dlg_here_search, container, false);
			mTitleTextView = view.findViewById(R.id.fd_header_tv);

			Button mDoneBtn = view.findViewById(R.id.done_btn);
			// Done closes the dialog and resets the global search model's query type to -1, if a
			// model exists.
			mDoneBtn.setOnClickListener(view1 -> {
				dismiss();
				Trace.d(HereSearchResultsDialogFragment.class.getSimpleName(), "HereSearchResultsDialogFragment done");
				CooeeSearchItemModel mSearchItemModel = Globals.cooeeSearchItemModel;
				if (mSearchItemModel != null)
				{
					mSearchItemModel.setSearchqueryType(-1);
				}
			});

			getDialog().getWindow().setGravity(Gravity.END | Gravity.TOP);
		}
		else
		{
			view = inflater.inflate(R.layout.feature_panel_here_search_copy, container, false);
			mTitleTextView = view.findViewById(R.id.fd_header_tv);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mTitleTextView.setLayoutParams(params);
		}


		ListView mListView = view.findViewById(R.id.present_lv);
		mEmptyListTextView = view.findViewById(R.id.present_lv_empty_tv);
		mEmptyListTextView.setText(getString(R.string.msg_downloading));
		// The empty view shows the downloading message while no rows exist. SearchRequestListener
		// changes it when a search fails or finds nothing.
		mListView.setEmptyView(mEmptyListTextView);

		mSearchResultsAdapter = new HereSearchResultsAdapter(mPropertyKeys, mPropertyValues, mLatLonGO);
		mListView.setAdapter(mSearchResultsAdapter);
		mListView.setOnItemClickListener(this);

		mTitleTextView.setText(mSelectedSearchItem);

		mDirectionsButton = view.findViewById(R.id.directionsButton);
		mDirectionsButton.setOnClickListener(this);
		mGuidanceButton = view.findViewById(R.id.guidanceButton);
		mGuidanceButton.setOnClickListener(this);
		mCombinedEditButton = view.findViewById(R.id.combinedEditButton);
		mCombinedEditButton.setOnClickListener(this);

		mProgressBar = view.findViewById(R.id.fdhere_seacrh_pb);

		// With no links given, the dialog searches by text, and the footer stays hidden until a
		// single result is found.
		if (mResultantPlaceLinks == null)
		{

			processSelectedHereSuggestionsItemClick(mSelectedSearchItem);
			footerIconsVisibility(View.INVISIBLE);
		}
		else
		{
			// An out-of-range position leaves mCurrentPlaceLink null. For example, position 3 with
			// two links logs an error and returns the view with no rows.
			if (plPos < mResultantPlaceLinks.size())
			{
				mCurrentPlaceLink = mResultantPlaceLinks.get(plPos);
			}

			footerIconsVisibility(View.VISIBLE);
			if (mCurrentPlaceLink == null)
			{
				Trace.e(TAG, "CurrentPlaceLnk: null ?");
				return view;
			}
			mTitleTextView.setText(mCurrentPlaceLink.getTitle());
			processPlaceLink(mCurrentPlaceLink);
		}

		return view;
	}

	@Override
	public void onDetach()
	{
		// Cancels any pending details or search request before detaching.
		if (mCurrentPlaceRequest != null)
		{
			mCurrentPlaceRequest.cancel();
		}

		if (mDiscoveryRequest != null)
		{
			mDiscoveryRequest.cancel();
		}

		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clicks act only in list mode. There, the row position equals the link index, because
		// loadAllPlaceLinks adds exactly one row per link in order. In details mode the rows are
		// properties, so clicks are ignored.
		if (mResultantPlaceLinks != null)
		{
			if (isDetailsView())
			{
				if (position >= mResultantPlaceLinks.size())
				{
					Trace.d(TAG, "HereSearchResults: out of bounds error !");
					return;
				}

				mCurrentPlaceLink = mResultantPlaceLinks.get(position);

				footerIconsVisibility(View.VISIBLE);
				mTitleTextView.setText(mCurrentPlaceLink.getTitle());
				processPlaceLink(mCurrentPlaceLink);

			}
		}

	}

	/**
	 * Searches for the query inside the map's current bounding box. The result goes to
	 * SearchRequestListener, and the request is kept so onDetach can cancel it.
	 */
	public void processSelectedHereSuggestionsItemClick(String query)
	{
		GeoBoundingBox viewport = Globals.fragmentPointer.mapUtils.mapBoundingBox();

		mDiscoveryRequest = new SearchRequest(query);

		mDiscoveryRequest.setMapViewport(viewport);
		mDiscoveryRequest.execute(new SearchRequestListener());
	}

	public void setOnPickListener(FeatureActionProcessing listener)
	{
		this.listener = listener;
	}

	public class SearchRequestListener implements ResultListener<DiscoveryResultPage>
	{

		/**
		 * With NONE, a null page or null link list returns at once and leaves the progress bar and
		 * message as they are. More than one link shows the list, exactly one goes straight to
		 * details, and zero shows the nothing-to-present message.
		 */
		@Override
		public void onCompleted(DiscoveryResultPage data, ErrorCode error)
		{
			// Any error code other than NONE stops the progress bar and replaces the downloading
			// message.
			if (error == ErrorCode.NONE)
			{
				if (data == null)
				{
					Trace.e("Here Search: ", "error - results is null !");
					return;
				}
				else
				{
					mResultantPlaceLinks = data.getPlaceLinks();
				}

				if (mResultantPlaceLinks == null)
				{
					return;
				}

				if (mResultantPlaceLinks.size() > 0)
				{
					if (mResultantPlaceLinks.size() > 1)
					{
						loadAllPlaceLinkProperties(mResultantPlaceLinks);

						setProgressBarVisibility(View.GONE);

						footerIconsVisibility(View.INVISIBLE);
					}
					else
					{
						mCurrentPlaceLink = mResultantPlaceLinks.get(0);
						processPlaceLink(mCurrentPlaceLink);
						footerIconsVisibility(View.VISIBLE);
					}

				}
				else
				{

					mEmptyListTextView.setText(getString(R.string.msg_nothing_to_present));
					setProgressBarVisibility(View.GONE);
				}
				// Redraws the list after any of the branches above.
				updatePropertyListView();

			}
			else
			{
				Trace.e(TAG, "Here Search: error - " + error);
				mEmptyListTextView.setText(getString(R.string.msg_nothing_to_present));
				setProgressBarVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives the full place details requested in processPlaceLink and adds the address rows.
	 */
	private class PlaceRequestListener implements ResultListener<Place>
	{
		@Override
		public void onCompleted(Place data, ErrorCode error)
		{
			if (error == ErrorCode.NONE)
			{
				// For example, the five link rows give an insertion point of 3, so the final order
				// is Category Name, Position, Vicinity, Place Name, the address parts, ResultType,
				// isSponsored.
				ArrayList<ArrayList<String>> tempPropStrList = updatePlaceProperties(data);

				// Insert the place details before the last two entries (ResultType, isSponsored)
				int insertPos = mPropertyKeys.size() - 2;
				mPropertyKeys.addAll(insertPos, tempPropStrList.get(0));
				mPropertyValues.addAll(insertPos, tempPropStrList.get(1));

				updatePropertyListView();
			}

			// Runs after success and after an error alike, so the progress bar always stops.
			setProgressBarVisibility(View.GONE);
		}
	}
}
