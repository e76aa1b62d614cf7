/*
 * Drives a login screen that checks server credentials and a HERE map licence, then opens either a
 * map screen or a layer-download screen. The factory methods pack the credentials, key and config
 * into fragment arguments, and initView reads them back while binding the form views.
 * onViewCreated picks one of three paths: open the map at once when a config is already stored,
 * validate silently for external or non-advanced requests, or prefill the form and wait for
 * Connect. The LoginValidation task checks credentials through LoginViewModel in the background
 * and then hands off to validateHERELicence. Each outcome reaches the OnCompleteListener through
 * loginExecute, and the static context is shared by all instances.
 */
package com.zalrobex.llgsdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;
import com.network.GetDataService;
import com.network.RetrofitClientInstance;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.layers.download.LayersDownloadFragment;
import com.zalrobex.llgsdk.mapfragment.LatLonGOMapFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares one value; each factory and constructor overwrites it with
     * the context it receives, and onCreateView later replaces it with the application context.
     */
    static Context context;
    private static final String TAG = "LoginFragment";
    /**
     * Holds the credentials and validation results; it is created in onViewCreated, so code that
     * uses it must run after the view exists.
     */
    private LoginViewModel mViewModel;
    /**
     * Set through onCompleteListener; while it is null, loginExecute reports nothing.
     */
    private OnCompleteListener mOnCompleteListener;

    // editTextViews
    private TextInputEditText mServerName;
    private TextInputEditText mUserName;
    private TextInputEditText mPassword;

    // text view
    private TextView mMessageError;
    /**
     * Second error view, used when the form is hidden and for server messages shown in red.
     */
    private TextView mTvErrorMessage;

    // relative layouts
    private RelativeLayout mLoginFragmentRv;

    // booleans
    private boolean mIsSuccess;

    // strings
    @Nullable
    private String mResponseMessage;
    /**
     * These three are filled from the constructor or the arguments, overwritten with the form text
     * by connectButtonTap, and cleared by launchLayersDownloadFragment.
     */
    @Nullable
    private String serverName = null;
    @Nullable
    private String userName = null;
    @Nullable
    private String password = null;
    /**
     * key and config come only from the "key" and "Config" arguments and feed generateFinalKey in
     * onViewCreated.
     */
    @Nullable
    private String key = null;
    @Nullable
    private String[] config = null;

    // fragments
    private LatLonGOMapFragment mLatLonGOMapFragment;
    /**
     * Both child screens are kept so that pause, back, key and permission events can be forwarded
     * to them.
     */
    private LayersDownloadFragment mLayersDownloadFragment;
    // others
    @Nullable
    private LLGProgressDialog mProgressDialog;

    /**
     * The framework uses this constructor when it recreates the fragment; only the arguments
     * bundle survives that recreation.
     */
    public LoginFragment() {
    }

    /**
     * Stores the application context and sets no credentials, so the form starts empty unless
     * arguments are added.
     */
    public LoginFragment(Context context) {
        LoginFragment.context = context.getApplicationContext();
    }

    /**
     * Credentials given here live only in fields, not in the arguments, so recreation loses them;
     * initView keeps them only when no arguments bundle exists.
     */
    public LoginFragment(Context context, String serverName, String userName, String password) {
        LoginFragment.context = context;
        this.serverName = serverName;
        this.userName = userName;
        this.password = password;
    }

    @Deprecated
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Stores the credentials under the keys initView reads; key and Config are not stored, so they
     * come back as null.
     */
    public static LoginFragment getInstance(Context tempContext, String serverName, String userName, String password) {
        context = tempContext;
        LoginFragment mFragment = new LoginFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("serverName", serverName);
        mBundle.putString("userName", userName);
        mBundle.putString("password", password);
        mFragment.setArguments(mBundle);
        return mFragment;

    }

    /**
     * Key-based request without user name or password; unless onViewCreated takes the external or
     * non-advanced path, the empty user name makes validateInputFields prefill the form.
     */
    public static LoginFragment loginRequest(Context tempContext, String serverName, String key, String[] Config) {
        context = tempContext;
        LoginFragment mFragment = new LoginFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("serverName", serverName);
        mBundle.putString("key", key);
        mBundle.putStringArray("Config", Config);

        mFragment.setArguments(mBundle);
        return mFragment;

    }

    /**
     * Stores every value the fragment reads, so each onViewCreated path has its inputs.
     */
    public static LoginFragment loginRequest(Context tempContext, String serverName, String userName, String password, String key, String[] Config) {
        context = tempContext;
        LoginFragment mFragment = new LoginFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("serverName", serverName);
        mBundle.putString("userName", userName);
        mBundle.putString("password", password);
        mBundle.putString("key", key);
        mBundle.putStringArray("Config", Config);
        mFragment.setArguments(mBundle);
        return mFragment;

    }

    private void cancelButtonTap() {
    }

    /**
     * Runs when Connect is pressed: it reads the form, starts validation through
     * validateCredentials, and reports failure at once only when a field is blank.
     */
    private void connectButtonTap() {
        // Hide the soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws before any field is read if the input service is missing.
        Objects.requireNonNull(inputMethodManager);
        inputMethodManager.hideSoftInputFromWindow(mServerName.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mUserName.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        // Clear the message
        mMessageError.setText("");
        // Read the entered credentials
        serverName = Objects.requireNonNull(mServerName.getText()).toString().trim();
        userName = Objects.requireNonNull(mUserName.getText()).toString().trim();
        // The password is not trimmed here, but validateCredentials trims it before storing it in
        // the view model.
        password = Objects.requireNonNull(mPassword.getText()).toString();
        // A null result means LoginValidation has started, not that the login succeeded; failure
        // is then reported later from the task.
        String errorMessage = validateCredentials(context, serverName, userName, password, key, config);
        if (errorMessage != null) {
            mResponseMessage = getResources().getString(R.string.msg_enter_all);
            mMessageError.setText(mResponseMessage);
            // The dialog is created only in onPreExecute, so it may not exist yet.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            mIsSuccess = false;
            loginExecute();
        }
    }

    private void historyButtonTap() {
    }

    /**
     * Arguments replace the constructor values only when a bundle exists, and any key missing from
     * the bundle yields null.
     */
    private void initView(@NonNull View view) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            serverName = mBundle.getString("serverName");
            userName = mBundle.getString("userName");
            password = mBundle.getString("password");
            key = mBundle.getString("key");
            config = mBundle.getStringArray("Config");
        }
        mServerName = view.findViewById(R.id.txt_server);
        mUserName = view.findViewById(R.id.txt_username);
        mPassword = view.findViewById(R.id.txt_pw);
        mMessageError = view.findViewById(R.id.error_message);
        mTvErrorMessage = view.findViewById(R.id.tv_errormessage);
        mLoginFragmentRv = view.findViewById(R.id.rv_login_fragment);
        mMessageError.setText("");

        Button mConnectButton = view.findViewById(R.id.dialogButtonConnect);
        mConnectButton.setOnClickListener(this);

        Button mHistoryButton = view.findViewById(R.id.dialogButtonHistory);
        mHistoryButton.setOnClickListener(this);

        ImageButton mCancelButton = view.findViewById(R.id.dialogBtnCancel);
        mCancelButton.setOnClickListener(this);

    }

    /**
     * Setting hasConfig makes the next onViewCreated skip login and open the map directly.
     */
    private void launchLatLonGOMapFragment() {
        LlgSharedPreferences.getInstance(getContext()).setHasConfig(true);
        mLatLonGOMapFragment = LatLonGOMapFragment.newInstance(mOnCompleteListener);
        // Uses the parent fragment manager with a plain commit and no back stack entry, so back
        // does not return to the login screen.
        getParentFragmentManager().beginTransaction().replace(R.id.container, mLatLonGOMapFragment).commit();
    }

    private void launchLayersDownloadFragment() {
        serverName = null;
        userName = null;
        password = null;
        mLayersDownloadFragment = LayersDownloadFragment.newInstance(mViewModel.getSDMSetupSynchronize(), mOnCompleteListener);
        // Uses the activity's manager and adds a back stack entry, so back returns here;
        // commitAllowingStateLoss lets the swap go ahead from the engine callback even after the
        // state has been saved.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mLayersDownloadFragment, "mLayersDownloadFragment")
                .addToBackStack("mLayersDownloadFragment")
                .commitAllowingStateLoss();
    }

    @NonNull
    private LoginFragment loginExecute() {
        // Builds a Response from mResponseMessage and uses mIsSuccess to call onSuccess or
        // onFailure; for example, after a failed check it sends onFailure with the view model's
        // message. It returns this whether or not a listener exists.
        if (mOnCompleteListener != null) {
            Response response = new Response();
            response.setMessage(mResponseMessage);
            response.setResponseType(Response.VALIDATE_CREDENTIALS);
            // The detail is the JSON of the response as it stands at this moment, so it holds the
            // message and type but not the detail itself.
            response.setDetailMessage(Json.to_String(response));
            if (mIsSuccess) mOnCompleteListener.onSuccess(response);
            else mOnCompleteListener.onFailure(response);
        }
        return this;
    }

    @Nullable
    private String validateCredentials(Context context, String serverName, String userName, String Password, String key, String[] Config) {
        String errorMessage;
        // Example: serverName "" returns msg_enter_all, updates nothing and starts no task.
        if (TextUtils.isEmpty(serverName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(Password)) {
            errorMessage = context.getResources().getString(R.string.msg_enter_all);
        } else {
            // All three values are trimmed before they reach the view model, including the
            // password.
            mViewModel.updateCredentials(serverName.trim(), userName.trim(), Password.trim());
            new LoginValidation(getContext()).execute();
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * the string parameters and the result are not used.
     */
    private class LoginValidation extends AsyncTask<String, String, String> {
        private Context mContext;

        public LoginValidation(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // In advanced mode the dialog text says it is connecting to the server; otherwise it
            // says the HERE licence is being validated.
            String message = SDKRepository.getInstance().isLatLonGOAdvanced() ? mContext.getResources().getString(R.string.msg_connecting_to_server) + " ..." : "Validating HERE Licence ...";
            mProgressDialog = new LLGProgressDialog(getContext(), message);
            // Not cancelable, so the user cannot close it while validation runs; the later
            // branches dismiss it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // Only advanced mode contacts the server; otherwise this step does nothing and the
            // result is always null.
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                mViewModel.validateCredentials(getContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Non-advanced mode skips the credential result and checks only the HERE licence;
            // advanced mode needs valid credentials first.
            if (!SDKRepository.getInstance().isLatLonGOAdvanced()) {
                validateHERELicence();
            } else if (mViewModel.isCredentialsValid()) {
                mMessageError.setText("");
                validateHERELicence();
            } else {
                mResponseMessage = mViewModel.getResponseMessage();
                mIsSuccess = false;
                loginExecute();
                Objects.requireNonNull(mProgressDialog).dismiss();
                // The red text appears only when a message exists and either response messages are
                // disabled or the request came from another app.
                if (!TextUtils.isEmpty(mResponseMessage) && (!LlgSdkSharedPreferences.getInstance(getContext()).isResponseMessageEnabled() || LlgConstants.isRequestFromAnotherApp())) {
                    mTvErrorMessage.setVisibility(View.VISIBLE);
                    mTvErrorMessage.setText(mResponseMessage);
                    mTvErrorMessage.setTextColor(getResources().getColor(R.color.primaryColorRed));
                }
            }

            // Runs after the branch above on every outcome: it writes the message into the form
            // when response messages are enabled, and otherwise into the second error view when
            // the settings allow it.
            if (LlgSdkSharedPreferences.getInstance(getContext()).isResponseMessageEnabled()) {
                mMessageError.setText(mResponseMessage);
                Objects.requireNonNull(mProgressDialog).dismiss();
            } else if (!LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).getDefaultUI()
                    && LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).isErrorMessageEnable()
                    && !TextUtils.isEmpty(mResponseMessage)) {
                mTvErrorMessage.setVisibility(View.VISIBLE);
                mTvErrorMessage.setText(mResponseMessage);
            }
            // Cleared so that a later run starts without the previous message.
            mResponseMessage = null;
        }
    }

    @NonNull
    public LoginFragment onCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the SDK theme, whatever theme the host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.LatlongoAppTheme_NoActionBar_LatLonGo);
        LayoutInflater mLayoutInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = mLayoutInflater.inflate(R.layout.login_fragment, container, false);
        // Replaces whatever context the factory stored with the application context.
        context = requireActivity().getApplicationContext();
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        // Forwards the pause to the child screens before the fragment's own pause; the download
        // screen gets it only in advanced mode.
        if (mLatLonGOMapFragment != null) {
            mLatLonGOMapFragment.onPause();
        }
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (mLayersDownloadFragment != null) {
                mLayersDownloadFragment.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Not a Fragment callback; the host must call it to forward back presses to the child screens.
     */
    public void onBackPressed() {
        if (mLatLonGOMapFragment != null) {
            mLatLonGOMapFragment.onBackPressed();
        }
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (mLayersDownloadFragment != null) {
                mLayersDownloadFragment.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.dialogButtonConnect) {
            connectButtonTap();
        } else if (id == R.id.dialogButtonHistory) {
            historyButtonTap();
        } else if (id == R.id.dialogBtnCancel) {
            cancelButtonTap();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model survives configuration changes.
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        mViewModel.init(getContext());
        // A stored config skips validation and opens the map at once.
        if (LlgSharedPreferences.getInstance(context).getHasConfig()) {
            mLatLonGOMapFragment = LatLonGOMapFragment.newInstance(mOnCompleteListener);
            getParentFragmentManager().beginTransaction().replace(R.id.container, mLatLonGOMapFragment).commit();
        } else if (LlgConstants.isThirdPartyPartnerSpecific() || LlgConstants.isRequestFromAnotherApp() || !SDKRepository.getInstance().isLatLonGOAdvanced()) {
            mLoginFragmentRv.setVisibility(View.INVISIBLE);
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                // In advanced mode the final key is derived from key and config and stored with a
                // null encryption key before the task starts.
                String finalKey = mViewModel.generateFinalKey(key, config);
                Trace.d(TAG, "generatedFinalKey");
                mViewModel.updateCredentials(serverName, userName, password, finalKey, null);
            }
            new LoginValidation(getContext()).execute();
        } else {
            // Otherwise the form is used.
            validateInputFields();
        }
    }

    /**
     * Example: serverName "s" with userName null prefills the form from the view model and waits
     * for Connect; when all three are set, the form is hidden and validation starts at once.
     */
    private void validateInputFields() {
        if (TextUtils.isEmpty(serverName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            mTvErrorMessage.setVisibility(View.GONE);
            mServerName.setText(mViewModel.getServerName());
            mUserName.setText(mViewModel.getUserName());
            mPassword.setText(mViewModel.getPassword());
        } else {
            mLoginFragmentRv.setVisibility(View.INVISIBLE);
            String errorMessage = validateCredentials(context, serverName, userName, password, key, config);
            if (errorMessage != null) {
                mResponseMessage = context.getResources().getString(R.string.msg_enter_all);
                mTvErrorMessage.setVisibility(View.VISIBLE);
                mTvErrorMessage.setText(mResponseMessage);
                mIsSuccess = false;
                loginExecute();
            }
        }
    }

    @Nullable
    private String validateKeyServerName(Context context, String finalServerName, final String userName, final String password, String finalKey) {
        String errorMessage;
        Trace.d(TAG, "key  _ " + (TextUtils.isEmpty(finalKey) ? "empty" : "set"));
        if (TextUtils.isEmpty(finalServerName) || TextUtils.isEmpty(finalKey)) {
            errorMessage = context.getResources().getString(R.string.msg_enter_all);
        } else {
            Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(finalServerName);
            Objects.requireNonNull(retrofit);
            GetDataService service = retrofit.create(GetDataService.class);
            // The key is trimmed only for the request; the view model later receives it untrimmed.
            Call<Void> call = service.loginServerRequest(finalKey.trim());
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull retrofit2.Response<Void> response) {
                    // The key and credentials are updated only when the response carries the
                    // encryption-key header.
                    if (response.headers().get("LatLonGO-Encryption-Key") != null) {
                        String encryptionKey = response.headers().get("LatLonGO-Encryption-Key");
                        Trace.d(TAG, " encryptionKey received");
                        mViewModel.updateKey(finalKey);
                        mViewModel.updateCredentials(finalServerName.trim(), userName, password, finalKey, encryptionKey);
                    }
                    // Validation starts whether or not the header was present.
                    new LoginValidation(getContext()).execute();
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                }

            });
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * Starts the HERE map engine when the view model accepts the licence credentials; otherwise it
     * reports failure at once.
     */
    private void validateHERELicence() {
        MapEngine mapEngine = MapEngine.getInstance();
        if (mViewModel.isHERECredentialsValid(getContext())) {

            OnEngineInitListener engineInitListener = new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(Error error) {
                    // Dismissed first, whatever the engine result.
                    Objects.requireNonNull(mProgressDialog).dismiss();
                    Trace.d(TAG, "error : " + error.toString());
                    if (error == Error.NONE) {
                        // The flag is false after success and true after other failures;
                        // onPostExecute reads it to decide where messages appear.
                        LlgSdkSharedPreferences.getInstance(getContext()).setResponseMessageEnabled(false);
                        Trace.d(TAG, "auth success:\n" + error);

                        mMessageError.setText("");
                        mResponseMessage = SDKResponseStrings.loginFragment_credentials_success;
                        mIsSuccess = true;
                        loginExecute();
                        // Records whether advanced mode was active when the login succeeded.
                        LlgSharedPreferences.getInstance(context).setExistingSDKAdvanced(SDKRepository.getInstance().isLatLonGOAdvanced());
                        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                            launchLayersDownloadFragment();
                        } else {
                            launchLatLonGOMapFragment();
                        }
                    } else if (error == Error.INCORRECT_LICENSE_KEY) {
                        Objects.requireNonNull(mProgressDialog).dismiss();

                        // This branch shows an alert and leaves the screen without calling
                        // loginExecute.
                        AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(getActivity(), Globals.llgActivitycontext);
                        alertDialogDisplay.setTitle(AlertDialogDisplay.INCORRECT_LICENSE_KEY);
                        alertDialogDisplay.setMessage(AlertDialogDisplay.INCORRECT_LICENSE_KEY_MESSAGE);
                        alertDialogDisplay.exitScreen();
                    } else {
                        LlgSdkSharedPreferences.getInstance(getContext()).setResponseMessageEnabled(true);
                        // The message is the name of the engine error.
                        mResponseMessage = String.valueOf(error);
                        if (mMessageError != null) {
                            mMessageError.setText(mResponseMessage);
                        }
                        mIsSuccess = false;
                        loginExecute();
                    }
                }
            };
            // The engine is started with the shared HERE application context, not this fragment's
            // context.
            mapEngine.init(LlgSdkSharedData.hereMapApplicationContext, engineInitListener);
        } else {
            // A rejected licence marks response messages as enabled and reports failure with the
            // view model's message.
            LlgSdkSharedPreferences.getInstance(getContext()).setResponseMessageEnabled(true);
            mResponseMessage = mViewModel.getResponseMessage();
            mIsSuccess = false;
            loginExecute();
            Objects.requireNonNull(mProgressDialog).dismiss();
            mMessageError.setText(mResponseMessage);
        }
    }

    /**
     * Always returns true, even when no map fragment exists to receive the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mLatLonGOMapFragment != null) {
            mLatLonGOMapFragment.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards permission results to the child screens; the download screen receives them only
        // in advanced mode.
        if (mLatLonGOMapFragment != null) {
            mLatLonGOMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (mLayersDownloadFragment != null) {
                mLayersDownloadFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
