/*
 * Builds and drives the map's control layer: the search bar with its five result lists, the
 * editing bottom sheet with its floating buttons, and the measurement and routing menus.
 * onCreateView inflates the layout and initView looks up the widgets and wires their clicks.
 * onActivityCreated then obtains the activity-scoped LlgAddonControlsViewModel, the map utilities
 * and the geolocation observer, and most later methods assume that order. Typed text goes to
 * LatLonGO and results come back through displaySearchResultView, which routes each array to its
 * list. Editing actions go to EditingManager and the EditingRepository singletons; measurement and
 * routing actions go to the view model.
 */
package com.zalrobex.llgsdk.llgaddoncontrolsfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivatec.ConstantsSDK;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingviewmodel.PageViewModel;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter.EditingConfigurationMenuItemsRecycleViewAdapter;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.gps.GeoLocation;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.search.SearchManager;
import com.zalrobex.llgsdk.search.SearchRecycleView;
import com.zalrobex.llgsdk.search.SearchResult;
import com.zalrobex.llgsdk.util.androidutil.AnimationUtil;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import org.jetbrains.annotations.Nullable;

/**
 * Fragment holding the map's control widgets. The LatLonGO reference comes only from the
 * one-argument constructor or newInstance. When it is absent, onCreateView removes the fragment
 * and onActivityCreated skips its setup, so members that dereference the view model, mapUtils or
 * widgets assume a normally created instance.
 */
@SuppressWarnings("JavadocReference")
public class LlgAddonControlsFragment extends Fragment implements View.OnClickListener  {
    /**
     * Callback that onAttach takes from the target fragment or, failing that, from the host
     * activity; instantiateControls receives the freshly inflated control view, and only when
     * there is no saved state.
     */
    public interface ControlsFragmentListener {
        void instantiateControls(View view);
    }

    /**The Search Views */
    private SearchView searchView;
    /**
     * Last text typed into the search bar, kept on the fragment so searchText can put it back into
     * a rebuilt SearchView; null until the first text change.
     */
    private String searchQuery = null;

    /**The RecyclerViewList */
    private RecyclerView rv_sdm_search;
    /**
     * Together with the sdm list above, each list shows one result source: here results, map
     * codes, geocode matches and sdk features. Their adapters are cleared on each text change and
     * replaced by searchView when local results arrive.
     */
    private RecyclerView rv_here_search;
    private RecyclerView rv_map_code_search;
    private RecyclerView rv_geocode_search;
    private RecyclerView rv_sdk_search;
    /** LinearLayout */
    private LinearLayout ll_search_menu;

    /** Search result header texts */
    private TextView search_header_tv;
    /**
     * Each header include has a child with the same id, search_header_tv, so these are looked up
     * inside their own header view rather than from the root.
     */
    private TextView here_search_header_tv;
    private ImageView iv_here_search_header;
    private TextView map_code_search_header_tv;
    private TextView geocode_search_header_tv;

    /**Error View */
    private View no_match_feature_found_error;
    /**Error Text Field */
    private TextView no_match_feature_found_error_tv;
    /** Progress bar */
    private ProgressBar mProgressBarSearch;

    /**The Main menu Search Widget */
    private RelativeLayout mSearchWidgetMenuRl;
    /** private variables */
    private LatLonGO llgFragment;

    /** private variable */
    private ControlsFragmentListener listener = null;

    /** Floating Action Button for Editing. */
    private FloatingActionButton mEditingLayersFab;

    /** The Measurement Layout and it child widget */
    private LinearLayout mMeasurementsLl;
    private LinearLayout mMeasurementToggleLl;
    private TextView mMeasureToggleGeo;
    private TextView mMeasureToggleGps;
    private TextView mMeasureToggleMapCode;
    private LinearLayout mMeasurementsGuidanceLayout;
    private LinearLayout mMeasurementsPointLayout;
    private LinearLayout mMeasurementsPolylineLayout;
    private LinearLayout mMeasurementsPolygonLayout;

    /** The Routing Layout and it's child widget */
    private LinearLayout mRoutingLl;
    private LinearLayout mRoutingNavigationLayout;
    private LinearLayout mRoutingDirectionsLayout;
    private LinearLayout mRoutingMapLayout;

    /** headerview */
    private View sdk_search_header;
    private View here_search_header;
    private View geocode_search_header;
    private View lv_search_header;
    private View map_code_search_header;

    /** Error */
    private View no_place_feature_found_error;
    private TextView no_place_feature_found_error_tv;

    /**
     * Obtained from the main activity through ViewModelProvider, so any fragment asking from that
     * activity gets this same instance; it holds the measurement and routing menu flags read
     * below.
     */
    private LlgAddonControlsViewModel llgAddonControlsViewModel;
    /**
     * Taken from LatLonGO in onActivityCreated and null before that; the polygon checks and resets
     * that use it assume that step has run.
     */
    private LlgHereMapUtils mapUtils = null;
    /**
     * A null value means no observer is registered; onActivityCreated sets it and onDestroyView
     * clears it after removing it.
     */
    private Observer<GeoLocation> geolocationStateObserver;
    /**
     * Behavior of the editing bottom sheet; the callback installed in onActivityCreated pushes it
     * back to expanded when it becomes hidden or collapsed while dismissEditingMenu is false.
     */
    private BottomSheetBehavior mBottomSheetBehavior2;
    private LinearLayout mEditBottomSheetLv;
    /**
     * Set by clickedOnCancelButton and cleared by displayEditingMenuItemView; while it is true the
     * sheet is allowed to stay hidden or collapsed.
     */
    private boolean dismissEditingMenu = false;

    /** Selected Context ActionMenuItem */
    private FloatingActionButton geolocationFab;
    private ImageButton mEditingSelectIv;
    private LinearLayout mEditingSelectLl;
    private LinearLayout mEditingToggleBtn;
    private ImageView mEditingNewIv;
    private LinearLayout mEditingNewLl;
    private LinearLayout mEditMenuItemsLl;
    private CardView mEditingConfigSelectedFeatureCv;

    /** RecycleView*/
    private RecyclerView mEditingMenuItemsRv;

    /**
     * Hands a result that is not local to SearchRecycleView.searchSuggestion instead of binding a
     * list here; every caller in this class passes refCode 0 and itself as the fragment.
     */
    private void createSearchAdapter(int refCode, SearchManager.SearchResultToDisplay from,
                                     SearchResult searchResult, @NonNull LlgAddonControlsFragment controlsFragment) {
        SearchRecycleView searchRecycleView = new SearchRecycleView();
        searchRecycleView.searchSuggestion(refCode, from, searchResult, controlsFragment);
    }

    /**
     * Puts the measurement menu into its starting state. It writes coordinate type 0, the value
     * the geo toggle selects, straight to the processor without notifying the view model. It also
     * shows the toggle row, clears every tool and toggle highlight and unhighlights guidance.
     * Callers then mark what is selected.
     */
    private void defaultMeasurementItemSelection() {
        getLatLonGO().getMeasurementProcessor().mCoordinateType = 0;
        mMeasurementToggleLl.setVisibility(View.VISIBLE);
        resetMeasurementItemSelection();
        resetMeasurementToggleSelection();
        mMeasurementsGuidanceLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
    }

    /**
     * Builds a new horizontal adapter on each call, so the menu items are read again whenever the
     * toggle state changes; the notify call on the brand-new adapter only asks the list to lay
     * itself out.
     */
    private void displayEditingMenuItemList() {
        RecyclerView.Adapter editingItemRecyclerView =
                new EditingConfigurationMenuItemsRecycleViewAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        mEditingMenuItemsRv.setLayoutManager(layoutManager);
        mEditingMenuItemsRv.setAdapter(editingItemRecyclerView);
        editingItemRecyclerView.notifyDataSetChanged();
    }

    /**
     * Shows the geocode list only for a non-null, non-empty array. Local results are bound
     * straight into the given list using the display list; other results go to
     * createSearchAdapter. A null or empty array hides list and header without any error row,
     * unlike the sdm and here lists.
     */
    private void geoCodeSdmfeaturesSearch(String text, SearchResult searchResult,
                                          boolean fromLocalSource, LatLonGO llgFragment,
                                          @NonNull RecyclerView rv_geocode_search) {
        if (searchResult.getGeoCodeSdmFeaturesSearch() != null
                && searchResult.getGeoCodeSdmFeaturesSearch().length > 0) {

            if (fromLocalSource) {
                geocode_search_header_tv.setText("GeoCode Results");
                setVisibilityGeocodeSearchView(View.VISIBLE);
                llgFragment.getControlsFrag().searchView(text, searchResult,
                        searchResult.getGeoCodeSearchDisplayList(),
                        SearchManager.SearchResultToDisplay.GEOCODESEARCH,
                        rv_geocode_search);
            } else {
                createSearchAdapter(0,
                        SearchManager.SearchResultToDisplay.GEOCODESEARCH,
                        searchResult, this);
            }
        } else {
            setVisibilityGeocodeSearchView(View.GONE);
        }
    }

    /**
     * Fills the popup title and three option labels from string resources and wires each card to
     * one snap mode: geolocate 0 with yellow, immediate 1 with orange, in-zone 2 with green. The
     * orange and green match what updateGeoLocationFabState applies later. Each choice closes the
     * popup through setGeoSnapModeUpdateGeoFABColor.
     */
    private void geoSnapInitView(@NonNull View geoSnapItemView,
                                 final PopupWindow geoSnappingPopupWindow) {
        TextView geoSnapTitleTv = (TextView) geoSnapItemView.findViewById(R.id.geoSnapTitle);
        TextView geolocateTv    = (TextView) geoSnapItemView.findViewById(R.id.geolocate_tv);
        CardView geolocateCv    = (CardView) geoSnapItemView.findViewById(R.id.geolocate_cv);
        CardView geoImmediateCv = (CardView) geoSnapItemView.findViewById(R.id.geo_snap_immediate_cv);
        TextView geoImmediateTv = (TextView) geoSnapItemView.findViewById(R.id.geo_snap_immediate_tv);
        CardView geoInZoneCv    = (CardView) geoSnapItemView.findViewById(R.id.geo_snap_in_zone_cv);
        TextView geoInZoneTv    = (TextView) geoSnapItemView.findViewById(R.id.geo_snap_in_zone_tv);

        geoSnapTitleTv.setText(getString(R.string.lbl_geo_snapping));
        geolocateTv.setText(getString(R.string.lbl_geolocation));
        geoImmediateTv.setText(getString(R.string.lbl_geo_snap_immediate));
        geoInZoneTv.setText(getString(R.string.lbl_geo_snap_in_zone));

        geolocateCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGeoSnapModeUpdateGeoFABColor(getLatLonGO(), 0, geolocationFab,
                   getLatLonGO().getMainActivity().getBaseContext(), R.color.colorYellow, geoSnappingPopupWindow);
            }
        });

        geoImmediateCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGeoSnapModeUpdateGeoFABColor(getLatLonGO(), 1, geolocationFab,
                   getLatLonGO().getMainActivity().getBaseContext(),
                        R.color.orange, geoSnappingPopupWindow);
            }
        });

        geoInZoneCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGeoSnapModeUpdateGeoFABColor(getLatLonGO(), 2, geolocationFab,
                    getLatLonGO().getMainActivity().getBaseContext(),
                        R.color.colorGreen, geoSnappingPopupWindow);
            }
        });
    }

    /**
     * The heading depends on the query in both branches: text that isValidGeoCoordinate accepts
     * gets a lat/lon heading and anything else gets the place heading. With no results, non-empty
     * text keeps the header and shows the no-place error row; null or empty text hides the header
     * and the error row as well.
     */
    private void hereSearchResult(String text, SearchResult searchResult,
                                  boolean fromLocalSource, LatLonGO llgFragment,
                                  @NonNull RecyclerView rv_here_search) {
        if (searchResult.getHereSearchResult() != null &&
                searchResult.getHereSearchResult().length > 0) {

            if (fromLocalSource) {
                if (getHereMapUtils().isValidGeoCoordinate(text)) {
                    here_search_header_tv.setText("Lat/Lon Results");
                } else {
                    here_search_header_tv.setText(getResources().getText(R.string
                            .lbl_Place_Results));
                }
                // The header icon is read through the global activity context rather than this
                // fragment's resources.
                Drawable i = Globals.llgActivitycontext.getResources().
                        getDrawable(R.drawable.icon_here_blue);
                iv_here_search_header.setBackground(i);
                setVisibilityHereSearchView(View.VISIBLE, View.VISIBLE);
                no_place_feature_found_error.setVisibility(View.GONE);
                // Binding goes through the controls fragment that LatLonGO holds, not through this
                // instance directly.
                llgFragment.getControlsFrag().searchView(text, searchResult,
                        searchResult.getHereSearchResult(),
                        SearchManager.SearchResultToDisplay.HERESEARCH, rv_here_search);
            } else {
                createSearchAdapter(0, SearchManager.SearchResultToDisplay.HERESEARCH, searchResult, this);
            }
        } else {

            if (getHereMapUtils().isValidGeoCoordinate(text)) {
                here_search_header_tv.setText("Lat/Lon Results");
            } else {
                here_search_header_tv.setText(getResources().getText(R.string.lbl_Place_Results));
            }

            if (text != null && text.length() > 0) {
                setVisibilityHereSearchView(View.GONE, View.VISIBLE);
                no_place_feature_found_error.setVisibility(View.VISIBLE);
                no_place_feature_found_error_tv.setText(R.string.msg_no_matching_place_results);
            } else {
                setVisibilityHereSearchView(View.GONE, View.GONE);
                no_place_feature_found_error.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides every result list together with its header; the two error rows are left as they are.
     */
    private void hideSearchViews() {
        setVisibilityHereSearchView(View.GONE, View.GONE);
        setVisibilityMapcodeSearchView(View.GONE);
        setVisibilitySdmSearchView(View.GONE, View.GONE);
        setVisibilityGeocodeSearchView(View.GONE);
        setVisibilitySdkSearchView(View.GONE, View.GONE);
    }

    /**
     * Method to initialize all the UI view
     * @param view
     */
    private void initView(@NonNull View view) {

        /* demo text */
        TextView demoTextView = view.findViewById(R.id.tv_demo_text);
        // Builds that are not production releases show an animated demo label over the map.
        if (!ConstantsSDK.isProductionRelease()) {
            AnimationUtil animationUtil = new AnimationUtil();
            animationUtil.displayDemoVersionText(getActivity().getApplicationContext(), demoTextView);
        }

        /** Parse the UI component for editing bottom sheet */
        mEditBottomSheetLv = view.findViewById(R.id.ll_edit_bottom_sheet);
        // The sheet view is made visible, but its behavior starts hidden, so nothing shows until
        // displayEditingMenuItemView expands it. The callback that re-expands a hidden sheet is
        // installed only later, in onActivityCreated, so this initial hide is not undone.
        mBottomSheetBehavior2 = BottomSheetBehavior.from(mEditBottomSheetLv);

        mEditBottomSheetLv.setVisibility(View.VISIBLE);
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);

        mEditingMenuItemsRv = view.findViewById(R.id.rv_editing_menu_items);
        // The editing menu list is filled here once, then rebuilt by setDefaultToggleUI and
        // selectedMoreEditingMenuItem whenever the toggle changes.
        displayEditingMenuItemList();

        /** Editing buttons */
        mEditingLayersFab = view.findViewById(R.id.fab_editing_layers);
        // Targets registered with this go through onClick, which dispatches by view id; the
        // measurement, routing and main menu items below use lambdas instead.
        mEditingLayersFab.setOnClickListener(this);

        geolocationFab = view.findViewById(R.id.fab_editing_geo);
        geolocationFab.setOnClickListener(this);

        // The cancel icon and the three configuration buttons are held only locally, because
        // nothing later needs them beyond their click handler.
        ImageView mEditingCancelIv = view.findViewById(R.id.iv_editing_cancel);
        mEditingCancelIv.setOnClickListener(this);

        mEditingSelectIv = view.findViewById(R.id.iv_editing_select);
        mEditingSelectIv.setOnClickListener(this);
        mEditingSelectLl = view.findViewById(R.id.ll_editing_select);

        mEditingToggleBtn = view.findViewById(R.id.ll_editing_togglebtn);
        mEditingNewIv = view.findViewById(R.id.iv_editing_new);
        mEditingNewIv.setOnClickListener(this);
        mEditingNewLl = view.findViewById(R.id.ll_editing_new);

        /** Configuration selectin button */
        ImageButton mClose = view.findViewById(R.id.ib_configSelectedFeatureClose);
        mClose.setOnClickListener(this);
        ImageButton mSelect = view.findViewById(R.id.ib_configSelectedFeatureSelect);
        mSelect.setOnClickListener(this);
        ImageButton mUndo = view.findViewById(R.id.ib_configUndoFeatureSelect);
        mUndo.setOnClickListener(this);

        /**The Select & New  menu item */
        mEditMenuItemsLl = view.findViewById(R.id.ll_editMenuItems);

        /** SearchView and (Hamburger, search icon, Filter) menu*/
        searchView = view.findViewById(R.id.search_view);
        // Wires the query and focus listeners and, if searchQuery survived from an earlier view,
        // restores that text.
        searchText(searchView);

        /** Selected Configuration */
        mEditingConfigSelectedFeatureCv = view.findViewById(R.id.cv_editingConfigSelectedFeature);

        /** Main Menu items */
        ImageView openMainMenu = view.findViewById(R.id.iv_main_menu);
        // Opening the main menu first clears the search text, the result lists, the progress bar
        // and the result views.
        openMainMenu.setOnClickListener((v) -> {
            resetSearchFocus();
            LatLonGO llgFragmentTemp = getLatLonGO();
            llgFragmentTemp.openMainMenu();
        });
        mSearchWidgetMenuRl = view.findViewById(R.id.rl_main_menu);
        mSearchWidgetMenuRl.setOnClickListener(this);

        /** Search Result RecycleViewList */
        rv_sdm_search =  view.findViewById(R.id.rv_sdm_search);
        rv_here_search = view.findViewById(R.id.rv_here_search);
        rv_map_code_search = view.findViewById(R.id.rv_mapcode_search);
        rv_geocode_search =  view.findViewById(R.id.rv_geocode_search);
        rv_sdk_search = view.findViewById(R.id.rv_sdk_search);
        ll_search_menu = view.findViewById(R.id.ll_searchmenu);


        lv_search_header = view.findViewById(R.id.lv_search_header);
        search_header_tv = lv_search_header.findViewById(R.id.search_header_tv);

        here_search_header = view.findViewById(R.id.here_search_header);
        here_search_header_tv =  here_search_header.findViewById(R.id
                .search_header_tv);
        iv_here_search_header = here_search_header.findViewById(R.id.iv_search_header);

        map_code_search_header = view.findViewById(R.id.mapcode_search_header);
        map_code_search_header_tv = map_code_search_header.findViewById(R.id.search_header_tv);

        geocode_search_header = view.findViewById(R.id.geocode_search_header);
        geocode_search_header_tv =  geocode_search_header.findViewById(R.id.search_header_tv);

        // Only the sdk header view is kept; sdkFeaturesSearch toggles its visibility but never
        // sets a heading on it.
        sdk_search_header = view.findViewById(R.id.sdk_search_header);

        /** Search Progress Bar  */
        mProgressBarSearch = view.findViewById(R.id.search_progress_bar);

        /** Measurement layouts are hidden by default */
        mMeasurementToggleLl = view.findViewById(R.id.ll_measure_toggle_btn);
        // The measurement and routing menus start hidden and appear only through
        // displayMeasurementMenu and displayRoutingMenu.
        mMeasurementToggleLl.setVisibility(View.GONE);
        mMeasurementsLl = view.findViewById(R.id.ll_measurements);
        mMeasurementsLl.setVisibility(View.GONE);

        /** No Feature found Error */
        no_match_feature_found_error = view.findViewById(R.id.nomatchfeaturefound_error);
        // Both error includes use the child id title_list_row, so each text view is found inside
        // its own error view.
        no_match_feature_found_error_tv = no_match_feature_found_error
                .findViewById(R.id.title_list_row);

        no_place_feature_found_error = view.findViewById(R.id.noplacefeaturefound_error);
        no_place_feature_found_error_tv = no_place_feature_found_error
                .findViewById(R.id.title_list_row);

        /**Measurement Menu */
        ImageView measureCancel = view.findViewById(R.id.iv_measurements_cancel);
        // Each measurement icon calls the public method of the same purpose, which updates the
        // highlight and forwards the action to the view model.
        measureCancel.setOnClickListener((v) -> measurementsCancel());
        ImageView measureUndo = view.findViewById(R.id.iv_measurements_undo);
        measureUndo.setOnClickListener((v) -> measurementsUndo());
        mMeasurementsPointLayout = view.findViewById(R.id.ll_measurements_point);
        ImageView measurePoint = view.findViewById(R.id.iv_measurements_point);
        measurePoint.setOnClickListener((v) -> measurementsPoint());
        mMeasurementsPolylineLayout = view.findViewById(R.id.ll_measurements_polyline);
        ImageView measurePolyline = view.findViewById(R.id.iv_measurements_polyline);
        measurePolyline.setOnClickListener((v) -> measurementsPolyline());
        mMeasurementsPolygonLayout = view.findViewById(R.id.ll_measurements_polygon);
        ImageView measurePolygon = view.findViewById(R.id.iv_measurements_polygon);
        measurePolygon.setOnClickListener((v) -> measurementsPolygon());
        mMeasurementsGuidanceLayout = view.findViewById(R.id.ll_measurements_guidance);
        ImageView measureGuidance = view.findViewById(R.id.iv_measurements_guidance);
        measureGuidance.setOnClickListener((v) -> measurementsGuidance());
        ImageView measureShare = view.findViewById(R.id.iv_measurements_share);
        measureShare.setOnClickListener((v) -> measurementsShare());

        // The three coordinate toggles select coordinate types 0, 1 and 2 on the measurement
        // processor.
        mMeasureToggleGeo = view.findViewById(R.id.tv_measure_geo);
        mMeasureToggleGeo.setOnClickListener((v) -> measurementToggleGeoCoordinate());
        mMeasureToggleGps = view.findViewById(R.id.tv_measure_gps);
        mMeasureToggleGps.setOnClickListener((v) -> measurementToggleGpsCoordinate());
        mMeasureToggleMapCode = view.findViewById(R.id.tv_measure_mapcode);
        mMeasureToggleMapCode.setOnClickListener((v) -> measurementToggleMapcode());

        /** Routing Menu */
        mRoutingLl = view.findViewById(R.id.ll_routing);
        mRoutingLl.setVisibility(View.GONE);
        ImageView routingCancel = view.findViewById(R.id.iv_routing_cancel);
        routingCancel.setOnClickListener((v) -> routingCancel());
        mRoutingNavigationLayout = view.findViewById(R.id.ll_routing_navigation);
        ImageView routingNavigation = view.findViewById(R.id.iv_routing_navigation);
        routingNavigation.setOnClickListener((v) -> routingNavigation());
        mRoutingDirectionsLayout = view.findViewById(R.id.ll_routing_directions);
        ImageView routingDirections = view.findViewById(R.id.iv_routing_directions);
        routingDirections.setOnClickListener((v) -> routingDirections());
        mRoutingMapLayout = view.findViewById(R.id.ll_routing_map);
        ImageView routingMap = view.findViewById(R.id.iv_routing_map);
        routingMap.setOnClickListener((v) -> routingMap());
        ImageView routingShare = view.findViewById(R.id.iv_routing_share);
        routingShare.setOnClickListener((v) -> routingShare());
    }

    /**
     * Follows the geocode handler: a non-empty array is bound locally using the display list or
     * handed to createSearchAdapter, and a null or empty one hides list and header with no error
     * row.
     */
    private void mapcodeSearchResult(String text, SearchResult searchResult,
                                     boolean fromLocalSource, LatLonGO llgFragment,
                                     @NonNull RecyclerView rv_mapcode_search) {
        if (searchResult.getMapCodeSearchResult() != null &&
                searchResult.getMapCodeSearchResult().length > 0) {
            if (fromLocalSource) {
                map_code_search_header_tv.setText(getResources().getText(R.string.lbl_mapcode_results));
                setVisibilityMapcodeSearchView(View.VISIBLE);
                llgFragment.getControlsFrag().searchView(text, searchResult,
                        searchResult.getMapCodeSearchDisplayList(),
                        SearchManager.SearchResultToDisplay.MAPCODESEARCH,
                        rv_mapcode_search);
            } else {
                createSearchAdapter(0,
                        SearchManager.SearchResultToDisplay.MAPCODESEARCH,
                        searchResult, this);
            }
        } else {
            setVisibilityMapcodeSearchView(View.GONE);
        }
    }

    /**
     * Type 0 is written to the processor before the view model is told, so measureToggleCoordinate
     * sees the new value. The highlight is then cleared from all three toggles and set on this
     * one. The GPS and map code toggles below repeat the steps with types 1 and 2.
     */
    private void measurementToggleGeoCoordinate() {
        getLatLonGO().getMeasurementProcessor().mCoordinateType = 0;
        llgAddonControlsViewModel.measureToggleCoordinate();
        resetMeasurementToggleSelection();
        mMeasureToggleGeo.setBackgroundColor(
                getResources().getColor(R.color.listItemSelectedColor));
    }
    private void measurementToggleGpsCoordinate() {
        getLatLonGO().getMeasurementProcessor().mCoordinateType = 1;
        llgAddonControlsViewModel.measureToggleCoordinate();
        resetMeasurementToggleSelection();
        mMeasureToggleGps.setBackgroundColor(
                getResources().getColor(R.color.listItemSelectedColor));
    }
    private void measurementToggleMapcode() {
        getLatLonGO().getMeasurementProcessor().mCoordinateType = 2;
        llgAddonControlsViewModel.measureToggleCoordinate();
        resetMeasurementToggleSelection();
        mMeasureToggleMapCode.setBackgroundColor(
                getResources().getColor(R.color.listItemSelectedColor));
    }

    /**
     * Creates the fragment with the LatLonGO singleton, so the map reference is present and
     * onCreateView does not remove it.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment controlsFragment = new LlgAddonControlsFragment(LatLonGO.getInstance());
        controlsFragment.setArguments(bundle);
        return controlsFragment;
    }

    /**
     * Returns point, polyline and polygon to the white outline so that one of them can then get
     * the primary outline; guidance has its own highlight and is not touched.
     */
    private void resetMeasurementItemSelection() {
        mMeasurementsPointLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
        mMeasurementsPolylineLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
        mMeasurementsPolygonLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
    }
    /**
     * Clears all three coordinate toggles to white before one is marked selected.
     */
    private void resetMeasurementToggleSelection() {
        mMeasureToggleGeo.setBackgroundColor(getResources().getColor(R.color.white));
        mMeasureToggleGps.setBackgroundColor(getResources().getColor(R.color.white));
        mMeasureToggleMapCode.setBackgroundColor(getResources().getColor(R.color.white));
    }
    /**
     * Clears navigation, map and directions to the white outline; routingMap then re-marks the map
     * item, while routingNavigation leaves all three cleared.
     */
    private void resetRoutingItemSelection() {
        mRoutingNavigationLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
        mRoutingMapLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
        mRoutingDirectionsLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
    }

    /**
     * Puts the toggle back to its default, switches geolocation off in the shared editing model,
     * drops the selected menu item and paints the geolocation button in the primary color.
     */
    private void resetSelectedMenuItem() {
        setDefaultToggleUI();
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        editingModel.setGeoLocationEnabled(false);
        editingModel.setEditingSelectedMenuItem(null);
        Context context = editingModel.getLatLonGO().getMainActivity().getBaseContext();
        int backgroundColor = EditingAndroidUtil.getPrimaryColor();
        EditingAndroidUtil.updateFABIconColor(geolocationFab, context, backgroundColor);
    }

    /**
     * A non-empty sdk array hides the no-match error and shows the list, but it keeps the sdk
     * header hidden. A null or empty array hides both and leaves the no-match row to
     * sdmFeaturesSearch.
     */
    private void sdkFeaturesSearch(String text, SearchResult searchResult,
                                   boolean fromLocalSource, LatLonGO llgFragment,
                                   @NonNull RecyclerView rv_sdk_search) {
        if (searchResult.getSdkFeaturesSearch() != null
                && searchResult.getSdkFeaturesSearch().length > 0) {
            if (fromLocalSource) {
                no_match_feature_found_error.setVisibility(View.GONE);
                setVisibilitySdkSearchView(View.VISIBLE, View.GONE);
                llgFragment.getControlsFrag().searchView(text, searchResult,
                        searchResult.getSdkFeaturesSearch(),
                        SearchManager.SearchResultToDisplay.SDKFEATURESEARCH, rv_sdk_search);
            } else {
                createSearchAdapter(0,
                        SearchManager.SearchResultToDisplay.SDKFEATURESEARCH,
                        searchResult, this);
            }
        } else {
            setVisibilitySdkSearchView(View.GONE, View.GONE);
        }
    }

    /**
     * There are three outcomes. With results, the error row is hidden and list and header are
     * shown, or the data goes to createSearchAdapter when it is not local. With no results and
     * non-empty text, the list is hidden but the header stays. With no results and empty text,
     * list, header and error are all hidden.
     */
    private void sdmFeaturesSearch(String text, SearchResult searchResult,
                                   boolean fromLocalSource, LatLonGO llgFragment,
                                   @NonNull RecyclerView rv_sdm_search) {
        if (searchResult.getSdmFeaturesSearch() != null
                && searchResult.getSdmFeaturesSearch().length > 0) {
            if (fromLocalSource) {
                no_match_feature_found_error.setVisibility(View.GONE);
                search_header_tv.setText(getResources().getText(R.string.lbl_Feature_Results));
                setVisibilitySdmSearchView(View.VISIBLE, View.VISIBLE);
                llgFragment.getControlsFrag().searchView(text, searchResult,
                        searchResult.getSdmFeaturesSearchDisplayList(), SearchManager.SearchResultToDisplay
                                .SDMFEATURESEARCH, rv_sdm_search);
            } else {
                createSearchAdapter(0,
                        SearchManager.SearchResultToDisplay.SDMFEATURESEARCH, searchResult,
                        this);
            }
        } else if (text != null && text.length() > 0) {
            setVisibilitySdmSearchView(View.GONE, View.VISIBLE);
            search_header_tv.setText(getResources().getText(R.string.lbl_Feature_Results));

            // The no-match row appears only when the sdm array exists and is empty and the sdk
            // array is null or empty; since && binds tighter than ||, the sdk part reads null or
            // non-null-and-empty. Example: sdm length 0 with sdk null shows it; sdm length 0 with
            // sdk length 2 does not; a null sdm array never shows it.
            if (searchResult.getSdmFeaturesSearch() != null
                    && searchResult.getSdmFeaturesSearch().length == 0
                    && (searchResult.getSdkFeaturesSearch() == null
                    || searchResult.getSdkFeaturesSearch() != null
                    && searchResult.getSdkFeaturesSearch().length == 0)) {
                no_match_feature_found_error.setVisibility(View.VISIBLE);
            }

            no_match_feature_found_error_tv.setText(R.string.msg_no_matching_feature_results);
        } else {
            no_match_feature_found_error.setVisibility(View.GONE);
            setVisibilitySdmSearchView(View.GONE, View.GONE);
        }
    }

    /**
     * Method to search the string
     * @param searchView - search field
     */
    private void searchText(@NonNull SearchView searchView) {
        // The built-in magnifier icon is found by its framework id and shrunk to 0 by 0 with
        // layout params, so it takes no space while staying in the view tree.
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"}) ImageView icon = searchView.findViewById(getResources().getIdentifier("android:id" +
                "/search_mag_icon", null, null));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        icon.setLayoutParams(layoutParams);

        // Restoring the saved text also turns off iconified-by-default, so the field shows
        // expanded with the text in it.
        if (searchQuery != null) {
            searchView.setIconifiedByDefault(false);
            searchView.setQuery(searchQuery, false);
        }

        // Both callbacks return false, which leaves the SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
               if (newText != null && newText.length() > 0) {
                    ll_search_menu.setVisibility(View.VISIBLE);
                    displaySearchProgressBar();
                } else {
                    ll_search_menu.setVisibility(View.GONE);
                }
                // The query goes to LatLonGO on a background thread, including an empty one. The
                // progress bar is shown only for non-empty text. The feature panel is hidden here,
                // on the main thread.
                getLatLonGO().hideFeatureDialogSmallScreen();
                AsyncTask.execute(() ->getLatLonGO().onQueryTextChange(newText));
                // Old adapters are dropped at once, so rows from the previous text do not stay on
                // screen while the new search is pending.
                rv_sdm_search.setAdapter(null);
                rv_here_search.setAdapter(null);
                rv_map_code_search.setAdapter(null);
                rv_geocode_search.setAdapter(null);
                rv_sdk_search.setAdapter(null);
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Unlike a text change, a submit calls LatLonGO on the calling thread and passes
                // the SearchView itself along with the query.
                displaySearchProgressBar();
                getLatLonGO().onQueryTextSubmit(query, searchView);
                return false;
            }
        });

        // Focus gain and loss are forwarded unchanged to LatLonGO.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            getLatLonGO().onFocusChange(view, hasFocus);
        });
    }

    /**
     * Binds the given display array into whichever list is passed.
     * Each call replaces that list's layout manager and adapter.
     */
    private void searchView(String queryText, SearchResult searchResult, @NonNull String[] displayItems, SearchManager.SearchResultToDisplay searchResultToDisplay,
                            @NonNull RecyclerView resultsList) {
        // The list gets a vertical layout manager built from the application context, and the
        // adapter receives the query text and the whole SearchResult along with the items to show.
        SearchRecycleView searchAdapter = new SearchRecycleView(displayItems, this,
                searchResultToDisplay, searchResult, queryText);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext(), LinearLayout.VERTICAL, false);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setAdapter(searchAdapter);
    }

    private void selectedCancelEditingMenuItem() {
        EditingManager.getInstance().editingClose();
    }

    /**
     * Discards the current edit, hides the selected-feature card and brings back the Select and
     * New items. It then sets processing mode 0, which
     * selectedEditingSelectedFeatureSelectMenuItem treats as neither split nor merge.
     */
    private void selectedEditingSelectedFeatureCloseMenuItem() {
        getLatLonGO().onDiscardCurrentEdit();
        dismissEditingConfigSelectedMenu();
        showEditingMenuItems();
        EditingRepository.getInstance().getConfigProcessing().setMode(0);
    }

    /**
     * Geolocation is toggled only while the selected configuration equals the markup edit value,
     * compared ignoring case. Turning it on paints the button yellow; turning it off, or any other
     * configuration, leaves the primary color. editingGeoLocate is called in every case.
     */
    private void selectedGeolocationEditingMenuItem() {
        Context context = getLatLonGO().getMainActivity().getBaseContext();
        int backgroundColor = EditingAndroidUtil.getPrimaryColor();
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        if (editingModel.getEditingConfigSelected().equalsIgnoreCase(editingModel.getMarkupEdit())) {
            if (editingModel.isGeoLocationEnabled()) {
                editingModel.setGeoLocationEnabled(false);
            } else {
                editingModel.setGeoLocationEnabled(true);
                backgroundColor = R.color.colorYellow;
            }
        }
        EditingAndroidUtil.updateFABIconColor(geolocationFab, context, backgroundColor);
        EditingManager.getInstance().editingGeoLocate();
    }

    /**
     * Outside editing, the geolocation button serves routing while the routing menu is displayed;
     * otherwise it toggles ordinary geolocation and asks LatLonGO to dismiss its active dialog.
     */
    private void selectedGeolocationMenuItem() {
        if (isRoutingMenuDisplay()) {
            llgAddonControlsViewModel.routingGeolocation();
        } else {
            llgAddonControlsViewModel.toggleGeoLocation();
            getLatLonGO().dismissActiveDialogOnExternalCall();
        }
    }

    private void selectedLayerEditingMenuItem() {
        EditingManager.getInstance().editingLayers();
    }

    /**
     * Switches to the New side of the toggle. Configuration select is turned off and the colors
     * are the reverse of setDefaultToggleUI: an active background with a disabled icon for Select,
     * and a primary background with an active icon for New. The menu is rebuilt, editing-mode
     * display goes off and features stop being selectable before the more-options flow starts.
     */
    private void selectedMoreEditingMenuItem() {
        EditingRepository.getInstance().setConfigSelectedFeatureSelect(false);

        int active = EditingAndroidUtil.getActiveColor();
        int disable = EditingAndroidUtil.getDisableColor();
        int primaryColor = EditingAndroidUtil.getPrimaryColor();
        updateToggleUI(active, disable, primaryColor, active);
        displayEditingMenuItemList();

        getLatLonGO().displayEditingModeVisible(false);

        EditingAndroidUtil.setIsFeatureObjectSelectable(false);
        EditingManager.getInstance().editingMoreOptions();
    }

    private void selectedUndoEditingMenuItem() {
        EditingManager.getInstance().editingUndo();
    }

    /**
     * Sets the geo snap mode, turns geolocation on and updates the geolocation button color
     * @param latLonGO -  {@link LatLonGO}
     * @param geoSnapMode - geo snap mode (0 geolocate, 1 immediate, 2 in zone)
     * @param mEditingGeoFab - floating action button
     * @param context - android context
     * @param color - color
     * @param geoSnappingPopupWindow - popup window
     */
    private void setGeoSnapModeUpdateGeoFABColor(LatLonGO latLonGO, int geoSnapMode, FloatingActionButton mEditingGeoFab,
                                                 Context context, int color,
                                                 PopupWindow geoSnappingPopupWindow) {
        // Storing the snap mode before geoLocationON means anything reacting to that call, such as
        // updateGeoLocationFabState, already sees the new mode.
        EditingRepository.getInstance().getConfigProcessing().setGeoSnapMode(geoSnapMode);
        llgAddonControlsViewModel.geoLocationON();
        latLonGO.displayEditingModeVisible(true);
        // The popup closes before the button is recolored with the color picked on its card.
        geoSnappingPopupWindow.dismiss();
        EditingAndroidUtil.updateFABIconColor(mEditingGeoFab, context, color);
    }

    /**
     * Starts from the color the GeoLocation event carries. Only while editing a selected
     * configuration with the state string GEO_LOCATION_ON does the snap mode override it: 1 gives
     * orange, 2 gives green, and 0 or any other value keeps the event's color. Example: snap mode
     * 2 with the state on yields green; the same mode with another state keeps the event's color.
     */
    private void updateGeoLocationFabState(GeoLocation geoLocation) {
        int color = geoLocation.getDrawableColor();

        if (EditingRepository.getInstance().isEditingMode()
                && EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
            int geoSnapMode = EditingRepository.getInstance().getConfigProcessing().getGeoSnapMode();
            if (geoLocation.getCurrentState().equalsIgnoreCase("GEO_LOCATION_ON")) {
                if (geoSnapMode == 1) {
                    color = R.color.orange;
                } else if (geoSnapMode == 2) {
                    color = R.color.colorGreen;
                }
            }
        }
        Context context = getLatLonGO().getMainActivity().getBaseContext();
        EditingAndroidUtil.updateFABIconColor(geolocationFab, context, color);
    }

    /**
     * Applies the four colors to the Select and New halves of the toggle, then records the
     * more-selected toggle item in the editing model; setDefaultToggleUI overwrites that record
     * right after calling this.
     */
    private void updateToggleUI(int background, int mEditingSelectIvColor, int mEditingNew, int mEditingNewIvColor) {
        LatLonGO latLonGO = EditingRepository.getInstance().getEditingModel().getLatLonGO();
        Context context = latLonGO.getMainActivity().getBaseContext();
        EditingAndroidUtil.setBackgroundColor(mEditingSelectLl, context, background);
        EditingAndroidUtil.updateIconColor(mEditingSelectIv, context, mEditingSelectIvColor);
        EditingAndroidUtil.setBackgroundColor(mEditingNewLl, context, mEditingNew);
        EditingAndroidUtil.updateIconColor(mEditingNewIv, context, mEditingNewIvColor);
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        editingModel.setEditing_Config_ToggleSelectedItem(editingModel.getEDITING_CONFIG_TOGGLEMORESELECTED());
    }

    /**
     * Once this returns, the flag is true, so later hidden or collapsed states are left alone by
     * the sheet callback.
     */
    public void clickedOnCancelButton() {
        dismissEditingMenuItemView();
        dismissEditingMenu = true;
    }

    /**
     * Method to discard - changes done on editing and minimizes menu item.
     */
    public void discardChangesOnEditingClose() {
        // Order: close the sheet, restore the Select and New items, reset the toggle and
        // geolocation state, hide both buttons and then show only the geolocation one again, and
        // finally clear any invalid-polygon mark.
        clickedOnCancelButton();
        showEditingMenuItems();
        resetSelectedMenuItem();
        hideFABIcons();
        setGeoFABIconVisibility(true);
        mapUtils.resetPolygonInvalid();
    }

    public void disengageGuidanceMode() {
        mMeasurementsGuidanceLayout.setBackground(
                getResources().getDrawable(R.drawable.white_color_out_line));
    }

    /**
     * INVISIBLE rather than GONE, so the card keeps its space in the layout.
     */
    public void dismissEditingConfigSelectedMenu() {
        mEditingConfigSelectedFeatureCv.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the behavior collapsed but removes the container from layout with GONE, so none of it
     * shows until displayEditingMenuItemView makes it visible again.
     */
    public void dismissEditingMenuItemView() {
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mEditBottomSheetLv.setVisibility(View.GONE);
    }

    public void dismissEditingMenuItems() {
        mEditMenuItemsLl.setVisibility(View.GONE);
    }

    /**
     * The view-model flag is cleared together with hiding the layout, so
     * isMeasurementMenuDisplaying matches what is on screen.
     */
    public void dismissMeasurementMenu() {
        llgAddonControlsViewModel.setMeasurementMenuDisplaying(false);
        mMeasurementsLl.setVisibility(View.GONE);
    }

    /**
     * Unlike dismissMeasurementMenu, closing routing also brings back the search widget that
     * displayRoutingMenu hid.
     */
    public void dismissRoutingMenu() {
        llgAddonControlsViewModel.setRoutingMenuDisplay(false);
        mRoutingLl.setVisibility(View.GONE);
        displayMainMenuSearchWidget();
    }

    /**
     * Method to display editing menu item
     */
    public void displayEditingMenuItemView() {
        // The flag is cleared first so the sheet callback will keep the sheet expanded.
        // Photo-editing mode hides both floating buttons; other modes show them. Select mode is
        // entered unless LatLonGO reports an edit in process for the select id. The sheet is then
        // set to expanded, collapsed and expanded in turn, and its container is made visible.
        dismissEditingMenu = false;
        if(getLatLonGO().currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            hideFABIcons();
        } else {
            showFABIcons();
        }
        if (!getLatLonGO().currentEditIsInProcess(R.id.iv_editing_select)) {
            selectedHandEditingMenuItem();
        }
        setDefaultToggleUI();
        hideMainMenuSearchWidget();
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
        mEditBottomSheetLv.setVisibility(View.VISIBLE);
        Trace.d(LlgAddonControlsFragment.class.getSimpleName(), "displayBottomSheet");
    }

    public void displayMainMenuSearchWidget() {
        mSearchWidgetMenuRl.setVisibility(View.VISIBLE);
    }

    /**
     * Opens measurement with the point tool and the geo toggle highlighted, after
     * defaultMeasurementItemSelection has set type 0 and cleared everything; only the highlight is
     * set here, and the view model's point action is not called.
     */
    public void displayMeasurementMenu() {
        llgAddonControlsViewModel.setMeasurementMenuDisplaying(true);
        mMeasurementsLl.setVisibility(View.VISIBLE);
        defaultMeasurementItemSelection();
        mMeasureToggleGeo.setBackgroundColor(getResources().
                getColor(R.color.listItemSelectedColor));
        mMeasurementsPointLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
    }

    /**
     * Hides the search widget, shows every routing item including navigation, clears highlights
     * and marks the map item as selected.
     */
    public void displayRoutingMenu() {
        llgAddonControlsViewModel.setRoutingMenuDisplay(true);
        hideMainMenuSearchWidget();
        setNavigationAllowed(View.VISIBLE);
        resetRoutingItemSelection();
        mRoutingLl.setVisibility(View.VISIBLE);
        routingMenuItemsToggle(View.VISIBLE);
        mRoutingMapLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
    }

    public void displaySearchProgressBar() {
        mProgressBarSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse geo search sends everything to the here list. Otherwise the sdm, sdk, map code and
     * geocode lists are updated in turn. The here list follows for local results, and for remote
     * results only when both the sdm and map code arrays are non-null and empty. Example: a remote
     * result with sdm length 0 and a null map code array skips the here list, because null fails
     * the check.
     */
    public void displaySearchResultView(String queryText, SearchResult searchResult,
                                        boolean fromLocalSource, boolean isReverseGeoSearchEnabled) {
        if (isReverseGeoSearchEnabled) {
            hereSearchResult(queryText, searchResult, fromLocalSource, llgFragment, rv_here_search);
        } else {
            // search for sdm feature
            sdmFeaturesSearch(queryText, searchResult, fromLocalSource, llgFragment, rv_sdm_search);
            sdkFeaturesSearch(queryText, searchResult, fromLocalSource, llgFragment, rv_sdk_search);
            mapcodeSearchResult(queryText, searchResult, fromLocalSource, llgFragment, rv_map_code_search);
            geoCodeSdmfeaturesSearch(queryText, searchResult, fromLocalSource, llgFragment, rv_geocode_search);

            if (!fromLocalSource && (searchResult.getSdmFeaturesSearch() != null
                    && searchResult.getSdmFeaturesSearch().length == 0)
                    && (searchResult.getMapCodeSearchResult() != null
                    && searchResult.getMapCodeSearchResult().length == 0)
            ) {
                hereSearchResult(queryText, searchResult, fromLocalSource, llgFragment, rv_here_search);
            } else if (fromLocalSource) {
                hereSearchResult(queryText, searchResult, fromLocalSource, llgFragment, rv_here_search);
            }
        }
    }

    /**
     * Null until onActivityCreated copies it from LatLonGO.
     */
    public LlgHereMapUtils getHereMapUtils() {
        return this.mapUtils;
    }

    /**
     * Null when the framework re-created the fragment through the no-argument constructor.
     */
    public LatLonGO getLatLonGO() {
        return this.llgFragment;
    }

    /**
     * INVISIBLE keeps both buttons' space in the layout; the geolocation button also has its color
     * refreshed through setGeoFABIconVisibility.
     */
    @SuppressLint("RestrictedApi")
    public void hideFABIcons() {
        mEditingLayersFab.setVisibility(View.INVISIBLE);
        setGeoFABIconVisibility(false);
    }
    /**
     * Resetting the search first empties the results and hides the progress bar, so nothing of it
     * remains when the widget comes back.
     */
    public void hideMainMenuSearchWidget() {
        resetSearchFocus();
        mSearchWidgetMenuRl.setVisibility(View.GONE);
    }

    public void hideSearchProgressBar() {
        mProgressBarSearch.setVisibility(View.GONE);
    }

    public boolean isMeasurementMenuDisplaying() {
        // Returns false while the view model is unset, before onActivityCreated, instead of
        // dereferencing it.
        return (llgAddonControlsViewModel == null) ? false : llgAddonControlsViewModel.isMeasurementMenuDisplaying();
    }

    public boolean isPolygonInvalid() {
        return mapUtils.isPolygonInvalid();
    }

    /**
     * Unlike isMeasurementMenuDisplaying, this reads the view model without a null check, so it
     * needs onActivityCreated to have run.
     */
    public boolean isRoutingMenuDisplay() {
        return llgAddonControlsViewModel.isRoutingMenuDisplay();
    }

    /**
     * Shows an explanatory message when the map holds a self-intersecting polygon and returns the
     * same test; onClick uses a true result to block the layer, geolocation, select and new
     * actions.
     */
    public boolean isThereAnyInvalidPolygonOnMap() {
        if (isPolygonInvalid()) {
            getLatLonGO().messageBox(getActivity().getString(R.string.msg_invalid_polygon),
                    getActivity().getString(R.string.msg_please_create_polygon_which_not_self_intersecting));
        }
        return isPolygonInvalid();
    }

    /**
     * Order: the view model cancels, the menu is hidden and its flag cleared, then the
     * invalid-polygon mark is reset so it no longer blocks the editing buttons in onClick.
     */
    public void measurementsCancel() {
        llgAddonControlsViewModel.measurementsCancel();
        dismissMeasurementMenu();
        mapUtils.resetPolygonInvalid();
    }

    /**
     * Toggles the measurement guidance mode
     */
    public void measurementsGuidance() {
        // Reads the guidance state before the view model toggles it. When guidance was on, the
        // highlight is removed. When it was off, the item is highlighted and the point tool is
        // selected first, so the guidance call comes after point mode is set.
        if (getLatLonGO().isGuidanceEnabled()) {
            mMeasurementsGuidanceLayout.setBackground(
                    getResources().getDrawable(R.drawable.white_color_out_line));
        } else {
            mMeasurementsGuidanceLayout.setBackground(
                    getResources().getDrawable(R.drawable.primarycolor_out_line));
            measurementsPoint();
        }
        llgAddonControlsViewModel.measurementsGuidance();
    }

    /**
     * Point is the only tool that shows the coordinate toggle row; polyline and polygon hide it.
     */
    public void measurementsPoint() {
        llgAddonControlsViewModel.measurementsPoint();
        mMeasurementToggleLl.setVisibility(View.VISIBLE);
        resetMeasurementItemSelection();
        mMeasurementsPointLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
    }

    public void measurementsPolygon() {
        llgAddonControlsViewModel.measurementsPolygon();
        mMeasurementToggleLl.setVisibility(View.GONE);
        resetMeasurementItemSelection();
        mMeasurementsPolygonLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
    }

    public void measurementsPolyline() {
        llgAddonControlsViewModel.measurementsPolyline();
        mMeasurementToggleLl.setVisibility(View.GONE);
        resetMeasurementItemSelection();
        mMeasurementsPolylineLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
    }

    public void measurementsShare() {
        llgAddonControlsViewModel.measurementsShare();
    }

    public void measurementsUndo() {
        llgAddonControlsViewModel.measurementsUndo();
    }

    @Nullable
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without LatLonGO only the superclass step runs, leaving the view model, mapUtils, the
        // sheet callback and the observer unset.
        if (getLatLonGO() == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        llgAddonControlsViewModel = new ViewModelProvider(this.getLatLonGO().getMainActivity()).get(LlgAddonControlsViewModel.class);
        llgAddonControlsViewModel.setLatLonGO(this.getLatLonGO());
        mapUtils = getLatLonGO().getHereMapUtils();

        // migrate and delete processing based app storage preference
        LlgSharedPreferences llgSharedPreferences = LlgSharedPreferences.getInstance(getActivity().getApplicationContext());
        // Each migration runs once, guarded by a stored preference flag; the flag is saved right
        // after the background task is started, not when the task finishes.
        if (!llgSharedPreferences.isBlackLine_RedlinesJson_migrateEditingJson()) {
            MigrateBlacklinesToEditing migrateBlacklines = new MigrateBlacklinesToEditing();
            migrateBlacklines.execute();
            llgSharedPreferences.saveBlackLine_RedlinesJson_migrateEditingJson(true);
        }
        SketchImageFileUtil sketchImageFileUtil = new SketchImageFileUtil(getLatLonGO().getMainActivity());
        // Unlike the migrations, this deletion runs on every activity creation.
        sketchImageFileUtil.deleteRedlinesdb();

        // migrate assetID update publishStatus is complete
        if (!llgSharedPreferences.isUpdatePublishStatusComplete()) {
            UpdatePublishStatusOfComplete migrateBlacklines = new UpdatePublishStatusOfComplete();
            migrateBlacklines.execute();
            llgSharedPreferences.setUpdatePublishStatusComplete(true);
        }


        // keep the editing bottom sheet expanded unless the editing menu was dismissed
        mBottomSheetBehavior2.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (!dismissEditingMenu) {
                        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (!dismissEditingMenu) {
                        mBottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The observer is bound to the main activity's lifecycle, not the fragment's, and is
        // removed in onDestroyView.
        geolocationStateObserver = new Observer<GeoLocation>() {
            @Override
            public void onChanged(GeoLocation geoLocation) {
                updateGeoLocationFabState(geoLocation);
            }
        };
        llgAddonControlsViewModel.getGeolocationStateChange().observe(this.getLatLonGO().getMainActivity(), geolocationStateObserver);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The listener comes from the target fragment when one is set, otherwise from the
        // activity; either failed cast is rethrown with a message naming the activity.
        if (getTargetFragment() != null) {
            try {
                listener = (ControlsFragmentListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement ControlsFragmentListener");
            }
        } else {
            try {
                listener = (ControlsFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement ControlsFragmentListener");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Layers, geolocation, select and new first check for an invalid polygon and do nothing
        // while one exists. Cancel, feature close, feature select and undo run without that check.
        int id = v.getId();
        if (id == R.id.fab_editing_layers) {
            if (!isThereAnyInvalidPolygonOnMap())
                selectedLayerEditingMenuItem();

        } else if (id == R.id.fab_editing_geo) {
            if (!isThereAnyInvalidPolygonOnMap()) {
                // With GPS off, no geolocation action runs: GeoLocationManager is marked as
                // requesting GPS from settings and the user is asked to open them.
                if (ThisDevice.isGPSEnabled(getActivity())) {
                    // In editing mode the button toggles editing geolocation; otherwise it serves
                    // routing or plain geolocation.
                    if(EditingRepository.getInstance().isEditingMode()) {
                        selectedGeolocationEditingMenuItem();
                    } else {
                        selectedGeolocationMenuItem();
                    }
                } else {
                    GeoLocationManager.INSTANCE.setRequestingGPSFromSettings(true);
                    ThisDevice.askUserToOpenGPSSettings(getActivity());
                }
            }
        } else if (id == R.id.iv_editing_cancel) {
            // Cancel, select and new are each skipped while LatLonGO reports an edit in process
            // for that button's id.
            if (!getLatLonGO().currentEditIsInProcess(R.id.iv_editing_cancel)) {
                selectedCancelEditingMenuItem();
            }
        } else if (id == R.id.iv_editing_select) {
            if (!isThereAnyInvalidPolygonOnMap()) {
                if (!getLatLonGO().currentEditIsInProcess(R.id.iv_editing_select)) {
                    selectedHandEditingMenuItem();
                }
            }
        } else if (id == R.id.iv_editing_new) {
            if (!isThereAnyInvalidPolygonOnMap()) {
                if (!getLatLonGO().currentEditIsInProcess(R.id.iv_editing_new)) {
                    selectedMoreEditingMenuItem();
                }
            }
        } else if (id == R.id.ib_configSelectedFeatureClose) {
            selectedEditingSelectedFeatureCloseMenuItem();
        } else if (id == R.id.ib_configSelectedFeatureSelect) {
            // The repository is marked as select before dispatching on the processing mode.
            EditingRepository.getInstance().setConfigSelectedFeatureSelect(true);
            selectedEditingSelectedFeatureSelectMenuItem();
        } else if (id == R.id.ib_configUndoFeatureSelect) {
            selectedUndoEditingMenuItem();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle bundle) {
        if (getLatLonGO() == null) {
            // Re-created without its map, which adds controls of its own once it is initialised.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.activity_addon_controls, container, false);
        // Widgets must be looked up before the listener gets the view, since the listener may call
        // back into this fragment.
        initView(view);
        // Only runs when there is no saved state, so a restored fragment does not hand its view to
        // the listener again.
        if(listener != null){
            if (bundle == null) {
                listener.instantiateControls(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Either can be null when onActivityCreated returned early, and then there is nothing to
        // remove.
        if (geolocationStateObserver != null && llgAddonControlsViewModel != null) {
            llgAddonControlsViewModel.getGeolocationStateChange().removeObserver(geolocationStateObserver);
            geolocationStateObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume asks LatLonGO to process external calls; onCreateView removes a fragment
        // without LatLonGO.
        getLatLonGO().processExternalCall();
    }

    public void resetSearchFocus() {
        // Clears the text without submitting it, drops focus, empties all five lists and hides the
        // progress bar and every result view; the error rows are left as they are.
        searchView.setQuery("", false);
        searchView.clearFocus();
        rv_sdm_search.setAdapter(null);
        rv_here_search.setAdapter(null);
        rv_map_code_search.setAdapter(null);
        rv_geocode_search.setAdapter(null);
        rv_sdk_search.setAdapter(null);
        hideSearchProgressBar();
        hideSearchViews();
    }

    public void routingCancel() {
        // When navigation mode is on, the routing items are shown again before the view model
        // cancels.
        if (getLatLonGO().isNavigationModeEnabled()) {
            routingMenuItemsToggle(View.VISIBLE);
        }
        llgAddonControlsViewModel.routingCancel();
    }

    public void routingDirections() {
        llgAddonControlsViewModel.routingDirections();
    }

    public void routingGeolocation() {
        llgAddonControlsViewModel.routingGeolocation();
    }

    /**
     * Only the map item stays highlighted after the other two are cleared.
     */
    public void routingMap() {
        resetRoutingItemSelection();
        mRoutingMapLayout.setBackground(
                getResources().getDrawable(R.drawable.primarycolor_out_line));
        llgAddonControlsViewModel.routingMap();
    }

    public void routingMenuItemsToggle(int menuItemStatus) {
        mRoutingNavigationLayout.setVisibility(menuItemStatus);
        mRoutingDirectionsLayout.setVisibility(menuItemStatus);
        mRoutingMapLayout.setVisibility(menuItemStatus);
    }
    public void routingNavigation() {
        resetRoutingItemSelection();
        llgAddonControlsViewModel.routingNavigation();
    }

    public void routingShare() {
        llgAddonControlsViewModel.routingShare();
    }

    public void selectedEditingSelectedFeatureSelectMenuItem() {
        // Processing mode 3 splits, mode 4 merges, and any other value, including the 0 set by the
        // close action, accepts the current edit.
        if(EditingRepository.getInstance().getConfigProcessing().getMode() == 3) {
            EditingManager.getInstance().editingSplit();
        } else if(EditingRepository.getInstance().getConfigProcessing().getMode() == 4) {
            EditingManager.getInstance().editingMerge();
        } else {
            getLatLonGO().onAcceptCurrentEdit();
        }

    }

    /**
     * Returns the toggle to Select, makes features selectable and starts select mode.
     */
    public void selectedHandEditingMenuItem() {
        setDefaultToggleUI();
        EditingAndroidUtil.setIsFeatureObjectSelectable(true);
        EditingManager.getInstance().editingSelect();
    }

    public void setDefaultToggleUI() {
        // Select gets the primary background with an active icon, New an active background with a
        // disabled icon; the model then records the default toggle item, overwriting what
        // updateToggleUI wrote.
        int selectBackgroundColor = EditingAndroidUtil.getPrimaryColor();
        int selectIvColor = EditingAndroidUtil.getActiveColor();
        int newIvBackgroundColor = EditingAndroidUtil.getActiveColor();
        int newIvColor = EditingAndroidUtil.getDisableColor();
        updateToggleUI(selectBackgroundColor, selectIvColor, newIvBackgroundColor, newIvColor);
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        editingModel.setEditing_Config_ToggleSelectedItem(editingModel.getEDITING_CONFIG_TOGGLEDEFAULTSELECTED());

        // The toggle button is hidden only when the tab name equals the published name, ignoring
        // case, and an approval item is selected. A null tab name, or both names null, shows it.
        // The ready-to-publish name only affects the null check and never hides it on its own.
        // Example: tab equal to published with no approval item selected gives a visible button.
        if (EditingMainScreenRepository.getSelectedTabName() != null &&
                (EditingMainScreenRepository.getPublished() != null || EditingMainScreenRepository.getReadyToPublish() != null)) {
            boolean isPublishedOrReadyToPublished = EditingMainScreenRepository.getSelectedTabName().equalsIgnoreCase(EditingMainScreenRepository.getPublished());
            boolean isApproveRequest = EditingRepository.getInstance().isEditApprovalItemSelected();
            if (isPublishedOrReadyToPublished && isApproveRequest) {
                mEditingToggleBtn.setVisibility(View.GONE);
            } else {
                mEditingToggleBtn.setVisibility(View.VISIBLE);
            }
        }   else {
            mEditingToggleBtn.setVisibility(View.VISIBLE);

        }
        // The menu list is rebuilt after the toggle state is recorded, so the new adapter reads
        // the default state.
        displayEditingMenuItemList();
    }

    public void setGeoFABIconVisibility(boolean visible) {
        // The color comes from GeoLocationManager's current state and is applied even when the
        // button is made invisible, so it is already right when the button is shown again.
        int color = GeoLocationManager.INSTANCE.getGeoLocationDrawableColor();
        Context context = getLatLonGO().getMainActivity().getBaseContext();
        EditingAndroidUtil.updateFABIconColor(geolocationFab, context, color);
        if (visible) {
            geolocationFab.setVisibility(View.VISIBLE);
        } else {
            geolocationFab.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Takes a View visibility constant, not a boolean.
     */
    public void setNavigationAllowed(int isAllowed) {
        mRoutingNavigationLayout.setVisibility(isAllowed);
    }
    public void setVisibilityGeocodeSearchView(int layoutVisibility) {
        rv_geocode_search.setVisibility(layoutVisibility);
        geocode_search_header.setVisibility(layoutVisibility);
    }
    /**
     * layoutVisibility controls the list and viewVisibility the header, so a header can stay
     * visible above a hidden list, as the no-result paths do.
     */
    public void setVisibilityHereSearchView(int layoutVisibility, int viewVisibility) {
        rv_here_search.setVisibility(layoutVisibility);
        here_search_header.setVisibility(viewVisibility);
    }
    public void setVisibilityMapcodeSearchView(int layoutVisibility) {
        rv_map_code_search.setVisibility(layoutVisibility);
        map_code_search_header.setVisibility(layoutVisibility);
    }
    public void setVisibilitySdkSearchView(int layoutVisibility, int viewVisibility) {
        rv_sdk_search.setVisibility(layoutVisibility);
        sdk_search_header.setVisibility(viewVisibility);
    }
    public void setVisibilitySdmSearchView(int layoutVisibility, int viewVisibility) {
        rv_sdm_search.setVisibility(layoutVisibility);
        lv_search_header.setVisibility(viewVisibility);
    }

    public void showEditingConfigSelectedMenu() {
        mEditingConfigSelectedFeatureCv.setVisibility(View.VISIBLE);
    }
    public void showEditingMenuItems() {
        mEditMenuItemsLl.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    public void showFABIcons() {
        mEditingLayersFab.setVisibility(View.VISIBLE);
        setGeoFABIconVisibility(true);
    }

    /**
     * Inflates the popup without a parent, sizes it to its content, makes it focusable and centres
     * it on screen; the cards close it once a mode is chosen.
     */
    public void showGeoSnapModeSelectPopupWindow(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View geoSnapItemView = inflater.inflate(R.layout.geosnap_popup_layout, null);
        final PopupWindow geoSnappingPopupWindow = new PopupWindow(geoSnapItemView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        geoSnappingPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        geoSnapInitView(geoSnapItemView, geoSnappingPopupWindow);
        geoSnappingPopupWindow.showAtLocation(geoSnapItemView, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs the publish-status update on a background thread through a new PageViewModel; the pre
     * and post steps only call the superclass.
     */
    private class UpdatePublishStatusOfComplete extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            PageViewModel pageViewModel = new PageViewModel();
            pageViewModel.sdmUpdatePublishStatusOfComplete();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Migrates the blacklines and then the redlines data on a background thread through a new
     * PageViewModel.
     */
    private class MigrateBlacklinesToEditing extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            PageViewModel pageViewModel = new PageViewModel();
            pageViewModel.sdmMigrateBlacklinesToEditing();
            pageViewModel.sdmMigrateRedlinesToEditing();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    public LlgAddonControlsFragment(){
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    /**
     * Constructor
     * @param llgFragment - sdk fragment
     */
    public LlgAddonControlsFragment(LatLonGO llgFragment){
        this.llgFragment = llgFragment;
    }
}
