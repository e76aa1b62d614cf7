package com.zalrobex.llgsdk.heremaps.offline.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrobex.llgsdk.R;

/**
 * The AlertDialogFragment class creates alert dialog for presenting the user multiple choices.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Request types are stored in the arguments and handed back unchanged to both AlertCallback
     * methods.
     */
    public static final int INSTALL_REQ_TYPE = 0;
    public static final int UNINSTALL_REQ_TYPE = 1;
    public static final int UPDATE_REQ_TYPE = 2;
    public static final int NO_UPDATE_REQ_TYPE = 3;

    private static final String REQUEST_TYPE_TAG = "Request Type";
    private static final String PACKAGE_NAME_TAG = "Package Name";

    /**
     * Only NO_UPDATE_REQ_TYPE clears this, and nothing sets it back to true, so that type gets an
     * OK button alone.
     */
    private boolean mDisplayTwoButtons = true;
    private AlertCallback mAlertCallback;

    /**
     * AlertCallback interface that handles click events in the Alert Dialog
     */
    interface AlertCallback {
        /**
         * Handles the positive button click in the alert dialog
         */
        void onPositiveClick(int request_type);

        /**
         * Handles the negative button click in the alert dialog
         */
        void onNegativeClick(int request_type);
    }

    /**
     * Creates a new instance of alert dialog fragment with correct alert type.
     *
     * @param request_type Request is used based on the particular request made. Possible states of the request
     *                     include: INSTALL_REQ_TYPE, UNINSTALL_REQ_TYPE, UPDATE_REQ_TYPE or NO_UPDATE_REQ_TYPE.
     * @param packageName  One of the Here Maps package names
     * @return an AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(int request_type, String packageName) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(REQUEST_TYPE_TAG, request_type);
        args.putString(PACKAGE_NAME_TAG, packageName);
        // Kept in the arguments rather than in fields so the framework restores them when it
        // recreates the fragment with its no-argument constructor.
        frag.setArguments(args);
        return frag;
    }

    /**
     * To ensure one and only one of the possible dialog options is shown, a switch statement is used. The title,
     * message and number of buttons for each request type are chosen in the switch cases.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String message = null;
        // Cache Resources instance and reuse it.
        Resources res = getResources();

        switch (getArguments().getInt(REQUEST_TYPE_TAG)) {
            case INSTALL_REQ_TYPE:
                title = getActivity().getString(R.string.lbl_offline_map);
                // The package name is substituted into the message here; the update cases show
                // fixed text and ignore it.
                message = String.format(res.getString(R.string.title_dlg_download),
                        getArguments().getString(PACKAGE_NAME_TAG));
                break;

            case UNINSTALL_REQ_TYPE:
                title = getActivity().getString(R.string.lbl_offline_map);
                message = String.format(res.getString(R.string.title_dlg_uninstall),
                        getArguments().getString(PACKAGE_NAME_TAG));
                break;

            case UPDATE_REQ_TYPE:
                title = getActivity().getString(R.string.lbl_map_update);
                message = getActivity().getString(R.string.msg_would_you_like_to_update);
                break;

            case NO_UPDATE_REQ_TYPE:
                title = getActivity().getString(R.string.lbl_map_update);
                message = getActivity().getString(R.string.msg_no_update_is_available);
                //show only one button for this specific case.
                mDisplayTwoButtons = false;
                break;

            // An unknown request type leaves title and message null, giving a dialog with only
            // buttons.
            default:

                break;


        }
        AlertDialog.Builder customAlertDialog = new AlertDialog.Builder(getActivity());
        customAlertDialog.setTitle(title);
        customAlertDialog.setMessage(message);
        customAlertDialog.setPositiveButton(R.string.lbl_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // setListener must have been called before any click; mAlertCallback is
                        // not part of the arguments, so it is not restored with the fragment.
                        mAlertCallback.onPositiveClick(getArguments().getInt(REQUEST_TYPE_TAG));
                    }
                }
        );
        // For NO_UPDATE_REQ_TYPE no Cancel button exists, so onNegativeClick is never called for
        // that type.
        if (mDisplayTwoButtons) {
            customAlertDialog.setNegativeButton(R.string.lbl_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mAlertCallback.onNegativeClick(getArguments().getInt(REQUEST_TYPE_TAG));
                        }
                    }
            );
        }

        // Create the AlertDialog object and return it
        return customAlertDialog.create();
    }

    /**
     * Sets the listener for alert dialog button clicks
     *
     * @param alertCallback the listener for the alert dialog button clicks
     */
    public void setListener(AlertCallback alertCallback) {
        mAlertCallback = alertCallback;
    }
}
