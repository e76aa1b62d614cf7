/*
 * Shows a storage-location dialog with two uses, chosen by the REQUEST_TYPE argument: picking
 * where the app keeps its data, or picking a source and a destination to copy or move that data.
 * onCreateDialog inflates two radio groups for internal, on-board external and SD card storage,
 * and onStart replaces the button handlers so that clicks no longer close the dialog on their own.
 * onResume registers an SD-card mount receiver, reloads the storage directories (index 0 internal,
 * 1 on-board external, 2 SD card) and preselects the saved location. Each radio change goes
 * through onCheckedChanged, which updates the from/to paths, the enabled buttons and the space
 * readouts. Copy or Move then runs a chain of confirmation, overwrite and password dialogs before
 * FileUtil's async task starts, and the FileCopyAsyncListener callbacks drive the progress dialog
 * and the final toast.
 */
package com.zalrobex.llgsdk.storageoptions.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.storageoptions.ui.StorageOptionFragment;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.storageoptions.util.SdCardMountChangeReceiver;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as its own radio-group listener, file-operation listener and mount-change listener, so all
 * three kinds of events update the same view and path fields.
 */
public class FileOpDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        FileUtil.FileCopyAsyncListener, SdCardMountChangeReceiver.IMountChangeListener {
    public static final String STORAGE_OPTIONS_DAILOG = "StorageOptionsDailog";
    /**
     * Request type for copy or move mode, where both radio groups are shown along with Copy and
     * Move buttons; it is passed in the arguments under REQUEST_TYPE.
     */
    public static final int SOURCE_AND_DESTINATION_DIALOG = 1;
    /**
     * Request type for choosing one data-storage location, where only the source group is shown;
     * this mode also changes what the positive button and onDismiss do.
     */
    public static final int SELECT_DATA_TARGET_DIALOG = 0;
    public static final String REQUEST_TYPE = "request_type";
    private static final String TAG = FileOpDialogFragment.class.getSimpleName();
    /**
     * The dialog kinds from here down are used only inside onCreateAlertDialog, for pop-ups
     * stacked on top of the main dialog.
     */
    private static final int CONFORMATION_DIALOG = 2;
    private static final int OVER_WRITE_DIALOG = 3;
    private static final int MESSAGE_BOX_DIALOG = 4;
    /**
     * Set true in onResume, and false on cancel, on dismiss and after the OK click in target mode.
     */
    public boolean isShowing = false;
    /**
     * Must be set before dismiss() in target mode; onDismiss reads it to tell an OK close from any
     * other close, which instead clears the saved path and shuts the activity down.
     */
    public boolean mIsOkButtonHit = false;
    private IOnTargetSelectedListener mTargetSelectedListener;
    /**
     * Holds the label text of the button that was pressed; later code compares it with the
     * lbl_copy string to decide whether copy or move wording is used.
     */
    private String mAction = "";
    /**
     * Index 0–2 of the checked source, matching mStorageDirectories and getRadioButtonAt; it stays
     * -1 until a source is checked.
     */
    private int mSourceTargetSelectionIndexOnUI = -1;
    private int mDestinationTargetSelectionIndexOnUI = -1;
    private RadioButton mInternalSourceBtn;
    private RadioButton mExternalOnBoardSourceBtn;
    private RadioButton mSdCardSourceBtn;
    private RadioButton mInternalDestBtn;
    private RadioButton mExternalOnBoardDestBtn;
    private RadioButton mSdCardDestBtn;
    private RadioGroup mSourceRadioGroup;
    private RadioGroup mDestinationRadioGroup;
    private FrameLayout mDestFrameLayout;
    /**
     * Reloaded by refreshTheDirectories, and read by position: 0 internal, 1 on-board external, 2
     * SD card. Entry 2 can be null when no SD card path is found.
     */
    private ArrayList<String> mStorageDirectories;
    private TextView mUsedMemorySrc;
    private TextView mUsedMemoryDest;
    private ProgressBar mDestProgressBar;
    private ProgressBar mSrcProgressBar;
    private TextView mFreeMemorySrc;
    private TextView mFreeMemoryDest;
    private String mUsedSpace;
    private String mFreeSpace;
    private View mRootView;
    private SdCardMountChangeReceiver mSdCardMountChangeReceiver;
    private int mRequestType;
    /**
     * Free bytes of whichever path showAvailableMemorySpace handled most recently. After a source
     * and then a destination are checked, this holds the destination's free space, which
     * isMemoryOverFlow compares against.
     */
    private long mFreeMemory;
    private String mToPath;
    /**
     * Absolute paths handed to the file operation; they are filled by sourceFiles and cleared
     * whenever the source changes.
     */
    private ArrayList<String> mListOfFiles = new ArrayList<>();
    /**
     * Running byte total of mListOfFiles; it is compared against mFreeMemory and passed to the
     * async task.
     */
    private long mTotalSizeOfSelectedFiles = 0;
    private TextView mSizeTv;
    /**
     * Last path segments of the entries in mListOfFiles; these names are checked for clashes under
     * the destination.
     */
    private ArrayList<String> mSelectedFiles = new ArrayList<>();
    private LatLonGO llgFrag = null;
    private String mFromPath;
    private StorageOptionFragment storageOptionFragment = null;
    // flag to alert as sd card is removed / unmounted.
    private boolean mMounted = true;
    private ProgressDialog mProgressDialog;
    //Remember Action for Password Dialog
    private String mRememberAction;
    //Remember ListOfFiles for Password Dialog
    private String[] mRememberListOfFile;


    /**
     * Takes both listeners off before clearing the checks so that the reset does not reach
     * onCheckedChanged, then puts them back. The destination pane is hidden until a destination is
     * chosen again.
     */
    private void clearAllRadioButtons() {
        mSourceRadioGroup.setOnCheckedChangeListener(null);
        mDestinationRadioGroup.setOnCheckedChangeListener(null);
        mSourceRadioGroup.clearCheck();
        mDestinationRadioGroup.clearCheck();
        mDestFrameLayout.setVisibility(View.GONE);
        mSourceRadioGroup.setOnCheckedChangeListener(this);
        mDestinationRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Saves the action and file list because the password result arrives later, through
     * onDonePassWordDialog, which reads these two fields.
     */
    private void confirmPassword(String action, String[] listOfFiles) {
        mRememberAction = action;
        mRememberListOfFile = listOfFiles;

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Removes any earlier "edit_pw_dlg" fragment in the same transaction, so only one password
        // dialog is ever shown.
        Fragment prev = getFragmentManager().findFragmentByTag("edit_pw_dlg");
        if (prev != null) {
            ft.remove(prev);
        }

        // display editpassword dialog.
        PassWordDialog pwd = new PassWordDialog(true, llgFrag);
        pwd.show(ft, "edit_pw_dlg");
    }

    private int getColor(int colorId) {
        // Reads through the host activity, so it must only be called while the fragment is
        // attached.
        return getActivity().getResources().getColor(colorId);
    }

    /**
     * Check for the Memory overflow
     *
     * @return
     */
    private boolean isMemoryOverFlow() {
        // A zero mFreeMemory never counts as overflow. For example, with 600 MB selected and 500
        // MB free the result is true, but with 0 free it is false.
        return mFreeMemory != 0 ? (mTotalSizeOfSelectedFiles > mFreeMemory) : false;
    }

    /**
     * Static methodn to create object of this class
     *
     * @param args
     * @return instance of this class
     */
    public static FileOpDialogFragment newInstance(Bundle args) {
        // Arguments have to carry REQUEST_TYPE; onCreateDialog reads it with getInt, which gives 0
        // (target mode) when the key is missing.
        FileOpDialogFragment destinationDirectoryDialog = new FileOpDialogFragment();
        destinationDirectoryDialog.setArguments(args);
        return destinationDirectoryDialog;
    }

    /**
     * Method to Show Alert Dialog
     *
     * @return
     */
    private Dialog onCreateAlertDialog(int requestType, String title,
                                       String msg, final String action, final String[] listOfFile) {
        // Builds and shows the dialog in one call. For the two public request types, the returned
        // dialog becomes this fragment's own dialog through onCreateDialog; the other kinds are
        // separate pop-ups shown on top of it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        String cancelBtn = null;
        switch (requestType) {

            case MESSAGE_BOX_DIALOG:
                // Setting Functional Button
                cancelBtn = getString(R.string.lbl_ok);
                break;

            case CONFORMATION_DIALOG:
                // Setting Functional Button
                builder.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Fetch the list of existed files and display them in overWrite dialog
                        String[] arr = new String[mListOfFiles.size()];
                        // Looks for the selected entry names under the destination path; any that
                        // already exist there are listed for the user.
                        ArrayList<String> listOfExistedFiles = FileUtil.getInstance().getListOfExistedFiles(mToPath, mSelectedFiles);
                        int listSize = listOfExistedFiles.size();

                        // If even one name clashes, the user must also accept overwriting before
                        // the password step; with no clash the code goes straight to the password
                        // dialog.
                        if (listSize > 0) {
                            StringBuilder message = new StringBuilder(getString(R.string.msg_files_already_exist));
                            for (int i = 0; i < listSize; i++) {
                                message.append("\n -> ").append(listOfExistedFiles.get(i));
                            }
                            // Chains a second pop-up by calling this method again with
                            // OVER_WRITE_DIALOG, carrying the same action along with the file
                            // paths.
                            onCreateAlertDialog(OVER_WRITE_DIALOG, getActivity().getString(R.string.title_file_already_exist),
                                    message.toString() + "\n\n" + getActivity().getString(R.string.msg_would_you_like_to_overwrite), action, mListOfFiles.toArray(arr));
                        } else {
                            confirmPassword(action, mListOfFiles.toArray(arr));
                        }
                    }
                });
                // Setting Cancel Button
                cancelBtn = getString(R.string.lbl_alert_dialog_no);
                break;

            case OVER_WRITE_DIALOG:
                // Setting Functional Button
                builder.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The action and list are captured as final parameters, so this click uses
                        // the values from when the overwrite prompt was built.
                        confirmPassword(action, listOfFile);
                    }
                });

                // Setting Cancel Button
                cancelBtn = getString(R.string.lbl_alert_dialog_no);
                break;
            case SOURCE_AND_DESTINATION_DIALOG:
                // Embeds the layout inflated in onCreateDialog, so mRootView and the view fields
                // have to be set before this runs.
                builder.setView(mRootView);
                // The positive and neutral buttons get null handlers here; onStart puts View click
                // listeners on them so the dialog stays open after checks such as the
                // missing-selection warning.
                builder.setPositiveButton(R.string.lbl_copy, null);
                builder.setNeutralButton(R.string.lbl_move, null);
                cancelBtn = getString(R.string.lbl_cancel);
                break;
            case SELECT_DATA_TARGET_DIALOG:
                builder.setView(mRootView);
                // Target mode shows only the source group, which acts as the single choice of
                // storage location.
                mDestinationRadioGroup.setVisibility(View.GONE);
                // Filled in by onStart; in this mode the click saves the chosen location and then
                // dismisses.
                builder.setPositiveButton(getString(R.string.lbl_ok), null);
                cancelBtn = getString(R.string.lbl_cancel);
                break;
        }

        // Setting Cancel Button
        if (requestType != SELECT_DATA_TARGET_DIALOG) {
            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the shared "StorageDirectoryPrefsFile" preferences that
                    // setDefaultSource and onDismiss also use.
                    SharedPreferences settings = getActivity().getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
                    int lastStorageVal = settings.getInt("storageType", -1);
                    settings.getString("storageDirectoryPath", null);
                    dialog.dismiss();
                    // A storageType of -1 means no location has been saved yet, so cancelling
                    // closes the activity and the LatLonGO instance.
                    if (lastStorageVal == -1) {
                        getActivity().finish();
                        LatLonGO.getInstance().onDestroy();
                    }
                }
            });
        }

        builder.create();

        return builder.show();
    }

    private void refreshTheExternalDirectories() {
        // Enabled buttons use the primary text color and disabled ones use op_44000000, for both
        // the source and destination buttons.
        mExternalOnBoardSourceBtn.setTextColor(mExternalOnBoardSourceBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
        mExternalOnBoardDestBtn.setTextColor(mExternalOnBoardDestBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
    }

    private void refreshTheInternalDirectories() {
        mInternalSourceBtn.setTextColor(mInternalSourceBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
        mInternalDestBtn.setTextColor(mInternalDestBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
    }

    private void refreshTheSdCardDirectories() {
        mSdCardSourceBtn.setTextColor(mSdCardSourceBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
        mSdCardDestBtn.setTextColor(mSdCardDestBtn.isEnabled() ? getColor(R.color.primaryTextColor) : getColor(R.color.op_44000000));
    }

    /**
     * The checks run in a fixed order: the app data must still exist, then the selection must fit
     * the free space, then both groups must have a choice, and only then is the confirmation
     * shown.
     */
    private void responseMessageOnAlertDialog(String action) {
        if(!FileUtil.haveLLGData(getActivity())) {
            onCreateAlertDialog(MESSAGE_BOX_DIALOG, getString(R.string.title_dlg_source_has_been_removed),
                    getString(R.string.msg_return_data_or_close_and_restart), null, null);
            return;
        }
        if (isMemoryOverFlow()) {
            onCreateAlertDialog(MESSAGE_BOX_DIALOG, getString(R.string.out_of_memory_msg),
                    getString(R.string.no_space_available), null, null);
        } else {

            mAction = action;
            // getCheckedRadioButtonId returns -1 when a group has no checked button, so a missing
            // choice in either group produces the warning box.
            if (mSourceRadioGroup.getCheckedRadioButtonId() == -1 || mDestinationRadioGroup.getCheckedRadioButtonId() == -1) {
                onCreateAlertDialog(MESSAGE_BOX_DIALOG, String.format(getString(R.string.title_dlg_warning_with_colon), mAction), String.format(getString(R.string.msg_select_source_and_destination), mAction), null, null);
            } else {
                int checkedRadioButtonId = mSourceRadioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) mRootView.findViewById(checkedRadioButtonId);
                int cd = mDestinationRadioGroup.getCheckedRadioButtonId();
                RadioButton radioButton2 = (RadioButton) mRootView.findViewById(cd);


                // The list argument is null because the confirmation's Yes handler builds its
                // array from mListOfFiles.
                onCreateAlertDialog(CONFORMATION_DIALOG, getString(R.string.title_dlg_confirmation), String.format(getString(R.string.msg_for_confirmation), mAction, radioButton.getText(), radioButton2.getText()), mAction, null);
            }
        }
    }

    /**
     * Reads the saved storage type (0 by default) and checks the matching source button; with the
     * listener attached, this runs onCheckedChanged, which sets mFromPath and fills the file list.
     */
    private void setDefaultSource() {
        SharedPreferences settings = getActivity().getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
        String lastSelectedPath = settings.getString("storageDirectoryPath", null);
        int previousSelection = settings.getInt("storageType", 0);

        //Check whether the segregated sdcard is still in place if storage Index is SdCard
        if ((previousSelection == 2) && (lastSelectedPath == null || !lastSelectedPath.equalsIgnoreCase(mStorageDirectories.get(2)))) {
            previousSelection = 1;
        }
        RadioButton radioButton = (RadioButton) mSourceRadioGroup.findViewById(getRadioButtonAt(previousSelection));
        radioButton.setChecked(true);
        // In copy or move mode, only the saved storage stays enabled as a source, so the data can
        // only be moved from where it currently lives.
        if (mRequestType != SELECT_DATA_TARGET_DIALOG) {
            for (int i = 0; i < 3; i++) {
                mSourceRadioGroup.findViewById(getRadioButtonAt(i)).setEnabled(false);
                if (previousSelection == i) {
                    mSourceRadioGroup.findViewById(getRadioButtonAt(i)).setEnabled(true);
                }
            }
            refreshTheDirectories();
        }
    }

    /**
     * Updates the SD card buttons to match mMounted. When mounted, the SD source is enabled only
     * in target mode, and the SD destination only when the source is internal or on-board
     * external.
     */
    private void setEnabledSdCardRadioButton() {
        if (mMounted) {
            mSdCardSourceBtn.setText(getString(R.string.lbl_sd_card));
            mSdCardDestBtn.setText(getString(R.string.lbl_sd_card));

            if (mRequestType == SELECT_DATA_TARGET_DIALOG) {
                mSdCardSourceBtn.setEnabled(true);
            }
            if (mExternalOnBoardSourceBtn.isChecked() || mInternalSourceBtn.isChecked()) {
                mSdCardDestBtn.setEnabled(true);
            }
            refreshTheSdCardDirectories();
        } else {
            mSdCardSourceBtn.setText(getString(R.string.lbl_sd_card_not_installed));
            mSdCardSourceBtn.setTextColor(getActivity().getResources().getColor(R.color.op_44000000));
            mSdCardDestBtn.setText(getString(R.string.lbl_sd_card_not_installed));
            mSdCardDestBtn.setTextColor(getActivity().getResources().getColor(R.color.op_44000000));

            // The checks are cleared before setDefaultSource runs. In copy or move mode,
            // setDefaultSource calls refreshTheDirectories, which comes back into this method, and
            // because the checks are already cleared the re-entry does not call setDefaultSource
            // again.
            if (mSdCardDestBtn.isChecked() || mSdCardSourceBtn.isChecked()) {
                mSdCardDestBtn.setChecked(false);
                mSdCardSourceBtn.setChecked(false);
                setDefaultSource();
            }
            mSdCardSourceBtn.setEnabled(false);
            mSdCardDestBtn.setEnabled(false);
        }
    }

    /**
     * totalSize is the used byte count worked out by the caller; this method adds the free space
     * of the path and fills in the two labels and the bar.
     */
    private void showAvailableMemorySpace(String path, long totalSize, TextView usedMemory, TextView freeMemory, ProgressBar progressBar) {
        //Calculate the free space and used space of a particular path and show the values in a textView

        mUsedSpace = Formatter.formatFileSize(getActivity(), totalSize);
        mFreeSpace = Formatter.formatFileSize(getActivity(), new File(path).getFreeSpace());
        // The multiply and divide run on longs before the cast, so the result is cut down to a
        // whole percent. For example, 3,000,000,000 used of 64,000,000,000 total gives 4, not
        // 4.69.
        double currMemUsedPercentage = (double) ((100 * totalSize) / new File(path).getTotalSpace());


        // Overwrites the free space value that isMemoryOverFlow reads, so whichever pane was drawn
        // last decides the overflow check.
        mFreeMemory = new File(path).getFreeSpace();
        usedMemory.setText(String.format(getString(R.string.used_or_free_space),
                mUsedSpace, " " + getString(R.string.lbl_used)));
        freeMemory.setText(String.format(getString(R.string.used_or_free_space),
                mFreeSpace, " " + getString(R.string.lbl_free)));
        // On phones in portrait, only one label is kept, showing free space. In landscape the
        // first label reads "free of" and the second shows the used size.
        if (ThisDevice.isTablet(getActivity())) {
        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                usedMemory.setText(String.format(getString(R.string.used_or_free_space),
                        mFreeSpace, " " + getString(R.string.lbl_free)));
                freeMemory.setVisibility(View.GONE);
            } else {
                usedMemory.setText(String.format(getString(R.string.used_or_free_space),
                        mFreeSpace, " " + getString(R.string.lbl_free_of)));
                freeMemory.setText(mUsedSpace);
            }
        }
        progressBar.setProgress((int) currMemUsedPercentage);
    }

    /**
     * Show thr Progress Dialog
     */
    private void showProgressDialog() {
        //Now show progress dialog
        mProgressDialog = new ProgressDialog(getActivity());
        // Uses a 0–100 scale to match setMax below and the values passed to onProgressUpdate. It
        // cannot be dismissed by touch or back, so Cancel is the only way to leave it.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        if (mAction.equalsIgnoreCase(getString(R.string.lbl_copy))) {
            mProgressDialog.setTitle(getActivity().getString(R.string.title_dlg_copying_data));
        } else {
            mProgressDialog.setTitle(getActivity().getString(R.string.title_dlg_moving_data));
        }
        mProgressDialog.setMax(100);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling stops the async task and closes both the progress dialog and this
                // fragment's dialog.
                FileUtil.getInstance().cancelAsyncTask();
                dialog.dismiss();
                getDialog().dismiss();
            }
        });
        mProgressDialog.show();
    }

    /**
     * Adds the document directory from FileUtilities to the selection, whichever source was
     * checked, together with its last path segment and its total size. For example, "/a/b/docs"
     * adds the name "docs".
     */
    private void sourceFiles() {
        //selected internal data directory by user
        File directory = FileUtilities.documentDirectory();
        mListOfFiles.add(directory.getAbsolutePath());
        mSelectedFiles.add(directory.getAbsolutePath().substring(directory.getAbsolutePath().lastIndexOf("/") + 1));
        mTotalSizeOfSelectedFiles += FileUtil.getInstance().getTotalDirSize(new File(directory.getAbsolutePath()));
        Trace.d(TAG, "INTERNAL_DIRECTORY: " + directory.getAbsolutePath() + "  mTotalSizeOfSelectedFiles " + mTotalSizeOfSelectedFiles);

        //Display Total size of selected files
        mSizeTv.setText(getString(R.string.lbl_size) + " " + Formatter.formatFileSize(getActivity(), mTotalSizeOfSelectedFiles));
        // The caller hides the destination pane with GONE, and this sets it to INVISIBLE, so after
        // a source change the pane keeps its space but shows nothing.
        mDestFrameLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Listener precedence: the LatLonGO fragment, then the StorageOptionFragment, then the
        // host activity if it is one. The setters must be called before the fragment is attached
        // to take effect; when the framework re-creates it, they are not, and onCreate dismisses
        // it unless the activity is the listener.
        if (llgFrag != null) {
            try {
                mTargetSelectedListener = llgFrag;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnTargetSelectedListener");
            }
        } else if (storageOptionFragment != null) {
            try {
                mTargetSelectedListener = storageOptionFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnTargetSelectedListener");
            }
        } else if (activity instanceof IOnTargetSelectedListener) {
            try {
                mTargetSelectedListener = (IOnTargetSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnTargetSelectedListener");
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cleared before the super call, in the same way as in onDismiss.
        isShowing = false;
        super.onCancel(dialogInterface);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        long usedMemory = 0;
        if (checkedId == R.id.internal_source_rb) {
            mSourceTargetSelectionIndexOnUI = 0;
            mFromPath = mStorageDirectories.get(0);
            usedMemory = FileUtil.getInstance().getTotalDirSize(new File(mFromPath));
            // The destination button that matches the chosen source is disabled and unchecked, so
            // a source can never also be its own destination.
            mInternalDestBtn.setEnabled(false);
            mInternalDestBtn.setChecked(false);
            mExternalOnBoardDestBtn.setEnabled(true);
            refreshTheDirectories();
        } else if (checkedId == R.id.external_source_rb) {
            mSourceTargetSelectionIndexOnUI = 1;
            mFromPath = mStorageDirectories.get(1);
            usedMemory = (new File(mFromPath).getTotalSpace() - new File(mFromPath).getFreeSpace());
            mInternalDestBtn.setEnabled(true);
            mExternalOnBoardDestBtn.setEnabled(false);
            mExternalOnBoardDestBtn.setChecked(false);
            refreshTheDirectories();
        } else if (checkedId == R.id.sdcard_source_rb) {
            mSourceTargetSelectionIndexOnUI = 2;
            mFromPath = mStorageDirectories.get(2);
            // SD card space is read inside a try block, and usedMemory stays 0 if the read throws.
            try {
                usedMemory = (new File(mFromPath).getTotalSpace() - new File(mFromPath).getFreeSpace());
            }catch (Exception e) {
                e.printStackTrace();
            }
            Trace.d(TAG, "mFromPath_in_sdCard_Source: " + mFromPath);
            mInternalDestBtn.setEnabled(true);
            mExternalOnBoardDestBtn.setEnabled(true);
            refreshTheDirectories();
            mSdCardDestBtn.setChecked(false);
            mSdCardDestBtn.setEnabled(false);
        } else if (checkedId == R.id.internal_dest_rb) {
            mDestinationTargetSelectionIndexOnUI = 0;
            mToPath = mStorageDirectories.get(0);
            usedMemory = FileUtil.getInstance().getTotalDirSize(new File(mToPath));
        } else if (checkedId == R.id.external_dest_rb) {
            mDestinationTargetSelectionIndexOnUI = 1;
            mToPath = mStorageDirectories.get(1);
            usedMemory = new File(mToPath).getTotalSpace() - new File(mToPath).getFreeSpace();
        } else if (checkedId == R.id.sdcard_dest_rb) {
            mDestinationTargetSelectionIndexOnUI = 2;
            mToPath = mStorageDirectories.get(2);
            // Entry 2 can be null when no card path exists; in that case usedMemory stays 0 and
            // the readout below is skipped.
            if (mToPath != null) usedMemory = new File(mToPath).getTotalSpace() - new File(mToPath).getFreeSpace();
        }

        // A new source makes the old destination and selection invalid. Clearing the destination
        // group calls back with id -1, which matches no branch above, and sourceFiles then
        // rebuilds the selection.
        if (checkedId == R.id.internal_source_rb || checkedId == R.id.external_source_rb || checkedId == R.id.sdcard_source_rb) {
            //Source selection changed so clear the data and temp selected files
            mDestinationRadioGroup.clearCheck();
            mSelectedFiles.clear();
            mListOfFiles.clear();
            mTotalSizeOfSelectedFiles = 0;
            mDestFrameLayout.setVisibility(View.GONE);
            sourceFiles();
            if (mFromPath != null)
                showAvailableMemorySpace(mFromPath, usedMemory, mUsedMemorySrc, mFreeMemorySrc, mSrcProgressBar);
        } else if (checkedId == R.id.internal_dest_rb || checkedId == R.id.external_dest_rb || checkedId == R.id.sdcard_dest_rb) {
            mDestFrameLayout.setVisibility(View.VISIBLE);
            if (mToPath != null)
                showAvailableMemorySpace(mToPath, usedMemory, mUsedMemoryDest, mFreeMemoryDest, mDestProgressBar);
        }
    }

    @Override
    public void onCompletionOfFileOperation() {
        mProgressDialog.dismiss();
        getDialog().dismiss();
        if (mAction.equalsIgnoreCase(getString(R.string.lbl_copy))) {
            Toast.makeText(getActivity(), String.format(getString(R.string.file_operation_successfull),
                    getString(R.string.lbl_copied)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), String.format(getString(R.string.file_operation_successfull),
                    getString(R.string.lbl_moved)), Toast.LENGTH_LONG).show();
            FileUtilities.updateStorageDirectoryPrefs(getActivity(), mDestinationTargetSelectionIndexOnUI, mToPath, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ThisDevice.isTablet(getActivity()) && mDestFrameLayout.isShown()) {
            Trace.d(TAG, "onConfigurationChanged");
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mUsedMemoryDest.setText(String.format(getString(R.string.used_or_free_space),
                        mFreeSpace, " " + getString(R.string.lbl_free)));
                mFreeMemoryDest.setVisibility(View.GONE);
            } else {

                mUsedMemoryDest.setVisibility(View.VISIBLE);
                mUsedMemoryDest.setText(String.format(getString(R.string.used_or_free_space),
                        mFreeSpace, " " + getString(R.string.lbl_free_of)));
                mFreeMemoryDest.setText(mUsedSpace);
                mFreeMemoryDest.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSdCardMountChangeReceiver = new SdCardMountChangeReceiver();
        mSdCardMountChangeReceiver.setSdCardMountChangeReceiver(this);
        if (mTargetSelectedListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Trace.d(TAG, "OnCreateDialog: @@");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Apply the product theme
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.LatlongoAppTheme_NoActionBar_LatLonGo));
        mRootView = themedInflater.inflate(R.layout.fragment_copy_data, null);

        mDestFrameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout_dest);
        mSizeTv = (TextView) mRootView.findViewById(R.id.size_tv_src);
        mUsedMemoryDest = (TextView) mRootView.findViewById(R.id.memory_used_tv_dest);
        mFreeMemoryDest = (TextView) mRootView.findViewById(R.id.memory_free_tv_dest);
        mDestProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar_dest);

        FrameLayout srcFrameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout_src);
        mUsedMemorySrc = (TextView) mRootView.findViewById(R.id.memory_used_tv_src);
        mFreeMemorySrc = (TextView) mRootView.findViewById(R.id.memory_free_tv_src);
        mSrcProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar_src);

        mSourceRadioGroup = (RadioGroup) mRootView.findViewById(R.id.source_rg);
        mInternalSourceBtn = (RadioButton) mRootView.findViewById(R.id.internal_source_rb);
        mExternalOnBoardSourceBtn = (RadioButton) mRootView.findViewById(R.id.external_source_rb);
        mSdCardSourceBtn = (RadioButton) mRootView.findViewById(R.id.sdcard_source_rb);

        mDestinationRadioGroup = (RadioGroup) mRootView.findViewById(R.id.destination_rg);
        mInternalDestBtn = (RadioButton) mRootView.findViewById(R.id.internal_dest_rb);
        mExternalOnBoardDestBtn = (RadioButton) mRootView.findViewById(R.id.external_dest_rb);
        mSdCardDestBtn = (RadioButton) mRootView.findViewById(R.id.sdcard_dest_rb);

        mSourceRadioGroup.setOnCheckedChangeListener(this);
        mDestinationRadioGroup.setOnCheckedChangeListener(this);
        mRequestType = getArguments().getInt(REQUEST_TYPE);
        String title = getString(R.string.title_dlg_select_source_and_destination);
        // In target mode the source space readout is shown and the selection size is hidden; copy
        // or move mode shows the reverse.
        if (mRequestType == SELECT_DATA_TARGET_DIALOG) {
            title = getString(R.string.title_dlg_select_your_data_storage_location);
            srcFrameLayout.setVisibility(View.VISIBLE);
            mSizeTv.setVisibility(View.GONE);
        } else {
            srcFrameLayout.setVisibility(View.GONE);
            mSizeTv.setVisibility(View.VISIBLE);
        }

        return onCreateAlertDialog(mRequestType, title, null, null, null);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        if (mRequestType == SELECT_DATA_TARGET_DIALOG) {
            if(!mIsOkButtonHit) {
                SharedPreferences settings = getActivity().getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("storageDirectoryPath", null);
                editor.apply();
                getActivity().finish();
                if (LatLonGO.getInstance() != null) LatLonGO.getInstance().onDestroy();
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Method which gets called after password input is finished
     * Starts the file operation if the password was correct
     *
     * @param isSuccessful is true if correctPassword is entered otherwise false
     */
    public void onDonePassWordDialog(boolean isSuccessful) {
        // Uses the action and list saved by confirmPassword along with the current destination and
        // selection total, and passes this fragment as the listener for progress and completion.
        if (isSuccessful) {
            FileUtil.getInstance().startFileCopyAsyncTask(getActivity(), this, mToPath, mRememberAction, mTotalSizeOfSelectedFiles, mRememberListOfFile);
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_unsuccessful_attempt), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMountChange(boolean state) {
        mMounted = state;
        refreshTheDirectories();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is only active while the
        // fragment is resumed.
        getActivity().unregisterReceiver(mSdCardMountChangeReceiver);
        super.onPause();
    }

    @Override
    public void onProgressUpdate(int progress, String message) {
        // The progress value is on the 0–100 scale set in showProgressDialog.
        mProgressDialog.setProgress(progress);
        mProgressDialog.setMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        getActivity().registerReceiver(mSdCardMountChangeReceiver, SdCardMountChangeReceiver.getIntentFilter());
        if (mListOfFiles.isEmpty()) {
            clearAllRadioButtons();
        }

        // Clears the cached list before refreshTheDirectories loads a new one from FileUtil.
        if (mStorageDirectories != null) {
            mStorageDirectories.clear();
        }
        refreshTheDirectories();
        //Set default as source
        setDefaultSource();
        if (!ThisDevice.isTablet(getActivity())) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Copy or move mode on a phone in portrait shows only the free-space line for the
                // destination, the same as showAvailableMemorySpace does.
                if (mRequestType == SOURCE_AND_DESTINATION_DIALOG) {
                    mUsedMemoryDest.setText(String.format(getString(R.string.used_or_free_space),
                            mFreeSpace, " " + getString(R.string.lbl_free)));
                    mFreeMemoryDest.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Trace.d(TAG, "OnStart: @@");
        // safety check
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);

            final Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A View click listener set straight on the button replaces the dialog's own handler,
            // so the dialog stays open unless the code calls dismiss.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mRequestType != SELECT_DATA_TARGET_DIALOG) {
                        responseMessageOnAlertDialog(getString(R.string.lbl_copy));
                    } else {
                        // Reads the label of the checked source for the toast; if no source index
                        // was set, getRadioButtonAt falls back to the internal button.
                        RadioButton radioButton = (RadioButton) mSourceRadioGroup.findViewById(getRadioButtonAt(mSourceTargetSelectionIndexOnUI));
                        String path = radioButton.getText().toString();
                        Trace.d(TAG, "onStart " + mFromPath + " - " + mSourceTargetSelectionIndexOnUI + "  You have set data storage path to " + path);

                        Toast.makeText(getActivity(), String.format(getString(R.string.msg_selected_target_path),
                                path), Toast.LENGTH_LONG).show();

                        // The stored location is saved and mIsOkButtonHit is set before dismiss(),
                        // so onDismiss keeps the preference; the listener is told only after the
                        // dialog has closed.
                        FileUtilities.updateStorageDirectoryPrefs(getActivity(), mSourceTargetSelectionIndexOnUI, mFromPath, false);
                        mIsOkButtonHit = true;
                        dismiss();
                        isShowing = false;

                        mTargetSelectedListener.onTargetSelection();
                    }
                }
            });

            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Move goes through the same checks as Copy; only the action label is
                    // different.
                    responseMessageOnAlertDialog(getString(R.string.lbl_move));
                }
            });
        }
    }

    @Override
    public void onStartFileOperation() {
        // Called when the file operation begins; the title reflects whichever of copy or move
        // mAction holds.
        showProgressDialog();
        Trace.d(TAG, "Progress Dialog Is Started: YES");
    }

    /**
     * Reloads the directories and works out the SD card state, then updates the SD button labels
     * and the text colors of all buttons.
     */
    public void refreshTheDirectories() {
        mStorageDirectories = FileUtil.getInstance().getStorageDirectories(getActivity());

        StorageVolume[] volumes = FileUtil.getStorageVolumes(getActivity());
        // requireNonNull throws if FileUtil returns no array. On API 24 and later, a removable
        // second volume sets mMounted to true, and with only one volume the index error is caught.
        if (Objects.requireNonNull(volumes).length != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (volumes[1].isRemovable()) {
                    mMounted = true;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        // The flag ends up false whenever directory entry 2 is null. For example, a mount event of
        // true with no card path still leaves it false.
        mMounted = (mMounted && mStorageDirectories.get(2 /* segregated sdcard path */) != null) ? true : false;

        setEnabledSdCardRadioButton();
        refreshTheInternalDirectories();
        refreshTheExternalDirectories();
    }

    /**
     * Get the reference of LatLonGo fragment is passed
     *
     * @param llgFrag
     */
    public void setLlgFrag(LatLonGO llgFrag) {
        this.llgFrag = llgFrag;
    }

    public void setStorageOptionFragment(StorageOptionFragment storageOptionFragment) {
        this.storageOptionFragment = storageOptionFragment;
    }


    /**
     * Called only after OK in target mode, once the chosen location has been saved.
     */
    public interface IOnTargetSelectedListener {
        public void onTargetSelection();
    }

    /**
     * Maps a storage index to a source button id; any value outside 0–2, such as -1, maps to the
     * internal button.
     */
    private int getRadioButtonAt(int i) {
        int id;
        switch (i) {
            case 0:
                id = R.id.internal_source_rb;
                break;
            case 1:
                id = R.id.external_source_rb;
                break;
            case 2:
                id = R.id.sdcard_source_rb;
                break;
            default:
                id = R.id.internal_source_rb;
        }
        return id;
    }
}
