/*
 * RecyclerView adapter that lists approval-status entries by display name inside an editing
 * dialog. Tapping a name loads that edit by its original name from SpatialData and parses it into
 * an SDMEditsFeatureCollection. It then stores the edit's priority and name in the
 * EditingRepository singleton, chooses the survey or markup editing config, puts LatLonGO into
 * editing mode, shows the editing menu and dismisses the dialog. The row background depends on the
 * tab name read from EditingMainScreenRepository.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.edits.SDMEditsFeatureCollection;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingApprovalStatusDisplayModel;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingviewmodel.PageViewModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.List;

public class EditsApprovalStatusRecycleView extends RecyclerView.Adapter<EditsApprovalStatusRecycleView.CompletedEditsViewHolder>{
    /**
     * Held by reference, so getItemCount and the click handler both read this same list at call
     * time.
     */
    private List<EditingApprovalStatusDisplayModel> mEditingApprovalStatusModelsList;
    private PageViewModel mPageViewModel;
    /**
     * Dismissed as the last step of a row tap.
     */
    private EditingDialogFragment mEditingDialogFragment;

    public EditsApprovalStatusRecycleView(PageViewModel pageViewModel, List<EditingApprovalStatusDisplayModel> modelList, EditingDialogFragment mEditingDialogFragment) {
        this.mEditingApprovalStatusModelsList = modelList;
        this.mPageViewModel = pageViewModel;
        this.mEditingDialogFragment = mEditingDialogFragment;

    }

    private void dismissEditingConfigDialog() {
        mEditingDialogFragment.dismiss();
    }

    /**
     * Both branches then mark markups-only selection and set the menu mode to MODE_EDITING. If
     * getIsSurvey returns null, equalsIgnoreCase throws a NullPointerException before anything is
     * changed.
     */
    private void onSelectEditItemFromConfigList(int position) {
        EditingModel editing = EditingRepository.getInstance().getEditingModel();
        // The match ignores case, so "TRUE" or "True" also choose the survey path, and any other
        // string chooses markup.
        if (mEditingApprovalStatusModelsList.get(position).getIsSurvey().equalsIgnoreCase("true")) {
            editing.setEditingConfigSelected(editing.getConfigurationEdit());
            // The page's request source is passed on only for survey edits.
            editing.getLatLonGO().onEditingConfigSelected(mPageViewModel.getRequestSource());
        }else {
            editing.setEditingConfigSelected(editing.getMarkupEdit());
            // The markup path records the map position instead of calling onEditingConfigSelected.
            editing.getLatLonGO().rememberMapOnHome();
        }
        editing.getLatLonGO().onMarkupsOnlySelected();
        editing.getLatLonGO().currentMenuMode = LlgConstants.MODE_EDITING;
    }

    private void onSelectPublishedTab(final CompletedEditsViewHolder holder, final EditingApprovalStatusDisplayModel selectedModelItemList) {
        // This resolves the selection colour resource to a drawable from the row's own context and
        // uses it as the row background.
        Drawable drawable = holder.mEditingBackgroundColorRl.getContext().getResources().getDrawable(R.color.listItemSelectedColor);
        holder.mEditingBackgroundColorRl.setBackground(drawable);

    }

    /**
     * Identical to onSelectPublishedTab, so Ready To Publish rows and Published rows look the
     * same.
     */
    private void onSelectReadyToPublishTab(final CompletedEditsViewHolder holder, final EditingApprovalStatusDisplayModel selectedModelItemList) {
        Drawable drawable = holder.mEditingBackgroundColorRl.getContext().getResources().getDrawable(R.color.listItemSelectedColor);
        holder.mEditingBackgroundColorRl.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return mEditingApprovalStatusModelsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CompletedEditsViewHolder holder, final int position) {
        // The item is read once here to set the text and the tab styling; the click handler reads
        // the list again by position.
        final EditingApprovalStatusDisplayModel selectedModelItemList = mEditingApprovalStatusModelsList.get(position);
        holder.mEditNameTv.setText(selectedModelItemList.getDisplayName());
        // The listener is set on the name text, not on the whole row, so only taps on the text
        // open the edit.
        holder.mEditNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditingRepository.getInstance().setEditApprovalItemSelected(true);
                // The original name, not the display name, is the key used for the SpatialData
                // lookup and for the repository.
                String editName = mEditingApprovalStatusModelsList.get(position).getOriginalName();

                String info = SpatialData.getInstance().getEditItem(editName);
                // The parsed collection is used only to read its priority.
                SDMEditsFeatureCollection itemFeatureCollection = Json.to_FeatureModel(info, SDMEditsFeatureCollection.class);

                // The priority and name are stored before the config switch and menu display
                // below.
                EditingRepository.getInstance().setPriority(itemFeatureCollection.getPriority());
                EditingRepository.getInstance().setEditItemName(editName);
                onSelectEditItemFromConfigList(position);
                // This shows the editing menu through the control fragment that LatLonGO holds.
                EditingRepository.getInstance().getEditingModel().getLatLonGO().getControlFragmentInstance().displayEditingMenuItemView();
                // The dialog closes only after the repository state and the editing mode have been
                // set.
                dismissEditingConfigDialog();
            }
        });
        // A switch on a null string throws a NullPointerException. The case labels are
        // case-sensitive, so "Ready to Publish" would fall to default and leave the background
        // unchanged.
        String selectedTabName = EditingMainScreenRepository.getSelectedTabName();
        switch (selectedTabName) {
            case "In Progress":
                onSelectInProgressTab(holder, selectedModelItemList);
                break;
            case "Ready To Publish":
                onSelectReadyToPublishTab(holder, selectedModelItemList);
                break;
            case "Published":
                onSelectPublishedTab(holder, selectedModelItemList);
                break;
            default:
        }
    }

    @Override
    @NonNull
    public CompletedEditsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_editing_config_row, parent, false);
        return new CompletedEditsViewHolder(view);
    }

    /**
     * In Progress rows get no styling.
     */
    private void onSelectInProgressTab(CompletedEditsViewHolder holder, EditingApprovalStatusDisplayModel selectedModelItemList) {

    }

    /**
     * As an inner class, it keeps a reference to the enclosing adapter.
     */
    class CompletedEditsViewHolder extends RecyclerView.ViewHolder {
        private TextView mEditNameTv;
        private RelativeLayout mEditingBackgroundColorRl;

        CompletedEditsViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * The views are looked up once per holder, so every later bind reuses them without
         * searching again.
         */
        private void initView(@NonNull final View itemView) {
            mEditNameTv = (TextView) itemView.findViewById(R.id.tv_editing_config);
            mEditingBackgroundColorRl = (RelativeLayout) itemView.findViewById(R.id.rl_editing_background_color);
        }
    }
}
