/*
 * Dialog that lets the user re-enter the password for the credentials SpatialData already holds.
 * onCreateView reads the stored server, username, API key and encryption key, then wires OK and
 * Cancel; OK rebuilds the full credential set with the typed password and passes it to
 * SpatialData.setCredentials. Every outcome goes to the LatLonGO fragment through
 * onDonePassWordDialog, so the fragment must come through the two-argument constructor; an
 * instance built without it dismisses itself in onCreate.
 */
package com.zalrobex.llgsdk.config.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.Objects;

/**
 * Login screen to enter password information
 */
public class PassWordDialog extends DialogFragment implements TextView.OnEditorActionListener {

    private EditText pwText;
    private String server;
    private String username;
    private String password;
    private String apikey;
    private String encryptionkey;
    private boolean isModal;

    LatLonGO llgFrag;

    public PassWordDialog() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    /**
     * is_modal later decides whether back or outside taps may close the dialog; fragment receives
     * every result.
     */
    public PassWordDialog(boolean is_modal, LatLonGO fragment) {
        isModal = is_modal;
        llgFrag = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the fragment the button callbacks would have nothing to report to, so the dialog
        // closes without waiting for state to be saved.
        if (llgFrag == null) {
            dismissAllowingStateLoss();
        }
    }


    /**
     * Callback for the result of the password dialog.
     */
    public interface PassWordDialogListener {
        /**
         * ok_pressed is true only for OK; llg_authenticated is true only when SpatialData reports
         * success for the new credentials.
         */
        void onDonePassWordDialog(boolean ok_pressed, boolean llg_authenticated);
    }

    // Escapes backslashes and quotes so the value stays a valid JSON string
    private static String escapeJson(String value) {
        // A null value comes back as null, which the concatenation in okButtonTap writes as the
        // text null between quotes.
        if (value == null)
            return null;
        // Backslashes are doubled before quotes are escaped so the added escape backslashes are
        // not doubled again; a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void okButtonTap() {
        // Send the credentials with the changed password to SpatialData and report the result
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(pwText.getWindowToken(), 0);
        password = pwText.getText().toString();

        String cred_json = "{\"server\":\"" + escapeJson(server) + "\",\"username\":\"" + escapeJson(username) + "\",\"password\":\"" + escapeJson(password) + "\",\"apikey\":\"" + escapeJson(apikey) + "\",\"encryptionkey\":\"" + escapeJson(encryptionkey) + "\"}";
        SDMCredentials credentials = Json.to_Model( cred_json, SDMCredentials.class );

        // Both callbacks report ok_pressed as true; the error path always reports not
        // authenticated.
        SpatialData.getInstance().setCredentials( credentials, sdmCredentialsResponse ->
                {
                    llgFrag.onDonePassWordDialog( true, sdmCredentialsResponse.getSuccess() );
                }, sdmErrorResponse ->
                {
                    llgFrag.onDonePassWordDialog( true, false );
                }
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SpatialData.getInstance().getCredentials( sdmCredentials ->
                {
                    server = sdmCredentials.getServer();
                    username = sdmCredentials.getUsername();
                    apikey = sdmCredentials.getApikey();
                    encryptionkey = sdmCredentials.getEncryptionkey();
                },
                sdmErrorResponse ->
                {
                }
        );

        View view = inflater.inflate(R.layout.fragment_edit_pw_dlg, container);

        Button button = view.findViewById(R.id.pwDialogButtonOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButtonTap();
                // The dialog closes right after the request is made; the result reaches the
                // fragment, not this dialog, whenever setCredentials calls back.
                dismiss();
            }
        });
        Button cancel_button = view.findViewById(R.id.pwDialogButtonCancel);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llgFrag.onDonePassWordDialog(false, false);
                dismiss();
            }
        });

        pwText = view.findViewById(R.id.txt_pw);
        // These flags keep the keyboard from switching to a full-screen input view, e.g. in
        // landscape.
        pwText.setImeOptions(pwText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        getDialog().setTitle(R.string.title_dlg_re_enter_pw);

        if (isModal) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        // The fields are set by the getCredentials callback; if it has not run yet they are null
        // and the demo account's password is not prefilled.
        if (server != null && username != null) {
            if ((server.equals("trial-server.example")) && username.equals("demo"))
                pwText.setText("<DEMO_PASSWORD>", TextView.BufferType.EDITABLE);
        }
        pwText.setOnEditorActionListener(this);
        return view;
    }


    // This method is user affirming they're done entering
    // the pw
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done only hides the keyboard and consumes the action; the password is sent only from the
        // OK button.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(pwText.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
