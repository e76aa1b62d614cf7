package com.zalrobex.llgsdk;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnScreenCaptureListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.ScaleBarView;
import com.zalrobex.llgsdk.customviews.TextViewOutline;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationBroadcastReceiver;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LatLonGO extends VenueMapFragment
		implements LlgAddonControlsFragment.ControlsFragmentListener, View.OnClickListener,
		LlgHMGestureRecogniser.LlgHMGestureListener,
		GestureDetector.OnGestureListener, Map.OnTransformListener,
		PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener,
		View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener, View.OnTouchListener,
		PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
		FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener,
		GeoRssLayer.IGeoRssLayerListener,
		GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener, FileOpDialogFragment.IOnTargetSelectedListener,
		TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener,
		LatLonGOActivity.PermissionsObserveListener {

	/**
	 * Each inner list holds the map objects that draw one red line. The outer index matches the
	 * red line object index used in highlightSelectedRedLine.
	 */
	private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;
	public Map theHereMap = null;

	public LlgHereMapUtils mapUtils = null;

	private LlgAddonControlsFragment controlsFrag;

	private boolean controlsInstantiated = false;

	public MainMenuProcessingHereMaps mainMenuProcess;
	public FeatureActionProcessing featureProcess;
	private RoutingMenuProcessing mRoutingMenuProcessing;
	public MeasurementMenuProcessing measurementProcess;

	private TextViewOutline mScaleTv, mZoomLevelTv, mMeasureResultTv;

	private int mNavigationRequestType;

	private TextView mEditModeTv;
	public TextView mGuidanceTv, mGeolockTv;

	private LlgBlackline mLlgBlackline;

	private ArrayList<LlgBlackline> combineEditingList;

	public int currentMenuMode;

	private int mapMode;

	private boolean ignoreTaps = false;

	private Venue3DPresenter mVenue3DPresenter;
	private List<ViewObject> viewObjects;


	private GeoRssLayer mGeoRssLayer;

	public boolean isGuiding = false;

	private boolean mIsGuidanceChecked = false;

	/**
	 * Draw the marker image for the red line form
	 */
	private Image mMapMarkerFormImage;
	private Image mMapMarkerFulcrumImage;
	private MapMarker mMapMarkerTextImage;
	private TextView mRssFeedTv;

	private FrameLayout mHiddenFeatureDialogFrame;

	private List<String> mWorkOrderFeatures;
	private boolean mUserLoggedIn;

	private LlgGuidance llgGuidance;

	public ProgressBar mGeoRssProgress;

	private ScaleBarView mScaleBarView;
	boolean isGeoLocateButtonTap; // geo locate button tap indicator


	private Animation mAnimationHide;

	private boolean clickedOnEditingSubmitButton;

	public CompanyDataConfigInterface companyDataConfig;

	
	// for navigation drawer behavior
	private DrawerLayout mDrawerLayout;
	private TextView mConfigServerNameTv, mConfigUsernameTv;
	private ListView mDrawerListView;
	private ArrayList<NavigationDrawerItem> mDrawerDataList;
	private CustomNavigationDrawerAdapter mDrawerAdapter;
	private LinearLayout navHeaderMain;

	@Override
	public void formEditRedLineRequest(LlgBlackline blackline) {
		featureProcess.formEditRedLineRequest(blackline);
	}

	/**
	 * Positioning keeps running and the position indicator stays visible. Only the geolock label
	 * is hidden and the snap zone removed.
	 */
	public void geoLocationDoesNotFollow() {
		startPositioningManagerService();
		startTimer();
		mGeolockTv.setVisibility(View.GONE);
		mapUtils.displayPositionIndicator(true);
		removeSnapZone();
	}

	public void geoLocationOFF() {
		if (controlsInstantiated && mapUtils != null) {
			if (null != llgGuidance) {
				llgGuidance.unregisterListener();
			}
			// The guidance flag is cleared so a later geoLocationON starts without guidance
			// checked.
			if (mIsGuidanceChecked)
				mIsGuidanceChecked = false;

			disengageGuidanceMode();
			mainMenuProcess.setHereMapUtils(mapUtils);

			// the geo-tracking service keeps running in background while cloud tracking is enabled
			if (!ConfigAdapter.isCloudTrackingEnabled()) {
				stopPositioningManagerService();
				stopTimer();
			}

			mGeolockTv.setVisibility(View.GONE);
			mapUtils.displayPositionIndicator(false);
			removeSnapZone();
		}
	}

	public void geoLocationON() {
		// This is reset before the guard, so it happens even when controls are not ready or
		// location access is refused.
		GeoLocationBroadcastReceiver.setFirstResponse(false);
		if (controlsInstantiated && mapUtils != null) {
			// The tap flag is set before the access check, so it stays true when the method
			// returns early.
			isGeoLocateButtonTap = true; // geo locate button tap
			if (!isAccessEnableForLocation()) {
				return;
			}
			// Guidance listeners are registered again only while guidance is active.
			if (isGuiding && null != llgGuidance) {
				llgGuidance.resisterListeners();
				mIsGuidanceChecked = true;
			}

			mainMenuProcess.setHereMapUtils(mapUtils);
			// If geo-oriented scribble in progress cancel it
			if (scribbleInGeoLocating()) {
				EditingRepository.getInstance().getGeometriesProcessing().editingTerminateInGeolocate();
				mapUtils.removeRedLineSpotMarker();
			}
			mGeolockTv.setVisibility(View.VISIBLE);
			startPositioningManagerService();
			startTimer();

			mapUtils.displayPositionIndicator(true);
			if (!ThisDevice.isGPSEnabled(getMainActivity())) {
				ThisDevice.askUserToOpenGPSSettings(getMainActivity());
				turnGeoLocationOFF(); // undo effects made in the preceding
				// calls
			}
		}
	}

	/**
	 * Unlike geoLocationOFF, this has no controlsInstantiated guard, leaves guidance alone and
	 * stops positioning even while cloud tracking is enabled.
	 */
	public void geoLocationPositionLost() {
		stopPositioningManagerService();
		stopTimer();
		mGeolockTv.setVisibility(View.GONE);
		mapUtils.displayPositionIndicator(false);
		removeSnapZone();
	}

	/**
	 * Return a hashmap of all the company configs
	 *
	 * @return
	 */
	public HashMap<Integer, String> getAllCompanyConfigNamesMap() {
		HashMap<Integer, String> allCompanyConfigMap = new HashMap<>();
		HashMap<Integer, String> hashMap = LlgConstants.getCompanyConfigNamesMap();
		if (hashMap != null) {
			for (HashMap.Entry<Integer, String> entry : hashMap.entrySet()) {
				allCompanyConfigMap.put(entry.getKey(), entry.getValue());
				Trace.d("LatLonGO.class", String.format("hardcoded : %d, %s", entry.getKey(), entry.getValue()));
			}
		}

		HashMap<Integer, String> hashMap1 = getCompanyConfigNamesMapFromConfigAdapter();
		// Downloaded names are added after the hardcoded ones, so a downloaded entry replaces a
		// hardcoded one with the same key.
		for (HashMap.Entry<Integer, String> entry : hashMap1.entrySet()) {
			allCompanyConfigMap.put(entry.getKey(), entry.getValue());
			Trace.d("LatLonGO.class", String.format("downloaded : %d, %s", entry.getKey(), entry.getValue()));
		}
		return allCompanyConfigMap;
	}

	public ArrayList<LlgBlackline> getCombineEditingList() {
		return combineEditingList;
	}

	public CompanyDataConfigInterface getCompanyDataConfigInterface() {
		// The config is resolved once and cached. If the lookup returns null, the next call tries
		// it again.
		if (null != companyDataConfig) {
			return companyDataConfig;
		}
		companyDataConfig = companyDataConfigInterfaceForConfigID(LlgConstants.THE_COMPANY_CONFIG);
		return companyDataConfig;
	}

	public LlgAddonControlsFragment getControlFragmentInstance() {
		return controlsFrag;
	}

	public LlgAddonControlsFragment getControlsFrag() {
		return controlsFrag;
	}

	public int getCurrentMenuMode() {
		return currentMenuMode;
	}

	public LlgLocation getCurrentPosition() {
		GeoPosition geoPosition = PositioningManager.getInstance().getPosition();
		GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
		return new LlgLocation(geoCoordinate.getLatitude(), geoCoordinate.getLongitude(),
				geoPosition.getLatitudeAccuracy(), geoPosition.getLongitudeAccuracy());
	}

	public boolean getEditingConfigSubmit() {
		return clickedOnEditingSubmitButton;
	}

	public FeatureActionProcessing getFeatureProcessor() {
		return featureProcess;
	}

	public GeoRssLayer getGeoRssLayer() {
		return mGeoRssLayer;
	}

	public LlgHereMapUtils getHereMapUtils() {
		return mapUtils;
	}

	public AppCompatActivity getMainActivity() {
		return (AppCompatActivity) getActivity();
	}

	public MainMenuProcessingHereMaps getMainMenuProcess() {
		return mainMenuProcess;
	}

	public int getMapMode() {
		return mapMode;
	}

	/**
	 * The first parameter hides the field of the same name. Every group that holds at least one
	 * tapped view object is appended to the output once, in the order it is first matched. The
	 * output list is not cleared first. A null source stack adds nothing.
	 */
	public void getMapObjectStack(ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack,
								  ArrayList<ArrayList<MapObject>> pSelectedMarkupMapObjectsStack, List<ViewObject> viewObjects) {
		if (mSelectedMarkupMapObjectsStack != null) {
			for (ViewObject tapedObjec : viewObjects) {
				for (ArrayList<MapObject> mArrayList : mSelectedMarkupMapObjectsStack) {
					if (mArrayList.contains(tapedObjec)) {
						// ArrayList.contains compares lists by content, so two groups holding
						// equal objects count as one.
						if (!pSelectedMarkupMapObjectsStack.contains(mArrayList))
							pSelectedMarkupMapObjectsStack.add(mArrayList);
					}
				}
			}
		}
	}

	public MeasurementMenuProcessing getMeasurementProcessor() {
		return measurementProcess;
	}

	public int getNavigationRequestType() {
		return mNavigationRequestType;
	}

	@Override
	public void getScreenCapture(OnScreenCaptureListener onScreenCaptureListener) {
		super.getScreenCapture(onScreenCaptureListener);
	}

	public boolean getUserLoggedIn() {
		return mUserLoggedIn;
	}

	public List<ViewObject> getViewObjects() {
		return viewObjects;
	}

	public List<String> getWorkOrderFeatures() {
		return mWorkOrderFeatures;
	}

	public void hideFeatureDialogSmallScreen() {
		// The hide animation plays only when the frame is visible, so repeated calls do not replay
		// it.
		if (mHiddenFeatureDialogFrame != null && mHiddenFeatureDialogFrame.getVisibility() == View.VISIBLE) {
			mHiddenFeatureDialogFrame.setVisibility(View.GONE);
			mHiddenFeatureDialogFrame.startAnimation(mAnimationHide);
		}
	}

	@Override
	public void highlightSelectedRedLine(int index) {

		// The index must be valid both for this stack and for the RedLineNoteSingleTon red line
		// objects, because marker highlighting reads the same position from both lists and assumes
		// they share one order.
		if (mSelectedMarkupMapObjectsStack.get(index) != null)
			for (MapObject mObject : mSelectedMarkupMapObjectsStack.get(index)) {
				try {
					if (mObject.getClass().equals(MapPolyline.class)) {
						((MapPolyline) mObject).setLineColor(Color.YELLOW);
					}
					if (mObject.getClass().equals(MapPolygon.class)) {
						((MapPolygon) mObject).setLineColor(Color.YELLOW);
					}
					// Classes are matched exactly with getClass().equals, so a subclass of
					// MapPolyline, MapPolygon or MapMarker is left unchanged.
					if (mObject.getClass().equals(MapMarker.class)) {
						// change map marker accordingly to its type
						mLlgBlackline = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects().get(index);
						String redlineType = mLlgBlackline.note.type;
						if (redlineType != null) {
							if (redlineType.equalsIgnoreCase("picture")) {
								Image mapMarkerImage = new Image();
								Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_camera_selected);
								mapMarkerImage.setBitmap(bitMap);
								((MapMarker) mObject).setIcon(mapMarkerImage).setDescription("camera_highlighted");
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("audio")) {
								Image mapMarkerImage = new Image();
								Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_micro_phone_selected);
								mapMarkerImage.setBitmap(bitMap);
								((MapMarker) mObject).setIcon(mapMarkerImage).setDescription("audio_highlighted");
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("form")) {
								if (mLlgBlackline.isHtmlForm()) {
									mMapMarkerFormImage = new Image();
									Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_form_selected);
									mMapMarkerFormImage.setBitmap(bitMap);
									((MapMarker) mObject).setIcon(mMapMarkerFormImage);
								}
								// A note that is both an HTML form and a Fulcrum form ends up with
								// the Fulcrum icon, because this check runs second.
								if (mLlgBlackline.isFulcrum()) {
									mMapMarkerFulcrumImage = new Image();
									Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_fulcrum_selected);
									mMapMarkerFulcrumImage.setBitmap(bitMap);
									((MapMarker) mObject).setIcon(mMapMarkerFulcrumImage);
								}
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("label")) {
								// The label is not recoloured in place. A new yellow text marker
								// is added at the note's position on top of the existing one, and
								// mMapMarkerTextImage keeps only the most recent one.
								Canvas mCanvas = new Canvas();
								float scale = getMainActivity().getResources().getDisplayMetrics().scaledDensity;
								TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
								textPaint.setColor(Color.YELLOW);
								textPaint.setTextSize(scale * 16);
								int textWidth = (int) textPaint.measureText(mLlgBlackline.note.text);
								// Label width is the measured text width capped at 500 scaled
								// pixels, and the StaticLayout wraps longer text into several
								// lines. With scaledDensity 2 the text is 32 px high and the cap
								// is 1000 px.
								int maxWidth = (int) (scale * 500.0f);
								int width = textWidth < maxWidth ? textWidth : maxWidth;
								StaticLayout mTextLayout = new StaticLayout(mLlgBlackline.note.text, textPaint,
										width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
								Bitmap measureMyMap = Bitmap.createBitmap(mTextLayout.getWidth(), mTextLayout.getHeight(),
										Bitmap.Config.ARGB_8888);
								mCanvas.setBitmap(measureMyMap);
								mTextLayout.draw(mCanvas);
								Image img = new Image();
								img.setBitmap(measureMyMap);
								GeoCoordinate geoCoordinate = new GeoCoordinate(mLlgBlackline.note.lat,
										mLlgBlackline.note.lon, 0);

								mMapMarkerTextImage = new MapMarker(geoCoordinate, img);
								theHereMap.addMapObject(mMapMarkerTextImage);
							}
						}
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
	}

	public void ignoreTaps(boolean status) {
		ignoreTaps = status;
	}

	/**
	 * Tell the user whether we are in geo-Locating mode or follow Location
	 */
	public void indicateCurrentGeoSnapMode() {
		responseToTapOnTwoStateMenuItem();
	}
	
	/**
	 * Start the Editing/Scribbling mode
	 */
	public void initEditingProcessing(String layerType, String featureJSON) {
		EditingRepository editingData = EditingRepository.getInstance();
		// Editing processing is created only the first time. The referenced feature must be set
		// before the map is remembered and the editing dialog is shown.
		if(null == editingData.getConfigProcessing())
			editingData.editingProcessInitialise(this);

		editingData.getConfigProcessing().setReferencedFeature(featureJSON);
		rememberMapOnHome();
		displayEditingDialog(layerType);
	}
	public void initNavigationDrawer(View rootView) {
		mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
		mDrawerListView = (ListView) rootView.findViewById(R.id.left_drawer);
		mConfigServerNameTv = (TextView) rootView.findViewById(R.id.tv_server_address);
		mConfigUsernameTv = (TextView) rootView.findViewById(R.id.tv_username);
		navHeaderMain = (LinearLayout) rootView.findViewById(R.id.nav_header_main);
	}

	public void initiliaseWhenMapUtilsInstantiated() {

		// Initialise the featureProcess object
		if (featureProcess == null) {
			featureProcess = new FeatureActionProcessing(this, mapUtils);
			featureProcess.setFeatureFrame(mHiddenFeatureDialogFrame);
		}

		// Editing settings are loaded from shared preferences only when the editing processing is
		// first initialised, so later calls do not overwrite settings made in between.
		if (null == EditingRepository.getInstance().getConfigProcessing()) {
			EditingRepository.getInstance().editingProcessInitialise(this);
			setEditingConfigFromSharedPrefs();
		}
		if (measurementProcess == null) {
			measurementProcess = new MeasurementMenuProcessing(this, mapUtils);
		}

		if (null != mainMenuProcess) {
			mainMenuProcess.setHereMapUtils(mapUtils);
		}
		displayZoomLevel();

		setControlVisibility();
	}

	/**
	 * Instantiate the controls for the fragment
	 * <p/>
	 */
	@Override
	public void instantiateControls(View v) {
		Globals.fragmentPointer = this;
        
        // The drawer list and adapter are built only when a navigation drawer is specified.
        // Otherwise the drawer list view is never given an adapter.
        if (navDrawerSpecified()) {
        mDrawerDataList = new ArrayList<>();
        setListItemsToNavigationDrawer();

			mDrawerAdapter = new CustomNavigationDrawerAdapter(getMainActivity(), mDrawerDataList);
			mDrawerListView.setAdapter(mDrawerAdapter);
			mDrawerListView.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					onSelectItemInNavigationDrawer(position);
				}
			});
		}
        mHiddenFeatureDialogFrame = (FrameLayout)findControlViewByID(R.id.fd_frame_panel, v);
        // Initialise the featureProcess object
        if (featureProcess == null) {
            featureProcess = new FeatureActionProcessing(this, mapUtils);
        }
        // This runs even when featureProcess already exists, because an instance created before
        // the controls existed may hold a null frame.
        featureProcess.setFeatureFrame(mHiddenFeatureDialogFrame);

        mAnimationHide = AnimationUtils.loadAnimation(getMainActivity(), R.anim.popup_hide);

        mGeoRssProgress = (ProgressBar) findControlViewByID(R.id.georss_progress, v);
        // The progress bar is visible only while the controls are being set up, and it is hidden
        // again at the end of this method.
        mGeoRssProgress.setVisibility(View.VISIBLE);

        mScaleTv = (TextViewOutline) findControlViewByID(R.id.scaleTv, v);
        mEditModeTv = (TextView) findControlViewByID(R.id.editmodeTv, v);
        mGuidanceTv = (TextView) findControlViewByID(R.id.guidanceTv, v);

        mZoomLevelTv = (TextViewOutline) findControlViewByID(R.id.zoomlevelTv, v);
        mMeasureResultTv = (TextViewOutline) findControlViewByID(R.id.measureresultTv, v);
        mGeolockTv = (TextView) findControlViewByID(R.id.geolocatingTv, v);

        mRssFeedTv = (TextView) findControlViewByID(R.id.rss_feed_msg, v);
        mRssFeedTv.setOnClickListener(this);
        mRssFeedTv = (TextView) findControlViewByID(R.id.rss_feed_msg, v);

        // Scalebar
        mScaleBarView = (ScaleBarView) findControlViewByID(R.id.scaleBar, v);
		// mRoutingMenuProcessing must already be created before controls are instantiated.
		mRoutingMenuProcessing.instantiateControlsRoutingView(v);
		// The 3D venue view is wired only for the advanced SDK.
		if (SDKRepository.getInstance().isLatLonGOAdvanced())
			mVenue3DPresenter.instantiateControlsVenue3DView(v);

		// geoLocationON and geoLocationOFF do nothing until this flag is true, so it has to be set
		// before the geolocation calls that follow.
		controlsInstantiated = true;

		// Force Geolocation off
		turnGeoLocationOFF();

		displayZoomLevel();
		setControlVisibility();
		mGeoRssProgress.setVisibility(View.GONE);

		// Zoom level 16 is set after geolocation is turned on, so the map opens zoomed in on the
		// device position.
		if(mapUtils.useGeolocationForHome()){
			turnGeoLocationON();
			theHereMap.setZoomLevel(16, Map.Animation.LINEAR);
		}
	}


}
