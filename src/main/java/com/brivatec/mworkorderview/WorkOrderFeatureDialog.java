/*
 * Shows a floating dialog over the map that lists the details of one or more work-order or
 * notification features, each supplied as a JSON string. setListener must run before the view is
 * built. onCreateView parses the strings, indexes them by feature id, fills the detail map for the
 * first entry with displayInitialItems, and then calls updateUIOnFeatureSelection. That call sets
 * up the link buttons, the list, the title, the type buttons and the map point. The back button
 * swaps the list to the id list, and tapping a row there repeats the same two calls for the chosen
 * entry. A link tap either opens Street View or hands a filled-in link to the delegate.
 */
package com.brivatec.mworkorderview;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.Objects;
import java.util.Set;

 /**
  * Acts as its own click listener for the directions, guidance and edit buttons; the other buttons
  * get anonymous listeners.
  */
 public class WorkOrderFeatureDialog extends DialogFragment
        implements View.OnClickListener{


    // The UI components:
    private View mLayoutView;
    /**
     * Visible only when more than one distinct feature id was loaded.
     */
    private Button mBackBtn;
    private Button mUtilityButtonOne;
    private Button mUtilityButtonTwo;
    private TextView mTitleTv;
    private RelativeLayout button_bottom_view_ll;
    private ImageView mWorkOrderButton;
    private ImageView mNotificationButton;
    /**
     * Created only when the current feature has more than two links, and it stays unset until such
     * a feature is shown.
     */
    public PopupMenu popupMenu;

    //UI variables:
    private HashMap<String, String> mWorkOrderDetails;
    private ListView mWorkOrderDetailsLv;
    /**
     * Names of the current feature's links. Button one, button two and the popup item ids all
     * index into this array.
     */
    private String[] mLinkNames;

    // this dialog's delegate:
    private FeatureActionProcessing mListener = null;

    // names of the menus shown in the list, and the one currently displayed
    private String childMenu = "childList";
    private String mainMenu = "mainList";
    /**
     * Compared by the row tap handler so that taps only act while the id list is showing.
     */
    private String currentDisplayMenu;
    // list variables
    private List<String> mFeaturesItem;
    /**
     * One parsed collection per JSON string, in the order supplied. Only the first feature of each
     * collection is ever read.
     */
    private List<MwoCollection> mMockNotifications;
    /**
     * Maps a feature id string to its description id label; this is the content of the back-button
     * list.
     */
    private HashMap<String, String> mainList;
    /**
     * Maps a link name to a link value for the current feature type. It is rebuilt for each shown
     * entry.
     */
    private HashMap<String, String> featuresLinkMap;
    /**
     * Maps a feature id string to its index in mMockNotifications, so a tapped row can be turned
     * back into an entry.
     */
    private HashMap<String, Integer> childMenuIndex;
    /**
     * Index of the entry being shown. The link, directions, guidance and map code all read from
     * it.
     */
    private int currentDisplayingMenuItemNo;
    /**
     * Map fragment that is cleared and drawn on for each shown entry.
     */
    private LatLonGO llgFragment;


    /**
     * Fills mWorkOrderDetails for the entry at position. The keys are the entry's description
     * labels and the values are the first feature's fields, converted with String.valueOf, which
     * gives "null" for a null field. It also records position as the current entry. Two equal
     * labels collapse into one map entry, with the later value winning. For a type of "Work Order"
     * in any case, the fifth pair uses iphas; otherwise it uses phase.
     */
    private void displayInitialItems(List<MwoCollection> mMockNotifications, int position) {
        currentDisplayingMenuItemNo = position;
        Trace.d(WorkOrderFeatureDialog.class.getSimpleName(), "mockNotifications.size() : " + mMockNotifications.size());

        // A fresh map on each call keeps rows of the previously shown entry from remaining.
        mWorkOrderDetails = new HashMap<>();

        // Add Equnr
        String key = mMockNotifications.get(position).getDescriptions().getEqunr();
        String value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getEqunr());
        mWorkOrderDetails.put(key, value);

        // Add Priok
        key = mMockNotifications.get(position).getDescriptions().getPriok();
        value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getPriok());
        mWorkOrderDetails.put(key, value);

        // Add Id
        key = mMockNotifications.get(position).getDescriptions().getId();
        value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getId());
        mWorkOrderDetails.put(key, value);

        // Add TPLNR
        key = mMockNotifications.get(position).getDescriptions().getTplnr();
        value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getTplnr());
        mWorkOrderDetails.put(key, value);

        // Add iphas for work orders, phase otherwise
        if(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getType().equalsIgnoreCase("Work Order")) {
            key = mMockNotifications.get(position).getDescriptions().getIphas();
            value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getIphas());
        } else {
            key = mMockNotifications.get(position).getDescriptions().getPhase();
            value = String.valueOf(mMockNotifications.get(position).getFeatures().get(0).getPhase());

        }
        mWorkOrderDetails.put(key, value);

    }


    // check if the properties configured for the method's argument (here, featureLink) request
    // Google Street View
    private boolean featureLinkHasRequestedGoogleSV(String featureLink) {
        // iterate the key-value pairs of this feature (link) only to identify if the property for google street
        // view is present or not.
        HashMap<String, String> map = SDMConfigProcessor.getInstance().getFeatureLinkProperties(featureLink);

        // containsValue compares whole values with equals, so only a property whose value is
        // exactly "comgooglemaps" counts; a value that merely contains it does not.
        if (map.containsValue("comgooglemaps")) {
            return true;
        }
        return false;
    }

    // Method to get the value of a property specified by the parameter 'propertyToCheck' for given feature's link 'featureLinkName'
    private String getFeatureLinkProperty(String configJson, String featureLinkName, String propertyToCheck) {
        // Parses the JSON link map, takes the value stored under the link name, and looks up that
        // value's property map. It returns null when the property is absent. Callers pass in
        // featuresLinkMap converted back to JSON.
        String subString = (String) Json.jsonToLinkedHashMap(configJson).get(featureLinkName);

        HashMap<String, String> map = SDMConfigProcessor.getInstance().getFeatureLinkProperties(subString);

        return map.get(propertyToCheck);
    }



    // Helps populate the Utility button info.
    private void getFeatureLinks(String featureName) {

        // Starts empty, so when the repository does not report the advanced mode the feature
        // counts as having no links and both utility buttons are hidden.
        featuresLinkMap = new HashMap<>();

        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            featuresLinkMap = SDMConfigProcessor.getInstance().getFeatureLinksForFeature(featureName);
        }

        // populate the Utility button 'pop up' with names for the available feature's link(s)
        int linksCount = 0;

        if (!featuresLinkMap.isEmpty()) {
            // get all the keys from hmap:
            Set<String> keys = featuresLinkMap.keySet();

            // convert the key set into a string array so
            // they can be inserted into alertbox popup list of items
            mLinkNames = new String[keys.size()];
            // Indices into this array stay valid for the button and popup listeners until the next
            // call rebuilds the array together with those listeners.
            mLinkNames = keys.toArray(mLinkNames);

            linksCount = mLinkNames.length;
        }

        // The layout depends on the link count. One link shows only button one. Two links put one
        // link on each button. Three or more put link 0 on button one and make button two a "more"
        // button that opens a popup with links 1 onward. For example, four links give button one
        // link 0 and popup items with ids 1, 2 and 3.
        if (linksCount > 0) {
            mUtilityButtonOne.setVisibility(View.VISIBLE);
            mUtilityButtonTwo.setVisibility(View.VISIBLE);

            // the second button is hidden if there is only ONE feature link.
            if (linksCount == 1) {
                mUtilityButtonTwo.setVisibility(View.GONE);
            }

/*
   - using feature - link's icon property settings, change the button's text to 'image', if present
*/
            String featureLinkImageName = getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap), mLinkNames[0], "featureLinkIcon");
            // A result of 0, which is also returned for a null icon name, is taken as no drawable,
            // and the link name is shown as text instead.
            int imageResourceID = isImagePresentInResources(featureLinkImageName);

            if (imageResourceID == 0) {
                mUtilityButtonOne.setText(mLinkNames[0]);
            } else {
                Drawable d = getActivity().getResources().getDrawable(imageResourceID);

                CustomAndroidUtil commonfuncs2 = new CustomAndroidUtil();
                mUtilityButtonOne.setText(commonfuncs2.insertImageOnButton(d));
            }

            mUtilityButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTapLinkButtonAtFeatureDlg(0, mLinkNames[0]);
                }
            });

            if (linksCount > 1) {
                mUtilityButtonTwo.setVisibility(View.VISIBLE);
                if (linksCount > 2) {
                    mUtilityButtonTwo.setText(getActivity().getString(R.string.lbl_more_3dots));
                } else {
                    String featureLinkImageName2 = getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap), mLinkNames[1], "featureLinkIcon");
                    int imageResourceID2 = isImagePresentInResources(featureLinkImageName2);

                    if (imageResourceID2 == 0) {
                        mUtilityButtonTwo.setText(mLinkNames[1]);
                    } else {
                        Drawable d2 = getActivity().getResources().getDrawable(imageResourceID2);

                        CustomAndroidUtil commonfuncs3 = new CustomAndroidUtil();
                        mUtilityButtonTwo.setText(commonfuncs3.insertImageOnButton(d2));

                    }

                }

                mUtilityButtonTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This mirrors the setup above: with more than two links, this button only
                        // opens the popup built below.
                        if (mLinkNames.length > 2) {
                            popupMenu.show();
                            return;
                        } else {
                            onTapLinkButtonAtFeatureDlg(1, mLinkNames[1]);
                        }

                    }
                });

            }


            // If more than 2 links, we must display them in a popup menu on tapping the text button
            if (linksCount > 2) {
                // create the popup menu (container for the list of the remaining feature links)
                popupMenu = new PopupMenu(getActivity(), mLayoutView.findViewById(R.id.utilityButton_2));

                // Starting at 1 skips the link already on button one. Each item's id is its index
                // in mLinkNames, but its menu position is one less, hence getItem(i - 1). For
                // example, link 3 is added with id 3 at menu position 2.
                for (int i = 1; i < linksCount; i++) {
                    popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, mLinkNames[i]);
                    String featureLinkImageName2 = getFeatureLinkProperty(Json.hashMapToJson(featuresLinkMap), mLinkNames[i], "featureLinkIcon");
                    // Get the popup menu item
                    MenuItem menuItem = popupMenu.getMenu().getItem(i - 1);
                    Drawable imageObject = null;
                    int imageResourceID2 = isImagePresentInResources(featureLinkImageName2);
                    if (imageResourceID2 != 0) {
                        imageObject = getResources().getDrawable(imageResourceID2);
                    }
                    insertMenuItemIcon(getActivity().getApplicationContext(), menuItem, imageObject);
                }

                // Set the item click listener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The item id equals the mLinkNames index, so the link name resolves
                        // directly from it.
                        int itemId = menuItem.getItemId();
                        onTapLinkButtonAtFeatureDlg(itemId, mLinkNames[itemId]);
                        return false;
                    }
                });

            }

        } else {
            mUtilityButtonOne.setVisibility(View.GONE);
            mUtilityButtonTwo.setVisibility(View.GONE);
        }

    }




    /**
     * Returns a new dialog on every call; nothing is cached. setListener must still be called on
     * the result before it is shown.
     */
    public static synchronized WorkOrderFeatureDialog getInstance() {

        WorkOrderFeatureDialog f = new WorkOrderFeatureDialog();

        return f;
    }



    /**
     * Delegates to CustomAndroidUtil; a null drawable is passed through unchanged when no icon
     * resource was found.
     */
    private void insertMenuItemIcon(Context context, MenuItem menuItem, Drawable menuIcon) {
        // set the icon!!
        CustomAndroidUtil cf = new CustomAndroidUtil();
        cf.insertMenuItemIcon(context, menuItem, menuIcon);
    }


    /**
     * Returns 0 for a null name without consulting resources. Otherwise it returns the resource
     * lookup result, which callers read as "no image" when it is 0.
     */
    private int isImagePresentInResources(String fileName) {
        if (fileName != null) {
            CustomAndroidUtil cf = new CustomAndroidUtil();
            return cf.isImagePresentInResources(fileName, getActivity());

        }
        return 0;
    }





    // Launches an external application OR Google Street View application depending on the feature link type
    private void onTapLinkButtonAtFeatureDlg(int linkIndex, String featureLinkToUse) {

        // The coordinates come from the first feature of the entry being shown. The link value is
        // looked up by name in the map built by getFeatureLinks.
        double longitude, latitude;
        String inputFeatureLink;
        latitude = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude();
        longitude = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude();
        inputFeatureLink = featuresLinkMap.get(featureLinkToUse);

        // The Street View check uses the link value, not the link name. It returns before the
        // description values or the repository are touched.
        if (featureLinkHasRequestedGoogleSV(inputFeatureLink)) {
            GoogleStreetView googleSV = new GoogleStreetView();
            googleSV.launchStreetView(getActivity(), latitude, longitude);
            return;
        }

        // set the description values used to fill in the feature link before it is handed on
        ExtAppUrlRegExUtil.setDescriptionValues(mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getEqunr(), mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getTplnr(), mMockNotifications.get(currentDisplayingMenuItemNo).getDescriptions().getId());

        // The holder carries the raw link, the current entry's detail pairs and its coordinate.
        // The helper returns the link JSON with these filled in, and the delegate launches it.
        FeatureLinkDataHolder f = new FeatureLinkDataHolder();

        f.setInputUrl(inputFeatureLink);
        f.setProperties(mWorkOrderDetails);
        f.setGeometryCenter(new GeoCoordinate(latitude, longitude));

        mListener.launchHostFeatureLink(ExtAppUrlRegExUtil.updatedFeatureLinkJsonWithProperties(f));
    }



    private void sendDataToAdapter(String contentType, HashMap<String, String> displayContent) {

        // A new adapter is built on every switch. The recorded content type is what the row tap
        // handler checks.
        currentDisplayMenu = contentType;
        BaseAdapter adapter = new WorkOrderDataAdapter(getActivity(), contentType, displayContent);
        mWorkOrderDetailsLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows or hides the container of the bottom buttons; val must be a View visibility constant.
     */
    private void toggleMenuItems(int val) {
        button_bottom_view_ll.setVisibility(val);
    }

    /**
     * Redraws everything that depends on the current entry. It reads currentDisplayingMenuItemNo
     * and mWorkOrderDetails, so displayInitialItems must run first for the same entry.
     */
    private void updateUIOnFeatureSelection() {
        final String featureType = mMockNotifications.get(currentDisplayingMenuItemNo)
                .getFeatures().get(0).getType();

        final String notificationId = mMockNotifications.get(currentDisplayingMenuItemNo)
                .getFeatures().get(0).getId();

        final MwoFeature selectedFeature = mMockNotifications.get(currentDisplayingMenuItemNo)
                .getFeatures().get(0);


        // Show or hide Utility button ONE and TWO based on the links configured for the feature type
        getFeatureLinks(featureType);

        sendDataToAdapter(childMenu, mWorkOrderDetails);
        mTitleTv.setText(featureType);
        // mainList holds one entry per distinct id, so duplicate ids do not by themselves make the
        // back button appear.
        mBackBtn.setVisibility(mainList.size() > 1 ? View.VISIBLE : View.GONE);



        // Only a type of "Work Order" shows the work order button, and only "Notification" shows
        // the notification button, ignoring case. Any other type hides both.
        mWorkOrderButton.setVisibility(featureType.equalsIgnoreCase("Work Order") ? View.VISIBLE : View.GONE);

        mWorkOrderButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Stores the type, id and feature captured when this entry was shown, then closes
                // the dialog.
                LatLonGORepository.setFeatureButton(featureType,notificationId,selectedFeature);
                WorkOrderFeatureDialog.this.dismiss();

            }
        });

        mNotificationButton.setVisibility(featureType.equalsIgnoreCase("Notification") ? View.VISIBLE : View.GONE);

        mNotificationButton.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                LatLonGORepository.setFeatureButton(featureType,notificationId,selectedFeature);
                WorkOrderFeatureDialog.this.dismiss();

            }
        });

        // Clears earlier map objects so that only the current entry's point is drawn.
        llgFragment.clearCurrentlyDisplayedObjects();
        double latitude = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude();
        double longitude = mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude();
        llgFragment.mapUtils.drawPoint(latitude, longitude);

    }


    /**
     * Directions and guidance both need GPS. When it is off, the user is sent to the settings.
     * When it is on, the delegate gets the current entry's coordinates as the anchor before the
     * tap is reported, and the dialog closes only if the delegate reports location access. The
     * edit button always closes the dialog after reporting. With no delegate set, none of the
     * three buttons does anything.
     */
    @Override
    public void onClick(View v) {

        // handle the directions, guidance and edit buttons of the dialog
        int id = v.getId();

        if (id == R.id.directionsButton) {
            if (ThisDevice.isGPSEnabled(getActivity())) {
                if (mListener != null) {
                    mListener.setAnchorLat(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude());
                    mListener.setAnchorLon(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude());
                    mListener.onTapDirectionsButtonAtFeatureDlg(104);
                    if(mListener.hasAccessEnabledForLocation()) {
                        this.dismiss();;
                    }
                }
            } else {
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }
        } else if (id == R.id.guidanceButton) {

            if (ThisDevice.isGPSEnabled(getActivity())) {
                if (mListener != null) {
                    mListener.setAnchorLat(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLatitude());
                    mListener.setAnchorLon(mMockNotifications.get(currentDisplayingMenuItemNo).getFeatures().get(0).getLocation().getLongitude());
                    mListener.onTapGuidanceButtonAtFeatureDlg(104);
                    if (mListener.hasAccessEnabledForLocation()) {
                        this.dismiss();
                    }
                }

            } else {
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }

        } else if (id == R.id.combinedEditButton) {

            if (mListener != null) {
                mListener.onTapCombinedEditButtonAtFeatureDlg(104);
                this.dismiss();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // STYLE_NO_TITLE with theme 0 lets the fragment choose its default theme for that style.
        super.onCreate(savedInstanceState);
        // setting the style
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        int val;
        // set the DIALOG's properties first:
// Configure the window's position
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP | Gravity.END);

        // Configure the window's title and touch handling
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, such
        // as the map, instead of being consumed by the dialog.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // create the linear layout - main dialog's layout
        // the root view for this dialog:
        mLayoutView = inflater.inflate(R.layout.workorder_feature_layout, container, false);

        // The list shows either the current entry's detail pairs or the id list, depending on
        // which one sendDataToAdapter was last given.
        mWorkOrderDetailsLv = mLayoutView.findViewById(R.id.lv_workorder_details);

        // this relative layout element has the button elements which need to be hidden or showed on the
        // basis of the user behaviour. This relative layout is the parent container of these buttons:
        button_bottom_view_ll = mLayoutView.findViewById(R.id.button_bottom_view_ll);

        // show the header with feature type
        mTitleTv = mLayoutView.findViewById(R.id.fd_header_tv);

        // this is used to dismiss the dialog
        Button closeBtn = mLayoutView.findViewById(R.id.done_btn);
        ImageView directionsBtn = mLayoutView.findViewById(R.id.directionsButton);
        ImageView guidanceBtn = mLayoutView.findViewById(R.id.guidanceButton);
        ImageView editButton = mLayoutView.findViewById(R.id.combinedEditButton);



        // The edit button is visible only when the shared fragment reports a logged-in user.
        val = ((Globals.fragmentPointer.getUserLoggedIn())) ? View.VISIBLE : View.GONE;
        editButton.setVisibility(val);

        // back button for attribute menu
        mBackBtn = mLayoutView.findViewById(R.id.back_btn);

        // workorder and notification button
        mWorkOrderButton = mLayoutView.findViewById(R.id.workOrderButton);
        mNotificationButton = mLayoutView.findViewById(R.id.notificationButton);

        // our app's custom utility button to view/execute external app (link)
        mUtilityButtonOne = mLayoutView.findViewById(R.id.utilityButton_1);

        // our app's second custom utility button to view/execute external app (link). ***only to handle a popup
        // menu when MORE THAN TWO links are defined for a feature
        mUtilityButtonTwo = mLayoutView.findViewById(R.id.utilityButton_2);


        // These collections are rebuilt each time the view is created, from whatever list
        // setListener stored.
        mMockNotifications = new ArrayList<>();
        mainList = new HashMap<>();
        childMenuIndex =  new HashMap<>();

        // mFeaturesItem comes from setListener, so that call must happen before the view is
        // created. Each string is parsed into a collection, and its first feature's id string is
        // mapped to the list index; with duplicate ids, the last index wins.
        for (int i=0; i <mFeaturesItem.size(); i++) {

            MwoCollection mwoCollection = Json.to_FeatureModel(mFeaturesItem.get(i), MwoCollection.class);
            mMockNotifications.add(mwoCollection);

            String id = String.valueOf(mMockNotifications.get(i).getFeatures().get(0).getId());

            childMenuIndex.put(id, i);
        }

        if(mMockNotifications != null) {
            // The first entry is shown initially. mainList uses the same id strings as
            // childMenuIndex as keys, with the description id label as the value.
            displayInitialItems(mMockNotifications, 0);
            for (int i = 0; i < mMockNotifications.size(); i++) {
                String value = mMockNotifications.get(i).getDescriptions().getId();
                String id = String.valueOf(mMockNotifications.get(i).getFeatures().get(0).getId());
                mainList.put(id, value);
            }
        }

        // Runs after displayInitialItems so the buttons, list and map point reflect entry 0.
        updateUIOnFeatureSelection();

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WorkOrderFeatureDialog.this.dismiss();

            }
        });

        // Back hides the bottom buttons, shows the id list, and installs the row tap handler. A
        // new handler replaces the previous one on each press.
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // go back to the main list of features
                toggleMenuItems(View.GONE);
                mTitleTv.setText(getString(R.string.lbl_features));
                mBackBtn.setVisibility(View.GONE);
                sendDataToAdapter(mainMenu, mainList);
                mWorkOrderDetailsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The text of the tapped row's workorder_value view must match a key of
                        // childMenuIndex, that is, a feature id string. Otherwise no index is
                        // found for it.
                        TextView textId = view.findViewById(R.id.workorder_value);
                        String idText = textId.getText().toString();
                        if (currentDisplayMenu.equalsIgnoreCase(mainMenu)) {
                            // Restores the bottom buttons hidden by the back press before
                            // redrawing the chosen entry.
                            toggleMenuItems(View.VISIBLE);
                            displayInitialItems(mMockNotifications, childMenuIndex.get(idText));
                            updateUIOnFeatureSelection();
                        }


                    }
                });

            }
        });

        directionsBtn.setOnClickListener(this);
        guidanceBtn.setOnClickListener(this);
        editButton.setOnClickListener(this);

        return mLayoutView;
    }


    /**
     * Stores the feature JSON strings, the delegate that receives taps, and the map fragment used
     * for drawing. It must be called before the dialog's view is created, because onCreateView
     * parses the strings immediately. The list is kept by reference.
     */
    public void setListener(List<String> features, FeatureActionProcessing featureActionListener, LatLonGO llgFragment) {
        this.mFeaturesItem  = features;
        this.mListener = featureActionListener;
        this.llgFragment = llgFragment;
    }


}
