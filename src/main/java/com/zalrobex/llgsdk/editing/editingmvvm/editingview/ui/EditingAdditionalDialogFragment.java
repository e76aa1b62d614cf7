/*
 * Shows a full-screen dialog with no title bar that holds two vertical lists of extra editing
 * actions: markup items always, and configuration-edit items only when the shared editing model's
 * selected configuration matches its configuration-edit value. initView, called from onCreateView,
 * looks up the views, and onViewCreated then fills them, so the lookups must run first. Both list
 * adapters are built from the LatLonGO given to the constructor and from this fragment. When the
 * framework re-creates the fragment through the no-argument constructor, LatLonGO is null, so
 * onCreate dismisses it and onViewCreated leaves the lists empty.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter.EditMarkupsAdditionalMenuItemRecycleView;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter.EditingConfigAdditionalMenuItemRecycleView;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;

import java.util.Objects;

public class EditingAdditionalDialogFragment extends DialogFragment {

    /**
     * Only the one-argument constructor sets this; null marks an instance the framework
     * re-created, which onCreate dismisses.
     */
    private LatLonGO latLonGO;
    private TextView mMarkupsHeaderTv;
    private TextView mConfigurationEditHeaderTv;
    private RecyclerView mEditingAdditionalMenuItemsRv;
    private RecyclerView mConfigEditAdditionalMenuItemsRv;

    public EditingAdditionalDialogFragment() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    public EditingAdditionalDialogFragment(LatLonGO latLonGO) {
        this.latLonGO = latLonGO;
    }

    /**
     * Caches the header texts and both lists from the inflated layout; onCreateView calls it, so
     * these fields are set before onViewCreated reads them.
     */
    private void initView(@NonNull View rootView) {

        ((ImageView) rootView.findViewById(R.id.iv_additional_menudialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mMarkupsHeaderTv = rootView.findViewById(R.id.tv_markups_header);
        mConfigurationEditHeaderTv = rootView.findViewById(R.id.tv_configuration_edit_header);

        mEditingAdditionalMenuItemsRv = rootView.findViewById(R.id.rv_editing_additionalmenuitems);
        mConfigEditAdditionalMenuItemsRv = rootView.findViewById(R.id.rv_configuration_edit_additionalmenuitems);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without LatLonGO no adapter can be built, and onCreate has already asked for dismissal,
        // so nothing is filled in.
        if (latLonGO == null) {
            return;
        }
        loadEditingAdditionalMarkupsMenuItems();
        mMarkupsHeaderTv.setText(getResources().getString(R.string.lbl_markups));
        displayEditingConfigurationsMenuItems();
    }

    private void loadEditingAdditionalMarkupsMenuItems() {
        // The markup adapter receives this fragment along with LatLonGO.
        EditMarkupsAdditionalMenuItemRecycleView editMarkupsAdditionalMenuItemRecycleView
                = new EditMarkupsAdditionalMenuItemRecycleView(latLonGO, this);
        LinearLayoutManager markupItemLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mEditingAdditionalMenuItemsRv.setLayoutManager(markupItemLayoutManager);
        mEditingAdditionalMenuItemsRv.setAdapter(editMarkupsAdditionalMenuItemRecycleView);
    }

    private void displayEditingConfigurationsMenuItems() {
        // Show configuration edit menu items only when configuration edit is selected
        if (EditingRepository.getInstance().getEditingModel().getEditingConfigSelected()
                .equalsIgnoreCase(EditingRepository.getInstance().getEditingModel().getConfigurationEdit())) {
            // Only this branch makes the header visible; when the selection differs, the header
            // keeps the visibility its layout gives it and the configuration list gets no adapter.
            mConfigurationEditHeaderTv.setVisibility(View.VISIBLE);
            mConfigurationEditHeaderTv.setText(getResources().getString(R.string.lbl_edits));
            loadEditingAdditionalConfigurationsMenuItems();
        }
    }

    private void loadEditingAdditionalConfigurationsMenuItems() {
        EditingConfigAdditionalMenuItemRecycleView editingConfigAdditionalMenuItemRecycleView
                = new EditingConfigAdditionalMenuItemRecycleView(latLonGO, this);
        LinearLayoutManager configAdditionalMenuItemLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mConfigEditAdditionalMenuItemsRv.setLayoutManager(configAdditionalMenuItemLM);
        mConfigEditAdditionalMenuItemsRv.setAdapter(editingConfigAdditionalMenuItemRecycleView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme, so only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Null here means the no-argument constructor was used; dismissAllowingStateLoss still
        // dismisses if the activity has already saved its state.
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
        View rootView = inflater.inflate(R.layout.fragment_editing_additional_menu_items, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        // With no dialog there is no window to size, so only the base start runs.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        Window window = this.getDialog().getWindow();
        Objects.requireNonNull(window);
        // The size is set before super.onStart(), which shows the dialog, so it opens full screen;
        // the requireNonNull above throws if the dialog has no window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }
}
