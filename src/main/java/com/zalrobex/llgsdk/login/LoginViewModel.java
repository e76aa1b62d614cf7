package com.zalrobex.llgsdk.login;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.HEREAndroidLicenses;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentialsResponse;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMSetupSynchronize;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMResponse;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.pro.view.LatLonGOPROActivity;
import com.zalrobex.llgsdk.sdkframelayout.misc.HttpRequestCode;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginViewModel extends ViewModel {

    /**
     * Server filled in by errorListener when stored credentials cannot be read and the Pro login
     * flag is set.
     */
    private static final String DEFAULT_PRO_SERVER_NAME = "pro.mapserver.example";

    private static final String DEFAULT_DEMO_SERVER_NAME = "demo.mapserver.example";

    private static final String DEFAULT_DEMO_USER_NAME = "demo";

    /**
     * The demo defaults are used only when neither the Pro nor the Enterprise flag is set.
     */
    private static final String DEFAULT_DEMO_PASSWORD = "DEMO_PASSWORD_PLACEHOLDER";

    // curl error code returned for HTTP errors
    private static final int CURL_CODE_HTTP_ERROR = 22;

    /**
     * A setup-synchronize response carrying this status, or CURL_CODE_HTTP_ERROR, marks the admin
     * server as invalid.
     */
    private static final int HTTP_RESPONSE_UNAUTHORIZED = 401;

    /**
     * Compared case-insensitively against the first eight characters of the server name, matching
     * this constant's length.
     */
    private static final String PROTOCOL_HTTPS = "https://";

    /**
     * Single credentials object edited by the form and by both read listeners, then sent to
     * setCredentials; null until init runs.
     */
    private SDMCredentials mSDMCredentials;

    /**
     * Overwritten but never cleared, so it still holds an earlier message after a later attempt
     * succeeds.
     */
    private String mResponseMessage;

    private boolean mIsCredentialsValid;

    /**
     * Last setup-synchronize response, stored whether or not it passed the checks.
     */
    private SDMSetupSynchronize sdmSetupSynchronize;

    private LlgSdkSharedPreferences mLlgSdkSharedPreferences;

    //This method to read the exsiting credentials to fill on the fields by default
    public void readExistingCredentials() {
        SpatialData.getInstance().getCredentials(successListener, errorListener);
    }

    /**
     * Copies server, user name and password only; the API key and encryption key keep their
     * current values.
     */
    private SDMResponse.Listener<SDMCredentials> successListener = new SDMResponse.Listener<SDMCredentials>() {
        @Override
        public void onSuccessResponse(SDMCredentials response) {
            mSDMCredentials.setServer(response.getServer());
            mSDMCredentials.setUsername(response.getUsername());
            mSDMCredentials.setPassword(response.getPassword());
        }
    };

    /**
     * Checks LatLonGOPROActivity's static flags, Pro first, then Enterprise. With isLoginWithPro
     * set, the server becomes DEFAULT_PRO_SERVER_NAME and the user name and password empty
     * strings. Enterprise mode sets all three to empty strings.
     */
    private SDMResponse.ErrorListener<SDMErrorResponse> errorListener = new SDMResponse.ErrorListener<SDMErrorResponse>() {
        @Override
        public void onErrorResponse(SDMErrorResponse sdmErrorResponse) {
            String serverName = "";
            String userName = "";
            String password = "";
            if (LatLonGOPROActivity.isLoginWithPro) {
                serverName = DEFAULT_PRO_SERVER_NAME;
            } else if (LatLonGOPROActivity.isLoginWithEnterprise) {
                // Enterprise login has no default credentials
            } else { //Default as Demo
                serverName = DEFAULT_DEMO_SERVER_NAME;
                userName = DEFAULT_DEMO_USER_NAME;
                password = DEFAULT_DEMO_PASSWORD;
            }
            mSDMCredentials.setServer(serverName);
            mSDMCredentials.setUsername(userName);
            mSDMCredentials.setPassword(password);
        }
    };

    //Validate Admin Server credentials
    public void validateCredentials(final Context context) {
        //Update the first 8 characters to correct format of Server Name
        setupServerProtocol();
        SpatialData.getInstance().setCredentials(mSDMCredentials, new SDMResponse.Listener<SDMCredentialsResponse>() {
            @Override
            public void onSuccessResponse(SDMCredentialsResponse response) {
                // A false success means the server answered but rejected the login; the admin
                // server check runs only after acceptance.
                if (response.getSuccess()) {
                    //Credentials are valid so now do authentication with the Admin server to get the valid response from data server
                    mIsCredentialsValid = isAdminServerValid(context);
                } else {
                    mLlgSdkSharedPreferences.setResponseMessageEnabled(true);
                    responseOnCredentialsUnsuccessful(context, response);
                    mIsCredentialsValid = false;
                }
            }
        }, new SDMResponse.ErrorListener<SDMErrorResponse>() {
            @Override
            public void onErrorResponse(SDMErrorResponse errorResponse) {
                // No message is built here, so getResponseMessage returns whatever text an earlier
                // attempt left.
                mIsCredentialsValid = false;
            }
        });
    }

    /**
     * The flag is an AtomicBoolean because the anonymous listeners can only capture effectively
     * final locals, and they need to write a result back.
     */
    private boolean isAdminServerValid(final Context context) {
        final AtomicBoolean isAdminServerValid = new AtomicBoolean(false);
        SpatialData.getInstance().setupSynchronize(new SDMResponse.Listener<SDMSetupSynchronize>() {
            @Override
            public void onSuccessResponse(SDMSetupSynchronize response) {
                setSDMSetupSynchronize(response);
                // For example, curl code 0 with HTTP 200 passes, while curl code 22 or HTTP 401
                // alone fails; a failing response adds no message.
                if (response.getCurlcode() != CURL_CODE_HTTP_ERROR && response.getHttpresponse() != HTTP_RESPONSE_UNAUTHORIZED) {
                    isAdminServerValid.set(true);
                }
            }
        }, new SDMResponse.ErrorListener<SDMErrorResponse>() {
            @Override
            public void onErrorResponse(SDMErrorResponse errorResponse) {
                mLlgSdkSharedPreferences.setResponseMessageEnabled(true);
                mResponseMessage = context.getResources().getString(R.string.msg_server_error) +
                        "\n" + context.getResources().getString(R.string.not_valid_admin_server);
                isAdminServerValid.set(false);
            }
        });
        return isAdminServerValid.get();
    }

    /**
     * Appends one detail line to the generic failure text. When the curl code is non-zero, it adds
     * the curl message and code. Otherwise it adds the HTTP status text from HttpRequestCode and
     * the status code.
     */
    private void responseOnCredentialsUnsuccessful(Context context, SDMCredentialsResponse sdmCredentialsResponse) {
        mResponseMessage = context.getResources().getString(R.string.msg_creds_unsuccessful);
        int curlCode = sdmCredentialsResponse.getCurlcode();
        // Curl code 0 means the transfer itself worked, so the HTTP status is the useful detail;
        // e.g. code 0 with status 401 reports the text for 401 followed by 401.
        if (curlCode != 0) {
            String curlMessage = sdmCredentialsResponse.getCurlmessage();
            String curlError = String.format(context.getResources().getString(R.string.msg_server_curl), curlMessage, curlCode);
            mResponseMessage = mResponseMessage + "\n" + curlError;
        } else {
            int httpResponseCode = sdmCredentialsResponse.getHttpresponse();
            String httpResponseCodeMessage = new HttpRequestCode().messageForHttpResponse(context, httpResponseCode);
            String httpResponseError = String.format(context.getResources().getString(R.string.msg_server_response), httpResponseCodeMessage, httpResponseCode);
            mResponseMessage = mResponseMessage + "\n" + httpResponseError;
        }
    }

    //This method is used to update and setup the Serevr Name field with its valid format to send it into setCredentials
    private void setupServerProtocol() {
        String serverProtocol = "";
        // A name must be longer than eight characters, so a bare or shorter name is left
        // unchanged; a null server name throws here.
        if (getServerName().length() > 8) {
            serverProtocol = getServerName().substring(0, 8);
        }
        if (serverProtocol.equalsIgnoreCase(PROTOCOL_HTTPS)) {
            mSDMCredentials.setServer(getServerName().replaceFirst(serverProtocol, ""));
        }
    }

    /**
     * The credentials object must exist before readExistingCredentials, because its listeners
     * write into it.
     */
    public void init(Context context) {
        mSDMCredentials = new SDMCredentials();
        mLlgSdkSharedPreferences = LlgSdkSharedPreferences.getInstance(context);
        readExistingCredentials();
    }

    public void updateCredentials(String serverName, String userName, String password) {
        mSDMCredentials.setServer(serverName);
        mSDMCredentials.setUsername(userName);
        mSDMCredentials.setPassword(password);
    }

    /**
     * Unlike the three-argument form, this also sets the API key and encryption key.
     */
    public void updateCredentials(String serverName, String userName, String password, String apiKey, String encryptionKey) {
        mSDMCredentials.setServer(serverName);
        mSDMCredentials.setUsername(userName);
        mSDMCredentials.setPassword(password);
        mSDMCredentials.setApikey(apiKey);
        mSDMCredentials.setEncryptionkey(encryptionKey);
    }

    /**
     * Returns true once a license object is found. In that case, the shared HERE
     * ApplicationContext in LlgSdkSharedData is replaced with one holding its app id, app code,
     * license key and the global map variant; the key itself is not checked here.
     */
    public boolean isHERECredentialsValid(Context context) {
        HEREAndroidLicenses hereAndroidLicenses = SDMConfigProcessor.getInstance().getHEREAndroidLicenses(context);
        if (hereAndroidLicenses != null) {
            LlgSdkSharedData.hereMapApplicationContext = new ApplicationContext(context);
            String appId = hereAndroidLicenses.getAppId();
            String appCode = hereAndroidLicenses.getAppCode();
            LlgSdkSharedData.hereMapApplicationContext.setAppIdCode(appId, appCode);
            String licenseKey = hereAndroidLicenses.getLicenseKey();
            LlgSdkSharedData.hereMapApplicationContext.setLicenseKey(licenseKey);
            LlgSdkSharedData.hereMapApplicationContext.setMapVariant(MapEngine.MapVariant.GLOBAL);
            return true;
        } else {
            mLlgSdkSharedPreferences.setResponseMessageEnabled(true);
            // Null licenses produce this message and false, and the shared HERE context is left
            // unchanged.
            mResponseMessage = context.getResources().getString(R.string.msg_here_authentication_failed) + "\nHERE license expired/invalid.";
            return false;
        }
    }


    private void setSDMSetupSynchronize(SDMSetupSynchronize response) {
        sdmSetupSynchronize = response;
    }

    public SDMSetupSynchronize getSDMSetupSynchronize() {
        return sdmSetupSynchronize;
    }

    public boolean isCredentialsValid() {
        return mIsCredentialsValid;
    }

    public String getServerName() {
        return mSDMCredentials.getServer();
    }

    public String getUserName() {
        return mSDMCredentials.getUsername();
    }

    public String getPassword() {
        return mSDMCredentials.getPassword();
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

	/**
	 * Builds "prefix:group1_group2" from the text before the first colon of selectedCustomer and
	 * the lowercased, sorted groups. Null or empty groups return selectedCustomer unchanged.
	 */
	public String generateFinalKey(String selectedCustomer, String[] userGroups) {
        String finalKey = selectedCustomer;
        if (userGroups != null && userGroups.length != 0) {

            String temp = "";

            String defaultDelimiter = "";

            //Sort user group
            Arrays.sort(userGroups);

            // Arrays.sort above reorders the caller's array in place and compares
            // case-sensitively, so uppercase names sort before lowercase ones, and lowercasing
            // happens only afterwards.
            for (int i = 0; i < userGroups.length; i++) {
                Trace.d(LoginViewModel.class.getSimpleName(), "temp : " + userGroups[i]);
                // The delimiter switches on once temp is non-empty, so each group after the first
                // is prefixed with "_".
                if (temp != "") {
                    defaultDelimiter = "_";
                }
                temp += defaultDelimiter + userGroups[i];
            }

            // For example, customer "acme:old" with groups {"Sales","Admin"} sorts to Admin, Sales
            // and gives "acme:admin_sales"; a customer with no colon keeps its whole text as the
            // prefix.
            String str2 = (selectedCustomer.split(":")[0]);
            String user_group = (str2 + ":" + temp.toLowerCase());
            Trace.d(LoginViewModel.class.getSimpleName(), "temp : " + user_group);
            user_group = user_group.trim();
            finalKey = user_group;
        }
        return finalKey;
    }

	public String updateKey(String selectedCustomer) {
		return null;
	}
}
