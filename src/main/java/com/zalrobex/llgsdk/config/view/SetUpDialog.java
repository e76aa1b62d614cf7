/*
 * Runs a login dialog that takes a server, user name and password, checks them through the
 * SpatialData singleton, and on success starts a LayersConnectAsync download whose progress and
 * result arrive back through the listener methods. The fields are filled from stored credentials,
 * or from fallbacks chosen by login mode, when the view is created. Each successful login is
 * stored in the static sLoginCredentials map and written as JSON to a file on external storage,
 * which is read back when the map is null. Download events that arrive while the screen is paused
 * are kept in fields and replayed from onResume. Partner-specific builds hide the form and start
 * synchronizing as soon as the dialog starts.
 */
package com.zalrobex.llgsdk.config.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentialsResponse;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.controller.LayersConnectAsync;
import com.zalrobex.llgsdk.config.controller.ServerHistory;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.pro.view.LatLonGOPROActivity;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.view.MultiProgressAlertDlg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.simple.JSONValue;

/**
 * Implements four callbacks: editor actions from the text fields, download events from
 * LayersConnectAsync, cancel from MultiProgressAlertDlg, and history picks from ServerHistory.
 */
public class SetUpDialog extends DialogFragment implements TextView.OnEditorActionListener, LayersConnectAsync.LayersConnectAsyncListener, MultiProgressAlertDlg.MultiProgressAlertDlgDlgListener, ServerHistory.ServerHistoryCallBack {
    /**
     * Argument key read in onCreateView; true makes the dialog non-cancelable and is also passed
     * to the layer progress dialog.
     */
    public static final String IS_MODAL = "is_modal";
    /**
     * Shared by every instance; keys have the form server%user (for example "host%alice") and
     * values are the last login time in milliseconds. It stays null until the file is read or a
     * login is added.
     */
    public static HashMap<String, Long> sLoginCredentials = null;
    /**
     * Put into the password field when a history entry is picked, because the history stores only
     * server and user name.
     */
    private static final String DEFAULT_HISTORY_PASSWORD = "<DEFAULT_HISTORY_PASSWORD>";
    private ProgressDialog indeterminateProgDlg;
    private MultiProgressAlertDlg progressDialog;
    private EditText edUserNameText, edServerText, edPwText;
    private TextView errorMessage;
    private boolean isModal;
    /**
     * True between onResume and onPause; download callbacks touch the UI only while it is set.
     */
    private boolean mIsScreenActive;
    private SetupDialogListener mListener;
    /**
     * This and the next field hold a completion error or failure message that arrived while
     * paused, so onResume can replay it.
     */
    private String mOnDownloadCompleteErrorMessage = null;
    private String mDownloadFailedMessage = null;
    private LayersConnectAsync runner;
    private LatLonGO llgFrag;
    private String server, userName, password;
    /**
     * Set on cancel and cleared when a new download begins; while it is set, progress updates draw
     * nothing.
     */
    private boolean downloadIsCancelled;
    /**
     * Latest per-layer progress, replayed by onResume.
     */
    private HashMap<String, Double> mLayerPercent = null;// progress status
    private Button mHistoryIV;
    /**
     * Passed to every LayersConnectAsync this dialog creates; the shown code only ever sets it to
     * false.
     */
    private boolean redlinesDBToInternalsStore;
    private Button buttonConnect;
    private RelativeLayout relativeLayout;

    /**
     * Creates the map on first use. Adding the same server and user again overwrites the old
     * timestamp, so each pair appears only once.
     */
    private void addHistoryItem(String userNameTemp, String serverTemp) { // add new history item
        long timeInMillis = Calendar.getInstance().getTimeInMillis();

        if (sLoginCredentials == null)
            sLoginCredentials = new HashMap<>();

        sLoginCredentials.put(serverTemp + "%" + userNameTemp, timeInMillis);
    }

    /**
     * Nulling the reference lets this be called any number of times without dismissing twice.
     */
    private void dismissIndeterminateProgressDialog() {
        if (indeterminateProgDlg != null) {
            indeterminateProgDlg.dismiss();
            indeterminateProgDlg = null;
        }
    }

    /**
     * Also closes the spinner. Nulling progressDialog makes the next non-empty progress update
     * build a new bar dialog.
     */
    private void dismissLayerProgressDialog() {
        dismissIndeterminateProgressDialog();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The file sits at the root of external storage and is created empty if missing, so a first
     * read finds an existing file.
     */
    private File getHistoryFile() throws IOException {
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "LoginHistory" + ".txt");

        if (!file.exists())
            file.createNewFile();

        return file;
    }


    /**
     * The dialog can't be cancelled. Its only button closes the spinner and asks llgFrag's main
     * menu to show the server connection dialog again, so llgFrag must be set.
     */
    private void messageBox(String title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setTitle(title).setMessage(Message).setPositiveButton(R.string.lbl_try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissIndeterminateProgressDialog();
                llgFrag.mainMenuProcess.showServerConnectionDialog();
            }
        });

        builder.create().show();
    }

    /**
     * args must not be null, because onCreateView reads IS_MODAL from them; a missing key reads as
     * false.
     */
    public static DialogFragment newInstance(Bundle args) {
        SetUpDialog f = new SetUpDialog();
        f.setArguments(args);
        return f;
    }

    /**
     * Joins all lines without separators and parses the text as one JSON object, which replaces
     * the shared map. On an IO error the map keeps its previous value.
     */
    private void readFromFile() { // get user name list which user enter before from phone's SDCard
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            File file = getHistoryFile();
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = bufferedReader.readLine()) != null)
                sb.append(line);

            sLoginCredentials = (HashMap<String, Long>) JSONValue.parse(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Uses the LayersConnectAsync constructor that takes no server or credentials. It is called
     * from onStart and after a setup sync in partner-specific builds.
     */
    private void refreshSetUpSynchronize() { // run synchronize progress
        runner = new LayersConnectAsync(getActivity(), this, redlinesDBToInternalsStore);
        runner.execute("");
    }

    private String strResourceToStr(int stringResource) { // get string resource from String.xml
        return getResources().getString(stringResource);
    }

    /**
     * Overwrites the whole file with the current map as JSON; it is not appended to.
     */
    private void writeToFile() { // write user name list into phone's SDCard
        String temp = JSONValue.toJSONString(sLoginCredentials);
        OutputStreamWriter outputStreamWriter = null;

        try {
            File sdCard = getHistoryFile();
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(sdCard));
            outputStreamWriter.write(temp);
            outputStreamWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * User name and server are trimmed but the password is not, so spaces in a password are kept.
     */
    public void connectButtonTap() {
        final String userNameTemp = edUserNameText.getText().toString().trim();
        final String serverTemp = edServerText.getText().toString().trim();
        final String passwordTemp = edPwText.getText().toString();

        // Any empty field stops the attempt and re-enables the button, because onDownloadComplete
        // can call this after the button was disabled.
        if (passwordTemp.equals("") || userNameTemp.equals("") || serverTemp.equals("")) {
            buttonConnect.setEnabled(true);
            errorMessage.setText(strResourceToStr(R.string.msg_enter_all));
            return;
        }

        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(edServerText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edUserNameText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPwText.getWindowToken(), 0);

        buttonConnect.setEnabled(false);
        // The SDM state is saved before the new credentials are set, so the failure branch can go
        // back to it with restoreSDM.
        SpatialData.getInstance().backupSDM();

        SDMCredentials sdmCredentials = new SDMCredentials();

        sdmCredentials.setServer(serverTemp);
        sdmCredentials.setPassword(passwordTemp);
        sdmCredentials.setUsername(userNameTemp);

        // Credentials go in as JSON, and the JSON reply is turned into a response model with
        // success, curl and HTTP fields.
        final String credentialsJson = SpatialData.getInstance().setCredentials(Json.to_String(sdmCredentials));

        SDMCredentialsResponse sdmCredentialsResponse = Json.to_Model(credentialsJson, SDMCredentialsResponse.class);

        int curlcode = sdmCredentialsResponse.getCurlcode();

        // Only a successful check records history, saves it and starts the download with the
        // values just entered.
        if (sdmCredentialsResponse.getSuccess()) {
            addHistoryItem(userNameTemp, serverTemp);
            writeToFile();
            runner = new LayersConnectAsync(serverTemp, userNameTemp, passwordTemp, (getActivity()), SetUpDialog.this, redlinesDBToInternalsStore);
            runner.execute("");
        } else {
            SpatialData.getInstance().restoreSDM();
            String sdmCallbackMessage = "";

            // A non-zero curl code means the request failed at the transport level, so the curl
            // text is shown. Otherwise the HTTP status is mapped to text; for example, status 401
            // gives "https: <text>(401)".
            if (curlcode != 0) {
                String curlMessage = sdmCredentialsResponse.getCurlmessage();
                sdmCallbackMessage = String.format(getActivity().getString(R.string.msg_server_curl), curlMessage, curlcode);
            } else {
                int httpResponse = sdmCredentialsResponse.getHttpresponse();
                sdmCallbackMessage = String.format("https: %s(%s)\n\n", new LayersConnectAsync(getActivity()).messageForHttpResponse(httpResponse), httpResponse);
            }

            errorMessage.setText(strResourceToStr(R.string.msg_connect_failure) + "\n" + sdmCallbackMessage);
            buttonConnect.setEnabled(true);
        }
    }

    /**
     * Builds one progress bar per layer name. The bar order follows HashMap iteration, which is
     * not defined.
     */
    public void displayProgressDialog(HashMap<String, Double> layerPercents) {
        List<String> list = new ArrayList<>();
        Set<Map.Entry<String, Double>> entrySet = layerPercents.entrySet();

        for (Map.Entry<String, Double> entry : entrySet) {
            list.add(entry.getKey());
        }

        String[] keys = new String[list.size()];
        list.toArray(keys);
        progressDialog = new MultiProgressAlertDlg(getActivity().getString(R.string.msg_downloading), keys, isModal, getActivity().getString(R.string.lbl_cancel), Gravity.TOP);
        progressDialog.setListener(SetUpDialog.this);
        FragmentManager ft = getActivity().getFragmentManager();
        progressDialog.show(ft, "download_progress");
    }

    /**
     * A listener set through setLlgFrag before attach wins. Otherwise the host activity must
     * implement SetupDialogListener, or a ClassCastException naming it is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (llgFrag != null) {
            try {
                mListener = llgFrag;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement SetupDialogListener");
            }
        } else {
            try {
                mListener = (SetupDialogListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement SetupDialogListener");
            }
        }
    }

    /**
     * Stops the running task with interruption allowed, shows the dialog again (onDownloadBegins
     * only hid it), closes both progress dialogs and re-enables Connect.
     */
    @Override
    public void onCancelAt_MultiProgress_AlertDlg(String filePath) {
        downloadIsCancelled = true;

        if (this.runner != null) {
            runner.cancel(true);
            runner = null;
        }

        if (getDialog() != null)
            getDialog().show();

        dismissIndeterminateProgressDialog();
        dismissLayerProgressDialog();
        buttonConnect.setEnabled(true);
    }

    /**
     * The fields are filled from server, userName and password after the getCredentials call. The
     * error callback picks fallbacks by login mode: a fixed server for pro, all blank for
     * enterprise, and demo values otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isModal = getArguments().getBoolean(IS_MODAL);
        redlinesDBToInternalsStore = false;

        SpatialData.getInstance().getCredentials(sdmCallback -> {
            this.server = sdmCallback.getServer();
            this.userName = sdmCallback.getUsername();
            this.password = sdmCallback.getPassword();
        }, sdmErrorResponse -> {
            if (LatLonGOPROActivity.isLoginWithPro) {
                this.server = "pro-mobile.mapservice.example";
                this.userName = "";
                this.password = "";
            } else if (LatLonGOPROActivity.isLoginWithEnterprise) {
                this.server = "";
                this.userName = "";
                this.password = "";
            } else {
                this.server = "demo.mapservice.example";
                this.userName = "demo";
                this.password = "<DEMO_PASSWORD>";
            }
        });

        View view = inflater.inflate(R.layout.fragment_setup_dlg, container);

        errorMessage = (TextView) view.findViewById(R.id.error_message);
        buttonConnect = (Button) view.findViewById(R.id.dialogButtonConnect);
        buttonConnect.setOnClickListener(view1 -> connectButtonTap());

        Button cancelButton = (Button) view.findViewById(R.id.dialogBtnCancel);

        // Cancel is hidden until a config is loaded and the map fragment is ready, so the user
        // can't close the dialog without a working setup.
        if (SDMConfigProcessor.getInstance().getSDMConfig() == null || llgFrag == null || !llgFrag.hereMapsFragmentInitiated) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(v -> {
                dismiss();
            });
        }

        // The title feature must be requested before the dialog window gets its content; here that
        // happens in onCreateView, before the view is returned.
        Window window = Objects.requireNonNull(getDialog().getWindow());
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A modal dialog ignores back presses and outside touches.
        setCancelable(!isModal);

        edServerText = (EditText) view.findViewById(R.id.txt_server);
        // These flags keep editing in place instead of switching to a full-screen extract editor
        // in landscape.
        edServerText.setImeOptions(edServerText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        edServerText.setOnEditorActionListener(this);
        edServerText.setText(server);

        edUserNameText = (EditText) view.findViewById(R.id.txt_username);
        edUserNameText.setImeOptions(edUserNameText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        edUserNameText.setOnEditorActionListener(this);
        edUserNameText.setText(userName);

        edPwText = (EditText) view.findViewById(R.id.txt_pw);
        edPwText.setImeOptions(edPwText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        edPwText.setOnEditorActionListener(this);
        edPwText.setText(password);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.setup);

        // Past logins: the history lists them and fills server and user name through this dialog.
        mHistoryIV = (Button) view.findViewById(R.id.dialogButtonHistory);
        // The history list calls back serverUserName to fill the fields and
        // setHistoryButtonVisibility after changes.
        mHistoryIV.setOnClickListener(v -> ServerHistory.newInstance(null, this).show(getFragmentManager(), "server_history"));
        if (sLoginCredentials == null)
            readFromFile();
        setHistoryButtonVisibility();

        return view;
    }

    /**
     * The dialog is hidden, not dismissed, so a failure or cancel can show it again with its
     * inputs kept.
     */
    @Override
    public void onDownloadBegins() {
        getDialog().hide();
        downloadIsCancelled = false;
        indeterminateProgDlg = new ProgressDialog(getActivity());
        indeterminateProgDlg.setMessage(getActivity().getString(R.string.msg_please_wait));
        indeterminateProgDlg.setCancelable(false);
        indeterminateProgDlg.show();
    }

    /**
     * A setup sync re-initializes SpatialData with the data and temp directories, then either
     * syncs again or reruns connectButtonTap with the values still in the fields. For a normal
     * download while the screen is paused, the result is only stored; onResume replays it with -1
     * task counts.
     */
    @Override
    public void onDownloadComplete(String errorMessage, int downloadTasks, int resultTasks, boolean forSetupScreenSync) {
        if (forSetupScreenSync) {
            redlinesDBToInternalsStore = false;

            SpatialData.getInstance().initialize(FileUtilities.getDataDirectory(), FileUtilities.getTempDirectory(), ThisDevice.getDeviceInfo());

            dismissIndeterminateProgressDialog();

            if (LlgConstants.isThirdPartyPartnerSpecific()) {
                refreshSetUpSynchronize();
            } else {
                connectButtonTap();
            }
            SDMConfigProcessor.getInstance().resetSDMConfig();
        } else {
            mLayerPercent = null;
            mOnDownloadCompleteErrorMessage = errorMessage;
            mDownloadFailedMessage = null;

            if (mIsScreenActive) {
                dismissLayerProgressDialog();

                // The parameter hides the errorMessage field. An empty string means no error, so
                // only the listener call and dismiss follow.
                if (errorMessage.length() > 0)
                    llgFrag.messageBox(strResourceToStr(R.string.msg_download_failed), errorMessage);

                if (mListener != null)
                    mListener.onDoneSetupDialog(getTag(), true, true);

                dismiss();
            }
        }
    }

    /**
     * The message is kept for replay. When active, the hidden dialog is shown again with the error
     * under the form and Connect re-enabled.
     */
    @Override
    public void onDownloadFail(String message) {
        mLayerPercent = null;
        mOnDownloadCompleteErrorMessage = null;
        mDownloadFailedMessage = message;

        if (mIsScreenActive) {
            getDialog().show();
            dismissIndeterminateProgressDialog();
            dismissLayerProgressDialog();
            buttonConnect.setEnabled(true);
            LatLonGO.isSynchronizing = true;
            errorMessage.setText(strResourceToStr(R.string.msg_connect_failure) + "\n" + message);
        }
    }

    /**
     * Done only hides the keyboard and consumes the event. Any other action returns false, so the
     * default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {// this code is for softKeyBoard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing here means onResume replays only events that arrive while the fragment is paused.
     */
    @Override
    public void onPause() {
        mIsScreenActive = false;
        mLayerPercent = null;
        mDownloadFailedMessage = null;
        mOnDownloadCompleteErrorMessage = null;
        super.onPause();
    }

    /**
     * The map is always stored, but bars are drawn only while active, not cancelled and not empty.
     * The first such update swaps the spinner for the bar dialog.
     */
    @Override
    public void onProgressUpdate(HashMap<String, Double> layerPercent) {
        mLayerPercent = layerPercent;

        if (mIsScreenActive && !downloadIsCancelled && layerPercent != null && layerPercent.size() != 0) {
            if (progressDialog == null) {
                dismissIndeterminateProgressDialog();
                displayProgressDialog(layerPercent);
            }

            if (progressDialog != null) {
                progressDialog.updateProgressBars(layerPercent);
            }
        }
    }

    /**
     * A disabled Connect button means a download is running, so the form stays hidden. Replay
     * order is progress first, then completion error, then failure.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsScreenActive = true;

        if (!buttonConnect.isEnabled()) {
            getDialog().hide();
        }

        if (mLayerPercent != null) {
            onProgressUpdate(mLayerPercent);
        } else if (mOnDownloadCompleteErrorMessage != null) {
            onDownloadComplete(mOnDownloadCompleteErrorMessage, -1, -1, false);
        } else if (mDownloadFailedMessage != null) {
            onDownloadFail(mDownloadFailedMessage);
        }
    }

    /**
     * Shows the server error both under the form and in a message box whose button reopens the
     * connection dialog.
     */
    @Override
    public void onServerValidation() {
        dismissIndeterminateProgressDialog();
        dismissLayerProgressDialog();
        errorMessage.setText(strResourceToStr(R.string.msg_server_error) + "\n" + strResourceToStr(R.string.not_valid_admin_server));
        messageBox(strResourceToStr(R.string.msg_server_error), strResourceToStr(R.string.not_valid_admin_server));
    }

    /**
     * Runs on every start, so a partner build begins a new sync each time; INVISIBLE keeps the
     * form's space in the layout.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (LlgConstants.isThirdPartyPartnerSpecific()) {
            relativeLayout.setVisibility(View.INVISIBLE);
            refreshSetUpSynchronize();
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void serverUserName(String server, String userName) {
        edServerText.setText(server);
        edUserNameText.setText(userName);
        edPwText.setText(DEFAULT_HISTORY_PASSWORD);
    }

    /**
     * Also called by ServerHistory, so the button hides once the last entry is removed.
     */
    @Override
    public void setHistoryButtonVisibility() {
        if (sLoginCredentials != null && !sLoginCredentials.isEmpty()) {
            mHistoryIV.setVisibility(View.VISIBLE);
        } else {
            mHistoryIV.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the dialog is attached for onAttach to use this fragment as the
     * listener.
     */
    public void setLlgFrag(LatLonGO p_llgFrag) {
        llgFrag = p_llgFrag;
    }

    /**
     * Called with performCheckMySize and ended both true once a normal download finishes while the
     * screen is active.
     */
    public interface SetupDialogListener {
        void onDoneSetupDialog(String tag, boolean performCheckMySize, boolean ended);
    }
}
