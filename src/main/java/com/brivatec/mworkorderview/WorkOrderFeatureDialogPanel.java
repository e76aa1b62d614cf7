/*
 * Shows a map-feature panel for a set of work orders and notifications that arrive as JSON
 * strings. setListener must supply the strings, the action listener and the map fragment before
 * onCreateView, which parses each string into an MwoCollection, lists the first one's details and
 * draws its first feature's location on the map. The back button swaps the list to a summary of
 * all items, and tapping a summary row reloads the detail view for that item. Header buttons pass
 * directions, guidance, edit, work order and notification actions to the listener or repository.
 * Up to two link buttons, plus a popup, launch the feature links configured for the shown type.
 */
package com.brivatec.mworkorderview;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureLinkDataHolder;
import com.zalrobex.llgsdk.features.streetview.GoogleStreetView;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.ExtAppUrlRegExUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.mwo.model.MwoCollection;
import com.zalrobex.mwo.model.MwoFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view callbacks share state: currentDisplayingMenuItemNo selects the collection that every
 * button, link and map call reads, and only the first feature of that collection is used.
 */
public class WorkOrderFeatureDialogPanel extends Fragment implements View.OnClickListener {

    private View mLayoutView;
    private TextView mTitleTv;
    public PopupMenu popupMenu;
    private Button mBackBtn;
    private ImageView mWorkOrderButton;
    private ImageView mNotificationButton;
    /**
     * Detail rows for the shown item, keyed by description label and holding the first feature's
     * matching value; rebuilt by displayInitialItems and also passed as link properties.
     */
    private  HashMap<String, String> mWorkOrderDetails;
    /**
     * Parsed collections in the same order as the JSON strings; currentDisplayingMenuItemNo and
     * childMenuIndex both hold positions in this list.
     */
    private List<MwoCollection> mMockNotifications;
    /**
     * Summary rows mapping each first feature id to its description id label; feature ids that
     * repeat collapse into one entry.
     */
    private HashMap<String, String> mainList;
    private List<String> mFeaturesItem;
    private ListView mWorkOrderDetailsLv;
    /**
     * Holds childMenu or mainMenu so the row click handler can tell which list is on screen.
     */
    private String currentDisplayMenu;
    /**
     * First feature id to position in mMockNotifications; when ids repeat, the later position
     * wins.
     */
    private HashMap<String, Integer> childMenuIndex;
    /**
     * Link names in the iteration order of featuresLinkMap; button and popup indices point into
     * this array.
     */
    private String[] mLinkNames;
    /**
     * Link name to link definition for the shown feature type; stays empty unless the SDK runs in
     * advanced mode.
     */
    private HashMap<String, String> featuresLinkMap;
    private int currentDisplayingMenuItemNo;
    private RelativeLayout button_bottom_view_ll;
    private String childMenu = "childList";
    private String mainMenu = "mainList";
    private LatLonGO llgFragment;
    private Button mUtilityButtonOne;
    private Button mUtilityButtonTwo;

    /**
     * Static, so every panel shares it: after one action runs, further directions, guidance and
     * edit taps are ignored until onCreateView resets it.
     */
    public static boolean isClicked;

    /**
     * Returns a new panel on each call; setListener has to be called on it before its view is
     * created.
     */
    public static synchronized WorkOrderFeatureDialogPanel getInstance() {
        WorkOrderFeatureDialogPanel panel = new WorkOrderFeatureDialogPanel();
        return panel;
    }

    private FeatureActionProcessing mListener = null;

    /**
     * Must run before onCreateView, which iterates featuresItem; llgFragment is later used to hide
     * the dialog and to draw on the map.
     */
    public void setListener(List<String> featuresItem, FeatureActionProcessing listener, LatLonGO llgFragment) {
        mFeaturesItem= featuresItem;
        mListener = listener;
        this.llgFragment=llgFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mLayoutView=inflater.inflate(R.layout.feature_panel_here_search_copy, container, false);
        mWorkOrderDetailsLv = (ListView)mLayoutView.findViewById(R.id.present_lv);

        // The toolbar is added as a non-selectable list header, so it scrolls with the rows
        // instead of acting as a row.
        View headerView = inflater.inflate(R.layout.workorder_feature_panel_toolbar, null);
        button_bottom_view_ll = (RelativeLayout) headerView.findViewById(R.id.fd_toolbar_ll);
        mWorkOrderDetailsLv.addHeaderView(headerView, null, false);
        mTitleTv = (TextView)mLayoutView.findViewById(R.id.fd_header_tv);
        mBackBtn = (Button)mLayoutView.findViewById(R.id.fd_others_iv);
        mBackBtn.setOnClickListener(this);
        ImageView direction=(ImageView)headerView.findViewById(R.id.directionsButton);
        ImageView guidance=(ImageView)headerView.findViewById(R.id.guidanceButton);
        ImageView fullDetailsBtn=(ImageView)headerView.findViewById(R.id.combinedEditButton);
        // The combined edit button is offered only to a logged-in user.
        fullDetailsBtn.setVisibility((Globals.fragmentPointer.getUserLoggedIn())?View.VISIBLE:View.GONE);
        mWorkOrderButton=(ImageView)headerView.findViewById(R.id.workOrderButton);
        mNotificationButton = (ImageView)headerView.findViewById(R.id.notificationButton);
        mUtilityButtonOne = (Button)headerView.findViewById(R.id.utilityButton_1);
        mUtilityButtonTwo = (Button)headerView.findViewById(R.id.utilityButton_2);
        mMockNotifications = new ArrayList<MwoCollection>();
        mainList = new HashMap<>();
        childMenuIndex = new HashMap<>();
        // Parses each string and indexes it by its first feature's id. featuresItem must hold at
        // least one string, because the first item is displayed without a size check.
        for(int i=0;i<mFeaturesItem.size();i++)
        {
            MwoCollection newWorkOrder=Json.to_FeatureModel(mFeaturesItem.get(i),MwoCollection.class);
            mMockNotifications.add(newWorkOrder);
            String key = String.valueOf(mMockNotifications.get(i).getFeatures().get(0).getId());
            childMenuIndex.put(key,i);
        }
        if (mMockNotifications != null) {
            displayInitialItems(mMockNotifications,0);

            // Builds the summary list shown after the back button is pressed.
            for (int i = 0; i < mMockNotifications.size(); i++) {
                String value = mMockNotifications.get(i).getDescriptions().getId();
                String key = String.valueOf(mMockNotifications.get(i).getFeatures().get(0).getId());
                mainList.put(key, value);
            }
        }
                // Sets up link buttons, the details list, header buttons and the map marker for
                // item 0.
                updateUIOnFeatureSelection();

        direction.setOnClickListener(this);
        guidance.setOnClickListener(this);
        fullDetailsBtn.setOnClickListener(this);
        isClicked = false;
        return mLayoutView;
    }

    /**
     * Builds mWorkOrderDetails for the item at position. Each description label becomes a key, and
     * the first feature's matching field, turned into a string, becomes its value. Equal labels
     * overwrite each other.
     */
    private void displayInitialItems(List<MwoCollection> inbox, int position) {
        currentDisplayingMenuItemNo = position;
        Trace.d(WorkOrderFeatureDialog.class.getSimpleName(), "mockNotifications.size() : " + inbox.size());
        mWorkOrderDetails = new HashMap<>();
        String key = inbox.get(position).getDescriptions().getEqunr();
        String value = String.valueOf(inbox.get(position).getFeatures().get(0).getEqunr());
        mWorkOrderDetails.put(key, value);

        key = inbox.get(position).getDescriptions().getPriok();
        value = String.valueOf(inbox.get(position).getFeatures().get(0).getPriok());
        mWorkOrderDetails.put(key, value);

        key = inbox.get(position).getDescriptions().getId();
        value = String.valueOf(inbox.get(position).getFeatures().get(0).getId());
        mWorkOrderDetails.put(key, value);

        key = inbox.get(position).getDescriptions().getTplnr();
        value = String.valueOf(inbox.get(position).getFeatures().get(0).getTplnr());
        mWorkOrderDetails.put(key, value);

        // The type test reads mMockNotifications at currentDisplayingMenuItemNo, which was just
        // set to position; both callers pass mMockNotifications as inbox. A "Work Order" type, in
        // any letter case, adds its iphas field, and every other type adds its phase field.
        if(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getType().equalsIgnoreCase("Work Order")){

            key = inbox.get(position).getDescriptions().getIphas();
            value = String.valueOf(inbox.get(position).getFeatures().get(0).getIphas());
            mWorkOrderDetails.put(key, value);
        }
        else
        {
            key = inbox.get(position).getDescriptions().getPhase();
            value = String.valueOf(inbox.get(position).getFeatures().get(0).getPhase());
            mWorkOrderDetails.put(key, value);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fd_others_iv) {
            onBackButtonPressed();
        } else if (id == R.id.directionsButton) {
            // Without GPS the user is sent to the settings screen and no action starts.
            if(ThisDevice.isGPSEnabled(getActivity())) {
                // The non-short-circuit & still evaluates both sides. The action needs a listener
                // and no earlier action since the view was created.
                if (null != mListener& !isClicked) {
                    isClicked=true;
                    // The anchor is set before the tap call so the listener holds the shown item's
                    // first-feature location.
                    mListener.setAnchorLat(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude());
                    mListener.setAnchorLon(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude());
                    mListener.onTapDirectionsButtonAtFeatureDlg(104);
                    if(mListener.hasAccessEnabledForLocation()) {
                        // The panel is hidden only when the listener reports location access;
                        // otherwise it stays open.
                        Globals.fragmentPointer.hideFeatureDialogSmallScreen();
                    }
                }
            } else {
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }
        } else if (id == R.id.guidanceButton) {
            if(ThisDevice.isGPSEnabled(getActivity())) {
                if (null != mListener& !isClicked) {
                    isClicked=true;
                    mListener.setAnchorLat(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude());
                    mListener.setAnchorLon(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude());
                    mListener.onTapGuidanceButtonAtFeatureDlg(104);
                    if(mListener.hasAccessEnabledForLocation()){
                        llgFragment.hideFeatureDialogSmallScreen();
                    }
                }
            }
            else {
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }
        } else if (id == R.id.combinedEditButton) {
            // Edit needs no GPS check and hides the panel right after notifying the listener.
            if (null != mListener & !isClicked) {
                isClicked=true;
                mListener.onTapCombinedEditButtonAtFeatureDlg(104);
                llgFragment.hideFeatureDialogSmallScreen();
            }
        }
    }

    /**
     * Switches to the summary list: the toolbar row and back button are hidden, the title becomes
     * the features label and mainList is shown.
     */
    private void onBackButtonPressed() {
        button_bottom_view_ll.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.lbl_features));
        sendDataToAdapter(mainMenu, mainList);

        // The listener stays attached after a selection, but the currentDisplayMenu check makes
        // taps on detail rows do nothing.
        mWorkOrderDetailsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's workorder_value text is used as a feature id and mapped back to
                // a position through childMenuIndex, so every such text must be a key there for
                // the int unboxing to succeed.
                String key = ((TextView) view.findViewById(R.id.workorder_value)).getText().toString();
                if (currentDisplayMenu.equalsIgnoreCase(mainMenu)) {
                    button_bottom_view_ll.setVisibility(View.VISIBLE);
                    displayInitialItems(mMockNotifications, childMenuIndex.get(key));
                    updateUIOnFeatureSelection();
                }
            }
        });
    }

    /**
     * A new adapter is created on each switch. currentDisplayMenu is set first so the click
     * handler sees the menu now shown.
     */
    private void sendDataToAdapter(String menuFor, HashMap<String, String> data) {
        currentDisplayMenu = menuFor;
        WorkOrderDataAdapter workOrderAdapter = new WorkOrderDataAdapter(getActivity(), menuFor, data);
        mWorkOrderDetailsLv.setAdapter(workOrderAdapter);
        workOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes everything tied to currentDisplayingMenuItemNo: link buttons, detail rows, title,
     * header buttons and the map marker.
     */
    private void updateUIOnFeatureSelection() {
        final String featureType = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getType();
        final String featureId = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getId();
        final MwoFeature featuresItem = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0);

        getFeatureLinks(featureType);

        sendDataToAdapter(childMenu, mWorkOrderDetails);
        mTitleTv.setText(featureType);
        // Back is shown only when the summary has more than one distinct feature id. For example,
        // three collections that share one id give a single entry and no back button.
        mBackBtn.setVisibility(mainList.size() > 1 ? View.VISIBLE : View.GONE);
        // Case-insensitive match. The work order and notification buttons each appear only for
        // their own type. Both capture the current feature, pass it to the repository and then
        // hide the panel.
        mWorkOrderButton.setVisibility(featureType.equalsIgnoreCase("Work Order") ? View.VISIBLE : View.GONE);
        mWorkOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatLonGORepository.setFeatureButton(featureType,featureId,featuresItem);
                llgFragment.hideFeatureDialogSmallScreen();
            }

        });
        mNotificationButton.setVisibility(featureType.equalsIgnoreCase("Notification") ? View.VISIBLE : View.GONE);
        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatLonGORepository.setFeatureButton(featureType,featureId,featuresItem);
                llgFragment.hideFeatureDialogSmallScreen();
            }

        });
        // Earlier map objects are cleared before the shown feature's point is drawn.
        llgFragment.clearCurrentlyDisplayedObjects();
        double lat = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude();
        double lon = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude();
        llgFragment.mapUtils.drawPoint(lat,lon);
    }

    /**
     * Fills featuresLinkMap for the type and lays out the link buttons. With no links both buttons
     * are hidden, and with one link only button one is used. With two links each button opens one
     * link directly. With more than two, link 0 stays on button one and links 1 onward go into a
     * popup behind button two.
     */
    private void getFeatureLinks(String featureType) {
        featuresLinkMap =new HashMap<>();
        if (SDKRepository.getInstance().isLatLonGOAdvanced()){
            featuresLinkMap = SDMConfigProcessor.getInstance().getFeatureLinksForFeature(featureType);
        }
        int validLinkCount = 0;
        String[] keys = null;

        if(!featuresLinkMap.isEmpty()){
            // The array follows the map's iteration order, so that map decides which link lands on
            // button one.
            keys = featuresLinkMap.keySet().toArray(new String[featuresLinkMap.keySet().size()]);
            mLinkNames = keys;
            validLinkCount = keys.length;
        }
        if(validLinkCount > 0){
            mUtilityButtonOne.setVisibility(View.VISIBLE);
            mUtilityButtonTwo.setVisibility(View.VISIBLE);
            if(validLinkCount == 1){
                mUtilityButtonTwo.setVisibility(View.GONE);
            }
            int imageResource = 0;

            // An icon is used when the link's featureLinkIcon names a drawable found in resources;
            // a result of 0 falls back to the link name as text.
            String valueAsJson = getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap),mLinkNames[0], "featureLinkIcon");

            imageResource = (isImagePresentInResources(valueAsJson));
            if (imageResource!=0) {
                Drawable image = getActivity().getResources().getDrawable(imageResource);
                CustomAndroidUtil androidUtil = new CustomAndroidUtil();
                mUtilityButtonOne.setText(androidUtil.insertImageOnButton(image));
            } else {
                mUtilityButtonOne.setText(mLinkNames[0]);
            }

            mUtilityButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTapLinkButtonAtFeatureDlg(0, mLinkNames[0]);
                }
            });

            if(validLinkCount > 1){
                mUtilityButtonTwo.setVisibility(View.VISIBLE);
                if (validLinkCount > 2){
                    mUtilityButtonTwo.setText(getActivity().getString(R.string.lbl_more_3dots));
                }
                else{

                    imageResource = (isImagePresentInResources(getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap), mLinkNames[1], "featureLinkIcon")));
                    if (imageResource == 0) {
                        mUtilityButtonTwo.setText(mLinkNames[1]);
                    } else {
                        Drawable image = getActivity().getResources().getDrawable(imageResource);
                        CustomAndroidUtil androidUtil = new CustomAndroidUtil();
                        mUtilityButtonTwo.setText(androidUtil.insertImageOnButton(image));
                    }
                }
                mUtilityButtonTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // More than two names means button two opens the popup, which is built
                        // further down before any click can arrive.
                        if (mLinkNames.length > 2){
                            popupMenu.show();
                        } else {
                            onTapLinkButtonAtFeatureDlg(1, mLinkNames[1]);
                        }
                    }
                });
            }
            if(validLinkCount > 2){
                // The popup is anchored to button two, the button that opens it.
                popupMenu = new PopupMenu(getActivity(), mLayoutView.findViewById(R.id.utilityButton_2));
                // Menu item ids are the indices into mLinkNames; the first link stays on button one
                for(int i = 1; i < validLinkCount; i++){
                    popupMenu.getMenu().add(0, i, 0, keys[i]);
                    String valueAsJson1 = getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap),keys[i], "featureLinkIcon");
                    // Example with four links: ids 1, 2 and 3 sit at menu positions 0, 1 and 2,
                    // hence getItem(i-1).
                    MenuItem item = popupMenu.getMenu().getItem(i-1);
                    Drawable image = null;
                    imageResource = (isImagePresentInResources(valueAsJson1));
                    // A link with no icon found gets a null drawable.
                    if (imageResource!=0)
                        image = getResources().getDrawable(imageResource);
                    insertMenuItemIcon(getActivity().getApplicationContext(), item, image);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item id is the mLinkNames index assigned when the item was added.
                        int i = item.getItemId();
                        onTapLinkButtonAtFeatureDlg(i, mLinkNames[i]);
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
            }
        }
        else{
            mUtilityButtonOne.setVisibility(View.GONE);
            mUtilityButtonTwo.setVisibility(View.GONE);
        }
    }
    /**
     * Returns 0 for a null name, the same value the callers treat as no image found.
     */
    private int isImagePresentInResources(String valueAsJson1){
        int imageResource = 0;
        if(valueAsJson1!=null)
            imageResource = new CustomAndroidUtil().isImagePresentInResources(valueAsJson1, getActivity());
        return imageResource;
    }
    private void insertMenuItemIcon(Context context, MenuItem item, Drawable image){
        new CustomAndroidUtil().insertMenuItemIcon(context, item,image);
    }

    /**
     * Turns the link map into JSON and back into a LinkedHashMap and looks up the link definition
     * under key. It then parses that definition into properties and returns the property named
     * item, or null when the property is absent.
     */
    private String getFeatureLinkProperty(String name, String key, String item){
        Map<String, String> links = Json.jsonToLinkedHashMap(name);

        String value = links.get(key);
        links = SDMConfigProcessor.getInstance().getFeatureLinkProperties(value);
        return links.get(item);
    }
    /**
     * Works on the shown item's first feature. A link whose properties hold the value
     * comgooglemaps opens street view at the feature's location. Any other link has its definition
     * filled in from the item's details and location and is passed to the listener.
     */
    private void onTapLinkButtonAtFeatureDlg(int item, String itemKey){

        double lat = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude();
        double lon = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude();
        String value = featuresLinkMap.get(itemKey);

        if (featureLinkHasRequestedGoogleSV(value)){
            GoogleStreetView googleStreetView = new GoogleStreetView();
            googleStreetView.launchStreetView(getActivity(), lat, lon);
        } else {

            // The description labels for equnr, tplnr and id are set on the utility before the
            // holder is processed.
            ExtAppUrlRegExUtil.setDescriptionValues(mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getEqunr(),mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getTplnr(),mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getId());

            FeatureLinkDataHolder featureLinkDataHolder = new FeatureLinkDataHolder();
            featureLinkDataHolder.setInputUrl(value);
            featureLinkDataHolder.setProperties(mWorkOrderDetails);
            featureLinkDataHolder.setGeometryCenter(new GeoCoordinate(lat,lon));
            // value now holds the filled-in link instead of the raw definition.
            value = ExtAppUrlRegExUtil.updatedFeatureLinkJsonWithProperties(featureLinkDataHolder);

            mListener.launchHostFeatureLink(value);
        }
    }
    /**
     * containsValue compares whole values with equals, so comgooglemaps must be an entire property
     * value, not part of one.
     */
    private boolean featureLinkHasRequestedGoogleSV(String item) {
        boolean hasGoogleSV = false;

        Map<String, String> properties = SDMConfigProcessor.getInstance().getFeatureLinkProperties(item);
        if (properties.containsValue("comgooglemaps")) {

            hasGoogleSV = true;
        }
        return hasGoogleSV;
    }
}
