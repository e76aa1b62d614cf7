/*
 * Dialog that collects SAP connection settings (server, user name, password, SAP user name, port),
 * validates them and runs a SAPSetupAsync task with them. The five StringBuilder fields are shared
 * state: retrieveStoredCredentials fills them from the "MyPreferences" store to prefill the
 * fields, connectButtonTap refills them from the typed input, and storeCredentials writes them
 * back once the task reports success. The task reports through onSAPSetupComplete. The registered
 * listener is told the outcome there, or when Cancel is tapped. setListener must be called before
 * the fragment is created, because onCreate dismisses any instance without a listener.
 */
package com.zalrobex.llgsdk.SAP.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.SAP.controller.SAPSetupAsync;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class SAPSetupDialog extends DialogFragment implements TextView.OnEditorActionListener,
        SAPSetupAsync.SAPSetupAsyncListener {
    /**
     * Keys into the "MyPreferences" store, shared by get_SAP_UserName, retrieveStoredCredentials
     * and storeCredentials.
     */
    private static final String SERVER_KEY = "server";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String SAPUSERNAME_KEY = "sapusername";
    private static final String PORTNUM_KEY = "portnum";

    // listener notified when the SAP setup dialog finishes
    public interface SAPSetupDialogListener {
        /**
         * Called with (true, false) when the task returns a message, (false, true) on success, and
         * (false, false) when the user taps Cancel.
         */
        void onDoneSAPSetupDialog(boolean failed, boolean connectStatus);
    }

    // member variables
    private SAPSetupDialogListener listener;

    private EditText edUserNameText;
    private EditText edPwText;
    private EditText edServerText, edSAPUserNameText, edPortText;

    /**
     * Cleared and refilled on each load or connect, so they always hold the values last read or
     * last submitted; storeCredentials persists whatever they hold.
     */
    private StringBuilder server = new StringBuilder();
    private StringBuilder userName = new StringBuilder();
    private StringBuilder password = new StringBuilder();
    private StringBuilder SAPUserName = new StringBuilder();
    private StringBuilder portNum = new StringBuilder();


    /**
     * Non-null only while an indicator is showing; start and stop use this to avoid stacking or
     * double-dismissing.
     */
    private ProgressDialog activityIndicatorDialog;
    private SAPSetupAsync sapSetupAsync;

    private Button buttonConnect;
    /**
     * False when the framework uses the no-argument constructor, so a re-created dialog can be
     * cancelled with the back key.
     */
    private boolean isModal;

    public SAPSetupDialog() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    /*
    Non-default constructor, hence @SuppressLint("ValidFragment") on the class.
    */
    public SAPSetupDialog(boolean is_modal) {
        this.isModal = is_modal;
    }

    /*
     User tapped the onscreen 'Connect' button.
     */
    private void connectButtonTap() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        Objects.requireNonNull(imm);
        imm.hideSoftInputFromWindow(edServerText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edUserNameText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPwText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edSAPUserNameText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPortText.getWindowToken(), 0);

        // Start the progress indicator dialog
        startProgressIndicator();
        // Disabled so a second tap cannot start a second task while one runs; it is re-enabled on
        // empty input or when the task reports an error.
        buttonConnect.setEnabled(false);

        // Only the server is trimmed; the other inputs are taken as typed, so spaces in them count
        // as input and are sent and stored.
        String str1 = edServerText.getText().toString().trim();
        String str2 = edUserNameText.getText().toString();
        String pw_str = edPwText.getText().toString();
        String str4 = edSAPUserNameText.getText().toString();
        String str5 = edPortText.getText().toString();

        // Any empty field aborts, including a server made only of spaces, which is empty after
        // trimming; the indicator started above is then stopped again.
        if (pw_str.equals("") || str2.equals("") || str1.equals("") || str4.equals("") || str5.equals("")) {
            messageBox(strResourceToStr(R.string.msg_input_error), strResourceToStr(R.string.msg_enter_all));
            buttonConnect.setEnabled(true);
            stopProgressIndicator();
        }
        else {
            // Keep the inputs and start the SAP setup task.
            initialiseInputs();
            // The builders are cleared before appending, otherwise the new input would be appended
            // to the previous values.
            server.append(str1);
            userName.append(str2);
            password.append(pw_str);
            SAPUserName.append(str4);
            portNum.append(str5);

            sapSetupAsync = new SAPSetupAsync(this);
            // Arguments go in the order user name, password, server, port; the SAP user name is
            // not passed to the task, only kept for storing.
            sapSetupAsync.execute(str2, pw_str, str1, str5);
        }
    }

    /**
     * Static, so it needs no dialog instance; it reads through Globals.llgActivitycontext and
     * returns null when no SAP user name is stored or it is empty.
     */
    public static String get_SAP_UserName() {
        SharedPreferences sp = Globals.llgActivitycontext.getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        String ud = sp.getString(SAPUSERNAME_KEY, "");
        if (0 == ud.length())
            ud = null;
        return ud;
    }

    /**
     * Empties the builders in place so later appends start from nothing.
     */
    private void initialiseInputs() {
        server.setLength(0);
        userName.setLength(0);
        password.setLength(0);
        SAPUserName.setLength(0);
        portNum.setLength(0);
    }

    /**
     * Non-cancelable alert whose OK button only closes the alert; the setup dialog stays open
     * behind it.
     */
    private void messageBox(String title, String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false).setTitle(title).setMessage(Message).setPositiveButton(R.string.lbl_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*
    Retrieve persisted sap setup inputs.
     */
    private int retrieveStoredCredentials() {
        // Clearing first keeps a repeated call from appending the stored text a second time.
        initialiseInputs();

        SharedPreferences sp = Globals.llgActivitycontext.getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        server.append(sp.getString(SERVER_KEY, ""));
        // With no stored server it returns 0 at once and leaves the other builders empty, so every
        // field shows blank; otherwise it returns 1.
        if (null == server || 0 == server.length()) // no stored SAP server name
            return 0;

        userName.append(sp.getString(USERNAME_KEY, ""));
        password.append(sp.getString(PASSWORD_KEY, ""));
        SAPUserName.append(sp.getString(SAPUSERNAME_KEY, ""));
        portNum.append(sp.getString(PORTNUM_KEY, ""));

        return 1;
    }

    private void startProgressIndicator() {
        if (null == activityIndicatorDialog) {
            activityIndicatorDialog = new ProgressDialog(getActivity());
            activityIndicatorDialog.setMessage(getActivity().getString(R.string.msg_please_wait));
            // The back key can dismiss the indicator; that does not cancel the running task.
            activityIndicatorDialog.setCancelable(true);
            activityIndicatorDialog.show();
        }
    }

    private void stopProgressIndicator() {
        if (null != activityIndicatorDialog) {
            activityIndicatorDialog.dismiss();
            // Clearing the reference lets the next startProgressIndicator create a fresh
            // indicator.
            activityIndicatorDialog = null;
        }
    }

    /*
    Persist sap setup inputs; the password is not kept, and one kept before is removed.
    */
    private void storeCredentials() {
        SharedPreferences sp = Globals.llgActivitycontext.getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SERVER_KEY, server.toString());
        edit.putString(USERNAME_KEY, userName.toString());
        edit.remove(PASSWORD_KEY);
        edit.putString(SAPUSERNAME_KEY, SAPUserName.toString());
        edit.putString(PORTNUM_KEY, portNum.toString());
        // commit writes synchronously before returning, so get_SAP_UserName sees the new value
        // right after success.
        edit.commit();
    }

    // helper method to get string resource and convert to string
    private String strResourceToStr(int res_id) {
        Resources res = getResources();
        return res.getString(res_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is only set through setListener and is not restored when the framework
        // re-creates the fragment through the no-argument constructor, so such an instance closes
        // itself.
        if (null == listener) {
            dismissAllowingStateLoss();
        }
    }

    /*
    Inflates the dialog layout and fills the fields with any stored inputs.
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove the title bar from the dialog
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_sap_setup_table_dlg, container);
        buttonConnect = view.findViewById(R.id.dialogButtonConnect);
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectButtonTap();
            }
        });

        Button buttonCancel = view.findViewById(R.id.dialogButtonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result already on its way must not reach the dialog once it is cancelled.
                if (null != sapSetupAsync) {
                    sapSetupAsync.cancel(true);
                }
                if (null != listener) {
                    // Cancelling is reported as neither a failure nor a connection.
                    listener.onDoneSAPSetupDialog(false, false);
                }
                stopProgressIndicator();
                dismiss();
            }
        });

        // Not cancelable when modal
        setCancelable(!isModal);

        // Grab any previously stored credentials to be shown on the dialog box
        retrieveStoredCredentials();

        // Must run after retrieveStoredCredentials, since each field is filled from the builder it
        // loaded.
        edServerText = view.findViewById(R.id.txt_server);
        edServerText.requestFocus();   // onscreen keyboard shows up right away
        // The dialog handles the editor actions of all five fields in onEditorAction.
        edServerText.setOnEditorActionListener(this);
        edServerText.setText(server);

        edUserNameText = view.findViewById(R.id.txt_username);
        edUserNameText.setOnEditorActionListener(this);
        edUserNameText.setText(userName);

        edPwText = view.findViewById(R.id.txt_pw);
        edPwText.setOnEditorActionListener(this);
        edPwText.setText(password);

        edSAPUserNameText = view.findViewById(R.id.txt_sap_username);
        edSAPUserNameText.setOnEditorActionListener(this);
        edSAPUserNameText.setText(SAPUserName);

        edPortText = view.findViewById(R.id.txt_port);
        edPortText.setOnEditorActionListener(this);
        edPortText.setText(portNum);

        return view;
    }

    /*
    This method is invoked whenever a key is pushed on on-screen keyboard or Android's
     built-in keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only Done is consumed, and it just hides the keyboard without connecting; returning
        // false for other actions leaves their default handling, such as Next moving focus.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            return true;
        } else {
            return false;
        }

        //in case of other key strokes we do nothing
    }

    /**
     * sapSetup completion handling; an empty status string means success.
     */
    @Override
    public void onSAPSetupComplete(String credCheck) {

        // credCheck must be non-null; its length decides the outcome.
        boolean error = false, connect_status = false;

        // On error the message is shown and Connect is re-enabled, so the user can correct the
        // input and retry in the same dialog.
        if (0 != credCheck.length()) {
            messageBox(strResourceToStr(R.string.msg_sap_download), credCheck);
            buttonConnect.setEnabled(true);
            error = true;
        } else {
            storeCredentials(); // save the new valid credentials
            connect_status = true;
        }

        // Did connect succeed?
        if (null != listener) {
            // The listener hears the result before the indicator is stopped and the dialog is
            // dismissed.
            listener.onDoneSAPSetupDialog(error, connect_status);
        }
        stopProgressIndicator();

        // Only success closes the dialog; after an error it stays open.
        if (connect_status)
            dismiss();
    }

    /*
    Cancels a setup task still running, so that its result reaches no dialog that is gone.
    */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != sapSetupAsync) {
            sapSetupAsync.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Tablets get a fixed width from resources; on other devices the window keeps its default
        // size.
        if (ThisDevice.isTablet(getActivity())) {
            int width = getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_width);
            Objects.requireNonNull(getDialog().getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Don't cancel dialog when outside is tapped
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Must be called before the fragment's onCreate runs, or the dialog dismisses itself there.
     */
    public void setListener(SAPSetupDialogListener the_listener) {
        listener = the_listener;
    }

}
