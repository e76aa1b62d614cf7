/*
 * Lists editing configuration names from a string array supplied by the caller. Tapping a name
 * makes it the current configuration in the shared editing model and in the SDK object, marks a
 * configuration edit as selected, and draws black lines through config processing. The drawing
 * uses the request source when one was given and a four-null overload otherwise. Finally it shows
 * the editing mode and tells the dialog to show its editing menu items.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.EditingConfigDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;

public class EditingConfigRecycleView extends RecyclerView.Adapter<EditingConfigRecycleView.EditingConfigViewHolder> {

    /**
     * Kept as passed in; a null array gives no rows.
     */
    private String[] mEditingConfigList;
    private LatLonGO mLatLonGO;

    /**
     * May be null, and that decides which displayBlackLines overload a tap calls.
     */
    private String mRequestSource;
    private EditingConfigDialogFragment editingConfigDialogFragment;

    public EditingConfigRecycleView(LatLonGO latLonGO, String[] editingConfigList, EditingConfigDialogFragment editingConfigDialogFragment, String requestSource) {

        mEditingConfigList = editingConfigList;
        mLatLonGO = latLonGO;

        mRequestSource = requestSource;
        this.editingConfigDialogFragment = editingConfigDialogFragment;
    }

    @Override
    public int getItemCount() {
        return mEditingConfigList != null ? mEditingConfigList.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final EditingConfigViewHolder editingConfigViewHolder, final int position) {
        editingConfigViewHolder.tv_editing_config.setText(mEditingConfigList[position]);

        // The listener is set on the row's TextView, which is the only view this holder binds.
        editingConfigViewHolder.tv_editing_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditingRepository editingRepository = EditingRepository.getInstance();
                editingRepository.getEditingModel().setEditingConfigSelectedItemName(mEditingConfigList[position]);

                // The name is read back from the model, so the ID lookup uses the value the model
                // actually holds.
                String configurationName = editingRepository.getEditingModel().getEditingConfigSelectedItemName();
                int configID = mLatLonGO.configIDforConfigName(configurationName);
                // The configuration is applied before black lines are drawn and the editing mode
                // is made visible.
                mLatLonGO.setCompanyConfig(configID);

                EditingModel editingModel = editingRepository.getEditingModel();
                // The model's configuration-edit value becomes the selected configuration.
                editingModel.setEditingConfigSelected(editingModel.getConfigurationEdit());

                // With a source the one-argument overload is used; without one every argument is
                // null.
                if (mRequestSource != null) {
                    editingRepository.getConfigProcessing().displayBlackLines(mRequestSource);

                } else {
                    editingRepository.getConfigProcessing().displayBlackLines(null, null, null, null);
                }
                mLatLonGO.displayEditingModeVisible(true);
                // The last step hands control back to the dialog, which goes on to its editing
                // menu items.
                editingConfigDialogFragment.displayEditingMenuItems();
            }
        });

    }

    @NonNull
    @Override
    public EditingConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_editing_config_row, parent, false);
        return new EditingConfigViewHolder(view);
    }

    class EditingConfigViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        private TextView tv_editing_config;

        EditingConfigViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tv_editing_config = itemView.findViewById(R.id.tv_editing_config);
        }
    }
}
