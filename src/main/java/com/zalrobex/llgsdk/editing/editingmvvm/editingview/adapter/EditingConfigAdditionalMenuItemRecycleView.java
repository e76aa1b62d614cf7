/*
 * Lists the feature geometry edit configurations of the configuration that was chosen last, and
 * starts editing a new feature of the tapped type. The constructor resolves the chosen
 * configuration name to an ID, applies it to the SDK object, and loads the item list once; a null
 * or empty list shows a message box and leaves the adapter with no rows. Binding picks the icon
 * from a bitmap, a tinted resource, or none at all. A tap records the title, clears the markup
 * flag, switches the menu mode, refreshes the geometry type, dismisses the dialog, starts the edit
 * and swaps the add-on control menus.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.EditingAdditionalDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

public class EditingConfigAdditionalMenuItemRecycleView extends RecyclerView.Adapter<EditingConfigAdditionalMenuItemRecycleView.EditingConfigViewHolder> {

    /**
     * Loaded once in the constructor; a null or empty list gives no rows.
     */
    private ArrayList<FeatureGeometryEditConfig> mFeatureGeometryConfigList;
    private LatLonGO mLatLonGO;
    /**
     * Dismissed whenever a row is tapped.
     */
    private EditingAdditionalDialogFragment editingAdditionalDialogFragment;

    public EditingConfigAdditionalMenuItemRecycleView(LatLonGO latLonGO, EditingAdditionalDialogFragment editingAdditionalDialogFragment) {
        Trace.d("EditConfigAdditionalMenuItemRv.class", "EditConfigAdditionalMenuItemRv");
        mLatLonGO = latLonGO;
        this.editingAdditionalDialogFragment = editingAdditionalDialogFragment;

        // Runs in the constructor so the list is ready before RecyclerView first asks for the item
        // count.
        addEditMenuItemTitle();
    }

    private void addEditMenuItemTitle() {
        String configurationName = EditingRepository.getInstance().getEditingModel().getEditingConfigSelectedItemName();
        int configID = mLatLonGO.configIDforConfigName(configurationName);
        // The configuration ID is applied before the menu item list is requested, so the list is
        // fetched after the selected configuration is set.
        mLatLonGO.setCompanyConfig(configID);

        mFeatureGeometryConfigList = mLatLonGO.editingConfigurationsMenuItemList();
        // The message box is only informational; the adapter is still built and reports 0 rows.
        if (mFeatureGeometryConfigList == null || mFeatureGeometryConfigList.isEmpty()) {
            mLatLonGO.messageBox(mLatLonGO.getActivity().getApplicationContext().getString(R.string.title_geometry_editing), mLatLonGO.getActivity().getApplicationContext().getString(R.string.msg_no_config_for_this_type_of_edit));
        }
    }

    private void editingAdditionalDialogFragmentDismiss() {
        editingAdditionalDialogFragment.dismiss();
    }

    private void selectEditingConfigItem(FeatureGeometryEditConfig geometryEditConfig) {
        EditingManager.getInstance().editingNewFeature(geometryEditConfig);
    }

    private void setBackgroundTint(ImageView mEditingAdditionalMenuIconIv, Context context) {
        // SRC_IN keeps the icon's alpha shape but paints every visible pixel in the primary color.
        mEditingAdditionalMenuIconIv.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return mFeatureGeometryConfigList != null ? mFeatureGeometryConfigList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final EditingConfigViewHolder editingConfigViewHolder, final int position) {

        FeatureGeometryEditConfig geometryEditConfig = mFeatureGeometryConfigList.get(position);
        editingConfigViewHolder.mEditingAdditionalMenuTitleTv.setText(geometryEditConfig.displayName);

        // A bitmap takes precedence over a resource. A resource of -1 means no icon and hides the
        // view, for example a configuration with a null bitmap and resource -1. Any other resource
        // is shown and tinted.
        if (geometryEditConfig.selectorIconBM != null) {
            // The tint must be cleared because a recycled holder may still carry the filter from
            // an earlier resource icon.
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.clearColorFilter();
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.setImageBitmap(geometryEditConfig.selectorIconBM);
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.setVisibility(View.VISIBLE);
        } else if (geometryEditConfig.selectorIconResource == -1) {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
            // rows.
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is reset because a recycled holder may have been made invisible for an
            // earlier row.
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.setVisibility(View.VISIBLE);
            editingConfigViewHolder.mEditingAdditionalMenuIconIv.setImageResource(geometryEditConfig.selectorIconResource);
            setBackgroundTint(editingConfigViewHolder.mEditingAdditionalMenuIconIv, editingConfigViewHolder.mView.getContext());
        }

        editingConfigViewHolder.mEditingAdditionalMenuItemViewRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditingRepository editingRepository = EditingRepository.getInstance();
                EditingModel editingModel = editingRepository.getEditingModel();

                    editingModel.setEditingSelectedMenuItem((String) editingConfigViewHolder.mEditingAdditionalMenuTitleTv.getText());

                    // false marks this as a configuration-based feature edit, as opposed to the
                    // markup adapter, which sets true.
                    editingModel.setIsMarkupEdit(false);

                    // Menu mode 7: full editing UI
                    mLatLonGO.currentMenuMode = LlgConstants.MODE_EDITING;
                    // The geometry type now on display is handed back to geometry processing,
                    // together with -1, before the new feature edit starts.
                    int editingGeometryTypeDisplayed = editingRepository.getGeometriesWrapper().getEditingGeometryType();
                    editingRepository.getGeometriesProcessing().responseToChangeInGeometryType(editingGeometryTypeDisplayed, -1);

                    // The dialog is dismissed before EditingManager starts editing the new feature
                    // with this row's configuration.
                    editingAdditionalDialogFragmentDismiss();
                    selectEditingConfigItem(geometryEditConfig);

                    // The editing menu items are hidden before the selected-configuration menu is
                    // shown in the add-on controls fragment.
                    editingModel.getLlgAddonControlsFragment().dismissEditingMenuItems();
                    editingModel.getLlgAddonControlsFragment().showEditingConfigSelectedMenu();

            }
        });
    }

    @NonNull
    @Override
    public EditingConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_editing_config_additional_items, parent, false);
        return new EditingConfigViewHolder(view);
    }

    class EditingConfigViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        private ImageView mEditingAdditionalMenuIconIv;
        private TextView mEditingAdditionalMenuTitleTv;
        private CardView mEditingAdditionalCv;
        private RelativeLayout mEditingAdditionalMenuItemViewRv;

        EditingConfigViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            initView(itemView);
        }

        private void initView(@NonNull View itemView) {
            mEditingAdditionalMenuIconIv = itemView.findViewById(R.id.iv_editing_additional_menuIcon);
            mEditingAdditionalMenuTitleTv = itemView.findViewById(R.id.tv_editing_additional_menuTitle);
            mEditingAdditionalCv = itemView.findViewById(R.id.cv_editing_additional);
            mEditingAdditionalMenuItemViewRv = itemView.findViewById(R.id.rv_editing_additionalMenuItemView);

        }
    }
}
