/*
 * First SDK screen: it checks runtime permissions, checks that a package name was given, and
 * reports the outcome to a listener. The builder collects the options and is stored as a
 * Parcelable argument. onCreateView copies it into fields, and onViewCreated passes those flags to
 * the view model, which stores them in shared preferences. onResume then reports success or
 * failure, or asks for permissions once. Whether a message appears is decided by the stored
 * preferences, not by the fields. Each denied permission in a request result produces its own
 * failure callback.
 */
package com.zalrobex.llgsdk.splashscreen.ui.splashscreen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.util.util.Trace;

public class SplashScreenFragment extends Fragment {

    /**
     * Log tag for the Trace calls in this class.
     */
    @NonNull
    private static String TAG = SplashScreenFragment.class.getSimpleName();
    /**
     * INTERNET and the two network-state permissions are normal permissions granted at install, so
     * at run time ACCESS_FINE_LOCATION is the one that can fail.
     */
    private static final String[] RUNTIME_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    /**
     * onRequestPermissionsResult handles only results carrying this code and passes all other
     * codes to super.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    private SplashScreenViewModel mViewModel;
    private String packageName;
    private Boolean errorMessageEnable;
    private boolean isDebugEnabled;
    private boolean defaultUI;
    private TextView mMessage;
    private ProgressBar mSplashFragmentPb;
    private Response mResponse;
    private OnCompleteListener listener;
    /**
     * After the system permission dialog closes, onResume runs again. Without this flag a denial
     * would trigger another request each time.
     */
    private boolean permissionsRequested;

    /**
     * Below API 23, or with a null list, the method returns true because permissions were granted
     * at install. Otherwise it returns false at the first permission not granted.
     */
    private static boolean hasPermissions(@NonNull Context context, @Nullable String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initView(@NonNull final View itemView) {
        mMessage = itemView.findViewById(R.id.message);
        mSplashFragmentPb = itemView.findViewById(R.id.pb_splash_fragment);
    }

    /**
     * Reads the stored preference, not the defaultUI field, so it relies on onViewCreated having
     * written that preference.
     */
    private boolean isDefaultUI() {
        return mViewModel.isDefaultUI();
    }

    /**
     * The builder is saved as a Parcelable in the arguments bundle. When the fragment is recreated
     * from saved state, the builder is rebuilt through its CREATOR.
     */
    public static SplashScreenFragment newInstance(@NonNull LatLonGoSdkBuilder latLonGoSdkBuilder) {
        SplashScreenFragment splashScreenFragment = new SplashScreenFragment();
        Bundle args = new Bundle();
        args.putParcelable("latLonGoSdkBuilder", latLonGoSdkBuilder);
        splashScreenFragment.setArguments(args);
        return splashScreenFragment;
    }

    /**
     * The message appears only with the default UI, but the progress bar is hidden either way.
     */
    private void showUI(@NonNull Response response) {
        if (isDefaultUI()) {
            mMessage.setText(response.getMessage());
        }
        mSplashFragmentPb.setVisibility(View.GONE);
    }

    public OnCompleteListener getListener() {
        return listener;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public Boolean isErrorMessageEnable() {
        return errorMessageEnable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.splash_screen_fragment, container, false);
        // getArguments is null unless the fragment came from newInstance or build, and this call
        // would then throw.
        final LatLonGoSdkBuilder latLonGoSdkBuilder = getArguments().getParcelable("latLonGoSdkBuilder");
        // The fields must be filled here, because onViewCreated passes them to the view model
        // next.
        setBuilderArguments(latLonGoSdkBuilder);
        initView(v);
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Each denied permission gets its own failure response and UI update, so two denials
            // out of four give two onFailure calls. Both branches build the same response and
            // differ only in the log text.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A false rationale after a denial means the user chose not to be asked again,
                    // so the permission can now be granted only from system settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        Trace.d(TAG, "Denied -- Permissions with don't ask");

                        mResponse = new Response();
                        mResponse.setMessage(SDKResponseStrings.splashScreenFragment_permission_not_granted + permissions[i] + SDKResponseStrings.splashScreenFragment_go_to_settings_screen);
                        mResponse.setResponseType(Response.INPUT_AUTHENTICATION);
                        // The detail message is the response's own JSON, taken after the message
                        // and type are set, so it contains both.
                        mResponse.setDetailMessage(Json.to_String(mResponse));
                        listener.onFailure(mResponse);
                        showUI(mResponse);
                    } else {
                        Trace.d(TAG, "Denied -- Permissions");

                        mResponse = new Response();
                        mResponse.setMessage(SDKResponseStrings.splashScreenFragment_permission_not_granted + permissions[i] + SDKResponseStrings.splashScreenFragment_go_to_settings_screen);
                        mResponse.setResponseType(Response.INPUT_AUTHENTICATION);
                        mResponse.setDetailMessage(Json.to_String(mResponse));
                        listener.onFailure(mResponse);
                        showUI(mResponse);
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check runs on every resume. The listener is therefore notified each time the
        // fragment returns to the foreground, including right after the user grants every
        // permission.
        if (hasPermissions(getContext(), RUNTIME_PERMISSIONS)) {
            mResponse = new Response();
            mResponse.setResponseType(Response.INPUT_AUTHENTICATION);
            // The package name is stored only when it is non-empty; null or "" reports the
            // missing-package failure instead. The listener is called without a null check, so the
            // builder must have been given one.
            if (!TextUtils.isEmpty(packageName)) {
                mViewModel.setPackageName(packageName);
                mResponse.setMessage(SDKResponseStrings.splashScreenFragment_basicPackageValidation);
                mResponse.setDetailMessage(Json.to_String(mResponse));
                listener.onSuccess(mResponse);
            } else {
                mResponse.setMessage(SDKResponseStrings.splashScreenFragment_packageNameMissing);
                mResponse.setDetailMessage(Json.to_String(mResponse));
                listener.onFailure(mResponse);
            }

            // The stored error-message flag decides whether the success message is shown as well
            // as the failure message.
            if (mViewModel.isErrorMessageEnable()) {
                showUI(mResponse);
            }
        } else {
            Trace.d(TAG, "Show permission dialog");
            // The progress bar is hidden while the system permission dialog is in front.
            mSplashFragmentPb.setVisibility(View.GONE);
            if (!permissionsRequested) {
                permissionsRequested = true;
                // Because the fragment asks for the permissions itself, the result comes back to
                // its own onRequestPermissionsResult with REQUEST_CODE_ASK_PERMISSIONS.
                super.requestPermissions(RUNTIME_PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, but init runs again each time the view is
        // created.
        mViewModel = new ViewModelProvider(this).get(SplashScreenViewModel.class);
        mViewModel.init(getContext());
        mViewModel.setDebugEnable(isDebugEnabled);
        mViewModel.setErrorMessageEnable(errorMessageEnable);
        mViewModel.setDefaultUI(defaultUI);
        // Without the default UI the progress bar is hidden at once.
        if (!defaultUI) mSplashFragmentPb.setVisibility(View.GONE);
    }

    /**
     * Copies every builder option into fields, including a listener that may be null if none was
     * set.
     */
    public void setBuilderArguments(LatLonGoSdkBuilder latLonGoSdkBuilder) {
        this.packageName = latLonGoSdkBuilder.packageName;
        this.errorMessageEnable = latLonGoSdkBuilder.errorMessageEnable;
        this.isDebugEnabled = latLonGoSdkBuilder.isDebugEnabled;
        this.defaultUI = latLonGoSdkBuilder.defaultUI;
        this.listener = latLonGoSdkBuilder.listener;
    }

    /**
     * Builder for SplashScreenFragment. If no setter is called, error messages are enabled, debug
     * is off and the default UI is on. getInstance and newInstance behave the same, and each call
     * creates a new builder.
     */
    public static class LatLonGoSdkBuilder implements Parcelable {

        private String packageName;
        private Boolean errorMessageEnable = true;
        private boolean isDebugEnabled = false;
        private boolean defaultUI = true;
        private OnCompleteListener listener;

        /**
         * As a side effect, creating a builder replaces the static SDK context and activity left
         * by any earlier builder.
         */
        private LatLonGoSdkBuilder(String packageName, Context context, AppCompatActivity activity) {
            this.packageName = packageName;

            LlgSdkSharedData.sdkContext = context;
            LlgSdkSharedData.sdkActivity = activity;
        }

        /**
         * Runs only when the container holds a fragment and the back stack is not empty. It pops
         * every entry down to and including the first one, runs the pops at once, and then removes
         * the fragment that was in the container before the pop.
         */
        public static void cleanFragmentCache(AppCompatActivity activity) {
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backStackEntry = activity.getSupportFragmentManager().getBackStackEntryAt(0);
                activity.getSupportFragmentManager().popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.getSupportFragmentManager().executePendingTransactions();
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        /**
         * Synchronized on the class, so concurrent factory calls run one at a time.
         */
        public static synchronized LatLonGoSdkBuilder getInstance(String packageName, Context context, AppCompatActivity activity) {
            return new LatLonGoSdkBuilder(packageName, context, activity);
        }

        public static synchronized LatLonGoSdkBuilder newInstance(String packageName, Context context, AppCompatActivity activity) {
            return new LatLonGoSdkBuilder(packageName, context, activity);
        }

        @NonNull
        public SplashScreenFragment build() {
            return SplashScreenFragment.newInstance(this);
        }

        @NonNull
        public LatLonGoSdkBuilder withDebugEnabled(boolean isDebugEnabled) {
            this.isDebugEnabled = isDebugEnabled;
            return this;
        }

        @NonNull
        public LatLonGoSdkBuilder withDefaultUI(boolean defaultUI) {
            this.defaultUI = defaultUI;
            return this;
        }

        @NonNull
        public LatLonGoSdkBuilder withErrorMessageEnable(boolean errorMessageEnable) {
            this.errorMessageEnable = errorMessageEnable;
            return this;
        }

        @NonNull
        public LatLonGoSdkBuilder withOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reading constructor: package name, error flag, debug
            // flag, listener, default UI. writeValue keeps a null Boolean as null.
            dest.writeString(this.packageName);
            dest.writeValue(this.errorMessageEnable);
            dest.writeByte(this.isDebugEnabled ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.listener, flags);
            dest.writeByte(this.defaultUI ? (byte) 1 : (byte) 0);
        }

        protected LatLonGoSdkBuilder(Parcel in) {
            this.packageName = in.readString();
            // readValue gives back the Boolean written above, or null.
            this.errorMessageEnable = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isDebugEnabled = in.readByte() != 0;
            this.listener = in.readParcelable(OnCompleteListener.class.getClassLoader());
            this.defaultUI = in.readByte() != 0;
        }

        public static final Creator<LatLonGoSdkBuilder> CREATOR = new Creator<LatLonGoSdkBuilder>() {
            @Override
            public LatLonGoSdkBuilder createFromParcel(Parcel source) {
                return new LatLonGoSdkBuilder(source);
            }

            @Override
            public LatLonGoSdkBuilder[] newArray(int size) {
                return new LatLonGoSdkBuilder[size];
            }
        };
    }
}
