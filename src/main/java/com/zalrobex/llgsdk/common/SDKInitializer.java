/*
 * Drives the SDK start-up screens inside the host activity's R.id.container. initLatLonGOSDK turns
 * the config JSON, or a default, into an SdkConfiguration, hands it to SDKRepository and adds a
 * splash fragment. One shared OnCompleteListener then picks the next screen by response type:
 * INPUT_AUTHENTICATION opens storage options and APP_STORAGE_OPTION opens login. It forwards every
 * result to the caller's listener. The activity, config, listener and login fragment are fields of
 * a lazily created single instance.
 */
package com.zalrobex.llgsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.latlongo.model.LlgSdkConfiguration;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenFragment;
import com.zalrobex.llgsdk.storageoptions.ui.StorageOptionFragment;
import com.zalrobex.llgsdk.util.util.Trace;

public class SDKInitializer {

    private static String TAG = "SDKInitializer";

    private SdkConfiguration mSDKConfig;
    private AppCompatActivity mActivity;
    private SDKInitializerListener mSDKInitListener;
    private LoginFragment loginFragment;

    private static SDKInitializer instance;

    private SDKInitializer() {
    }

    /**
     * Returns the one initializer, so onBackPressed reaches the login fragment that initLatLonGOSDK built.
     */
    public static SDKInitializer getInstance() {
        if (instance == null) {
            instance = new SDKInitializer();
        }
        return instance;
    }

    /**
     * The splash, storage-option and login fragments all share this listener, so one place both
     * advances the flow and reports each result to the caller.
     */
    private OnCompleteListener jsonConfigResponseListener = new OnCompleteListener() {

        @Override
        public void onFailure(Response response) {
            Trace.d( TAG, "onFailure: " + response.getDetailMessage() );
            if (mSDKInitListener != null) {
                mSDKInitListener.onFailure( response );
            }
        }

        @Override
        public void onSuccess(Response response) {
            Trace.d( TAG, "onSuccess: " + response.getDetailMessage() );

            // Response types other than these two are only forwarded; they open no new screen.
            if (response.getResponseType().equalsIgnoreCase( Response.INPUT_AUTHENTICATION )) {
                buildStorageOptionFragment();
            } else if (response.getResponseType().equalsIgnoreCase( Response.APP_STORAGE_OPTION )) {
                buildLoginFragment();
            }

            // The caller hears about a success after the next fragment transaction has already
            // been issued.
            if (mSDKInitListener != null) {
                mSDKInitListener.onSuccess( response );
            }
        }
    };

    public void initLatLonGOSDK(AppCompatActivity activity, String jsonStrSDKConfig,
                                SDKInitializerListener sdkInitializerListener) {
        this.mActivity = activity;

        // without a config JSON, fall back to a default configuration
        if (jsonStrSDKConfig == null) {
            mSDKConfig = new LlgSdkConfiguration();
            mSDKConfig.setApplicationId( "com.zalrobex.latlongo" );
        } else {
            mSDKConfig = Json.to_SDKConfigModel( jsonStrSDKConfig, SdkConfiguration.class );
        }

        this.mSDKInitListener = sdkInitializerListener;
        // Must come before buildSplashScreenFragment, because resetPreferences reads
        // isLatLonGOAdvanced from the repository, which would otherwise dereference a null
        // configuration.
        SDKRepository.getInstance().setSDKConfigurations( mSDKConfig );

        buildSplashScreenFragment();
    }

    private void buildSplashScreenFragment() {

        resetPreferences();

        SplashScreenFragment splashFragment = SplashScreenFragment.LatLonGoSdkBuilder.getInstance(
                mSDKConfig.getApplicationId(),
                mActivity.getBaseContext(),
                mActivity )
                .withErrorMessageEnable( mSDKConfig.getErrorMessageEnable() )
                .withDebugEnabled( mSDKConfig.getDebugEnabled() )
                .withDefaultUI( mSDKConfig.getDefaultUI() && mSDKConfig.isLatLonGOAdvanced() )
                .withOnCompleteListener( jsonConfigResponseListener )
                .build();

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // The splash is added rather than replaced, and commitNow attaches it synchronously
        // without a back-stack entry, unlike the later screens.
        fragmentManager.beginTransaction()
                .add( R.id.container, splashFragment )
                .commitNow();

    }

    private void resetPreferences() {
        // if the advanced flag differs from the previous initialization, reset the stored config state.
        if ( SDKRepository.getInstance().isLatLonGOAdvanced() !=
                LlgSharedPreferences.getInstance( mActivity ).isExistingSDKAdvanced() ) {
            LlgSharedPreferences.getInstance( mActivity ).setHasConfig( false );
            // Wipes every key in the private MyPreferences file, and commit writes that
            // synchronously before the splash fragment is built.
            SharedPreferences.Editor editor = mActivity.getSharedPreferences( "MyPreferences", Context.MODE_PRIVATE )
                    .edit();
            editor.clear();
            editor.commit();
        }
    }

    private void buildStorageOptionFragment() {
        StorageOptionFragment storageOptionFragment;

        // Outside the advanced default-UI case the fragment starts from the configured storage, so
        // getAppStorage must return a value here.
        if (!(mSDKConfig.getDefaultUI() && mSDKConfig.isLatLonGOAdvanced())) {
            storageOptionFragment = StorageOptionFragment.getInstance( mSDKConfig.getAppStorage().getStorageUsed() )
                    .onCompleteListener( jsonConfigResponseListener )
                    .execute();
        } else {
            storageOptionFragment = StorageOptionFragment.newInstance()
                    .onCompleteListener( jsonConfigResponseListener )
                    .execute();
        }

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // Replacing with a back-stack entry lets Back restore the previous screen in the
        // container.
        fragmentManager.beginTransaction()
                .replace( R.id.container, storageOptionFragment, "storageOptionFragment" )
                .addToBackStack( "storageOptionFragment" )
                .commit();

    }

    private void buildLoginFragment() {

        String server = mSDKConfig.getServer();
        String[] regions = mSDKConfig.getRegions();
        String mobileKey = mSDKConfig.getApiKey();

        // Stored in the field so onBackPressed can reach it; it reports through the same shared
        // listener as the other screens.
        loginFragment = LoginFragment.loginRequest(
                mActivity.getBaseContext(),
                server,
                mobileKey,
                regions )
                .onCompleteListener( jsonConfigResponseListener );

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();

        // commitAllowingStateLoss lets this run even after the activity has saved its state, at
        // the cost that the transaction can be lost if the activity is recreated.
        fragmentManager.beginTransaction()
                .replace( R.id.container, loginFragment, "loginFragment" )
                .addToBackStack( "loginFragment" )
                .commitAllowingStateLoss();

    }

    /**
     * Forwards Back only to the login fragment; before buildLoginFragment has run the call does
     * nothing.
     */
    public void onBackPressed() {
        if (this.loginFragment != null) {
            this.loginFragment.onBackPressed();
        }
    }
}
