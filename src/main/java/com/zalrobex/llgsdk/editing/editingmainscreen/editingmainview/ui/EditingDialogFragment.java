/*
 * Shows a full-screen dialog that lists edits in three approval-status tabs, with one button to
 * start a new edit and one to close. The constructor places the LatLonGO and add-on controls
 * fragment in the shared EditingRepository model. An instance the framework re-creates has
 * neither, so onCreate dismisses it and onViewCreated skips tab setup. Each tab selection
 * recolours the tabs and swaps in a child PlaceholderFragment for that status. The create button
 * opens an EditingConfigDialogFragment that receives this dialog and the feature name.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.EditingConfigDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;

import java.util.Objects;

/**
 * Dialog Fragment for displaying the Editing Options and Editing approval status
 * Implements {@link View.OnClickListener} to handle the click events
 */
public class EditingDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Host activity, cast to FragmentActivity wherever the activity-level fragment manager is
     * needed; null in an instance the framework re-creates.
     */
    private Activity mActivity;
    private LatLonGO mLatLonGO;
    private TabLayout mEditingApprovalStatusTabsTl;
    /**
     * Config dialog most recently opened by displayEditingConfigDialogFragment;
     * dismissEditingConfigDialogFragment acts on this reference only.
     */
    private EditingConfigDialogFragment mEditConfigDialogFragment;
    /**
     * Feature name returned by getRequestSource and passed to each tab page and to the config
     * dialog.
     */
    private String mFeatureName;

    public EditingDialogFragment() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    /**
     * Constructor for initialising the Variables
     *
     * @param mActivity                   host activity
     * @param mLatLonGO                   {@link LatLonGO}
     * @param mLlgAddonControlsFragment   {@link LlgAddonControlsFragment}
     * @param simpleName                  feature name used as request source
     */
    public EditingDialogFragment(final Activity mActivity, final LatLonGO mLatLonGO, final LlgAddonControlsFragment mLlgAddonControlsFragment, String simpleName) {
        this.mActivity = mActivity;
        this.mLatLonGO = mLatLonGO;
        this.mFeatureName = simpleName;

        // The shared repository model is filled here, at construction, before the dialog is shown.
        EditingRepository.getInstance().getEditingModel().setLatLonGO(this.mLatLonGO);
        EditingRepository.getInstance().getEditingModel().setLlgAddonControlsFragment(mLlgAddonControlsFragment);

    }

    /**
     * Besides dismissing, removes the fragment tagged "dlg_editing" from the activity's manager.
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    private void exitEditDialog() {
        dismiss();
        Fragment dialogfragment = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag("dlg_editing");
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction()
                .remove(dialogfragment).commitAllowingStateLoss();
    }

    /**
     * Method to initialize the view
     */
    private void initView(@NonNull View root) {
        // Both buttons use this fragment as listener; onClick tells them apart by view id.
        Button btndone = root.findViewById(R.id.btn_create_new_editing);
        btndone.setOnClickListener(this);
        btndone = root.findViewById(R.id.btn_done);
        btndone.setOnClickListener(this);
        mEditingApprovalStatusTabsTl = root.findViewById(R.id.tl_editing_approvalstatustabs);

    }

    /**
     * Adds 1 because PlaceholderFragment expects section numbers 1 to 3. For example, tab position
     * 1 (Complete) becomes section 2. The child fragment manager keeps the page inside this
     * dialog.
     */
    private void replaceFragment(int selectedTabPosition){
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rv_approvalsatus, PlaceholderFragment.newInstance(selectedTabPosition+1,this, mFeatureName));
        transaction.commit();
    }
    
    /**
     * The indicator and the selected tab's text take the status colour, while unselected text uses
     * listItemSelectedColor. SRC_IN keeps the icon's shape but paints it fully in that colour.
     */
    private void tabSelectedColor(int selectedTextColor, TabLayout.Tab tab){
        Context context = getActivity().getApplicationContext();
        mEditingApprovalStatusTabsTl.setSelectedTabIndicatorColor(ContextCompat.getColor(context,
                selectedTextColor));
        mEditingApprovalStatusTabsTl.setTabTextColors(ContextCompat.getColor(context, R.color.listItemSelectedColor), ContextCompat.getColor(context, selectedTextColor));
        final int tintColor = ContextCompat.getColor(context, selectedTextColor);
        tab.getIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    private void updateApprovalStatusTitlesInTabs() {
        // Icon order matches the order in which the tabs are added below.
        final int[] selectedTabIcon = new int[]{ R.drawable.ic_inprogress, R.drawable.ic_complete, R.drawable.ic_published};

        mEditingApprovalStatusTabsTl.addTab(mEditingApprovalStatusTabsTl.newTab().setText(getString(R.string.lbl_in_progress)));
        mEditingApprovalStatusTabsTl.addTab(mEditingApprovalStatusTabsTl.newTab().setText(getString(R.string.lbl_complete)));
        mEditingApprovalStatusTabsTl.addTab(mEditingApprovalStatusTabsTl.newTab().setText("Synced"));

        // Bound of 3 matches the three tabs added above.
        for (int position = 0; position < 3; position++) {
            mEditingApprovalStatusTabsTl.getTabAt(position).setIcon(selectedTabIcon[position]);
        }

        // The listener is registered only after the tabs exist, so the first tab's page and colour
        // are set here directly.
        replaceFragment(0);

        tabSelectedColor(R.color.colorInprogress, mEditingApprovalStatusTabsTl.getTabAt(0));

        mEditingApprovalStatusTabsTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Recolours the tab first, then replaces the page shown below it.
                updateTabSelectedTextColor(tab.getPosition(), tab);
                replaceFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removes the tint so only the selected tab's icon stays coloured.
                tab.getIcon().clearColorFilter();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    private void updateTabSelectedTextColor(int tabPosition, TabLayout.Tab tab) {
        // Shifts the 0-based position to the same 1-based numbering used for section numbers:
        // positions 0, 1 and 2 pick in-progress, complete and published colours.
        switch (tabPosition + 1) {
            case 1:
                tabSelectedColor(R.color.colorInprogress, tab);
                break;
            case 2:
                tabSelectedColor(R.color.colorComplete, tab);
                break;
            case 3:
                tabSelectedColor(R.color.colorPublished, tab);
                break;
            case 4:
                tabSelectedColor(R.color.colorPublished, tab);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if no config dialog has been opened or it is not currently visible.
     */
    public void dismissEditingConfigDialogFragment() {
        if(mEditConfigDialogFragment != null && mEditConfigDialogFragment.isVisible()){
            mEditConfigDialogFragment.dismiss();
        }
    }


    /**
     * Method for displaying the editing configuration dialog
     * The method instantiates and displays the instance of {@link EditingConfigDialogFragment}
     */
    public void displayEditingConfigDialogFragment() {
        // A new config dialog is built on each call and replaces the stored reference.
        mEditConfigDialogFragment = new EditingConfigDialogFragment(mActivity, mLatLonGO,this, getRequestSource());
        FragmentTransaction fragmenttransaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
        // Any config dialog still present under the same tag is removed in the same transaction,
        // so only one is shown.
        Fragment dialogfragment = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag("dlg_editing_configuration");
        if (dialogfragment != null) {
            fragmenttransaction.remove(dialogfragment);
        }
        // Adding to the back stack lets Back pop the config dialog and return to this one.
        fragmenttransaction.addToBackStack(null);
        mEditConfigDialogFragment.setCancelable(true);
        mEditConfigDialogFragment.show(fragmenttransaction, "dlg_editing_configuration");

    }

    /**
     * @return feature name used as request source
     */
    public String getRequestSource() {
        return mFeatureName;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create_new_editing) {
            // Clears the repository's approval-item selection and LatLonGO's submit flag before
            // the config dialog opens. The shared selected tab is then reset to its default.
            EditingRepository.getInstance().setEditApprovalItemSelected(false);
            mLatLonGO.setEditingConfigSubmit(false);
            displayEditingConfigDialogFragment();
            EditingMainScreenRepository.setSelectedTab(EditingMainScreenRepository.getDefaultSelectedTab());
        } else if (id == R.id.btn_done) {
            // Closes this dialog first, then asks LatLonGO to show its dialog on returning to the
            // main screen.
            exitEditDialog();
            mLatLonGO.showDialogOnNavigationToMain();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The re-created instance lacks its dependencies, so it closes itself at once.
        if (mLatLonGO == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View viewRoot = inflater.inflate(R.layout.fragment_editing_dialog, container, false);
        initView(viewRoot);
        return viewRoot;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        // With no dialog, the fragment is embedded and has no window to size.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        // The window is resized before super.onStart shows the dialog, so it opens full screen.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leaves the tabs empty when dependencies are missing, since onCreate has already
        // dismissed this instance.
        if (mLatLonGO == null) {
            return;
        }
        updateApprovalStatusTitlesInTabs();
    }

}
