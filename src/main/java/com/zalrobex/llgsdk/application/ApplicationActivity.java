/*
 * Loads the SDK configuration from a bundled asset, starts the SDK, and turns incoming external
 * requests into a CooeeSearchItemModel published in Globals.cooeeSearchItemModel for the SDK to
 * read. Requests come either as a JSON extra under "searchRequestFromCooee" or as a data Uri
 * carrying lyrs, centre and zoom parameters. On first creation the request is parsed before
 * initLatLonGOSDK, so a server and API key from the request replace the asset configuration. A
 * request with server and key arriving later through onNewIntent restarts the activity so that
 * onCreate runs this flow again. Back presses and permission results are handed to the SDK.
 */
package com.zalrobex.llgsdk.application;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.latlongo.model.LlgSdkConfiguration;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKInitializer;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.geojson.model.Position;
import com.zalrobex.llgsdk.heremaps.offline.view.MapDownloaderFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.util.NetworkUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.util.UriSchemaParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationActivity extends AppCompatActivity {

    private final String TAG = ApplicationActivity.class.getSimpleName();
    /**
     * Asset configuration, replaced by a built configuration when an extras request supplies a
     * server and API key and the device is online.
     */
    private String configJson = null;
    /**
     * Set only in onNewIntent and never reset; a restarted instance starts with false, so the
     * restart does not repeat.
     */
    private boolean requestFromNewIntent =false;

    @Override
    public void onBackPressed() {
        // Back handling is left wholly to the SDK; super is not called, so the default finish
        // never happens here.
        SDKInitializer.getInstance().onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards saved state, so the framework restores no fragments;
        // onSaveInstanceState also drops their saved entry.
        super.onCreate(null);
        setContentView(R.layout.activity_application);
        Trace.d(TAG, "Application Class : onCreate");

        configJson = new CustomAndroidUtil().getAssetJsonData(this, "latlongo_configuration.json");
        // Only a fresh start reads the launch intent; a recreated activity does not process it
        // again.
        if (savedInstanceState == null) {
            if (getIntent()!=null){
                Bundle extras = getIntent().getExtras();
                Uri deepLinkData = getIntent().getData();
                cooeeCall(extras, deepLinkData);
            }
        }

        // Must follow cooeeCall so a configuration built from an external request is the one used.
        SDKInitializer.getInstance().initLatLonGOSDK(this, configJson, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Cleared first, so an intent dropped during sync or map download leaves no stale request
        // behind.
        Globals.cooeeSearchItemModel = null;
        if (intent!=null){
            Trace.d(TAG, "Application Class : onNewIntent");
            Bundle extras = intent.getExtras();
            Uri deepLinkData = intent.getData();
            requestFromNewIntent =true;
            cooeeCall(extras, deepLinkData);
        }
        super.onNewIntent(intent);
    }

    private void cooeeCall(Bundle extras, Uri deepLinkData) {
        // While a sync or map download is running the whole request, extras and deep link alike,
        // is dropped with a toast.
        if (LatLonGO.isSynchronizing || MapDownloaderFragment.isMapLoaderInProgress) {
            Toast.makeText(getApplicationContext(), LatLonGO.isSynchronizing ? getString(R.string.sync_in_progress) : getString(R.string.maploader_in_progress), Toast.LENGTH_LONG).show();
            return;
        }

        if (extras!=null) {
            removeDialogFragments();

            String searchItemModelString = extras.getString("searchRequestFromCooee");
            CooeeSearchItemModel cooeeSearchItemModel = Json.to_Model(searchItemModelString, CooeeSearchItemModel.class);
            // A null result skips the extras branch entirely.
            if (cooeeSearchItemModel != null) {
                cooeeSearchItemModel.setReceivedRequestCallFromExternalApp(true);
                if (cooeeSearchItemModel.getUriSchema() != null) {
                    cooeeSearchItemModel.setUriSchema(cooeeSearchItemModel.getUriSchema());
                    UriSchemaParser uriSchemaParser = new UriSchemaParser();
                    uriSchemaParser.externalAppUriParser(cooeeSearchItemModel);
                    // Host must match one of two entry points, ignoring case and surrounding
                    // spaces: " LATLONGO:HIGHLIGHT " passes, "latlongo:search" fails.
                    if (validateURLHostName(cooeeSearchItemModel)) {
                        cooeeSearchItemModel.setSearchqueryType(0);
                        if (cooeeSearchItemModel.getServer() != null && cooeeSearchItemModel.getApikey() != null) {
                            NetworkUtil networkUtil = new NetworkUtil();
                            if (networkUtil.isDeviceConnectedToInternet(this)) {
                                // Marks the stored configuration as absent so the SDK loads the
                                // one built below.
                                LlgSharedPreferences.getInstance(this).setHasConfig(false);
                                SdkConfiguration sdkConfiguration = new LlgSdkConfiguration();
                                sdkConfiguration.setServer(cooeeSearchItemModel.getServer());
                                sdkConfiguration.setErrorMessageEnable(Boolean.TRUE);
                                sdkConfiguration.setApplicationId("com.zalrobex.latlongo");
                                sdkConfiguration.setApiKey(cooeeSearchItemModel.getApikey());
                                sdkConfiguration.setIsLatLonGOAdvanced(Boolean.TRUE);
                                configJson = Json.to_String(sdkConfiguration);
                                cooeeSearchItemModel.setRequestFromAnotherApp(true);

                                // When the activity already initialised the SDK, it restarts
                                // itself with the same intent so onCreate rebuilds the
                                // configuration; on first creation the new configJson is simply
                                // used by initLatLonGOSDK.
                                if (requestFromNewIntent){
                                    Globals.cooeeSearchItemModel = cooeeSearchItemModel;
                                    Intent intent = getIntent();
                                    intent.putExtra("searchRequestFromCooee", searchItemModelString);
                                    restartActivity(intent,this);
                                }

                            } else {
                                // Offline: only a toast is shown and the asset configuration stays
                                // in use.
                                displayToastDialog();
                            }

                        } else {
                            // Reached when the server or API key is missing; the host is included,
                            // followed by a newline, only when it is non-empty.
                            displayAlertDialog("External call ignored because of invalid syntax.URL "
                                    + (cooeeSearchItemModel.getHost().length() > 0 ? cooeeSearchItemModel.getHost() + "\n" : "")
                                    + "Contains an empty query component Please try again.");
                        }
                    } else {
                        displayAlertDialog("External call ignored because of invalid syntax. \nInvalid URL call : wrong entry point: "
                                + (cooeeSearchItemModel.getHost().length() > 0 ? "\n'" + cooeeSearchItemModel.getHost() + "'\n" : "")
                                + "Please try again.");
                    }
                }
                // Runs for every parsed extras request, rejected ones included, marking it as not
                // a URI-scheme request and publishing it.
                cooeeSearchItemModel.setURISchemeRequest(false);
                Globals.cooeeSearchItemModel = cooeeSearchItemModel;
            }
        }

        // Handled after the extras, so when both are present this request replaces the one
        // published above.
        if (deepLinkData !=null){
            // "latlongo:permalink?..." is opaque: Uri reads its query only as "latlongo://permalink?..."
            if (deepLinkData.isOpaque()) {
                // The encoded part keeps percent escapes, so getQueryParameter decodes values only
                // once.
                deepLinkData = Uri.parse(deepLinkData.getScheme() + "://" + deepLinkData.getEncodedSchemeSpecificPart());
            }
            String layers = deepLinkData.getQueryParameter("lyrs");
            List<String> layerList = new ArrayList<>();
            if (layers != null && !layers.isEmpty()){
                // Splits on commas with optional spaces: "roads , poi,sat" gives [roads, poi,
                // sat]. The list is fixed-size.
                layerList = Arrays.asList(layers.split("\\s*,\\s*"));
            }
            String centre = deepLinkData.getQueryParameter("centre");
            Position position = new Position();
            if (centre != null && !centre.isEmpty()){
                List<String> positionList = Arrays.asList(centre.split("\\s*,\\s*"));
                // "12.5, 48.1" gives x 12.5 and y 48.1; values past the second are ignored. Both
                // are assigned only after both parse, so one bad number leaves the default
                // position.
                if (positionList.size() >= 2) {
                    try {
                        double x = Double.parseDouble(positionList.get(0));
                        double y = Double.parseDouble(positionList.get(1));
                        position.x = x;
                        position.y = y;
                    } catch (NumberFormatException e) {
                        Trace.d(TAG, "Invalid centre parameter: " + centre);
                    }
                }
            }

            String zoom = deepLinkData.getQueryParameter("zoom");
            // 0.0 stands for an absent or unparseable zoom.
            double zoomLevel = 0.0d;
            if (zoom != null && !zoom.isEmpty()){
                try {
                    zoomLevel = Double.parseDouble(zoom);
                } catch (NumberFormatException e) {
                    Trace.d(TAG, "Invalid zoom parameter: " + zoom);
                }
            }

            CooeeSearchItemModel cooeeSearchItemModel = CooeeSearchItemModel.getInstance();
            cooeeSearchItemModel.setLayers(layerList);
            cooeeSearchItemModel.setCenter(position);
            cooeeSearchItemModel.setZoom(zoomLevel);
            // Marks a URI-scheme request, the opposite of the extras path.
            cooeeSearchItemModel.setURISchemeRequest(true);
            cooeeSearchItemModel.setReceivedRequestCallFromExternalApp(true);
            Globals.cooeeSearchItemModel = cooeeSearchItemModel;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removes saved fragment state so recreation does not restore fragments, matching the null
        // passed to super.onCreate.
        outState.remove("android:support:fragments");
    }

    private boolean validateURLHostName(CooeeSearchItemModel cooeeSearchItemModel) {
        String host = cooeeSearchItemModel.getHost().trim();
        boolean validate = host.equalsIgnoreCase("latlongo:bringtofront") || host.equalsIgnoreCase("latlongo:highlight");
        return validate;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded only when the SDK fragment is registered in Globals, and only the first grant
        // result; an empty result array is caught.
        LatLonGO latLonGO = Globals.fragmentPointer;
        if (latLonGO!=null){
            try {
                latLonGO.onObservePermissionResult(requestCode, grantResults[0]);
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void displayAlertDialog(String message) {
        // The same activity serves as both arguments, so the Activity cast in AlertDialogDisplay
        // holds; setTitle makes this dialog non-cancelable.
        AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(this, this);
        alertDialogDisplay.setTitle(getResources().getString(R.string.msg_external_call));
        alertDialogDisplay.setMessage(message);
        alertDialogDisplay.show();
    }


    private void displayToastDialog() {
        Toast.makeText(this, "Connecting in Offline mode", Toast.LENGTH_LONG).show();
    }

    private void removeDialogFragments() {
        // Dismisses dialogs left open by the SDK so the incoming request is not hidden behind
        // them.
        DialogFragment imageGalleryDialogFragmentShowing = Globals.issketchImageGalleryDialogFragmentShowing;
        if (imageGalleryDialogFragmentShowing!=null){
            imageGalleryDialogFragmentShowing.dismiss();
        }

        Dialog imageGalleryRecycleViewDialog = Globals.imageGalleryRecycleViewDialog;
        if (imageGalleryRecycleViewDialog!=null && imageGalleryRecycleViewDialog.isShowing()){
            imageGalleryRecycleViewDialog.dismiss();
        }

    }

    public static void restartActivity(Intent intent, ApplicationActivity applicationActivity){
        // Transitions are zeroed around finish and the start, and NO_ANIMATION is added, so the
        // swap to the new instance shows no animation.
        applicationActivity.overridePendingTransition(0,0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        applicationActivity.finish();
        applicationActivity.overridePendingTransition(0, 0);
        applicationActivity.startActivity(intent);
    }
}
