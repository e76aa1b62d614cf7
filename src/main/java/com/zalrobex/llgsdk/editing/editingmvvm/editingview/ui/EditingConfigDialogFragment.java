/*
 * Shows a full-screen dialog that lists editing configuration names and lets the user go back,
 * confirm, or pick markup-only editing. The names come from LatLonGO according to the request
 * source given at construction, and they go to an EditingConfigRecycleView that also receives this
 * fragment. The single onClick handler routes every button. Closing removes the fragments tagged
 * "dlg_editing_configuration" and "dlg_editing" from the activity's support fragment manager, so
 * those tags must be present and the activity must be a FragmentActivity.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter.EditingConfigRecycleView;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Dialog listing the editing configurations available for the request source.
 **/
public class EditingConfigDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * All four fields are set only by the four-argument constructor; an instance the framework
     * re-creates has them null and is dismissed in onCreate.
     */
    private LatLonGO latLonGO;
    private RecyclerView mEditingConfigListRv;
    /**
     * Null lists every company configuration, "FROM_HERE_ADDRESS_SEARCH" in any letter case lists
     * none, and any other value is looked up as a feature name.
     */
    private String mRequestSource;
    private EditingDialogFragment editingDialogFragment;
    private Activity activity;

    public EditingConfigDialogFragment() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    public EditingConfigDialogFragment(Activity activity, LatLonGO latLonGO,
                                       EditingDialogFragment editingDialogFragment,
                                       String requestSource) {
        this.activity = activity;
        this.latLonGO = latLonGO;
        this.mRequestSource = requestSource;
        this.editingDialogFragment = editingDialogFragment;
    }

    private void initView(@NonNull View rootView) {

        //Exit Edit Configuration Dialog
        ((ImageButton) rootView.findViewById(R.id.img_btn_back)).setOnClickListener(this);

        ((Button) rootView.findViewById(R.id.btn_done)).setOnClickListener(this);

        mEditingConfigListRv = rootView.findViewById(R.id.rv_editing_config_list);
        ((TextView) rootView.findViewById(R.id.tv_markups_only)).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (latLonGO == null) {
            return;
        }
        loadEditingConfigData();
    }

    /**
     * Picks the names by request source. For example, a null source with a two-entry map gives a
     * two-element array in the HashMap's value iteration order. A source equal to
     * "from_here_address_search" in any letter case keeps the empty array, so the adapter gets
     * zero names.
     */
    private void loadEditingConfigData() {
        String[] configurations = new String[0];

        if (mRequestSource == null) {
            HashMap allProviderConfigurations = latLonGO.getAllCompanyConfigNamesMap();
            ArrayList values = new ArrayList<>(allProviderConfigurations.values());
            // Copying into a String array throws ArrayStoreException if any map value is not a
            // String.
            configurations = (String[]) values.toArray(new String[values.size()]);
        } else if (!mRequestSource.equalsIgnoreCase("FROM_HERE_ADDRESS_SEARCH")) {
            configurations = latLonGO.configNamesForFeatureName(mRequestSource);
        }

        EditingConfigRecycleView editingConfigRecycleView =
                new EditingConfigRecycleView(latLonGO, configurations,this,
                        mRequestSource);
        LinearLayoutManager listOfConfiguratiosLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mEditingConfigListRv.setLayoutManager(listOfConfiguratiosLayoutManager);
        mEditingConfigListRv.setAdapter(editingConfigRecycleView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same handling as in the additional-items dialog: the title bar is dropped, and a
        // re-created instance without LatLonGO is dismissed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (latLonGO == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_editing_config_dialog, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        // With no dialog there is no window to size; otherwise the window is made full screen
        // before the base start shows it.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        Window window = this.getDialog().getWindow();
        Objects.requireNonNull(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes only this dialog and its tagged entry. Done also closes the parent editing
        // dialog, then lets LatLonGO show its navigation dialog.
        if (id == R.id.img_btn_back) {
            exitConfigurationDialog();
        } else if (id == R.id.btn_done) {
            exitEditConfigurationDialog();
            latLonGO.showDialogOnNavigationToMain();
        } else if (id == R.id.tv_markups_only) {
            // Records the markup edit as the selected configuration in the shared model and clears
            // the edit item name before LatLonGO is told. The additional-items dialog later reads
            // that selection when it decides whether to show configuration items.
            EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
            editingModel.setEditingConfigSelected(editingModel.getMarkupEdit());
            EditingRepository.getInstance().setEditItemName("");
            latLonGO.rememberMapOnHome();
            latLonGO.onMarkupsOnlySelected();
            displayEditingMenuItems();
        }
    }

    /**
     * Asks LatLonGO's control fragment to show the editing menu, then closes both this dialog and
     * the parent editing dialog.
     */
    public void displayEditingMenuItems() {
        //Show the editing menu items and close the configuration dialogs
        latLonGO.getControlFragmentInstance().displayEditingMenuItemView();
        exitEditConfigurationDialog();
    }

    /**
     * Dismisses this dialog, then removes the fragment tagged "dlg_editing_configuration".
     * requireNonNull throws NullPointerException when no fragment has that tag, and
     * commitAllowingStateLoss lets the removal go through after state is saved.
     */
    private void exitConfigurationDialog() {
        dismiss();

        Fragment oldFragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dlg_editing_configuration");
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        Objects.requireNonNull(oldFragment);
        transaction.remove(oldFragment).commitAllowingStateLoss();
    }

    /**
     * Runs exitConfigurationDialog first, so the "dlg_editing_configuration" tag must still exist.
     * It then dismisses the parent EditingDialogFragment and removes the fragment tagged
     * "dlg_editing", which must also exist or requireNonNull throws.
     */
    private void exitEditConfigurationDialog() {
        exitConfigurationDialog();

        editingDialogFragment.dismiss();
        dismissAllowingStateLoss();

        Fragment oldFragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dlg_editing");
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        Objects.requireNonNull(oldFragment);
        transaction.remove(oldFragment).commitAllowingStateLoss();
    }
}
