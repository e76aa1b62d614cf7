/*
 * Shows one feature's details as a ListView whose header is a toolbar of action and link buttons.
 * getInstance stores an arguments bundle, and onCreateView reads from it a nested "toolBarBundle"
 * of flags plus the row arrays under the FD_ keys. It then builds the toolbar with
 * setEnabledActionTools and attaches the adapter. Toolbar taps, link buttons and popup items
 * forward to the FeatureDialogFragmentListener given through setListener. Row taps update the
 * shared selection arrays in place and report the pick to that listener. A single isClicked flag
 * lets just one guarded tool tap reach the listener per created view.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.features.util.FeatureDetailsAdapter;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentListener;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Show information about a single Feature in list/detail form.
 * Callback notifications go to the FeatureDialogFragmentListener
 * set through setListener.
 */
public class SingleFeatureView extends Fragment implements AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * These are the argument keys onCreateView reads; a bundle passed to getInstance has to use
     * them.
     */
    public static final String FD_ITEM_NAMES = "itemNames";
    public static final String FD_IS_PICKABLE = "isPickable";
    public static final String FD_ITEM_ICON_RESOURCE_REFS = "itemIconResourceRefs";
    public static final String FD_ITEM_SELECTION_STATUS = "itemSelectionStatus";
    public static final String FD_ITEM_SINGLE_SELECT_FLAG = "itemSingleSelectFlag";
    public static final String FD_ITEM_STATUS_MODIFY_DISABLED = "itemStatusModifyDisabled";
    public static final String FD_LINK_OPTIONS_ARRAY = "linkOptionsArray";
    /**
     * Marks positionFibersStart as unset; onItemClick rebases positions as fiber rows only when
     * the field differs from this value.
     */
    public static final int POSITION_SENTINAL = -1;
    private Activity mActivity;
    private FeatureDetailsAdapter mDetailsAdapter;
    /**
     * Equals itemNames.length and bounds the single-select loop in onItemClick.
     */
    private int numListItems;
    private String[] itemNames;
    private int[] itemIconResourceRefs;
    /**
     * The row arrays are parallel and indexed by list position minus the header; each may be null,
     * and onItemClick checks for that before using it.
     */
    private boolean[] itemSelectionStatus;
    private boolean[] itemSingleSelectFlag;
    private boolean[] itemStatusModifyDisabled;
    /**
     * Caption 0 goes on the first link button; caption 1 goes on the second button, or every
     * caption from 1 up goes into the popup when there are more than two.
     */
    private String[] linkOptionsArray;
    private FeatureDialogFragmentListener listener;
    /**
     * Set by the first guarded tool tap and cleared only in onCreateView, so later taps on any
     * guarded tool button skip the listener until the view is rebuilt.
     */
    private boolean isClicked;
    /**
     * Created only when there are more than two link options; otherwise it stays null.
     */
    public PopupMenu popupMenu;
    private int positionFibersStart = POSITION_SENTINAL;
    /**
     * These defaults are overwritten from toolBarBundle in onCreateView before the toolbar is
     * built; a missing key reads as false.
     */
    public boolean isEnabledDirections = false;
    public boolean isEnabledGuidance = false;
    public boolean isEnabledSchematic = false;
    public boolean isEnabledInternals = false;
    public boolean isEnabledEditing = false;
    public boolean isEnabledRedlines = false;
    public boolean isEnabledSap = false;
    public boolean hasFeatureLinks = false;
    /**
     * JSON text mapping each link caption to a link name, used to look up link icons.
     */
    private String featuresLink;
    /**
     * Incremented once for each tool button that setEnabledActionTools makes visible.
     */
    private int weightSum;

    /**
     * Parses value into a map, looks up the link name stored under linkCaption, and asks the
     * config processor for that link's properties. It returns the entry under key, so a non-String
     * entry fails the cast with a ClassCastException.
     */
    private String getFeatureLinkProperty(String value, String linkCaption, String key){
        String linkName= (String) Json.jsonToLinkedHashMap(value).get(linkCaption);
        Map<?, ?> featureLinkProperties = SDMConfigProcessor.getInstance().getFeatureLinkProperties(linkName);
        return  (String) featureLinkProperties.get(key);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes from the arguments bundle instead.
     */
    public SingleFeatureView() {
    }

    /**
     * Get an instance of SingleFeatureView.
     *
     * @param arguments
     *            - containing
     *
     *            <pre>
     * itemNames (String array, object names),
     * itemIconResourceRefs (int array, image refs)
     * itemSelectionStatus (boolean array, row status)
     * itemSingleSelectFlag (boolean array, row options)
     *            </pre>
     *
     * @return a new instance of SingleFeatureView, adjusted to accept the
     *         specified arguments
     */
    public static SingleFeatureView getInstance(Bundle arguments) {
        // Arguments are only stored here; nothing is read from them until onCreateView.
        SingleFeatureView singleFeatureView = new SingleFeatureView();
        singleFeatureView.setArguments(arguments);
        return singleFeatureView;
    }

    /**
     * drawable may be null, which the popup loop passes when no icon resource is found.
     */
    private void insertMenuItemIcon(Context context,MenuItem item,Drawable drawable){
        CustomAndroidUtil cau = new CustomAndroidUtil();
        cau.insertMenuItemIcon(context,item,drawable);
    }

    /**
     * A result of 0 means "not found"; a null file name returns 0 without any lookup.
     */
    private int isImagePresentInResources(String fileName){
        int resourceId =0;
        if(fileName!=null){
            CustomAndroidUtil cau = new CustomAndroidUtil();
            resourceId = cau.isImagePresentInResources(fileName,getContext());
        }
        return resourceId;
    }
    /**
     * Each tool button is either hidden with GONE or counted in weightSum and wired to the
     * listener, and the two link buttons are then set up from linkOptionsArray. It must run after
     * the flags and linkOptionsArray are loaded in onCreateView.
     */
    private void setEnabledActionTools(View singleFeatureView) {

        ImageView btn = singleFeatureView.findViewById(R.id.directionsButton);

        if (!isEnabledDirections) {
            btn.setVisibility(View.GONE);
        }
        else {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The GPS check comes before the isClicked guard, so a tap with GPS off leaves
                    // isClicked false and the button can be tried again.
                    if (ThisDevice.isGPSEnabled(requireActivity())) {
                        if ((listener != null) && !isClicked) {
                            isClicked = true;
                            listener.onTapDirectionsButtonAtFeatureDlg(100);
                            // The feature dialog is hidden only when the listener reports location
                            // access.
                            if(listener.hasAccessEnabledForLocation() ){
                                Objects.requireNonNull(listener).hideFeatureDialog();
                            }
                        }
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getActivity());
                    }
                }
            });
        }

        btn = singleFeatureView.findViewById(R.id.guidanceButton);

        if (!isEnabledGuidance) {
            btn.setVisibility(View.GONE);
        }
        else {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThisDevice.isGPSEnabled(requireActivity())) {
                        if ((listener != null) && !isClicked) {
                            isClicked = true;
                            listener.onTapGuidanceButtonAtFeatureDlg(100);
                            if(listener.hasAccessEnabledForLocation()){
                                Objects.requireNonNull(listener).hideFeatureDialog();
                            }
                        }
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getActivity());
                    }
                }
            });
        }

        btn = singleFeatureView.findViewById(R.id.schematicButton);

        if (!isEnabledSchematic) {
            btn.setVisibility(View.GONE);
        }
        else {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((listener != null) && !isClicked) {
                        isClicked = true;
                        listener.onTapSchematicButtonAtFeatureDlg();
                    }
                    // hideFeatureDialog runs even when isClicked was already set; with a null
                    // listener, requireNonNull throws a NullPointerException.
                    Objects.requireNonNull(listener).hideFeatureDialog();
                }
            });
        }

        btn = singleFeatureView.findViewById(R.id.internalsButton);

        if (!isEnabledInternals) {
            btn.setVisibility(View.GONE);
        }
        else {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((listener != null) && !isClicked) {
                        isClicked = true;
                        listener.onTapInternalsButtonAtFeatureDlg();
                    }
                    Objects.requireNonNull(listener).hideFeatureDialog();
                }
            });
        }
        btn = singleFeatureView.findViewById(R.id.combinedEditButton);
        // One combined edit button serves both editing and redlines, so it is shown if either flag
        // is set.
        if (!isEnabledEditing && !isEnabledRedlines) {
            btn.setVisibility(View.GONE);
        }
        else
        {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((listener != null) && !isClicked) {
                        isClicked = true;
                        listener.onTapCombinedEditButtonAtFeatureDlg(100);
                    }
                    Objects.requireNonNull(listener).hideFeatureDialog();
                }
            });

        }

        btn = singleFeatureView.findViewById(R.id.sapButton);

        // SAP is the only tool that also depends on the device, appearing only on tablets.
        if (isEnabledSap && ThisDevice.isTablet(mActivity)) {
            weightSum++;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((listener != null) && !isClicked) {
                        isClicked = true;
                        listener.onTapSapButtonAtFeatureDlg();
                    }
                    Objects.requireNonNull(listener).hideFeatureDialog();
                }
            });
        }
        else {
            btn.setVisibility(View.GONE);
        }

        Button button1 = null;
        Button button2 = null;
        button1 = singleFeatureView.findViewById(R.id.UtilityButton_1);
        button2 = singleFeatureView.findViewById(R.id.UtilityButton_2);
        // len stays 0 when no link options were supplied.
        int len = 0;

        if (this.linkOptionsArray != null) {
            len = this.linkOptionsArray.length;
        }

        // showing the action links on the other places nedd to check the count & make the empety butoons invisible if not required
        if (len == 1 && hasFeatureLinks && SDKRepository.getInstance().isLatLonGOAdvanced()) {
            // With exactly one link option, only the first button is used.
            button2.setVisibility(View.GONE);
        }

        // Link buttons appear only when the feature has links and the advanced mode is on;
        // otherwise both are hidden in the else branch below.
        if(hasFeatureLinks && SDKRepository.getInstance().isLatLonGOAdvanced()){
            String value = this.featuresLink;
            // This branch reads index 0, so it expects at least one link option whenever
            // hasFeatureLinks is true.
            String buttonText= this.linkOptionsArray[0];
            String key="featureLinkIcon";
            // features_links for json string
            String featureLinkIconFileName =getFeatureLinkProperty(value,buttonText,key);
            int resourceId = isImagePresentInResources(featureLinkIconFileName);
            // A resource id of 0 means no icon was found, so the caption text is shown instead of
            // an image.
            if(resourceId==0){
                button1.setText(this.linkOptionsArray[0]);
            }else{
                Drawable linkOptionIcon=requireActivity().getResources().getDrawable(isImagePresentInResources(featureLinkIconFileName));
                CustomAndroidUtil cau = new CustomAndroidUtil();
                CharSequence builder = cau.insertImageOnButton(linkOptionIcon);
                button1.setText(builder);
            }

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        listener.onTapLinkButtonAtFeatureDlg(0,
                                linkOptionsArray[0]);

                    }
                }
            });

            // With two options, the second button shows caption 1 and taps it directly. With three
            // or more, it reads "more" and opens the popup.
            if (len > 1) {
                if (len > 2) {
                    button2.setText(mActivity.getString(R.string.lbl_more_3dots));
                }
                else {
                    String value2 = this.featuresLink;
                    String buttonText2= this.linkOptionsArray[1];
                    String key2="featureLinkIcon";
                    // features_links for json string
                    String featureLinkIconFileName2 =getFeatureLinkProperty(value2,buttonText2,key2);
                    int resourceId2 = isImagePresentInResources(featureLinkIconFileName2);
                    // no icon present in resources
                    if(resourceId2==0){
                        button2.setText(this.linkOptionsArray[1]);
                    }else{
                        Drawable linkOptionIcon2=requireActivity().getResources().getDrawable(resourceId2);
                        CustomAndroidUtil cau = new CustomAndroidUtil();
                        CharSequence builder = cau.insertImageOnButton(linkOptionIcon2);
                        button2.setText(builder);
                    }

                }

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The length is checked again at tap time to choose between opening
                            // the popup and calling the listener with option 1.
                            if( linkOptionsArray.length >2){
                                popupMenu.show();
                            }else{
                                listener.onTapLinkButtonAtFeatureDlg(1,
                                        linkOptionsArray[1]);
                            }
                        }
                    }
                });
            }

            // Each item's id is its index in linkOptionsArray, which lets onMenuItemClick index
            // the array directly. Items are appended in order, so getItem(i-1) is the one just
            // added; for len 4 the ids are 1, 2 and 3 at menu positions 0, 1 and 2.
            if (len > 2) {
                this.popupMenu = new PopupMenu(mActivity,
                        singleFeatureView.findViewById(R.id.UtilityButton_2));

                for (int i = 1; i < len; ++i) {// option 0 is already displayed on the first button.
                    popupMenu.getMenu().add(0, i, 0, this.linkOptionsArray[i]);
                    String value3 = this.featuresLink;
                    String buttonText3= this.linkOptionsArray[i]; // get the featurelinkCoption
                    String key3="featureLinkIcon";

                    String featureLinkIconFileName3 =getFeatureLinkProperty(value3,buttonText3,key3);
                    MenuItem item = popupMenu.getMenu().getItem(i-1);
                    int resId = isImagePresentInResources(featureLinkIconFileName3);

                    // use the drawable if a mapping is found, else pass null
                    Drawable drawable = null;
                    if(resId!=0){
                        drawable = getResources().getDrawable(resId);
                    }
                    insertMenuItemIcon(getContext(),item,drawable);
                }// end of for menu items
                popupMenu.setOnMenuItemClickListener(this);
            }// if number of items > 2

        } //if feature has links
        else{
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a non-cancellable alert whose OK button only closes it. It is kept in the static
     * ThisDevice.mDialog, replacing any earlier reference.
     */
    public void messageBox(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setCancelable(false).setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        ThisDevice.mDialog = builder.create();
        ThisDevice.mDialog.show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for setEnabledActionTools, which needs it for the tablet check, the popup and the
        // "more" label.
        mActivity = getActivity();
        View layout = inflater.inflate(R.layout.redline_object_listview, null);
        Bundle args = getArguments();
        // Missing arguments or a missing toolBarBundle throw a NullPointerException here.
        Bundle toolBarBundle = Objects.requireNonNull(args).getBundle("toolBarBundle");

        isEnabledDirections = Objects.requireNonNull(toolBarBundle).getBoolean("isEnabledDirections");
        isEnabledRedlines = toolBarBundle.getBoolean("isEnabledRedlines");
        isEnabledGuidance = toolBarBundle.getBoolean("isEnabledGuidance");
        isEnabledSchematic = toolBarBundle.getBoolean("isEnabledSchematic");
        isEnabledInternals = toolBarBundle.getBoolean("isEnabledInternals");
        isEnabledEditing = toolBarBundle.getBoolean("isEnabledEditing");
        isEnabledSap = toolBarBundle.getBoolean("isEnabledSap");
        hasFeatureLinks = toolBarBundle.getBoolean("hasFeatureLinks");

        this.itemNames = args.getStringArray(FD_ITEM_NAMES);
        boolean[] isPickable = args.getBooleanArray(FD_IS_PICKABLE);
        ArrayList<String> linkOptionsList = new ArrayList<>();
        ArrayList<String> objectListItems = new ArrayList<>();
        // If the loader returns a non-empty list, its entries replace itemNames and isPickable
        // becomes an all-false array of the same length.
        objectListItems = FeatureDialogFragment.loadGeorssProperties(args, linkOptionsList, objectListItems);

        if ((objectListItems != null) && (objectListItems.size() > 0)) {
            this.itemNames =  objectListItems.toArray(new String[objectListItems.size()]);
            isPickable = new boolean[this.itemNames.length];
        }

        // If itemNames is absent and the loader returns nothing, this throws a
        // NullPointerException.
        this.numListItems = this.itemNames.length;
        this.itemIconResourceRefs = args.getIntArray(FD_ITEM_ICON_RESOURCE_REFS);
        this.itemSelectionStatus = args.getBooleanArray(FD_ITEM_SELECTION_STATUS);
        this.itemSingleSelectFlag = args.getBooleanArray(FD_ITEM_SINGLE_SELECT_FLAG);
        this.itemStatusModifyDisabled = args.getBooleanArray(FD_ITEM_STATUS_MODIFY_DISABLED);
        // linkOptionsArray and featuresLink must be loaded before setEnabledActionTools runs two
        // steps later, since it reads both.
        this.linkOptionsArray = args.getStringArray(FD_LINK_OPTIONS_ARRAY);
        this.featuresLink = args.getString("featuresLink");

        View buttonBar = inflater.inflate(R.layout.a_sliding_feature_dialog_toolbar, null);
        setEnabledActionTools(buttonBar);
        // Reset after the toolbar is built, so each newly created view accepts one guarded tool
        // tap.
        isClicked = false;
        ListView lv = layout.findViewById(R.id.redline_listview);
        // The header is not selectable and takes list position 0, which is why onItemClick
        // subtracts one to get a row index.
        lv.addHeaderView (buttonBar, null, false);
        mDetailsAdapter = new FeatureDetailsAdapter(mActivity, this.itemNames, isPickable, true);
        lv.setAdapter(mDetailsAdapter);
        lv.setOnItemClickListener(this);

        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header takes list position 0, so row data starts one position later.
        int index = position - 1;

        // Rows whose status modification is disabled return before any selection change or
        // listener call.
        if ((this.itemStatusModifyDisabled != null) && this.itemStatusModifyDisabled[index])
            return;

        if ((this.itemSelectionStatus != null) && (this.itemSingleSelectFlag != null)) {
            // Selecting an unselected single-select row clears every other single-select row;
            // tapping an already selected one changes nothing. For example, with flags [T,T,F] and
            // status [T,F,T], tapping row 1 gives [F,T,T].
            if (this.itemSingleSelectFlag[index] == true) {
                if (this.itemSelectionStatus[index] == false) {
                    this.itemSelectionStatus[index] = true;

                    for (int i = 0; i < this.numListItems; i += 1) {
                        if ((this.itemSingleSelectFlag[i] == true) && (i != index)) {
                            this.itemSelectionStatus[i] = false;
                        }
                    }
                }
            }
            else {
                // An XOR with true flips the state of a multi-select row.
                this.itemSelectionStatus[index] = this.itemSelectionStatus[index] ^ true;
            }
        }

        if (listener != null)  {

            boolean isFiber = false;

            // Positions at or after positionFibersStart are rebased and flagged as fiber rows;
            // with a start of 5, position 7 becomes 2 and is reported as 1 after the header
            // adjustment.
            if (this.positionFibersStart != SingleFeatureView.POSITION_SENTINAL) {
                if (position >= positionFibersStart) {
                    position = position - positionFibersStart;
                    isFiber = true;
                }
            }

            // now account for the listview header occupying the zeroth index
            //(reduce by 1)
            listener.onPickAtFeaturePanel("single_feature_dlg", position - 1, isFiber, this.itemNames,
                    this.itemIconResourceRefs, this.itemSelectionStatus, this.itemSingleSelectFlag);
        }

        // Redraws the list so the changed selection state shows.
        mDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id equals the array index assigned when the popup was filled. Returning false
        // does not mark the click as consumed.
        int id = item.getItemId();

       listener.onTapLinkButtonAtFeatureDlg(id, this.linkOptionsArray[id]);

        return false;
    }

    /**
     * Needed before any tool, link or row tap can reach the caller; guarded tool buttons that call
     * requireNonNull throw without it.
     */
    public void setListener(FeatureDialogFragmentListener listener) {
        this.listener = listener;
    }
}
