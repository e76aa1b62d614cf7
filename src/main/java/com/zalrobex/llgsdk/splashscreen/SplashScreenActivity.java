/*
 * Entry activity that another app starts with a package name and optional search terms. It stores
 * the terms in the shared search model and loads the SDK configuration from an asset. It then runs
 * three fragments in one container: splash validation, then storage options, then login. Each step
 * starts the next from its listener's onSuccess by replacing the container and adding a back stack
 * entry. Failure callbacks only log, or do nothing. Without a package name the activity finishes
 * at once with RESULT_CANCELED and an explanation in the "packageResponse" extra.
 */
package com.zalrobex.llgsdk.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.llgsdk.BuildConfig;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenFragment;
import com.zalrobex.llgsdk.storageoptions.ui.StorageOptionFragment;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.util.Trace;

public class SplashScreenActivity extends AppCompatActivity {

    private void storageOptionScreen() {
        // On success of the storage options, the login screen is shown
        Fragment storageOptionFragment = StorageOptionFragment.newInstance().onCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(Response response) {
                // The login step gets empty strings for its three text arguments, and both of its
                // outcomes only log the response message.
                Fragment loginFragment = LoginFragment.getInstance(getApplicationContext(), "", "", "").onCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onFailure(@Nullable Response response) {
                        if (response != null) Trace.d(SplashScreenActivity.class.getSimpleName(), response.getMessage());
                    }

                    @Override
                    public void onSuccess(@Nullable Response response) {
                        if (response != null) Trace.d(SplashScreenActivity.class.getSimpleName(), response.getMessage());
                    }
                });
                // commitAllowingStateLoss lets the swap happen even when the callback arrives
                // after the activity saved its state, where commit would throw
                // IllegalStateException.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, loginFragment, "loginFragment")
                        .addToBackStack("loginFragment")
                        .commitAllowingStateLoss();
            }

            // A storage failure leaves the storage screen in place because no transaction runs.
            @Override
            public void onFailure(Response response) {

            }
        }).execute();
        // The storage screen replaces the splash fragment and goes on the back stack, so Back
        // returns to the splash fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, storageOptionFragment, "storageOptionFragment")
                .addToBackStack("storageOptionFragment")
                .commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null stops the fragment manager from restoring saved fragments. The check below
        // looks at the empty container, so after recreation the splash fragment is added again.
        super.onCreate(null);
        setContentView(R.layout.splash_screen_activity2);
        // Read Package being passed from the Client
        Intent intent = getIntent();
        // A missing extra gives null here; TextUtils.isEmpty below treats null and "" alike.
        String packageName = intent.getStringExtra("packageName");

        // Read the search terms - Text, GIS ID and SAP ID
        CooeeSearchItemModel cooeeModel = CooeeSearchItemModel.getInstance();
        // Any search extra that is absent is stored as null, and the query type check below
        // depends on those nulls.
        cooeeModel.setFeatureSearchTerm(intent.getStringExtra("QUERY_TYPE_TEXT"));
        cooeeModel.setGisIdSearchTerm(intent.getStringExtra("QUERY_TYPE_GIS_ID"));
        cooeeModel.setSapIdSearchTerm(intent.getStringExtra("QUERY_TYPE_SAP_ID"));

        if (!TextUtils.isEmpty(packageName)) {
            // The map reads the request from Globals, with the query type of the term given
            // (0 text, 1 GIS id, 2 SAP id), as ApplicationActivity.cooeeCall hands it on.
            cooeeModel.setSearchqueryType(cooeeModel.getFeatureSearchTerm() != null ? 0
                    : cooeeModel.getGisIdSearchTerm() != null ? 1 : cooeeModel.getSapIdSearchTerm() != null ? 2 : -1);
            // The checks run in the order text, GIS id, SAP id. A request with both text and SAP
            // id gets 0, one with only a GIS id gets 1, and one with none gets -1.
            cooeeModel.setReceivedRequestCallFromExternalApp(true);
            // The model reaches Globals only when a package name is present.
            Globals.cooeeSearchItemModel = cooeeModel;
            // The storage and login steps read the SDK configuration, which the app's config asset holds.
            SDKRepository.getInstance().setSDKConfigurations(Json.to_SDKConfigModel(
                    new CustomAndroidUtil().getAssetJsonData(this, BuildConfig.APP_CONFIG_FILE), SdkConfiguration.class));
            // Insert the splash screen fragment
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                // commitNow adds the splash fragment at once rather than later. Building the
                // fragment also writes this activity into the SDK's static shared data.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container,
                                SplashScreenFragment.LatLonGoSdkBuilder
                                        .getInstance(packageName, this, this)
                                        .withErrorMessageEnable(true)
                                        .withDebugEnabled(true)
                                        .withDefaultUI(true)
                                        .withOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onFailure(@Nullable Response response) {
                                                if (response != null) Trace.d(SplashScreenActivity.class.getSimpleName(), response.getMessage());
                                            }

                                            @Override
                                            public void onSuccess(@Nullable Response response) {
                                                // The storage step starts only when the success
                                                // callback carries a non-null response.
                                                if (response != null) {
                                                    Trace.d(SplashScreenActivity.class.getSimpleName(), response.getMessage());
                                                    storageOptionScreen();
                                                }
                                            }
                                        })
                                        .build())
                        .commitNow();
            }
        } else {
            // The calling app gets the reason in the "packageResponse" extra along with
            // RESULT_CANCELED.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("packageResponse", SDKResponseStrings.splashScreenFragment_please_send_package_name);
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }
}
