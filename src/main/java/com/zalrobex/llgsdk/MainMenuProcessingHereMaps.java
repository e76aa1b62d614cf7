package com.zalrobex.llgsdk;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnScreenCaptureListener;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.search.PlaceLink;
import com.brivatec.OnFlyLayerManager;
import com.zalrobex.geojson.model.Position;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.SAP.controller.SAPOrdersDialogPrepare;
import com.zalrobex.llgsdk.SAP.controller.SAPUpdateOrdersAsync;
import com.zalrobex.llgsdk.SAP.model.SAPOrder;
import com.zalrobex.llgsdk.SAP.view.SAPSetupDialog;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureHierarchyUtilities;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.layers.LayerManager;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.AlertDialogWithIcon;
import com.zalrobex.llgsdk.util.view.PicklistDialogFragment;
import com.zalrobex.llgsdk.util.view.SearchSuggestDialog;
import com.zalrobex.mwo.model.MwoFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles main menu actions for the HERE Maps view: search results, SAP order dialogs,
 * help dialogs, server connection and map sharing.
 */
public class MainMenuProcessingHereMaps implements SearchSuggestDialog.SearchSuggestDialogListener ,
    SAPSetupDialog.SAPSetupDialogListener , PicklistDialogFragment.PicklistAlertDlgListener,
    AlertDialogWithIcon.AlertDialogWithIconListener , SAPUpdateOrdersAsync.SAPUpdateOrdersAsyncListener,
    OnScreenCaptureListener
{

    private static final String TAG = "MainMenuProcessingHereMaps.class" ;

    /** Pointer to main activity from constructor **/
    private AppCompatActivity mainActivity ;
    /** Pointer to LatLonGO instance from constructor **/
    private LatLonGO          llgFragment ;

    /**
     * Optional overlay view for suggestions; dismissSearchSuggestionListView detaches it from its
     * parent and clears the field, so null means there is nothing to remove.
     */
    private RelativeLayout    mSearchSuggestRL ;

    /**
     * Supplied through setHereMapUtils. The Mapcode and local search handlers dereference it to
     * focus the map and to convert coordinates to pixels, and the share path checks it and does
     * nothing while it is null.
     */
    private LlgHereMapUtils   hereMapUtils ;


    /**
     * Latest server connection dialog, kept so dismissServerConnectionDialog can close it while it
     * is visible.
     */
    private DialogFragment setupDialog ;
    /**
     * Non-null exactly while a progress dialog is up: startProgressIndicator creates one only when
     * this is null, and stopProgressIndicator dismisses it and clears the field, so repeated
     * starts never stack progress dialogs.
     */
    private ProgressDialog activityIndicatorDialog ;

    /**
     * Suggestions dialog that manageShowSearchSuggestionsDlg updates. It is public and is not
     * created in this class; once dismissSearchSuggestionsDialog clears it, suggestion updates are
     * ignored until another dialog is assigned.
     */
    public  SearchSuggestDialog searchSuggestionsDialog = null ;

    /**
     * Latest search results as GeoJSON feature strings. The suggestion labels are built from it
     * entry by entry, so a picked row's index selects the same feature here in
     * didSelectSearchSuggestion and didSelectMapCodeSearchSuggestion.
     */
    private String[]     jsonResultFeaturesStringArray ;

    /**
     * One picklist fragment shared by the SAP, help and configuration dialogs. Each display method
     * rewrites its bundle and listener and calls show only when it is not visible, so an already
     * visible picklist is handed the new contents instead of a second instance being shown.
     */
    private PicklistDialogFragment mPicklistDialogFragment ;
    /**
     * Tag of a dialog to return to. It is cleared at the start of onPickAtPicklistAlertDlg and
     * displayDialogWithTag and set again only by picks that lead away from a SAP dialog; the tags
     * stored here are ones displayDialogWithTag can reopen.
     */
    public String                 backToThisDialogTag ;
    /**
     * The help arrays are filled lazily by loadHelpItemsArrays. A name, its icon and its help text
     * share one position across the arrays, so the order of entries must be kept in step when any
     * list changes.
     */
    private String[]              itemNames_MainHelpOptions ;
    private String[]              itemNames_SAPHelpOptions ;
    private String[]              itemText_SAPHelpOptions ;
    private String[]              itemText_MainHelpOptions ;

    private int[]                 helpIconResourceRefs ;

    /**
     * Background order loader, cleared in onSAPUpdateOrdersComplete once the load has reported
     * back.
     */
    private SAPUpdateOrdersAsync  runnerSAPUpdateOrders ;
    /**
     * Created after the first successful SAP login and reused afterwards. Every SAP display method
     * returns early while it is null, so no SAP list appears before orders have been loaded.
     */
    private SAPOrdersDialogPrepare sapOrdersDialogPrepare ;
    /**
     * The orders the list is narrowed to when displayAllOrders is false, kept so the back button
     * of an order can rebuild the same narrowed list.
     */
    private SAPOrder[]            ordersForSapID ;
    /**
     * Position of the chosen order in the order list, set by displaySAPOrderAttributesDialog and
     * reused by the equipment, functional location and operations lists and by their back buttons.
     */
    private int            currentSAPOrdersArrayIndex    = 0 ;
    /**
     * Position of the chosen operation, set by displaySAPOrderOperationDialog; together with the
     * order position it locates the operation whose functional location or equipment gets
     * highlighted.
     */
    private int            currentSAPOperationsArrayIndex = 0  ;
    /**
     * The SAP list methods pass the negation of this as their filtered flag, so every position is
     * read against the same list, whole or narrowed, that the order list displayed.
     */
    private boolean        displayAllOrders = true ;

    /**
     * Stored by shareMap and read in onScreenCaptured, which runs later, once the capture has
     * completed.
     */
    private String         permalinkStr ;

    /**
     * The activity is taken from the fragment once here and then used for every resource lookup,
     * toast and fragment manager in this class.
     */
    public MainMenuProcessingHereMaps(LatLonGO llgFrag )
    {
        Trace.d(TAG,"MainMenuProcessingHereMaps") ;
        llgFragment = llgFrag ;
        mainActivity = llgFragment.getMainActivity() ;
    }

//////////////////////////////////////////////////////////////////

    private void dismissSearchSuggestionListView()
    {
        // Detaching from the parent takes the view off screen; clearing the field keeps a second
        // call from trying to detach it again.
        if (mSearchSuggestRL != null) {
            ((ViewGroup) mSearchSuggestRL.getParent()).removeView(mSearchSuggestRL);
            mSearchSuggestRL = null;
        }
    }


    /**
     * Handles one feature chosen from a search: hides the keyboard and the suggestion overlay,
     * then in the main or world map mode opens the feature dialog and highlights the feature. In
     * any other map mode suggestion stays null, so nothing is shown or highlighted.
     */
    public void displaySdmSearchResultDialog(String jsonResultFeatureString)
    {
        llgFragment.searchViewHideKeyboard() ;
        boolean tablet = ThisDevice.isTablet( mainActivity ) ;

        dismissSearchSuggestionListView() ;

        FeatureActionProcessing featureProcessor = llgFragment.getFeatureProcessor();
        // Without a feature processor there is nothing to show or highlight, so the result is
        // dropped.
        if (featureProcessor == null) return;

        int currentMapMode = llgFragment.getMapMode() ;

        String suggestion = null ;
        if (currentMapMode == LlgConstants.MAP_MAIN || currentMapMode == LlgConstants.MAP_WORLD ) {
            // The processor's result array is narrowed to this one feature before its dialog is
            // opened.
            String[] jsonStringArrayForFeatureDialog = new String[1];
            jsonStringArrayForFeatureDialog[0] = jsonResultFeatureString;
            featureProcessor.setJsonResultFeaturesStringArray(jsonStringArrayForFeatureDialog);

            suggestion = jsonResultFeatureString ;
            FeatureHierarchyUtilities hierarchy =
                new FeatureHierarchyUtilities(featureProcessor) ;
            // A feature without geometry cannot be highlighted, so an ancestor with geometry
            // stands in for it: the original string is kept in
            // displayAttributesForThisFeatureOverride while the ancestor string is used for the
            // dialog and the highlight. When no such ancestor is found, the original string stays
            // in place.
            if (!hierarchy.hasGeom(jsonResultFeatureString)) {
                String geomFeatureString = hierarchy.ancestorWithGeomForFeature(jsonResultFeatureString) ;
                if (geomFeatureString != null) {
                    featureProcessor.displayAttributesForThisFeatureOverride = jsonResultFeatureString ;
                    suggestion = geomFeatureString ;
                }
            }
            if (suggestion == null) {
                llgFragment.messageBox(mainActivity.getString(R.string.title_nothing_to_highlight),
                    mainActivity.getString(R.string.msg_no_geometry_to_highlight));
                return;
            }
            // Results that handleNonGeoSearchResult takes care of end here, so neither the feature
            // dialog nor the highlight runs for them.
            if (featureProcessor.handleNonGeoSearchResult(suggestion)) {
                Trace.d( TAG, "handled non geo search result" ) ;
                return;
            } else {
                // On tablets the single-feature dialog is closed first, before the dialog stack is
                // cleared and rebuilt for the new feature.
                if( tablet) { featureProcessor.dismissSingleFeatureDialog(); }
                featureProcessor.clearStackAndShowFeatureDialog(suggestion);
                // Read after clearStackAndShowFeatureDialog, so the reference location takes the
                // anchor the processor holds once the dialog has been set up.
                featureProcessor.currentReferenceLocation =
                    new LlgLocation(featureProcessor.anchorLat, featureProcessor.anchorLon);
                featureProcessor.currentReferenceLocation.log("currentReferenceLocation after search: ");
            }

        }

        // Runs for any non-empty suggestion, which here means only the main and world map modes,
        // since the other modes leave suggestion null.
        if (suggestion != null && suggestion.length() > 0) {
            featureProcessor.highlightFeature(suggestion, true);
        }
    }

    /**
     * SAP Work
     *
     * **************************************************************
     */
    private String strResourceToStr( int strRefId )
    {
        return mainActivity.getResources().getString( strRefId ) ;
    }

    /**
     * Lists the equipment of the current order in a picklist tagged equipments_dlg. A pick
     * highlights that equipment through onPickAtPicklistAlertDlg, and the back button returns to
     * the order attributes.
     */
    private void displaySAPMultiEquipmentDialog()
    {
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded

        boolean filtered = !displayAllOrders ;
        String[] equips = sapOrdersDialogPrepare.equipmentsForDialogDisplay(currentSAPOrdersArrayIndex, filtered );

        // An empty list produces only a toast, and whichever dialog is open stays as it is.
        if( equips.length == 0) {
            Toast.makeText(mainActivity, R.string.msg_equipment_attributes_no_data_found, Toast.LENGTH_LONG).show();
            return;
        }

        String title = strResourceToStr(R.string.title_dlg_equipment) ;
        // The back button carries the order title because onOkAtPicklistAlertDlg returns from this
        // list to the order attributes dialog.
        String backBtnTitle = strResourceToStr(R.string.title_dlg_order) ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        // The tag passed here must equal the one given to show and the one tested in the pick and
        // back callbacks, because the tag is all those callbacks use to tell the dialogs apart.
        this.putBundleValues( title, -1, equips, null,
            null, false, true, backBtnTitle, Gravity.TOP | Gravity.RIGHT, "equipments_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fm, "equipments_dlg");
        }
    }

    //////////////////////////////////////////////////////

    private void displaySAPMultiFuncLocDialog()
    {
        // Functional location counterpart of the equipment list: same filtering, toast on an empty
        // list, back to the order attributes, tag funclocs_dlg.
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded

        boolean filtered = !displayAllOrders ;
        String[] locs = sapOrdersDialogPrepare.funclocsForDialogDisplay(currentSAPOrdersArrayIndex, filtered);

        if( locs.length == 0) {
            Toast.makeText(mainActivity, R.string.msg_funcloc_attributes_no_data_found, Toast.LENGTH_LONG).show();
            return;
        }

        String title = strResourceToStr(R.string.label_funclocation) ;
        String backBtnTitle = strResourceToStr(R.string.title_dlg_order) ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        this.putBundleValues( title, -1, locs, null,
            null, false, true, backBtnTitle, Gravity.TOP | Gravity.RIGHT, "funclocs_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fm, "funclocs_dlg");
        }
    }

    //////////////////////////////////////////////////////

    private void displaySAPSingleFuncLocDialog( boolean filteredBySingleSAPID )
    {

    }

    //////////////////////////////////////////////////////

    private void displaySAPOrderOperationDialog( int position )
    {
        // Shows the attributes of one operation of the current order. Storing position first lets
        // the picks on rows 2 and 3, and displayDialogWithTag, find the same operation again.
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded
        currentSAPOperationsArrayIndex = position ;
        boolean filtered = !this.displayAllOrders ;
        // The same flags go to the attribute builder and into the bundle as the picklist's
        // isPickable array, so the rows the preparer marks are the ones flagged pickable in the
        // dialog.
        boolean[] hasDetail = sapOrdersDialogPrepare.operationAttributesHasDetail();
        String[] opAttrs = sapOrdersDialogPrepare.operationAttributesForDialogDisplay(
                currentSAPOrdersArrayIndex,position,filtered, hasDetail) ;

        if( opAttrs.length == 0) {
            Toast.makeText(mainActivity, R.string.msg_operation_no_data_found, Toast.LENGTH_LONG).show();
            return;
        }

        String title = strResourceToStr(R.string.title_dlg_operation) ;
        String backBtnTitle = strResourceToStr(R.string.title_dlg_operations) ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        boolean isModal = false ;
        boolean isDisclosure = true ;
        this.putBundleValues( title, -1, opAttrs, null,
                hasDetail, isModal, isDisclosure, backBtnTitle, Gravity.TOP | Gravity.RIGHT, "saporder_operation_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fm, "saporder_operation_dlg");
        }
    }

    //////////////////////////////////////////////////////

    private void displaySAPOrderOperationsDialog()
    {
        // Lists the operations of the current order; a pick opens that operation's attributes, and
        // the back button returns to the order attributes.
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded

        boolean filtered = !displayAllOrders ;
        String[] orderOps = sapOrdersDialogPrepare.operationsForDialogDisplay(
                currentSAPOrdersArrayIndex, filtered) ;

        if( orderOps.length == 0) {
            Toast.makeText(mainActivity, R.string.msg_operation_no_data_found, Toast.LENGTH_LONG).show();
            return;
        }

        String title = strResourceToStr(R.string.title_dlg_operations) ;
        String backBtnTitle = strResourceToStr(R.string.title_dlg_order) ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        boolean isModal = false ;
        boolean isDisclosure = true ;
        this.putBundleValues( title, -1, orderOps, null,
                null, isModal, isDisclosure, backBtnTitle, Gravity.TOP | Gravity.RIGHT, "saporder_operations_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fm, "saporder_operations_dlg");
        }
    }

    //////////////////////////////////////////////////////

    private void displaySAPOrderAttributesDialog( int position )
    {
        // Shows the eight attribute rows of the order at position in the current list and makes it
        // the current order. orderAttributesForDialogDisplay fills both arrays in place, and
        // onPickAtPicklistAlertDlg reacts to rows 3 to 7 of this dialog.
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded
        currentSAPOrdersArrayIndex = position ;
        // The size of eight covers the highest row the pick handler uses: row 7 opens the
        // operations list, rows 5 and 6 the equipment and functional location lists.
        String[] orderAttributes = new String[8];
        boolean[] isPickable = new boolean[8];
        boolean filtered = !displayAllOrders ;
        sapOrdersDialogPrepare.orderAttributesForDialogDisplay(position, orderAttributes, isPickable, filtered) ;

        String title = strResourceToStr(R.string.title_dlg_order) ;
        // The back button returns to the order list, which onOkAtPicklistAlertDlg rebuilds with
        // all orders or with ordersForSapID.
        String backBtnTitle = strResourceToStr(R.string.lbl_allorders) ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        boolean isModal = false ;
        boolean isDisclosure = true ;
        this.putBundleValues( title, -1, orderAttributes, null,
            isPickable, isModal, isDisclosure, backBtnTitle, Gravity.TOP | Gravity.RIGHT, "saporder_attribs_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fm, "saporder_attribs_dlg");
        }
    }

    //////////////////////////////////////////////////////

    /**
     * On successful SAP setup, loads the orders in the background.
     * @param okBtn
     * @param success
     */
    @Override
    public void onDoneSAPSetupDialog( boolean okBtn, boolean success ) {
        // Only a successful login goes on: the user is marked as logged in, a progress dialog the
        // user cannot cancel opens, and the orders load in the background, ending in
        // onSAPUpdateOrdersComplete. The preparer is created once and reused across later logins.
        if( !success ) {
            return;
        }

        llgFragment.sapUserLoggedIn = true ;
        this.startProgressIndicator(false);
        if( sapOrdersDialogPrepare == null ) {
            sapOrdersDialogPrepare = new SAPOrdersDialogPrepare();
        }
        runnerSAPUpdateOrders = new SAPUpdateOrdersAsync(
            sapOrdersDialogPrepare, this);
        runnerSAPUpdateOrders.execute();
    }

    /**
     * Cancel both closes the suggestions dialog and clears the field that holds it.
     */
    @Override
    public void onCancelAtSearchSuggestDialog(String tag) {
        dismissSearchSuggestionsDialog();
    }

    @Override
    public void onOkAtSearchSuggestDialog(String tag) {

    }

    /**
     * This method is required by SearchSuggestDialogListener interface but not used.
     * Choosing a list item is handled by onPickAtSearchSuggestDialog
     * @param tag
     */
    public void onWriteToListRowSearchSuggestDialog(String tag) {
        /** Nothing to do! **/
        return ;
    }

    /**
     * The dialog is dismissed and geolocation is turned off for any tag, but only picks from
     * search_suggestions_dlg are routed. The HERE mode is checked before the Mapcode mode, and
     * local picks always go to didSelectSearchSuggestion here.
     */
    @Override
    public void onPickAtSearchSuggestDialog( String tag, int index, String item ) {
        dismissSearchSuggestionsDialog();
        GeoLocationManager.INSTANCE.geoLocationOFF();
        if( tag != null && tag.equals( "search_suggestions_dlg" ) ) {
            if( FeatureSearchAsync.isSearchOnHereEnable ) {
                didSelectHereSdkSearchSuggestion( index, item, null );
            } else if( FeatureSearchAsync.isSearchOnMapcodeEnable ) {
                didSelectMapCodeSearchSuggestion( index );
            } else {
                didSelectSearchSuggestion( index );
            }
        }
    }

    /**
     * This method is required by AlertDialogWithIconListener interface
     * @param tag ;
     */
    public void onOkAtAlertDialogWithIcon(String tag ) {
        // OK on a help alert: help_info_dlg reopens the main help menu, while help_sap_info_dlg_2,
        // the tag of alerts opened from the SAP help list, looks for the SAP label among the main
        // help names and reopens that entry. If no name matches, index stays 0 and the first main
        // help entry is shown.
        if( tag.equals("help_info_dlg")) {                          // main menu help choices
            showHelpMenuDlg(false);
        }
        if( tag.equals( "help_sap_info_dlg_2")) {
            String sapStr = strResourceToStr(R.string.lbl_help_sap) ;
            int index = 0 ;
            for( int i = 0 ; i < itemNames_MainHelpOptions.length; i++ ) {
                if( sapStr.equals( itemNames_MainHelpOptions[ i ] ) ) { index = i ; }
            }
            boolean chosenFromSAPMenu = false ;
            showHelpDialog( index, chosenFromSAPMenu ) ;
        }
    }

    /**
     * The pick index is applied to a fresh directory listing, so it selects the right file only
     * while the listing keeps the order and contents it had when the picklist was built. A null or
     * empty listing ends the call.
     */
    private void fileSelectionResponse( int index ) {
        String[] fileNames =FileUtilities.getFileListingDocumentDirectory(); // get list of filename Strings
        if (fileNames == null || fileNames.length == 0) return;
        String selectedFile = fileNames[index];
        sendFileToExternalApp(selectedFile, "");
    }

    /**
     * This method is required by PicklistAlertDlgListener interface to show information to user
     * The returned option indicated by index can be processed.
     *
     * @param tag ;
     */
    public void onPickAtPicklistAlertDlg(String tag, int index, String item ) {
        // Routes a picked row by dialog tag. The checks are separate ifs, but the tags are
        // distinct strings, so at most one branch runs for a given tag.
        backToThisDialogTag = null ;
        if( tag.equals("util_dir_contents_dlg" ) ) {
            fileSelectionResponse( index );
        }
        // The full and the narrowed order lists both open the same order attributes dialog, and
        // the index is read against whichever list displayAllOrders says was shown.
        if( tag.equals("sap_all_orders_dlg") || tag.equals("sap_orders_dlg") ) {
            displaySAPOrderAttributesDialog( index );
        }
        if( tag.equals("saporder_attribs_dlg" ) ) {
            boolean filtered = !displayAllOrders ;

            // Rows 0 to 2 have no case and do nothing. Rows 3 and 4 record this dialog as the
            // return point, row 4 also calling displaySAPSingleFuncLocDialog; rows 5, 6 and 7 open
            // the equipment, functional location and operations lists of the current order.
            switch( index ) {
                case 3:
                    backToThisDialogTag = tag ;                 // add record "Notifications" into stack
                    break;
                case 4:
                    backToThisDialogTag = tag ;                 // add record "Functional Locations" into stack
                    displaySAPSingleFuncLocDialog( filtered );
                    break;
                case 5:
                    displaySAPMultiEquipmentDialog() ;
                    break;
                case 6:
                    displaySAPMultiFuncLocDialog();
                    break;
                case 7:
                    displaySAPOrderOperationsDialog();
                    break;
            }
        }
        if( tag.equals("saporder_operations_dlg") ) {
            this.displaySAPOrderOperationDialog( index ) ;
        }
        // Every pick on the operation dialog records it as the return point. Row 2 highlights the
        // operation's functional location and row 3 its equipment, both looked up through the
        // stored order and operation positions; other rows only record the tag.
        if( tag.equals("saporder_operation_dlg") ) {
            backToThisDialogTag = tag ;
            boolean filtered = !displayAllOrders ;

            switch( index ) {
                case 2:
                    highlightFeaturesMatchingSAPIds( sapOrdersDialogPrepare.functionalLocationIDForOperation(currentSAPOrdersArrayIndex,
                            currentSAPOperationsArrayIndex, filtered), true ) ;
                    break;
                case 3:
                    highlightFeaturesMatchingSAPIds( sapOrdersDialogPrepare.equipmentIDForOperation(currentSAPOrdersArrayIndex,
                            currentSAPOperationsArrayIndex, filtered), true ) ;
                    break;
            }
        }
        // A functional location or equipment pick resolves the row to an ID of the current order,
        // highlights the matching map features, and then makes the fragment's progress view
        // visible.
        if( tag.equals("funclocs_dlg")) {
            backToThisDialogTag = tag;			// add record "Functional Locations" into stack
            boolean filtered = !displayAllOrders ;
            highlightFeaturesMatchingSAPIds( sapOrdersDialogPrepare.funclocIDFor(currentSAPOrdersArrayIndex, index, filtered), true ) ;
            llgFragment.mGeoRssProgress.setVisibility(View.VISIBLE) ;
        }
        if( tag.equals("equipments_dlg")) {
            backToThisDialogTag = tag ;			// add record "Equipments" into stack
            boolean filtered = !displayAllOrders ;
            highlightFeaturesMatchingSAPIds( sapOrdersDialogPrepare.equipmentIDFor(currentSAPOrdersArrayIndex, index, filtered), true ) ;
            llgFragment.mGeoRssProgress.setVisibility(View.VISIBLE) ;
        }
        // Row 0 of the SAP help picklist is the description line that showHelpDialog puts first,
        // so row 1 maps to SAP help option 0; a pick on row 3, for example, shows the third SAP
        // help entry.
        if( tag.equals("help_sap_info_dlg")) {
            boolean chosenFromSAPMenu = true ;
            showHelpDialog( index - 1, chosenFromSAPMenu ) ;
        }

        // The log and survey toggle rows are recognised by their label text, not by position; any
        // other row shows the help text at the same position. itemNames_MainHelpOptions is loaded
        // here because showHelpMenuDlg loads it before this dialog opens.
        if( tag.equals("help_menu_dlg")) {
            String logStr = mainActivity.getResources().getString( R.string.lbl_help_log ) ;
            if( itemNames_MainHelpOptions[ index ].equals( logStr ) ) {
                // display the connection log file in an external app
                displayLogFileUsingExternalApp();
                return;
            }
            String toggleStr = mainActivity.getResources().getString( R.string.lbl_help_surveytoggle ) ;
            if( itemNames_MainHelpOptions[ index ].equals( toggleStr ) ) {

                EditingRepository.getInstance().getConfigProcessing().toggleUserType();
                return;
            }

            showHelpDialog( index, false ) ;
        }
    }

    /**
     * An empty extension makes sendFileToExternalApp derive the MIME type from the log file's own
     * name.
     */
    private void displayLogFileUsingExternalApp()
    {
        String logPath = FileUtilities.getConnectionLogFile();
        String fileExtension = "" ;
        this.sendFileToExternalApp( logPath, fileExtension ) ;
    }

    /**
     * This method is required by PicklistAlertDlgListener interface but not used.
     * Choosing a list item is handled by onPickAtPicklistAlertDlg
     * @param tag
     */
    public void onDoneAtPicklistAlertDlg(String tag) {
        /** Nothing to do! **/
        return ;
    }

    /**
     * Back button of a picklist dialog: returns to the parent dialog.
     * @param tag
     */
    public void onOkAtPicklistAlertDlg(String tag) {
        // The parent is chosen by tag: the order attributes go back to the list they came from,
        // all orders when displayAllOrders is true and otherwise ordersForSapID; the equipment,
        // functional location and operations lists go back to the current order; an operation goes
        // back to the operations list; SAP help goes back to the main help menu.
        if( tag.equals("saporder_attribs_dlg")) {
            if( this.displayAllOrders ) {
                displaySAPOrderSelectDialog( null );
            } else {
                displaySAPOrderSelectDialog( ordersForSapID );
            }
        }
        if( tag.equals("equipments_dlg")) {
            displaySAPOrderAttributesDialog( currentSAPOrdersArrayIndex );
        }
        if( tag.equals("funclocs_dlg")) {
            displaySAPOrderAttributesDialog( currentSAPOrdersArrayIndex );
        }
        if( tag.equals("saporder_operations_dlg")) {
            displaySAPOrderAttributesDialog( currentSAPOrdersArrayIndex );
        }
        if( tag.equals("saporder_operation_dlg")) {
            displaySAPOrderOperationsDialog(  );
        }
        if( tag.equals("help_sap_info_dlg") ){
            showHelpMenuDlg( false );
        }
    }

    /**
     * Reopens one of four SAP dialogs from the stored order and operation positions, so it shows
     * whatever was selected last. Any other tag does nothing, and backToThisDialogTag is cleared
     * in every case.
     */
    public void displayDialogWithTag( String tag ) {
        backToThisDialogTag = null ;
        if( tag.equals("saporder_operation_dlg" ) ) {
            displaySAPOrderOperationDialog( currentSAPOperationsArrayIndex );
        }
        if( tag.equals("saporder_attribs_dlg" ) ) {
            displaySAPOrderAttributesDialog( currentSAPOrdersArrayIndex );
        }
        if( tag.equals("funclocs_dlg" ) ) {
            displaySAPMultiFuncLocDialog();
        }
        if( tag.equals("equipments_dlg" ) ) {
            displaySAPMultiEquipmentDialog();
        }
    }

    /**
     * Builds the arguments bundle for a picklist dialog.
     * Any type of list can be passed to the method.
     */
    private Bundle picklistDialogFragmentBundle(
            String title, int titleIcon, String[] listItemsArray,
            int[] itemIcons, boolean[] pickable, boolean isModal, boolean isDisclosure,
        String backButtonTitle, int alignment, String tag )
    {
        // Null icon or pickable arrays are stored as null entries, which the callers here use for
        // lists with no icons or no per-row flags; -1 is what they pass when there is no title
        // icon.
        Bundle args = new Bundle() ;
        args.putString( "title", title ) ;
        args.putInt( "titleBarIconRes", titleIcon ) ;
        args.putStringArray( "itemNames", listItemsArray ) ;
        args.putIntArray( "itemIconResourceReference", itemIcons ) ;
        args.putBooleanArray( "isPickable", pickable ) ;
        args.putBoolean( "isModal",isModal) ;
        args.putBoolean( "isDisclosure", isDisclosure) ;
        args.putString( "backButtonTitle", backButtonTitle ) ;
        args.putInt("gravity", alignment ) ;
        args.putString( "tag", tag ) ;
        return args ;
    }

    /**
     * Requires mPicklistDialogFragment to exist; each caller creates it first when it is null.
     */
    private void putBundleValues( String title, int titleIcon, String[] listItemsArray,
                                   int[] itemIcons, boolean[] isPickable, boolean isModal, boolean isDisclosure,
                                   String backButtonTitle, int alignment, String tag )
    {
    
        Bundle args = picklistDialogFragmentBundle( title, titleIcon, listItemsArray,
            itemIcons, isPickable, isModal, isDisclosure, backButtonTitle, alignment, tag ) ;
        mPicklistDialogFragment.setBundleValues( args ) ;
    }

    /**
     * Use this same dialog fragment for help
     * Help items are set in a list .. display them here
     */
    private void showHelpMenuDlg( boolean sapMode ) {
        // Loading the arrays first guarantees that onPickAtPicklistAlertDlg can index the main
        // help names for picks on this dialog. Both modes use the help_menu_dlg tag, so picks are
        // resolved against the main names; all calls in this class pass false.
        loadHelpItemsArrays();

        String title = strResourceToStr(R.string.title_dlg_help) ;
        String[] helpListItems = sapMode ? itemNames_SAPHelpOptions : itemNames_MainHelpOptions ;
        int[] iconResources = sapMode ? null : helpIconResourceRefs ;
        boolean[] isPickable = null ;
        boolean isModal = false ;
        boolean isDisclosure = true ;
        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        this.putBundleValues( title, -1, helpListItems, iconResources, isPickable, isModal, isDisclosure,
            "", Gravity.TOP | Gravity.RIGHT, "help_menu_dlg") ;
        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager() ;
            mPicklistDialogFragment.show( fm, "help_menu_dlg") ;
        }
    }

    /**
     * Every row gets the same icon, HERE or the app's own, depending on the active search mode,
     * and a resource ID of 0 or less means no icons. Nothing happens for a null or empty list, nor
     * while searchSuggestionsDialog is null, because this method updates an existing dialog and
     * never creates one.
     */
    public void manageShowSearchSuggestionsDlg( String[] suggestions ) {
        FragmentManager fm = mainActivity.getFragmentManager() ;
        if( suggestions == null || suggestions.length == 0 ) {
            return ;
        }

        int iconResID = FeatureSearchAsync.isSearchOnHereEnable ? ImgRepo.ic_here_blue : ImgRepo.ic_latlongo ;
        int[] listIcons ;
        if( iconResID > 0 ) {
            listIcons = new int[suggestions.length] ;
            for (int i = 0; i < suggestions.length; i++) {
                listIcons[i] = iconResID;
            }
        } else {
            listIcons = null ;
        }

        if( searchSuggestionsDialog != null ) {
            searchSuggestionsDialog.updateList(suggestions, listIcons);
            if( !searchSuggestionsDialog.isVisible() ) {
                searchSuggestionsDialog.show(fm, "search_suggestions_dlg");
            }
        }
    }

    /**
     * Passing null lists every loaded order under sap_all_orders_dlg; passing an array lists only
     * those orders under sap_orders_dlg and keeps them for the back button. The mode fields are
     * set before the loaded-orders check, so they change even when nothing can be shown.
     */
    public void displaySAPOrderSelectDialog( SAPOrder[] orders ) {
        this.displayAllOrders = false ;
        this.ordersForSapID = null ;
        if( orders == null ) {
            // no orders given: list all orders
            this.displayAllOrders = true;
        } else {
            ordersForSapID=orders;
        }
        if (sapOrdersDialogPrepare == null) return;          // orders not loaded
        String[] orderListItems = this.displayAllOrders ?
            sapOrdersDialogPrepare.ordersForDialogDisplay()
            : sapOrdersDialogPrepare.ordersForDialogDisplayForSAPId( ordersForSapID ) ;
        // A null list from the preparer leaves the current dialog as it is.
        if( orderListItems == null ) return ;

        String title = mainActivity.getResources().getString(R.string.title_dlg_orders);
        String tag = this.displayAllOrders ? "sap_all_orders_dlg" : "sap_orders_dlg" ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        putBundleValues( title, -1, orderListItems,
            null, null, false, true, "", Gravity.TOP | Gravity.RIGHT, tag ) ;

        mPicklistDialogFragment.setOnPickListener( this );
        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fm = mainActivity.getFragmentManager() ;
            mPicklistDialogFragment.show( fm, tag) ;
        }
    }

    /**
     * Concatenates the arrays in argument order into a new array; join({a}, {b, c}), for example,
     * yields {a, b, c}.
     */
    static public Boolean[] join(Boolean[]... arrays) {
        List<Boolean> list = new ArrayList<Boolean>();
        for(Boolean[] array : arrays) {
            list.addAll(Arrays.asList(array));
        }
        return list.toArray(new Boolean[list.size()]);
    }

    /**
     * String version of the same concatenation, used to put the SAP description line ahead of the
     * SAP help names.
     */
    static public String[] join(String[]... arrays) {
        List<String> list = new ArrayList<String>();
        for(String[] array : arrays) {
            list.addAll(Arrays.asList(array));
        }
        return list.toArray(new String[list.size()]);
    }


    /**
     * position indexes the names, texts and icons of the chosen help set in parallel, so those
     * arrays must be loaded and aligned. The SAP entry opens a nested picklist with a description
     * row first; every other entry opens an alert with its text, tagged so
     * onOkAtAlertDialogWithIcon returns to the right menu.
     */
    private void showHelpDialog(int position, boolean sapMode ) {
        String[] titles = sapMode ? itemNames_SAPHelpOptions   : itemNames_MainHelpOptions ;
        String[] options = sapMode ? itemText_SAPHelpOptions   : itemText_MainHelpOptions ;
        int[] iconRefs = sapMode  ? null : helpIconResourceRefs ;

        String title = titles[ position ] ;
        String option = options[ position ] ;

        int iconRef =  -1 ;
        if( iconRefs != null ) {
            iconRef = iconRefs[position];
        }

        String sapStr = strResourceToStr(R.string.lbl_help_sap) ;
        if( title.equals( sapStr )){
            String[] sapSubOptions = itemNames_SAPHelpOptions ;
            String desc1 = strResourceToStr(R.string.lbl_help_sap_description) ;
            // One extra row holds the description: with three SAP help names the list has four
            // rows, row 0 not pickable and rows 1 to 3 pickable, which is why the pick handler
            // subtracts one.
            int optionCount = sapSubOptions.length + 1;
            boolean[] isPickable = new boolean[optionCount] ;
            String[] desc = { desc1 } ;
            String[] sapOptions = join( desc, sapSubOptions );
            isPickable[0] = false ;
            for( int i = 1 ; i < optionCount; i++ ) { isPickable[i] = true ; }

            if( mPicklistDialogFragment == null ) {
                mPicklistDialogFragment = new PicklistDialogFragment();
            }
            putBundleValues( title, iconRef, sapOptions,
                    null, isPickable, true, true, "", Gravity.CENTER, "help_sap_info_dlg") ;
            mPicklistDialogFragment.setOnPickListener( this );
            if( !mPicklistDialogFragment.isVisible() ) {
                FragmentManager fm = mainActivity.getFragmentManager();
                mPicklistDialogFragment.show(fm, "help_sap_info_dlg");
            }

        } else {
            // The alert's tag decides what OK does: help_info_dlg reopens the main help menu,
            // while help_sap_info_dlg_2 goes back to the SAP entry of the main help.
            AlertDialogWithIcon newFragment = new AlertDialogWithIcon(title, iconRef, option);
            newFragment.setListener( this );

            FragmentManager fm = mainActivity.getFragmentManager();
            if( sapMode ) {
                newFragment.show(fm, "help_sap_info_dlg_2");
            } else {
                newFragment.show(fm, "help_info_dlg");
            }
        }
    }


    /**
     * Fills the help arrays once per instance, guarded by the main names array, so later calls
     * return at once and the strings stay as first read. The ten icons line up with the ten main
     * help names, and showHelpDialog reads the text at the same position as the name.
     */
    private void loadHelpItemsArrays() {
        if( itemNames_MainHelpOptions != null ) return ;

        // main menu
        helpIconResourceRefs = new int[] { ImgRepo.menu_home, ImgRepo.menu_layers, ImgRepo.menu_redline,
                ImgRepo.menu_measure_dark, ImgRepo.menu_geolocation_black,
                ImgRepo.menu_share, ImgRepo.ic_action_search_black, ImgRepo.menu_refresh,
                LlgConstants.appIconID(), LlgConstants.appIconID() };

        List<String> helpItemsList = new ArrayList<String>();
        helpItemsList.add( strResourceToStr(R.string.lbl_help_home)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_layerctrl) ) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_redlining)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_measurement)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_geolocate)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_share)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_search)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sync));
        helpItemsList.add( strResourceToStr(R.string.lbl_help_surveytoggle));
        helpItemsList.add( strResourceToStr(R.string.lbl_help_log)) ;
        itemNames_MainHelpOptions = new String[helpItemsList.size()] ;
        itemNames_MainHelpOptions = helpItemsList.toArray( itemNames_MainHelpOptions );

        helpItemsList = new ArrayList<String>();
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_orders)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_features)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_notif)) ;
        itemNames_SAPHelpOptions = new String[helpItemsList.size()] ;
        itemNames_SAPHelpOptions = helpItemsList.toArray( itemNames_SAPHelpOptions );

        helpItemsList = new ArrayList<String>();
        helpItemsList.add( strResourceToStr(R.string.lbl_help_home_description)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_here_overlay_layerctrl_description) ) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_redlining_description)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_measurement)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_current_location_description)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_share)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_search)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sync)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_surveytoggle));
        helpItemsList.add( strResourceToStr(R.string.lbl_help_log)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_survey)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_schematics)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_internals)) ;
        itemText_MainHelpOptions = new String[helpItemsList.size()] ;
        itemText_MainHelpOptions = helpItemsList.toArray( itemText_MainHelpOptions );

        helpItemsList = new ArrayList<String>();
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_orders)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_features)) ;
        helpItemsList.add( strResourceToStr(R.string.lbl_help_sap_notif)) ;
        itemText_SAPHelpOptions = new String[helpItemsList.size()] ;
        itemText_SAPHelpOptions = helpItemsList.toArray( itemText_SAPHelpOptions );

    }

    /**
     * The stored results are replaced before the empty check, so a null or empty result still
     * replaces the array that later picks would index.
     */
    private void showSearchSuggestionsDlg( String[] suggestions ) {
        jsonResultFeaturesStringArray = suggestions ;
        if( suggestions == null || suggestions.length == 0  ) return ;

        String[] displaySuggestions = this.searchSuggestionsDisplayArray() ;
        manageShowSearchSuggestionsDlg( displaySuggestions ) ;
    }

    /**
     * Builds one label per stored result from its match field, keeping positions aligned with
     * jsonResultFeaturesStringArray. An entry that fails to parse or lacks match raises a message
     * box and leaves a null label at its position, and the loop continues with the next entry.
     */
    private String[] searchSuggestionsDisplayArray() {
        String[] displaySuggestions = new String[ jsonResultFeaturesStringArray.length ] ;
        for (int i = 0; i < jsonResultFeaturesStringArray.length ; i++) {
            String suggestion = jsonResultFeaturesStringArray[i] ;
            try {
                JSONObject json_feature = new JSONObject( suggestion );
                displaySuggestions[ i ] = json_feature.getString( "match" ) ;
            } catch (JSONException e) {
                messageBox( llgFragment.getString(R.string.msg_error),  llgFragment.getString(R.string.msg_json_feature_match) ) ;
                e.printStackTrace();
            }
        }
        return displaySuggestions ;
    }

    /**
     * Highlights the first of the found features and optionally shows its feature dialog.
     *
     * @param json_result_features_string_array
     * @param showFeatureDlg
     */
    private void showFeatureDlgForSearchSuggestions(String[] json_result_features_string_array, boolean showFeatureDlg )
    {
        // Only the first result is highlighted and opened, while the whole array goes to the
        // processor before its dialog opens. In the main and world map modes
        // handleNonGeoSearchResult sees the first result before anything else and, if it handles
        // it, the method ends; the dialog follows the highlight only when showFeatureDlg is true.
        jsonResultFeaturesStringArray = json_result_features_string_array ;
        if( json_result_features_string_array == null || json_result_features_string_array.length == 0 ) {
            return ;
        }
        String suggestion = json_result_features_string_array[0] ;
        FeatureActionProcessing featureProcessor = llgFragment.getFeatureProcessor();
        if (featureProcessor == null) return;
        if( llgFragment.getMapMode() == LlgConstants.MAP_MAIN || llgFragment.getMapMode() == LlgConstants.MAP_WORLD ) {
            if( featureProcessor.handleNonGeoSearchResult( suggestion ) ) {
                return ;
            }
        }

        llgFragment.featureProcess.isCallFromCooee = true;
        llgFragment.featureProcess.highlightFeature( suggestion, true) ;
        if( showFeatureDlg ) {
            llgFragment.featureProcess.setJsonResultFeaturesStringArray( json_result_features_string_array ) ;
            llgFragment.featureProcess.clearStackAndShowFeatureDialog( suggestion ) ;
        }
    }

    /**
     * Chooses a handler by search mode: HERE is checked before Mapcode, and local results go to
     * didSelectSearchSuggestion when isLatLonGOAdvanced is true, otherwise to
     * didSelectSDKSearchSuggestion, whose index refers to OnFlyLayerManager's collection instead
     * of jsonResultFeaturesStringArray. Unlike onPickAtSearchSuggestDialog it leaves geolocation
     * as it is.
     */
    public void searchSuggestion( int position, String item ) {

        if( FeatureSearchAsync.isSearchOnHereEnable ) {
            didSelectHereSdkSearchSuggestion( position, item, null );
        } else if( FeatureSearchAsync.isSearchOnMapcodeEnable ) {
            didSelectMapCodeSearchSuggestion( position );
        } else {
            // works for local data
            if( SDKRepository.getInstance().isLatLonGOAdvanced() ) {
                didSelectSearchSuggestion( position );
            } else {
                didSelectSDKSearchSuggestion( position );
            }
        }
    }

    /**
     * Shows a Mapcode result: resets the processor's depth index and its history of shown
     * features, switches to the main map, then opens the Mapcode dialog and focuses the map on the
     * point. The index selects a stored result, which must hold a match field and a GeoJSON point
     * geometry.
     */
    private void didSelectMapCodeSearchSuggestion(int selectedSearchItemIndex) {

        this.dismissSearchSuggestionsDialog();
        llgFragment.searchViewHideKeyboard() ;
        FeatureActionProcessing featureProcess = llgFragment.featureProcess;
        featureProcess.currentInternalsDepthIndex = 0 ;
        featureProcess.getPreviouslyShownFeatures().clear() ;

        llgFragment.displayMainMap(null);

        /**
         * selectedSearchItemIndex same index into jsonResultFeaturesStringArray
          */

            String selected_search_item = jsonResultFeaturesStringArray[selectedSearchItemIndex];
            JSONObject mapcode_json_feature=null;

            try {
                mapcode_json_feature = new JSONObject(selected_search_item);

                // The text "Mapcode " is removed wherever it occurs in match, so "Mapcode ABC.12"
                // becomes "ABC.12". GeoJSON puts longitude first, so coordinates [4.9, 52.37] give
                // latitude 52.37 and longitude 4.9.
                String matchValue = mapcode_json_feature.getString("match").replace("Mapcode ","");
                JSONObject geomObj = mapcode_json_feature.getJSONObject("geometry");
                JSONArray coordinates = geomObj.getJSONArray("coordinates");
                int coordinatesLength = coordinates.length();
                double longitude1 = coordinates.getDouble(0);
                double latitude1 = coordinates.getDouble(1);
                llgFragment.showMapCodeDialog(matchValue,latitude1,longitude1);
                GeoCoordinate geolocation = new GeoCoordinate(latitude1,longitude1);

                hereMapUtils.focusHereResult(null,geolocation);

            } catch (JSONException e) {
                // A malformed entry is only printed, and by then the main map has already been
                // shown.
                e.printStackTrace();
            }

    }

    /**
     * The current map scheme is saved before a possible switch to the main map, and the switch
     * happens only when the menu mode is not already main. item and the optional place list go
     * unchanged to showHereSearchResultsDialog; when called from onPickAtSearchSuggestDialog the
     * suggestions dialog has already been dismissed.
     */
    public void didSelectHereSdkSearchSuggestion(int selectedSearchItemIndex, String item, List<PlaceLink> googlePlaceLinkSearchList) {
        this.llgFragment.searchViewHideKeyboard() ;
        FeatureActionProcessing featureProcess = this.llgFragment.featureProcess;
        featureProcess.currentInternalsDepthIndex = 0 ;
        featureProcess.getPreviouslyShownFeatures().clear() ;

        this.llgFragment.updateSavedMapScheme( this.llgFragment.theHereMap.getMapScheme() ) ;
        if( this.llgFragment.getCurrentMenuMode() != LlgConstants.MODE_MAIN ) {
            this.llgFragment.displayMainMap( null );
        }

        this.llgFragment.showHereSearchResultsDialog( selectedSearchItemIndex, item, googlePlaceLinkSearchList ) ;
    }

    /**
     * Handles a pick among the local results held by OnFlyLayerManager: the index selects a
     * feature in its search feature collection, which must be an MwoFeature. The map is focused on
     * the feature's location, and the map objects at that point are passed as a selection to
     * onMapObjectsSelectedLlgHMGestureRecogniser.
     */
    public void didSelectSDKSearchSuggestion(int selectedSearchItemIndex) {
        this.dismissSearchSuggestionsDialog();
        llgFragment.searchViewHideKeyboard() ;
        FeatureActionProcessing featureProcess = llgFragment.featureProcess;
        featureProcess.currentInternalsDepthIndex = 0 ;
        featureProcess.getPreviouslyShownFeatures().clear() ;

        llgFragment.displayMainMap( null );

        Position position = ((MwoFeature) OnFlyLayerManager.getInstance().getSearchMwoFeatureCollection().get(selectedSearchItemIndex)).getLocation();
        // A feature without a location ends the method after the main map has already been shown.
        if (position == null) {
            return;
        }

            double latitude = position.getLatitude().doubleValue();
            double longitude = position.getLongitude().doubleValue();

            GeoCoordinate geoCoordinate = new GeoCoordinate(latitude, longitude);

            hereMapUtils.focusHereResult(null,geoCoordinate);
            // The pixel is computed after focusing, so it reflects the map position that
            // focusHereResult leaves behind.
            PointF centerPixel = hereMapUtils.llgGeoToPixel(geoCoordinate) ;

            // select the map objects at the search result position
            List<ViewObject> viewObjects = llgFragment.getMap().getSelectedObjects(centerPixel);
            final List<ViewObject> viewObjectsIt = viewObjects;
            llgFragment.onMapObjectsSelectedLlgHMGestureRecogniser(viewObjectsIt);


        }

    /**
     * Looks up map features for a comma-separated list of SAP IDs, highlights the first one found
     * and optionally opens its dialog. Returns null when at least one ID matched and the not-found
     * message otherwise; processingExternalCallComplete runs on both outcomes, and sapFeatureIds
     * must not be null.
     */
    public String highlightFeaturesMatchingSAPIds( String sapFeatureIds, boolean showDialog ) {
        // IDs are upper-cased and split on commas, then trimmed, so "ab1, 12" yields AB1 and 12.
        String searchTexts[] = sapFeatureIds.toUpperCase().split(",");
        if( searchTexts == null ) {
            llgFragment.processingExternalCallComplete();
            return "format error" ;
        }
        List<String> searchResults = new ArrayList<String>();
        SpatialData spatialData = SpatialData.getInstance() ;
        for( String sapIdEntry : searchTexts  ) {
            sapIdEntry = sapIdEntry.trim();
            String searchResult = spatialData.getLLGFeatureForSAPFeatureId( sapIdEntry ) ;
            if( searchResult == null || searchResult.length() == 0 ) {
                // An ID that finds nothing and that RestrictedCharsUtil.isInteger accepts is
                // retried zero-padded to 18 digits, so 12345 becomes 000000000000012345.
                if( RestrictedCharsUtil.isInteger( sapIdEntry ) ) {
                    String idEntryIn18CharFormat = String.format("%018d", Integer.parseInt(sapIdEntry));
                    searchResult = spatialData.getLLGFeatureForSAPFeatureId( idEntryIn18CharFormat ) ;
                }
            }
            // IDs that still match nothing are skipped, so the result array can be shorter than
            // the input list or empty.
            if( searchResult == null || searchResult.length() == 0 ) {
                continue ;
            }
            searchResults.add( searchResult );
        }
        String[] searchFeaturesArray = new String[ searchResults.size() ] ;
        searchResults.toArray( searchFeaturesArray ) ;

        // An empty array makes showFeatureDlgForSearchSuggestions return without highlighting,
        // though it still replaces the stored results.
        this.showFeatureDlgForSearchSuggestions( searchFeaturesArray, showDialog ) ;

        llgFragment.processingExternalCallComplete();

        if( searchResults.size() == 0 ) {
            return mainActivity.getString( R.string.msg_sap_id_not_found);
        }
        return null ;
    }

    public void sendFileToExternalApp( String sourceFileNameWithExtension, String fileExtension ) {

        int lastSlashPosition = sourceFileNameWithExtension.lastIndexOf( "/" ) ;
        // Without a slash the whole string is taken as the name; "/a/b/x.txt" gives "x.txt".
        String justNameOfFile = lastSlashPosition >= 0 ? sourceFileNameWithExtension.substring( lastSlashPosition + 1 ) : sourceFileNameWithExtension ;
        String externalDirExternalCache = FileUtilities.getExternalTempDir() ;
        // A null temp directory is reported in a message box before anything is copied.
        if( externalDirExternalCache == null ) {
            llgFragment.messageBox( mainActivity.getString(R.string.msg_error_copying_file),
                    mainActivity.getString(R.string.msg_no_external_storage) );
            return;
        }
        String destination = externalDirExternalCache + justNameOfFile ;
        FileUtilities.copyFile( sourceFileNameWithExtension, destination ) ;      // Note silent failure

        File reviewFile = new File( destination ) ;
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String fileExtensionForIntent = MimeTypeMap.getFileExtensionFromUrl(reviewFile.getName() );

        String mimeType = null ;
        if( fileExtension == null || fileExtension.length() == 0 ) {
            mimeType = myMime.getMimeTypeFromExtension(fileExtensionForIntent);
        } else {
            mimeType = myMime.getMimeTypeFromExtension( fileExtension );
        }
        if( mimeType == null ) mimeType = "*/*" ;

        // Setting a VM policy built with no options replaces the current one, which drops the file
        // URI exposure detection that an intent carrying a Uri.fromFile URI would otherwise
        // trigger.
        StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmBuilder.build());
        newIntent.setDataAndType( Uri.fromFile(reviewFile), mimeType );

        // Checking for a matching activity first turns a missing viewer into a message box instead
        // of a failed startActivity.
        boolean isExternalAppAvailable = mainActivity.getPackageManager().queryIntentActivities(newIntent, 0 ).size() > 0 ;
        if( !isExternalAppAvailable ) {
            String message = mainActivity.getString( R.string.msg_app_is_unavailable ) ;
            String detail = mainActivity.getString( R.string.msg_cannot_link_to_app_is_it_installed ) ;
            llgFragment.messageBox( message, detail);
        } else {
            mainActivity.startActivity(newIntent);
        }
    }

    public void serverButtonResponse() {
        showServerConnectionDialog() ;
    }

    /**
     * The SAP login; a successful one comes back to onDoneSAPSetupDialog, which loads the orders.
     */
    public void sapServerButtonResponse() {
        // Opens the SAP login; a successful one continues in onDoneSAPSetupDialog, where this
        // object is the listener.
        SAPSetupDialog sapSetupDialog = new SAPSetupDialog( true ) ;
        sapSetupDialog.setListener( this ) ;
        sapSetupDialog.show( mainActivity.getFragmentManager(), "sap_setup_dlg" ) ;
    }

    /**
     * Lets callers replace the stored results that later picks index into.
     */
    public void setJsonResultFeaturesStringArray( String[] array ) {
        jsonResultFeaturesStringArray = array ;
    }

    /**
     * Parses a GeoJSON object with a features array, collects the features and routes them by
     * callbackContext: 200 fills or dismisses the suggestions dialog, 300 shows the first feature,
     * and 400 does the same for an external request and then reports it complete. Other values
     * only parse. jsonResultFeaturesStr must not be null; an empty string skips parsing and yields
     * no features.
     */
    public void onFeatureSearchResult( int callbackContext, String jsonResultFeaturesStr, boolean expectSearchResult ) {
        int featuresShown = 0 ;
        boolean isMapCode = false;
        ArrayList<String> fetchedFeatures = new ArrayList<>() ;
        if( jsonResultFeaturesStr.length() > 0 ) {
            boolean addAlways ;
            try {
                JSONObject jobEntry = new JSONObject(jsonResultFeaturesStr);
                JSONArray features = jobEntry.getJSONArray("features");
                String geoJsonFeature = null;
                // featuresShown counts raw features before duplicates are dropped, and it is the
                // count the not-found checks below test.
                featuresShown = features.length() ;
                for (int i = 0; i < featuresShown; i++) {
                    geoJsonFeature = features.get(i).toString();
                    JSONObject geoJson = (JSONObject) features.get(i);
                    addAlways = false ;
                    // A feature with both universe and world is added unconditionally when both
                    // are 0, and otherwise only if an identical string is not already present. A
                    // feature lacking either key is added in the else branch, after which the
                    // contains test skips it, so repeats of such features are kept. Two identical
                    // features with universe 1 and world 0 give one entry, while two with both 0
                    // give two.
                    if( geoJson.has("universe") && geoJson.has("world" )) {
                        int inUniverse = geoJson.getInt("universe") ;
                        int inWorld = geoJson.getInt("world");
                        addAlways = inUniverse == 0 && inWorld == 0 ;
                    } else {
                        fetchedFeatures.add( geoJsonFeature) ;
                    }

                    if (addAlways) {
                        fetchedFeatures.add(geoJsonFeature);
                    }
                    else if (!fetchedFeatures.contains(geoJsonFeature) ) {
                        fetchedFeatures.add(geoJsonFeature);
                    }
                }

                // A Mapcode result is tested for only when there is exactly one raw feature, by
                // its name field ignoring case. A missing name throws into the catch, leaving
                // isMapCode false while the collected features stay.
                if(geoJsonFeature != null && featuresShown == 1){
                    JSONObject geoJson = new JSONObject(geoJsonFeature);
                    String test = geoJson.getString("name");
                    isMapCode = test.equalsIgnoreCase("Mapcode") ? true : false;
                }

            } catch (JSONException e) {
                // After a parse error the features collected so far are still routed below.
                e.printStackTrace();
            }
        }
        String[] json_result_features_string_array = new String[fetchedFeatures.size()];
        fetchedFeatures.toArray(json_result_features_string_array);
        boolean hasFeatures = json_result_features_string_array.length > 0 ;

        // search suggestions
        if (callbackContext == 200) {
            // With features the suggestions list is rebuilt; without any, the dialog is dismissed
            // instead of keeping stale rows.
            if (hasFeatures) {
                showSearchSuggestionsDlg(json_result_features_string_array);
            } else {
                this.dismissSearchSuggestionsDialog();
            }
        }

        // feature search
        if (callbackContext == 300) {
            // The message depends on the raw count and is suppressed when expectSearchResult is
            // false.
            if( featuresShown == 0 && expectSearchResult) {
                String msg_title = mainActivity.getString(R.string.msg_feature_not_found);
                String msg_detail = mainActivity.getString(R.string.msg_features_not_found_in_layers);
                this.messageBox(msg_title, msg_detail);
            }
            if (hasFeatures) {
                this.showFeatureDlgForSearchSuggestions(json_result_features_string_array, true);
            }
        }
        // external call search
        if (callbackContext == 400) {
            // Any dialog the fragment holds open is closed before the results or the message are
            // shown.
            if( llgFragment.mDialog != null && llgFragment.mDialog.isShowing()) {
                llgFragment.mDialog.dismiss();
            }
            // && binds tighter than ||, so the message shows either when nothing was found and a
            // result was expected, or when no features were kept at all, whatever
            // expectSearchResult says.
            if (featuresShown == 0 && expectSearchResult ||
                    json_result_features_string_array.length == 0 ) {
                String msg_title = mainActivity.getString(R.string.msg_external_search_feature_not_found);
                String msg_detail = mainActivity.getString(R.string.msg_features_not_found_in_layers);
                this.messageBox(msg_title, msg_detail);
            }
            if (hasFeatures) {
                // A Mapcode result is stored as the current results so
                // didSelectMapCodeSearchSuggestion can read it at index 0.
                if(isMapCode){
                    this.jsonResultFeaturesStringArray = json_result_features_string_array;
                    this.didSelectMapCodeSearchSuggestion(0);
                } else {
                    this.showFeatureDlgForSearchSuggestions(json_result_features_string_array, true);
                }
            }
            // Reported on every 400 path, found or not.
            llgFragment.processingExternalCallComplete();
        }
        return ;
    }

    /**
     * Handles a pick from the suggestions list, whose position indexes
     * jsonResultFeaturesStringArray. In the main and world map modes it follows the same steps as
     * displaySdmSearchResultDialog and also records the position as the processor's current index;
     * in other modes it only highlights the stored entry.
     */
    public void didSelectSearchSuggestion( int positionNumberInList ) {
        llgFragment.searchViewHideKeyboard() ;
        boolean tablet = ThisDevice.isTablet( mainActivity ) ;

        FeatureActionProcessing featureProcessor = llgFragment.getFeatureProcessor() ;
        if( featureProcessor == null ) {
            return;
        }

        String suggestion =  null ;
        if( llgFragment.getMapMode() == LlgConstants.MAP_MAIN || llgFragment.getMapMode() == LlgConstants.MAP_WORLD ) {
            featureProcessor.currentlySelectedFeatureIndex = positionNumberInList;
            suggestion = jsonResultFeaturesStringArray[ positionNumberInList ] ;            // the selected search suggestion
            featureProcessor.setJsonResultFeaturesStringArray( new String[] { suggestion } );

            FeatureHierarchyUtilities hierarchy =
                    new FeatureHierarchyUtilities(featureProcessor) ;
            if( !hierarchy.hasGeom( suggestion ) ) {
                String geomFeatureString = hierarchy.ancestorWithGeomForFeature( suggestion ) ;
                if( geomFeatureString != null ) {
                    featureProcessor.displayAttributesForThisFeatureOverride = suggestion ;
                    suggestion = geomFeatureString ;
                }
            }
            if( suggestion == null ) {
                llgFragment.messageBox( mainActivity.getString(R.string.title_nothing_to_highlight),
                        mainActivity.getString(R.string.msg_no_geometry_to_highlight) );
                return;
            }
            if( featureProcessor.handleNonGeoSearchResult( suggestion ) ) {
                Trace.d( TAG, "handled non geo search result" ) ;
                return;
            }
            if( tablet) { featureProcessor.dismissSingleFeatureDialog(); }

            featureProcessor.clearStackAndShowFeatureDialog( suggestion );

            featureProcessor.currentReferenceLocation =  new LlgLocation(featureProcessor.anchorLat, featureProcessor.anchorLon);

            featureProcessor.currentReferenceLocation.log( "currentReferenceLocation after search: "  ) ;
        }
        if( suggestion != null && suggestion.length() > 0 ) {
            featureProcessor.highlightFeature( suggestion, true );
        } else if( jsonResultFeaturesStringArray.length > 0  ) {
            featureProcessor.highlightFeature( jsonResultFeaturesStringArray[ positionNumberInList ], true);
        }
        return ;
    }

    /**
     * Fetches suggestion labels for the typed text from OnFlyLayerManager and shows them, while
     * empty text does nothing. These labels are not stored in jsonResultFeaturesStringArray.
     */
    public void manageShowSearchSuggestions(String searchParams) {
        if( searchParams.length() > 0 ) {
            String[] searchSuggestions = OnFlyLayerManager.getInstance().getSearchCollection(searchParams) ;
            this.manageShowSearchSuggestionsDlg( searchSuggestions );
        }
    }

    /**
     * Closes the server, picklist and layer dialogs when an external request arrives; the server
     * and picklist dialogs are closed only when visible.
     */
    public void dismissDialogsOnExternalCall() {
        this.dismissServerConnectionDialog() ;
        this.dismissPicklistDialogFragment() ;
        LayerManager.dismissLayersDialog();
    }

    /**
     * Clearing the field after dismissing makes a second call do nothing, and suggestion updates
     * are ignored until a new dialog is assigned.
     */
    public void dismissSearchSuggestionsDialog() {
        if( searchSuggestionsDialog != null ) {
            searchSuggestionsDialog.dismiss();
            searchSuggestionsDialog = null;
        }
    }

    /**
     * Like didSelectMapCodeSearchSuggestion, but for one feature string passed in directly, whose
     * code is read from a Mapcode field instead of match. The same [longitude, latitude] order
     * applies, and a JSON error is printed after the main map has already been shown.
     */
    public void displayMapCodeDialog(String jsonResultFeaturesStr) {
        this.dismissSearchSuggestionsDialog();
        llgFragment.searchViewHideKeyboard();
        FeatureActionProcessing featureProcess = llgFragment.featureProcess;
        featureProcess.currentInternalsDepthIndex = 0;
        featureProcess.getPreviouslyShownFeatures().clear();
        llgFragment.displayMainMap(null);

        try {
            JSONObject mapcode_json_feature = null;
                mapcode_json_feature = new JSONObject(jsonResultFeaturesStr);

                String mapCode = mapcode_json_feature.getString("Mapcode");
                JSONObject geomObj = mapcode_json_feature.getJSONObject("geometry");
                JSONArray coordinates = geomObj.getJSONArray("coordinates");
                int coordinatesLength = coordinates.length();
                double longitude1 = coordinates.getDouble(0);
                double latitude1 = coordinates.getDouble(1);
                llgFragment.showMapCodeDialog(mapCode,latitude1, longitude1);
                GeoCoordinate geolocation = new GeoCoordinate(latitude1, longitude1);
                // focus to here search result
                hereMapUtils.focusHereResult(null, geolocation);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the results of updating orders
     */
    public void onSAPUpdateOrdersComplete( String errorMsg ) {
        // The order list opens even after an error message, listing what the preparer holds, and
        // the loader reference is dropped afterwards.
        stopProgressIndicator() ;
        if( errorMsg != null && errorMsg.length() > 0 ) {
            messageBox( mainActivity.getString(R.string.msg_error), errorMsg ) ;
        }
        this.displaySAPOrderSelectDialog( null ) ;
        this.runnerSAPUpdateOrders = null ;
    }

    /**
     * userCanCancel takes effect only when a new dialog is created; a call while one is showing
     * changes nothing.
     */
    public void startProgressIndicator( boolean userCanCancel ) {
        if( activityIndicatorDialog == null ) {
            activityIndicatorDialog = new ProgressDialog( mainActivity) ;
            String msg = mainActivity.getString(R.string.msg_updating);
            activityIndicatorDialog.setMessage( msg );
            activityIndicatorDialog.setCancelable(userCanCancel); // make cancelable
            activityIndicatorDialog.show();
        }
    }

    /**
     * Clearing the field lets the next startProgressIndicator create a fresh dialog.
     */
    public void stopProgressIndicator() {
        if( activityIndicatorDialog != null ) {
            activityIndicatorDialog.dismiss();
            activityIndicatorDialog = null ;
        }
    }


    /**
     * Without connectivity a message box with the device's reason is shown instead. Otherwise any
     * earlier dialog with the same tag is removed in the same transaction that shows the new one,
     * so only one connection dialog is attached.
     */
    public void showServerConnectionDialog() {
        ThisDevice thisDevice = new ThisDevice();

        if (!thisDevice.hasConnectivity()) {
            String nonetmsg = llgFragment.getString(R.string.msg_no_connection);
            String connmsg = thisDevice.getMessage();
            messageBox(nonetmsg, connmsg);
        } else {
            FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
            Fragment prev = mainActivity.getFragmentManager().findFragmentByTag("server_connect_dlg");
            if (prev != null) {
                ft.remove(prev);
            }
            boolean isModal = true;
            Bundle args = new Bundle();
            // The dialog receives is_modal set to true in its arguments, and the fragment is
            // handed to it after creation.
            args.putBoolean("is_modal", isModal);
            setupDialog = SetUpDialog.newInstance(args);
            ((SetUpDialog) setupDialog).setLlgFrag(llgFragment);
            setupDialog.show(ft, "server_connect_dlg");
        }
    }

    private void dismissServerConnectionDialog() {
        if (setupDialog != null && setupDialog.isVisible() ) {
            setupDialog.dismiss();
        }
    }

    public void dismissPicklistDialogFragment() {
        if( mPicklistDialogFragment != null && mPicklistDialogFragment.isVisible() ) {
            mPicklistDialogFragment.dismiss();
        }
    }

    /**
     * Lists survey configuration names: all of them when featureName is null, otherwise those for
     * the feature. The listener passed in replaces this object on the shared picklist, so picks go
     * to it until another display method here sets itself back; names taken from the HashMap
     * follow its unspecified iteration order.
     */
    public void showConfigurationSelectDlg( String featureName, PicklistDialogFragment.PicklistAlertDlgListener theListener ) {
        boolean isModal = true ;
        String title = mainActivity.getString(R.string.title_survey_configurations) ;
        String[] configNames ;
        if( featureName == null ) {
            HashMap<Integer,String> allCoConfigNames = llgFragment.getAllCompanyConfigNamesMap() ;
            ArrayList<String> allConfigs = new ArrayList<String>( allCoConfigNames.values() );
            configNames = new String[ allConfigs.size() ] ;
            configNames = allConfigs.toArray( configNames ) ;
        } else {
            configNames = llgFragment.configNamesForFeatureName( featureName ) ;
        }
        boolean isDisclosure = false ;
        String backButtonTitle = "" ;
        String tag = "bl_config_set_dlg" ;

        if( mPicklistDialogFragment == null ) {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        Bundle bundle = picklistDialogFragmentBundle( title,
                -1, configNames, null, null,
                isModal, isDisclosure, backButtonTitle, 53, tag) ;
        mPicklistDialogFragment.setBundleValues( bundle ) ;
        mPicklistDialogFragment.setOnPickListener( theListener );

        if( !mPicklistDialogFragment.isVisible() ) {
            FragmentManager fragManager = mainActivity.getFragmentManager() ;
            mPicklistDialogFragment.show( fragManager, tag);
        }
    }

    private void messageBox( String msg_title, String msg_detail ) {
        llgFragment.messageBox( msg_title, msg_detail ) ;
    }

    /**
     * Second half of sharing: shareMap stores the permalink and requests the capture, and this
     * callback saves the bitmap and opens a share chooser with the image and text. A null bitmap
     * shows an error and stops.
     */
    @Override
    public void onScreenCaptured(Bitmap bitmap) {
        Trace.d(TAG,"onScreenCaptured") ;
        if( bitmap == null ) {
            messageBox(mainActivity.getString(R.string.msg_error), mainActivity.getString(R.string.no_map_image) );
            return;
        }
        // The same empty VM policy as in sendFileToExternalApp is installed before the image is
        // written and shared.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        /* Directory named after the app in the pictures directory */
        File newfolder = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), mainActivity.getString(R.string.app_name) );

        /* Create folder if it does't exist in Storage directory */
        newfolder.mkdirs();

        /* Create filename based on date and time */
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The timestamp is only a prefix: File.createTempFile adds a generated part before .jpg,
        // so two captures within one second still get distinct files.
        String date = df.format(new Date());
        File newfile;
        try {
            /* Create file to write bitmap data */
            newfile = File.createTempFile(date, ".jpg", newfolder);

            /* Write bitmap into file */
            FileOutputStream outputStream = new FileOutputStream(newfile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException ioexcp) {
            // An I/O error ends sharing without a message.
            return;
        }

        // The image is shared through a content URI obtained from FileUtil rather than a file URI.
        Uri outputFileUri = FileUtil.getInstance().getContentUriForFile(mainActivity,newfile) ;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(R.string.map_from_latlongo));

        // The text depends on the permalink and the menu mode: with a permalink and no extra
        // content only the link line is sent; in the main menu mode the extra content comes first,
        // then the link line; in any other mode only the extra content is sent. Without a
        // permalink only the extra content is appended.
        String additionalContent = llgFragment.shareObjectData();
        StringBuilder stringBuilder = new StringBuilder();
        if (permalinkStr != null)
        {
            String[] parts = permalinkStr.split(":");
            // permalinkStr has the form "latlongo:permalink?lyrs=…&centre=…&zoom=…", so element 1
            // is everything after the first colon. For example,
            // "latlongo:permalink?lyrs=roads&centre=52.37,4.9&zoom=12.0" gives
            // "permalink?lyrs=roads&centre=52.37,4.9&zoom=12.0". Any text after a second colon is
            // dropped by the split, and all whitespace is removed.
            String permalink = parts[1].replaceAll("\\s+","");
            // The cleaned permalink becomes the path of a fixed URL, which is then placed in the
            // share line.
            String translapErrUrl = String.format("http://com.zalrobex.llgsdk:3513/%s", permalink);
            String llgUrl = translapErrUrl.trim();
            String llgShareString = String.format("To open with LatLonGO: \n  %s", llgUrl);
            if (additionalContent == null) {
                stringBuilder.append(llgShareString);
            } else if (llgFragment.getCurrentMenuMode() == LlgConstants.MODE_MAIN) {
                stringBuilder.append(additionalContent);
                stringBuilder.append(llgShareString);
            } else {
                stringBuilder.append(additionalContent);
            }
        }
        else {
            stringBuilder.append(additionalContent);
        }

        // strip markup tags from the shared text
        String message = String.valueOf(stringBuilder);
        // The non-greedy pattern removes each tag on its own, so "<b>Pole</b> 7" becomes "Pole 7"
        // rather than losing the text between tags.
        message = message.replaceAll("\\<.*?\\>", "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser is started through the fragment with request code 800, so any result goes
        // back to the fragment.
        llgFragment.startActivityForResult(
                Intent.createChooser(shareIntent, mainActivity.getString(R.string.title_dlg_share_map)), 800);
    }


    /**
     * The permalink is stored before the capture starts because onScreenCaptured reads it from the
     * field. Without hereMapUtils no capture is requested and the call has no visible effect.
     */
    private void shareMap(String permalinkStr) {
        this.permalinkStr = permalinkStr;
        if( hereMapUtils != null ) {
            llgFragment.getScreenCapture(this);
        }
    }

    public void setHereMapUtils(LlgHereMapUtils hereMapUtils )
    {
        this.hereMapUtils = hereMapUtils ;
    }

    /**
     * Builds a permalink from the visible layer names, the map centre and the zoom level, then
     * starts the capture-and-share sequence. Nothing happens until setHereMapUtils has been
     * called.
     */
    public void shareButtonResponse() {
        Trace.d( TAG, "shareButtonResponse call" ) ;
        if( hereMapUtils != null  ) {
            LayersProcessing layersProc = new LayersProcessing(llgFragment) ;
            // The layer names are comma-delimited, so the lyrs value holds commas just as the
            // centre value does.
            String layernames = layersProc.getVisibleLayerNamesCommaDelimited() ;
            LlgLocation loc = hereMapUtils.getCenter() ;                // lat, lon
            // The centre is written as "lat,lon", for example "52.37,4.9". The full string looks
            // like "latlongo:permalink?lyrs=roads,poles&centre=52.37,4.9&zoom=12.0".
            String centre = String.format( "%s,%s", loc.lat, loc.lon ) ;
            String zoomLevel = String.valueOf(hereMapUtils.getZoomLevel() ) ;

            String permalinkPrefix = "latlongo:permalink" ;
            String permalinkStr = String.format( "%s?lyrs=%s&centre=%s&zoom=%s", permalinkPrefix, layernames, centre, zoomLevel
            ) ;
            shareMap( permalinkStr ) ;
        }
    }

    /**
     * Finds features for a comma-separated list of numeric IDs across all layers, highlights the
     * first and optionally opens its dialog. Returns null when something matched and the not-found
     * message otherwise; a missing processor returns null without a message, and
     * processingExternalCallComplete runs only for external callers, on both the found and the
     * not-found paths.
     */
    public String highlightFeaturesMatchingIds( String featureIds, boolean showFeatureDlg, boolean isCallFromExternalApp ) {
        FeatureActionProcessing featureProcessor = llgFragment.featureProcess ;
        if( featureProcessor == null ) return null;
        ArrayList<Long> listOfFeatureIds = featureProcessor.convertCommaDelimToLongIntegers(featureIds) ;

        String[] json_result_features_string_array = llgFragment.featureProcess.getFeaturesMatchingIdsAllLayers(
            listOfFeatureIds, null ) ;

        if( json_result_features_string_array == null ) {
            if( isCallFromExternalApp ) {
                llgFragment.processingExternalCallComplete() ;
            }
            return mainActivity.getString(R.string.msg_gis_id_not_found);
        }
        // An empty array still replaces the stored results before
        // showFeatureDlgForSearchSuggestions returns early, and the not-found message follows
        // below.
        showFeatureDlgForSearchSuggestions( json_result_features_string_array, showFeatureDlg ) ;

        if( isCallFromExternalApp ) {
            llgFragment.processingExternalCallComplete() ;
        }

        if( json_result_features_string_array.length == 0 ) {
            return mainActivity.getString(R.string.msg_gis_id_not_found);
        }
        return null ;
    }

}
