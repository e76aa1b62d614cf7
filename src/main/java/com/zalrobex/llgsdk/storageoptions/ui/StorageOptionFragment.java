/*
 * Works out where the SDK stores its data when the fragment's view is created, then reports
 * success to an optional listener. An explicit option from 0 to 2, given through the constructor,
 * is saved straight to the storage preferences together with the matching directory from FileUtil.
 * Otherwise a saved path is reused; with no saved path, the storage dialog is shown or internal
 * storage is picked without asking. Each finished path sets mIsSuccess and the message, shows it
 * through showUI and calls execute. The listener must be attached before onViewCreated runs,
 * because that is where execute is first called.
 */
package com.zalrobex.llgsdk.storageoptions.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.database.LlgSharedStoragePreferences;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.util.controller.FileUtilities;

/**
 * This class responsible for selecting storage location from the user
 */
public class StorageOptionFragment extends Fragment implements FileOpDialogFragment.IOnTargetSelectedListener {

    /**
     * Only ever set to true; execute sends a response only once this flag is set.
     */
    private boolean mIsSuccess = false;
    private String mStorageResponseMessage;
    /**
     * -1 means no explicit choice. Values 0, 1 and 2 match FileUtil.INTERNAL_PRIVATE,
     * EXTERNAL_ONBOARD and SDCARD_REMOVABLE, and index the list from getStorageDirectories.
     */
    private int mStorageOption = -1;
    private OnCompleteListener mOnCompleteListener;
    private TextView mStorageMessageTv;

    /**
     * Any value outside 0..2 makes onViewCreated fall back to the saved preferences.
     */
    public StorageOptionFragment(int storageOption) {
        mStorageOption = storageOption;
    }

    /**
     * It is responsible to display storage option dialog to user
     */
    private void displayStorageOptionDialog() {
        // The transaction comes from the activity's android.app fragment manager, which is the
        // transaction type passed to FileOpDialogFragment.show here.
        FragmentTransaction ft = requireActivity().getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("request_type", 0);
        FileOpDialogFragment fileOptionFragment = FileOpDialogFragment.newInstance(args);
        // Hands this fragment, an IOnTargetSelectedListener, to the dialog; onTargetSelection is
        // the step that completes the dialog path.
        fileOptionFragment.setStorageOptionFragment(this);
        // and show
        fileOptionFragment.show(ft, "StorageOptionsDailog");
    }

    public static StorageOptionFragment getInstance(int storageOption) {
        return new StorageOptionFragment(storageOption);
    }

    /**
     * Find all the Widgets defined in the layout
     */
    private void initView(@NonNull View fragmentView) {
        this.mStorageMessageTv = fragmentView.findViewById(R.id.tv_storage_message);
    }

    public StorageOptionFragment() {
        // Required empty public constructor
    }

    public static StorageOptionFragment newInstance() {
        return new StorageOptionFragment();
    }

    /**
     * Shows the storage response message when error messages are enabled, otherwise hides it
     */
    private void showUI(String storageResponse) {
        // The preference is read on every call. mStorageMessageTv is set in initView, so this must
        // run after onCreateView.
        if (LlgSdkSharedPreferences.getInstance(getContext()).isErrorMessageEnable()) {
            mStorageMessageTv.setVisibility(View.VISIBLE);
            mStorageMessageTv.setText(storageResponse);
        } else {
            mStorageMessageTv.setVisibility(View.GONE);
        }
    }

    /**
     * This method is responsible for communicating the successful completion of the task to the user of this class
     */
    @NonNull
    public StorageOptionFragment execute() {
        // Without a listener the result is not delivered now. mIsSuccess and the message stay set,
        // so a later call to execute still sends it.
        if (null != mOnCompleteListener) {
            if (mIsSuccess) {
                Response response = new Response();
                response.setMessage(mStorageResponseMessage);
                response.setResponseType(Response.APP_STORAGE_OPTION);
                // Built after the message and type are set, so the JSON detail includes both.
                response.setDetailMessage(Json.to_String(response));
                mOnCompleteListener.onSuccess(response);
            }
        }
        return this;
    }

    /**
     * Handy method to receive call back
     */
    public @NonNull
    StorageOptionFragment onCompleteListener(OnCompleteListener onCompleteListener) {
        // Returns this so calls can be chained, e.g. getInstance(1).onCompleteListener(listener).
        this.mOnCompleteListener = onCompleteListener;
        return this;
    }

    /**
     * Inflates the fragment layout with the SDK theme
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflating through the SDK theme wrapper makes the layout's theme attributes resolve
        // against that theme, whatever theme the host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.LatlongoAppTheme_NoActionBar_LatLonGo);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View fragmentView = localInflater.inflate(R.layout.storage_option_fragment, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * Called when a storage target has been selected in the storage option dialog
     */
    @Override
    public void onTargetSelection() {
        // Completes the dialog path; onViewCreated does not call execute when it shows the dialog.
        mIsSuccess = true;
        mStorageResponseMessage = SDKResponseStrings.storageOptionFragment_storage_option_success;
        showUI(mStorageResponseMessage);
        execute();
    }

    /**
     * Fragment lifecyle method which will execute after initializing UI
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the selected location lives as long as the fragment does.
        StorageOptionViewModel storageOptionViewModel = new ViewModelProvider(this).get(StorageOptionViewModel.class);

        // Example: option 1 picks index 1 of getStorageDirectories, the app's external files
        // directory, and saves it as the chosen target.
        if (mStorageOption > -1 && mStorageOption <= 2) {
            storageOptionViewModel.setSetStorageLocation(mStorageOption);
            // saved as the storage dialog saves a chosen target
            FileUtilities.updateStorageDirectoryPrefs(requireActivity(), mStorageOption,
                    FileUtil.getInstance().getStorageDirectories(requireActivity()).get(mStorageOption), false);
            mIsSuccess = true;
            mStorageResponseMessage = SDKResponseStrings.storageOptionFragment_storage_option_success;
            showUI(mStorageResponseMessage);
            execute();
        } else {
            // A null path means no storage choice has been saved yet.
            String userSelectedStoragePath = LlgSharedStoragePreferences.getInstance(getContext()).getStoragePath();
            if (null == userSelectedStoragePath) {
                // First time user
                if (LlgSdkSharedPreferences.getInstance(getContext()).getDefaultUI()) {
                    // Completion waits for onTargetSelection.
                    displayStorageOptionDialog();
                } else {
                    // Without the default UI, internal private storage (0) is chosen silently and
                    // reported with the default message.
                    storageOptionViewModel.setSetStorageLocation(0);
                    mIsSuccess = true;
                    mStorageResponseMessage = SDKResponseStrings.storageOptionFragment_storage_option_default;
                    showUI(mStorageResponseMessage);
                    execute();
                }
            } else {
                int storageType = LlgSharedStoragePreferences.getInstance(getContext()).getStorageType();
                // A saved type of -1 maps to 0, so the view model always gets a valid index.
                storageType = storageType == -1 ? 0 : storageType;
                storageOptionViewModel.setSetStorageLocation(storageType);
                mIsSuccess = true;
                mStorageResponseMessage = SDKResponseStrings.storageOptionFragment_storage_option_success;
                showUI(mStorageResponseMessage);
                execute();
            }
        }
    }
}
