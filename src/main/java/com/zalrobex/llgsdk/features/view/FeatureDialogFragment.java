/*
 * Shows the details of a selected map feature in a dialog window placed at the top end of the
 * screen: a title, a list of item rows, a back button and a bar of action and link buttons. The
 * host must call setOnPickListener and setBundleValues before the view is created, because
 * onCreateView reads mListener and mBackButtonTitle without null checks. onCreateView finds the
 * views and then calls updateDataOnSelectJointFeature, which builds the list adapter, sizes the
 * list and sets up the toolbar from the public flags. Later, updateDialogFragment and the back
 * button replace the list with entries from the stacks held by FeatureActionProcessing. Each
 * content change ends with a one-shot layout observer that reports the dialog's screen rectangle
 * to the listener.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.util.FeatureDetailsAdapter;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentListener;
import com.zalrobex.llgsdk.georss.model.GeoRssChannelParcelable;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The class is its own listener for the link overflow menu (onMenuItemClick), the details list
 * (onItemClick) and the back button (onClick); every other button gets an anonymous listener in
 * onCreateView or initialiseFeatureToolbar.
 */
public class FeatureDialogFragment extends DialogFragment implements
        PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "FeatureDialogFragment";
    /**
     * Receives every user action from this dialog; set through setOnPickListener and dereferenced
     * without a check in onCreateView, so it must be set first.
     */
    private FeatureDialogFragmentListener mListener;
    /**
     * Owns mainStack, a stack of item-name arrays in which a one-entry array is a single feature
     * and a longer array is a list of joint features; the back button and updateDialogFragment
     * decide what to show from it.
     */
    private FeatureActionProcessing mFeatureActionProcessing;

    private View mLayoutView;
    private TextView mFeatureTitle;
    private ListView mFeatureDetailListView;
    /**
     * Replaced with a new adapter each time the list content changes, rather than refilled.
     */
    public FeatureDetailsAdapter mFeatureDetailsAdapter;
    private Button mBackBtn;

    /**
     * Read from the bundle key "backButtonTitle"; an empty value hides the back button, and it
     * must not be null when onCreateView runs because equals is called on it.
     */
    public String mBackButtonTitle;

    public String mTitle;
    /**
     * The rows of the list; for georss features each entry is a "label;value" string, and after
     * back navigation it holds an array popped from mainStack.
     */
    public String[] mItemNames;
    public String[] mFeatureDescriptionArray;
    /**
     * Indexed by list position; tapping a pickable row while the toolbar is visible sets
     * inhibitToolbar.
     */
    public boolean[] mIsPickable;
    public int[] mItemIconResourceRefs;
    public boolean[] mItemSelectionStatus;
    public boolean[] mItemSingleSelectFlag;
    /**
     * A true entry at the tapped position makes onItemClick return before any listener call.
     */
    public boolean[] mItemStatusModifyDisabled;
    /**
     * Link names. Entry 0 goes to the first utility button; entry 1 goes to the second, unless
     * there are more than two links, in which case entries 1 onward go into popupMenu.
     */
    public String[] mLinkOptionsArray;
    public boolean mIsModal;
    /**
     * JSON text that maps link names to menu item names, used by getFeatureLinkProperty.
     */
    private String featuresLink;

    public int mGravity;

    /**
     * Each flag decides whether its toolbar button is shown; they are read only when
     * initialiseFeatureToolbar runs, so a change takes effect on the next content refresh.
     */
    public boolean isEnabledDirections = false;
    public boolean isEnabledGuidance = false;
    public boolean isEnabledSchematic = false;
    public boolean isEnabledInternals = false;
    public boolean isEnabledEditing = false;
    public boolean isEnabledRedlines = false;
    public boolean isEnabledSap = false;
    public boolean mHasFeatureLinks = false;
    public boolean mIsMainMapMode = false;


    private ImageView mDirectionsButton;
    private ImageView mGuidanceButton;
    private ImageView mSchematicButton;
    private ImageView mInternalsButton;
    private ImageView mCombinedEditButton;
    private ImageView mSapButton;

    private Button mUtilityButtonOne;
    private Button mUtilityButtonTwo;
    private RelativeLayout mBottomButtonViewBar;

    /**
     * Created only when there are more than two links; otherwise it is never assigned here.
     */
    public PopupMenu popupMenu;
    /**
     * Set by a tap on a pickable row and cleared on each refresh; while set, toolBarEnabled
     * returns false and toolbar taps do not reach the listener.
     */
    private boolean inhibitToolbar;

    public boolean mIsServiceListClick;
    /**
     * Static, so it is shared by all instances; true while the list shows joint features, which
     * routes row taps to onPickAtOtherFeatures.
     */
    public static boolean isOthersFeatureListVisible;
    /**
     * Set by setBundleValues when the bundle carries a georss item; row taps on such a feature are
     * then ignored.
     */
    private boolean mIsGeoRss;

    /**
     * The Geometry of this fragment is reported using the {@link
     * FeatureDialogFragmentListener#onDialogFrameMeasured(Rect)} method.
     *
     * @param theDialog - The Dialog fragment with this on-board screen
     *
     * @return The Rectangle occupied by this Dialog.
     */
    public static Rect getDialogRect(Dialog theDialog) {
        Integer label = android.R.attr.tag;

        // Returns null when there is no dialog or no decor view, so callers must check the result,
        // as observeLayout does.
        if (theDialog == null) {
            Trace.d(TAG, String.format("%s Cannot get Frame, dialog is still null !", label));
            return null;
        }

        View dView = null;
        // The decor view is fetched only on KITKAT and later; on earlier versions dView stays null
        // and the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dView = theDialog.getWindow().getDecorView();
        }

        if (dView == null) {
            Trace.d(TAG, String.format("%s Cannot get Frame, view is still null !", label));
            return null;
        }

        // Current Rect of the view
        int[] listenerViewLocationOnScreen = new int[2];
        // the position of the view on the screen
        dView.getLocationOnScreen(listenerViewLocationOnScreen);
        // Screen coordinates plus the view size give the rectangle; e.g. a decor view at (600, 80)
        // sized 400x900 yields Rect(600, 80, 1000, 980).
        int frameLeft = listenerViewLocationOnScreen[0];
        int frameTop = listenerViewLocationOnScreen[1];
        int frameHeight = dView.getHeight();
        int frameWidth = dView.getWidth();
        int frameRight = frameLeft + frameWidth;
        int frameBottom = frameTop + frameHeight;

        return new Rect(frameLeft, frameTop, frameRight, frameBottom);
    }

    private String getFeatureLinkProperty(String featureLinks, String linkName, String property) {
        // Two-step lookup: the JSON maps the link name to a menu item name, and the config
        // processor maps that name to a property map, from which the requested property is
        // returned.
        Map searchKeyMap = Json.jsonToLinkedHashMap(featureLinks);
        String menuItemName = (String) searchKeyMap.get(linkName);
        Map urlMap = SDMConfigProcessor.getInstance().getFeatureLinkProperties(menuItemName);
        return (String) urlMap.get(property);
    }

    private int getListViewHeight(ListView list) {
        // Sums the height of every row measured at the list's current width, then adds one divider
        // between each pair of rows; the result is used as an exact list height.
        int width = list.getMeasuredWidth();
        int totalHeight = 0;
        int itemHeight;

        ListAdapter mAdapter = list.getAdapter();

        // gets the height of each item (according to its text)
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view, so measuring leaves the
            // list's own rows untouched.
            View mView = mAdapter.getView(i, null, list);
            mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = mView.getMeasuredHeight();

            /*
             * before the list view is laid out its width is 0 and the measured height is not usable,
             * so a fixed item height of 73 is assumed
             */
            if (width == 0) {
                // e.g. three rows measured before layout give 3 * 73 = 219, plus two dividers of 2
                // px for a total of 223.
                itemHeight = 73;
            }
            totalHeight += itemHeight;
        }

        // gets the divider height (according to its height)
        totalHeight += list.getDividerHeight() * (mAdapter.getCount() - 1);

        return totalHeight;
    }

    private void initialiseFeatureToolbar() {

        // Each action button is shown only when its flag is set. A tap reaches the listener only
        // when toolBarEnabled is true, and most buttons dismiss the dialog even when it is not.
        if (!isEnabledDirections) {
            mDirectionsButton.setVisibility(View.GONE);
        } else {
            mDirectionsButton.setVisibility(View.VISIBLE);
            mDirectionsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Directions and guidance need GPS; when it is off, the user is sent to the
                    // GPS settings and the listener is not called.
                    if (ThisDevice.isGPSEnabled(getActivity())) {
                        if (toolBarEnabled()) {
                            mListener.onTapDirectionsButtonAtFeatureDlg(100);
                        }
                        // The dialog stays open when the listener reports that location access is
                        // not enabled.
                        if (mListener.hasAccessEnabledForLocation()) {
                            dismiss();
                        }
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getActivity());
                    }
                }
            });

        }
        if (!isEnabledGuidance) {
            mGuidanceButton.setVisibility(View.GONE);
        } else {

            mGuidanceButton.setVisibility(View.VISIBLE);
            mGuidanceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (ThisDevice.isGPSEnabled(getActivity())) {

                        if (toolBarEnabled()) {
                            mListener.onTapGuidanceButtonAtFeatureDlg(100);
                        }
                        if (mListener.hasAccessEnabledForLocation()) {
                            dismiss();
                        }
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getActivity());
                    }
                }
            });
        }
        if (!isEnabledSchematic) {
            mSchematicButton.setVisibility(View.GONE);
        } else {
            mSchematicButton.setVisibility(View.VISIBLE);
            mSchematicButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (toolBarEnabled()) {
                        mListener.onTapSchematicButtonAtFeatureDlg();
                    }
                    dismiss();
                }
            });
        }
        if (!isEnabledInternals) {
            mInternalsButton.setVisibility(View.GONE);
        } else {
            mInternalsButton.setVisibility(View.VISIBLE);
            mInternalsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (toolBarEnabled()) {
                        mListener.onTapInternalsButtonAtFeatureDlg();
                    }
                    dismiss();
                }
            });
        }

        /*
         * This is the logic to enable CombinedEdit Button.It is enabled if (Editing) OR (Redline) Editing. If either of these is true
         * then CombinedEditing button is enabled. ie. Since there is no separate button for editing and redline Editing and both are asset
         * specific, we enable the combinedEditButton, which takes us to separate functions.
         */
        if (!isEnabledEditing && !isEnabledRedlines) {
            mCombinedEditButton.setVisibility(View.GONE);
        } else {
            mCombinedEditButton.setVisibility(View.VISIBLE);
            mCombinedEditButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (toolBarEnabled()) {
                        mListener.onTapCombinedEditButtonAtFeatureDlg(100);
                    }
                    dismiss();
                }
            });
        }
        if (!isEnabledSap) {
            mSapButton.setVisibility(View.GONE);
        } else {

            mSapButton.setVisibility(View.VISIBLE);
            mSapButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (toolBarEnabled()) {
                        mListener.onTapSapButtonAtFeatureDlg();
                    }
                    dismiss();
                }
            });
        }

        // Link Utility Buttons for Advanced
        int linkCount = 0;
        // linkCount is 0 when no link array was supplied.
        linkCount = mLinkOptionsArray != null ? mLinkOptionsArray.length : 0;
        // The utility buttons appear only when the feature has links and the repository reports
        // the advanced edition; this branch reads mLinkOptionsArray[0], so at least one link is
        // expected.
        if (mHasFeatureLinks && SDKRepository.getInstance().isLatLonGOAdvanced()) {
            mUtilityButtonOne.setVisibility(View.VISIBLE);
            mUtilityButtonTwo.setVisibility(View.VISIBLE);

            if (linkCount == 1) {
                mUtilityButtonTwo.setVisibility(View.GONE);
            }

            String iconName = getFeatureLinkProperty(featuresLink, mLinkOptionsArray[0], "featureLinkIcon");
            // A result of 0 means no drawable was found, and the link name is shown as text
            // instead.
            int buttonIconId = isImagePresentInResources(iconName);
            if (buttonIconId == 0) {
                mUtilityButtonOne.setText(mLinkOptionsArray[0]);
            } else {
                // A non-zero id implies iconName was non-null, because isImagePresentInResources
                // returns 0 for null.
                if (iconName != null) {
                    Drawable imgDrw = getActivity().getResources().getDrawable(
                            buttonIconId);
                    CustomAndroidUtil customAndroidUtil = new CustomAndroidUtil();
                    mUtilityButtonOne.setText(customAndroidUtil.insertImageOnButton(imgDrw));

                }
            }

            mUtilityButtonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (toolBarEnabled()) {
                        mListener.onTapLinkButtonAtFeatureDlg(0, mLinkOptionsArray[0]);
                    }
                }
            });

            // With exactly two links the second button shows link 1 by icon or text; with more, it
            // shows a "more" label and opens popupMenu.
            if (linkCount > 1) {
                mUtilityButtonTwo.setVisibility(View.VISIBLE);
                if (linkCount > 2) {
                    mUtilityButtonTwo.setText(getActivity().getString(R.string.lbl_more_3dots));
                } else {
                    iconName = getFeatureLinkProperty(featuresLink, mLinkOptionsArray[1], "featureLinkIcon");

                    buttonIconId = isImagePresentInResources(iconName);
                    if (buttonIconId == 0) {
                        mUtilityButtonTwo.setText(mLinkOptionsArray[1]);
                    } else {
                        Drawable imgDrw = getActivity().getResources().getDrawable(
                                buttonIconId);
                        CustomAndroidUtil customAndroidUtil = new CustomAndroidUtil();
                        mUtilityButtonTwo.setText(customAndroidUtil.insertImageOnButton(imgDrw));
                    }
                }
                mUtilityButtonTwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (toolBarEnabled()) {
                            if (mLinkOptionsArray.length > 2) {
                                popupMenu.show();
                            } else {
                                mListener.onTapLinkButtonAtFeatureDlg(1, mLinkOptionsArray[1]);
                            }
                        }
                    }
                });
            }

            if (linkCount > 2) {
                // The menu is anchored to the second utility button. Item i gets id i and lands at
                // position i - 1, so getItem(i - 1) is the item just added; e.g. four links give
                // ids 1, 2 and 3 at positions 0, 1 and 2.
                popupMenu = new PopupMenu(getActivity(),
                        mLayoutView.findViewById(R.id.UtilityButton_2));
                for (int i = 1; i < linkCount; i++) {
                    iconName = getFeatureLinkProperty(featuresLink, mLinkOptionsArray[i], "featureLinkIcon");
                    popupMenu.getMenu().add(0, i, 0, mLinkOptionsArray[i]);
                    MenuItem menuItem = popupMenu.getMenu().getItem(
                            i - 1);
                    Drawable drawable = null;
                    buttonIconId = isImagePresentInResources(iconName);
                    // links without an icon in the resources get no menu icon
                    if (buttonIconId != 0) {
                        drawable = getResources().getDrawable(buttonIconId);
                    }
                    // drawable stays null for links without a resource icon.
                    insertMenuItemIcon(getActivity().getApplicationContext(), menuItem, drawable);
                }
                popupMenu.setOnMenuItemClickListener(this);
            }
        } else {
            // Without links or the advanced edition, both utility buttons are hidden.
            mUtilityButtonOne.setVisibility(View.GONE);
            mUtilityButtonTwo.setVisibility(View.GONE);
        }
    }

    private void insertMenuItemIcon(Context context, MenuItem menuItem, Drawable drawable) {
        CustomAndroidUtil customAndroidUtil = new CustomAndroidUtil();
        customAndroidUtil.insertMenuItemIcon(context, menuItem, drawable);
    }

    private int isImagePresentInResources(String imageName) {
        // A null name returns 0 without calling the helper; callers treat 0 as "no such drawable".
        if (imageName != null) {
            CustomAndroidUtil customAndroidUtil = new CustomAndroidUtil();
            return customAndroidUtil.isImagePresentInResources(imageName, getActivity().getApplicationContext());
        } else {
            return 0;
        }
    }

    /**
     * Load any georss properties
     * @param bundle the bundle from the map intent
     * @param mRssName collect names of the properties
     * @param mRssDesc collect values of the properties
     * @return a list of "name;value" entries for the properties present, followed by Latitude,
     * Longitude and Mapcode, or null if the bundle holds no georss item
     */
    public static ArrayList<String> loadGeorssProperties(Bundle bundle,
                                                         ArrayList<String> mRssName, ArrayList<String> mRssDesc) {
        // Returns null and leaves both lists untouched when the bundle has no georss channel,
        // which is how setBundleValues tells georss features apart.
        GeoRssChannelParcelable channelData = bundle
                .getParcelable(GeoRssChannelParcelable.GEO_RSS_PARCELABLE_CHANNEL_DATA);
        if (channelData == null) {
            return null;  //  not a georss feature
        }

        String channelTitle = channelData.getRssChannel().getTitle();
        // Only the first item of the channel is shown.
        GeoRssItem rssItem = (GeoRssItem) channelData.getRssChannel().getRssItems().get(0);

        if (rssItem == null) {
            return null;
        }

        String title = rssItem.getTitle();
        String description = rssItem.getDescription();
        String category = rssItem.getCategory();
        String link = rssItem.getLink();
        String datetime = DateTimeUtil.getDateTime(rssItem.getPubDate());
        String id = rssItem.getId();
        double latitude = rssItem.getGeoLat();
        double longitude = rssItem.getGeoLong();
        ArrayList<String> georssProperties = new ArrayList<String>();
        String description2=null;

        // For each present field, the label and value are added to the two parallel lists, and a
        // "label;value" entry is added to the returned list.
        if (title != null) {
            mRssName.add(("Title:"));
            mRssDesc.add((title));
            georssProperties.add("Title:;" + title);
        }
        if (description != null) {
            // HTML is reduced to plain text and newlines become spaces, so "<b>Road</b>\nclosed"
            // becomes "Road closed".
            description2 = Html.fromHtml(description).toString().replace("\n", " ");
            mRssName.add("Description:");
            mRssDesc.add(description2);
            georssProperties.add("Description:;" + description2);
        }
        if (category != null) {
            mRssName.add(("Category:"));
            mRssDesc.add((category));
            georssProperties.add("Category:;" + category);

        }
        if (datetime != null) {
            mRssName.add(("PubDate:"));
            mRssDesc.add((datetime));
            // The returned entry uses the label "Published:", while mRssName gets "PubDate:".
            georssProperties.add("Published:;" + datetime);

        }
        if (link != null && !link.isEmpty()){
            mRssName.add(("Link:"));
            mRssDesc.add((link));
            georssProperties.add("Link:;" + link);
        }

        // The ID row is left out for one particular channel title; channelTitle must be non-null
        // here.
        if(id!=null && !id.isEmpty() && !channelTitle.equals("Locations of LatLonGO devices") ){
            mRssName.add(("ID:"));
            mRssDesc.add((id));
            georssProperties.add("ID:;" + id);
        }

        // Latitude and longitude are always appended, so a non-null result is never empty.
        georssProperties.add("Latitude:;" + latitude);
        georssProperties.add("Longitude:;" + longitude);

        final AtomicReference<String> mapcodeReference = new AtomicReference<>();

        // The success callback stores the mapcode in the reference, and the error callback does
        // nothing.
        SpatialData.getInstance().getMapCodes(longitude, latitude,
                mapcodeReference::set,errorResponse ->{
                });
        // The value read here is whatever was stored by the time getMapCodes returned; an unset
        // reference is rendered by concatenation as the text null.
        georssProperties.add("Mapcode:;" + mapcodeReference.get());

        return georssProperties;
    }

    /**
     * Log the frame rect for the dialog fragment.
     * @param label   custom label
     * @param theDialogFragment The dialog fragment to be logged
     */
    public static void logFrame(String label, Dialog theDialogFragment) {

        //  Nothing to log without a dialog.
        if (theDialogFragment == null) {
            // Same rectangle as getDialogRect, but it is written to the trace instead of being
            // returned.
            Trace.d(TAG, String.format("%s Cannot Log Frame, dialog is still null !", label));
            return;
        }

        View dView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dView = theDialogFragment.getWindow().getDecorView();
        }

        if (dView == null) {
            Trace.d(TAG, String.format("%s Cannot Log Frame, view is still null !", label));
            return;
        }

        // Current Rect of the view
        int[] listenerViewLocationOnScreen = new int[2];
        // the position of the view on the screen
        dView.getLocationOnScreen(listenerViewLocationOnScreen);
        int frameLeft = listenerViewLocationOnScreen[0];
        int frameTop = listenerViewLocationOnScreen[1];
        int frameHeight = dView.getHeight();
        int frameWidth = dView.getWidth();
        int frameRight = frameLeft + frameWidth;
        int frameBottom = frameTop + frameHeight;

        Rect frame = new Rect(frameLeft, frameTop, frameRight, frameBottom);

        // The message prints top before left and bottom before right, in the order the arguments
        // are given.
        Trace.d(TAG, String.format("%s Top Left:  %d, %d Bottom Right: %d, %d Height: %d Width %d", label, frame.top, frame.left, frame.bottom, frame.right, frame.height(), frame.width()));
    }

    public static FeatureDialogFragment newInstance(Bundle bundle) {
        // The instance is retained across activity recreation, so the fields set through the
        // setters survive it; the bundle is also attached as the fragment's arguments.
        FeatureDialogFragment fragment = new FeatureDialogFragment();
        fragment.setShowsDialog(false);
        fragment.setRetainInstance(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void observeLayout() {
        // Observe Layout
        mLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Dialog theDialog = getDialog();
                        Rect dialogFrame = getDialogRect(theDialog);

                        if (dialogFrame != null) {
                            mListener.onDialogFrameMeasured(dialogFrame);
                        }

                    }
                });

    }

    private void setListViewSize(int y, boolean partial) {
        // With partial false, the list height is set to exactly y, which is the mode used with
        // getListViewHeight. With partial true, the list wraps its content when y plus two
        // action-bar heights fits on the screen; otherwise its height is the screen height minus
        // occupiedHeight.
        int winHeight = ThisDevice.screenHeight(getActivity());
        int notificationBarHeight = ThisDevice.statusBarHeightInPixels((AppCompatActivity) getActivity());
        int actionbarHeight = ThisDevice.actionBarHeightInPixels();
        final int fiveDips = (int) ThisDevice.convertDpToPixel(25,
                getActivity());
        // e.g. an action bar of 168 px, a status bar of 72 px and 25 dp = 75 px give 168 * 3 + 72
        // + 75 = 651; a screen of 1920 px then caps a tall list at 1269 px.
        int occupiedHeight = (actionbarHeight
                + notificationBarHeight + actionbarHeight + actionbarHeight) + fiveDips;

        if (partial) {

            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mFeatureDetailListView
                    .getLayoutParams();

            if (y > 0) {
                if (y + actionbarHeight + actionbarHeight <= winHeight) {

                    listParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else {
                    listParams.height = (winHeight - occupiedHeight);

                }
            } else {
                listParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            }
            mFeatureDetailListView.setLayoutParams(listParams);
        } else {
            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mFeatureDetailListView
                    .getLayoutParams();
            listParams.height = y;
            mFeatureDetailListView.setLayoutParams(listParams);
        }
    }

    private boolean toolBarEnabled() {
        // True only when a listener is set and no pickable row tap has inhibited the toolbar.
        return (mListener != null && (!inhibitToolbar)) ? true : false;
    }

    private void updateDataOnSelectJointFeature() {
        // Rebuilds the single-feature view from the current fields: it clears the inhibit flag,
        // builds an adapter with the pickable flags, sizes the list to its measured height,
        // reapplies the toolbar flags and shows the bottom bar. It needs the views found in
        // onCreateView.
        Trace.d(TAG, "updateDataOnSelectJointFeature");
        inhibitToolbar = false;

        mFeatureTitle.setText(mTitle);

        mFeatureDetailsAdapter = new FeatureDetailsAdapter(
                getActivity(), mItemNames, mIsPickable, true);
        mFeatureDetailListView.setAdapter(mFeatureDetailsAdapter);
        mFeatureDetailsAdapter.notifyDataSetChanged();

        int lvHeight = getListViewHeight(mFeatureDetailListView);
        Trace.d(FeatureDialogFragment.class.getSimpleName(), "lvHeight : " + lvHeight);

        setListViewSize(lvHeight, false);

        initialiseFeatureToolbar();
        mBottomButtonViewBar.setVisibility(View.VISIBLE);
    }

    public void dismissFeatureDialogFragment() {
        // The static flag is cleared first, so the next instance does not route taps to the joint
        // list.
        isOthersFeatureListVisible = false;
        getDialog().dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Trace.d(TAG, "featureDlg attached");
    }

    @Override
    public void onClick(View view) {
        if (mFeatureActionProcessing.mainStack == null) {
            return;
        }

        String[] popFrom = null;
        if (mBackBtn.getText().equals(
                getActivity().getString(R.string.lbl_features))) {

            mFeatureTitle.setText(getActivity().getText(R.string.lbl_features));
            mFeatureActionProcessing.saveFeatureDialogBundle = null;

            int stackSize = mFeatureActionProcessing.mainStack.size();
            int lastPopLength = 0;

            // Pop, peek and push leave the stack unchanged; popFrom is the top entry and
            // lastPopLength is the length of the entry under it. With a stack of [g1] then [a,b,c]
            // on top, the list shows a, b and c, and the button becomes "Back".
            if (stackSize > 1) {
                // to get the last but one popped list
                popFrom = mFeatureActionProcessing.mainStack.pop();
                lastPopLength = mFeatureActionProcessing.mainStack.lastElement().length;

                mFeatureActionProcessing.mainStack.push(popFrom);
            }
            // Last but one pop was not existing means, the last pop will be from the join list
            else if (stackSize == 1) {
                // With a single entry, lastPopLength stays 0, so the text is not changed, and the
                // size check below hides the button.
                popFrom = mFeatureActionProcessing.mainStack.peek();
            }

            if (lastPopLength == 1) {
                mBackBtn.setText(getActivity().getString(R.string.lbl_back));
            }
            // for joint features
            if (lastPopLength > 1) {
                mBackBtn.setText(getActivity().getString(R.string.lbl_others));
            }

            if (mFeatureActionProcessing.mainStack.size() == 1) {
                mBackBtn.setVisibility(View.GONE);
            }

            // The joint list has no pickable flags and no toolbar, and the static flag routes row
            // taps to onPickAtOtherFeatures.
            mItemNames = popFrom;

            mFeatureDetailsAdapter = new FeatureDetailsAdapter(getActivity(),
                    mItemNames, null, true);

            mFeatureDetailListView.setAdapter(mFeatureDetailsAdapter);
            mFeatureDetailsAdapter.notifyDataSetChanged();
            mBottomButtonViewBar.setVisibility(View.GONE);
            int lvHeight = getListViewHeight(mFeatureDetailListView);

            setListViewSize(lvHeight, false);
            isOthersFeatureListVisible = true;
            Trace.d(TAG, "onClick: isOthersFeatureListVisible set true");

        } else if (mBackBtn.getText().equals(
                getActivity().getString(R.string.lbl_back))) {

            // Walks down from the top. Each joint-list entry is popped together with its JSON
            // result entry, and the first single entry found is popped and becomes the target.
            // Since each pop removes index i, the index stays aligned with the top:
            // [g1],[a,b],[g2],[c,d] pops [c,d] and then targets g2.
            for (int i = mFeatureActionProcessing.mainStack.size() - 1; i >= 0; i--) {
                int mainPopLength = mFeatureActionProcessing.mainStack.get(i).length;
                // joint feature lists are popped from both mainStack and the json result stack
                if (mainPopLength > 1) {
                    mFeatureActionProcessing.mainStack.pop();
                    mFeatureActionProcessing.jsonResultFeaturesStringArrayStack.pop();
                }
                // the topmost single feature is the one to go back to
                else if (mainPopLength == 1) {
                    popFrom = mFeatureActionProcessing.mainStack.pop();
                    break;
                }
            }
            String mKeyGoid = null;

            // mKeyGoid stays null when no single entry was found, and is passed on as it is.
            if (popFrom != null) {
                mKeyGoid = popFrom[0];
            }

            // Show single select item dialog
            mFeatureActionProcessing.showSingleFeatureDialog(mKeyGoid, true, true);
            String featureId = mKeyGoid;

            mFeatureActionProcessing.highlightFeature(featureId, false);
            updateDataOnSelectJointFeature();
            isOthersFeatureListVisible = false;
            Trace.d(TAG, "onClick: isOthersFeatureListVisible reset false");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // call for not to destroy the fragment
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (savedInstanceState == null) {
            inhibitToolbar = false;

            getDialog().getWindow().setGravity(
                    Gravity.TOP | Gravity.END);
            // requestFeature must come before the window gets its content, which a DialogFragment
            // sets only after onCreateView returns.
            getDialog().getWindow().requestFeature(
                    Window.FEATURE_NO_TITLE);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog pass to the windows behind it.
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mLayoutView = inflater.inflate(
                    R.layout.fragment_feature_dialog, container, false);
            // Registered before the list is filled, so the first layout reports the frame.
            observeLayout();


            // Feature title.
            mFeatureTitle = (TextView) mLayoutView
                    .findViewById(R.id.feature_title_view);

            mFeatureDetailListView = (ListView) mLayoutView
                    .findViewById(R.id.feature_details_lv);

            mBottomButtonViewBar = (RelativeLayout) mLayoutView
                    .findViewById(R.id.button_bottom_view_ll);

            mListener.setSelectedFeatureProperties(mTitle, mItemNames);

            // done button.
            Button doneBtn = (Button) mLayoutView.findViewById(R.id.done_btn);
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel callback receives this fragment's tag; the dialog is then
                    // dismissed through dismissFeatureDialogFragment, which also clears the static
                    // flag.
                    if (mListener != null) {
                        mListener.onTapCancelAtFeatureDlg(getTag());
                    }
                    dismissFeatureDialogFragment();
                    mListener.resetCallFromCooee();
                }
            });

            // back button on top left corner.
            mBackBtn = (Button) mLayoutView.findViewById(R.id.back_btn);
            mBackBtn.setOnClickListener(this);

            if (mBackButtonTitle.equals("")) {
                mBackBtn.setVisibility(View.GONE);
            } else {
                mBackBtn.setVisibility(View.VISIBLE);
                mBackBtn.setText(mBackButtonTitle);
            }

            mDirectionsButton = (ImageView) mLayoutView.findViewById(R.id.directionsButton);
            mGuidanceButton = (ImageView) mLayoutView.findViewById(R.id.guidanceButton);
            mSchematicButton = (ImageView) mLayoutView.findViewById(R.id.schematicButton);
            mInternalsButton = (ImageView) mLayoutView.findViewById(R.id.internalsButton);
            mCombinedEditButton = (ImageView) mLayoutView.findViewById(R.id.combinedEditButton);
            mSapButton = (ImageView) mLayoutView.findViewById(R.id.sapButton);
            mUtilityButtonOne = (Button) mLayoutView.findViewById(R.id.UtilityButton_1);
            mUtilityButtonTwo = (Button) mLayoutView.findViewById(R.id.UtilityButton_2);

            final TextView empty = (TextView) mLayoutView.findViewById(R.id.ftrdlg_empty_tv);
            // The empty view is shown in place of the list when the adapter has no rows.
            mFeatureDetailListView.setEmptyView(empty);

            // Must run after every toolbar view is found, because it calls
            // initialiseFeatureToolbar.
            updateDataOnSelectJointFeature();

            // attach listener to the list view
            mFeatureDetailListView.setOnItemClickListener(this);
        }

        return mLayoutView;

    }

    @Override
    public void onDestroyView() {
        // For a retained instance, the dialog is dismissed before the base class tears down the
        // view.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Trace.d(TAG, "featureDlg detached");
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Currently nothing done
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int n, long id) {
        Trace.d(TAG, "onItemClick");
        // Toolbar inhibition applies only in single-feature mode, where the bottom bar is visible,
        // and only for a pickable row within the array's bounds.
        if (mBottomButtonViewBar.getVisibility() == View.VISIBLE) {
            if ((mIsPickable != null) && (mIsPickable.length > n))
                if (mIsPickable[n]) {
                    inhibitToolbar = true;
                }
        }
        if (parent.getId() == R.id.feature_details_lv) {
            if(mItemStatusModifyDisabled != null && mItemStatusModifyDisabled.length > n) {
                // Don't launch panel for features whose status can't be modified
                if (mItemStatusModifyDisabled[n]) {
                    return;
                }
            }
            // In joint-list mode only the position is passed on; otherwise the full item arrays go
            // to the listener, and the adapter is refreshed so that changed selection state is
            // redrawn.
            if(isOthersFeatureListVisible){
                mListener.onPickAtOtherFeatures("features_dlg", n, true);
            }else{
                // Don't launch panel for GeoRss features
                if(mIsGeoRss) return;

                mListener.onPickAtFeatureDlg("single_feature_dlg", n, mItemNames,
                        mItemIconResourceRefs, mItemSelectionStatus, mItemSingleSelectFlag);
                if (mFeatureDetailsAdapter != null) {
                    mFeatureDetailsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu ids were set to indexes into mLinkOptionsArray when the menu was built, so the id
        // selects the link directly; returning false leaves the click unconsumed.
        int menuId = item.getItemId();
        mListener.onTapLinkButtonAtFeatureDlg(menuId, mLinkOptionsArray[menuId]);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBundleValues(Bundle bundle) {
        // Missing keys yield null arrays and strings; later readers check the arrays, but
        // mBackButtonTitle must be present before onCreateView.
        mTitle = bundle.getString("title");
        mItemNames = bundle.getStringArray("itemNames");
        mIsPickable = bundle.getBooleanArray("isPickable");

        /*
            Check if bundle is georss, if so set the title to "GeoRss Feature" and within
            item names store the georss properties. The FeatureDialog would display these as
            properties of the feature. Picking items of a georss feature does not open a panel.
         */
        mIsGeoRss = false;
        ArrayList<String> mRssName = new ArrayList<String>();
        ArrayList<String> mRssDesc = new ArrayList<String>();
        ArrayList<String> georssProperties = loadGeorssProperties(bundle,mRssName,mRssDesc);

        // A georss bundle replaces the title and rows and gets an all-false pickable array of
        // matching length; e.g. an item with a title gives rows such as "Title:;Storm", followed
        // by latitude, longitude and mapcode.
        if(georssProperties != null && georssProperties.size() > 0 ){
            mTitle = "GeoRss Feature";
            mIsGeoRss = true;
            mItemNames =
                    georssProperties.toArray(new String[georssProperties.size()]);
            mIsPickable = new boolean[mItemNames.length];
        }

        mItemIconResourceRefs = bundle.getIntArray("itemIconResourceRefs");
        mItemSelectionStatus = bundle.getBooleanArray("itemSelectionStatus");
        mItemSingleSelectFlag = bundle.getBooleanArray("itemSingleSelectFlag");
        mItemStatusModifyDisabled = bundle.getBooleanArray("itemStatusModifyDisabled");
        mLinkOptionsArray = bundle.getStringArray("linkOptionsArray");
        featuresLink = bundle.getString("featuresLink");
        mIsModal = bundle.getBoolean("isModal");
        mBackButtonTitle = bundle.getString("backButtonTitle");
        mGravity = bundle.getInt("Gravity");

        mFeatureDescriptionArray = bundle.getStringArray("featureDescriptionsArray");


    }

    public void setBundleValuesForPicklistDialog(Bundle args) {
        // Only these two arrays are replaced here, and the list is not redrawn.
        mFeatureDescriptionArray = args.getStringArray("featureDescriptionsArray");
        mIsPickable = args.getBooleanArray("isPickable");
    }

    public void setOnPickListener(FeatureDialogFragmentListener l, FeatureActionProcessing featureActionProcessing) {
        // Must be called before the view is created.
        mListener = l;
        mFeatureActionProcessing = featureActionProcessing;
    }

    public void updateDialogFragment(Bundle bundle) {
        // The inhibit flag is cleared before the detached check, and mainStack must be non-empty
        // because lastElement is read.
        inhibitToolbar = false;
        if (getActivity() == null) {
            return;
        }

        int stackSize = mFeatureActionProcessing.mainStack.size();
        int mainpopLastLength = mFeatureActionProcessing.mainStack.lastElement().length;
        String backBtnTxt;

        mBackBtn.setVisibility(View.VISIBLE);

        // More than one entry with a single feature on top gives "Back", and a joint list on top
        // gives "Features"; e.g. [g1] then [a,b,c] gives size 2 with a top length of 3, so
        // "Features". Any other case hides the button.
        if ((stackSize > 1) && (mainpopLastLength == 1)) {
            backBtnTxt = getActivity().getString(R.string.lbl_back);
            mBackBtn.setText(backBtnTxt);
        } else if ((stackSize >= 1) && (mainpopLastLength > 1)) {
            backBtnTxt = getActivity().getString(R.string.lbl_features);
            mBackBtn.setText(backBtnTxt);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }


        // An "othersSubList" key shows that list as a joint list without the toolbar; any other
        // bundle reloads every field and shows a single feature.
        if (bundle.containsKey("othersSubList")) {
            mItemNames = bundle.getStringArray("othersSubList");
            mFeatureTitle.setText(getActivity().getString(R.string.lbl_features));
            mFeatureDetailsAdapter = new FeatureDetailsAdapter(getActivity(),
                    mItemNames, null, true);
            mFeatureDetailListView.setAdapter(mFeatureDetailsAdapter);
            mFeatureDetailsAdapter.notifyDataSetChanged();
            mBottomButtonViewBar.setVisibility(View.GONE);
            int lvHeight = getListViewHeight(mFeatureDetailListView);
            setListViewSize(lvHeight, false);
            isOthersFeatureListVisible = true;
            Trace.d(TAG, "updateDialogFragment: isOthersFeatureListVisible set true");
        } else {
            setBundleValues(bundle);
            updateDataOnSelectJointFeature();
            isOthersFeatureListVisible = false;
            Trace.d(TAG, "updateDialogFragment: isOthersFeatureListVisible reset false");
        }

        // report the dialog frame once laid out
        observeLayout();
    }


}
