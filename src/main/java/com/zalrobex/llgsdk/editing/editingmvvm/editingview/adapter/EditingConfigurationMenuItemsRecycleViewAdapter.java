/*
 * Shows a row of editing-tool icons in a RecyclerView and turns taps on them into editing actions.
 * The icon list is chosen once, at construction, from the shared editing state in
 * EditingRepository and EditingModel and from the selected tab. Each entry is a drawable resource
 * id that serves as both the picture and the action key. On bind, each icon gets a click listener
 * that passes its id to clickedOnEditMenuItem, which drops the tap while LatLonGO reports that
 * edit as in process and otherwise dispatches to EditingManager singleton calls. Undo goes through
 * userSelectedUndo, which either undoes at once or asks first in a confirmation dialog.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.alertdialog.SaveAlertDialog;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.editingutil.editingutil.EditingMenuItemsList;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EditingConfigurationMenuItemsRecycleViewAdapter extends RecyclerView.Adapter<EditingConfigurationMenuItemsRecycleViewAdapter.CustomViewHolder> {

    /**
     * Application context, used here only to read the dialog button labels.
     */
    private Context context;
    /**
     * Dialogs are built on the activity because an AlertDialog needs a window-bearing context.
     * String lookups in isMarkupAllowedToUndo also use it.
     */
    private Activity activity;

    /**
     * Drawable ids in display order. The same id is compared in selectedEditingMenuItem to pick
     * the action. It is filled only in the constructor, so it does not change when rows are
     * rebound.
     */
    private List<Integer> editingMenuIconList;
    /**
     * Read once in the constructor. Clicks and save dereference it without a null check, so it
     * must be set by the time an icon is tapped.
     */
    private LatLonGO mLatLonGO;

    /**
     * Fragment that reports invalid polygons, which block most actions, and that swaps menus after
     * merge or split.
     */
    private LlgAddonControlsFragment llgAddonControlsFragment;

    class CustomViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private ImageButton coverImage;

        RelativeLayout rl_editConfigurationMenuItem;

        CustomViewHolder(View itemView, final int viewType) {
            super(itemView);
            mView = itemView;

            // The same ImageButton carries the icon as its background and receives the click.
            coverImage = itemView.findViewById(R.id.coverImage);

            rl_editConfigurationMenuItem = itemView.findViewById(R.id.rl_editConfigurationMenuItem);
        }

    }

    /**
     * Constructor for Menu Item icon.
     *
     * @param activity activity.
     */
    public EditingConfigurationMenuItemsRecycleViewAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // Must be assigned before getMenuIconList runs, because that method reads mLatLonGO to
        // detect photo-editing mode.
        mLatLonGO = EditingRepository.getInstance().getEditingModel().getLatLonGO();
        editingMenuIconList = getMenuIconList();
        llgAddonControlsFragment = EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment();
    }

    /**
     * called while click on MenuIcon.
     */

    private void clickedOnEditMenuItem(int editIcon, CustomViewHolder holder) {

        // A tap on an edit that LatLonGO reports as already in process is ignored. The adapter
        // still refreshes afterwards.
        if (!mLatLonGO.currentEditIsInProcess(editIcon)) {
            selectedEditingMenuItem(editIcon, holder);
        }

    }

    /**
     * for menu icon list.
     *
     * @return - List.
     */
    private List<Integer> getMenuIconList() {
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        // equalsIgnoreCase is called on this value further down, so it must be non-null unless the
        // publish or photo case returns first.
        String editingConfigSelectedMenuItem = editingModel.getEditing_Config_ToggleSelectedItem();
        String defaultSelectMenuItem = editingModel.getEDITING_CONFIG_TOGGLEDEFAULTSELECTED();
        String fromWhichTab = EditingMainScreenRepository.getSelectedTabName();
        // A null tab name skips the publish check and falls through to the mode-based choice.
        if (fromWhichTab != null) {
            // Both the tab and the approval checks must hold for the publish list. This case wins
            // even over photo-editing mode.
            boolean isFromPublishedTab = fromWhichTab.equalsIgnoreCase(EditingMainScreenRepository.getPublished());

            boolean isApprovedItemSelect = EditingRepository.getInstance().isEditApprovalItemSelected();
            if (isFromPublishedTab && isApprovedItemSelect) {
                return EditingMenuItemsList.getInstance().getEditingPublishMenuIconList();
            }
        }

        // menu mode 11 is photo editing
        if (mLatLonGO != null && mLatLonGO.getCurrentMenuMode() == LlgConstants.MODE_PHOTO_EDITING) {
            // Photo-editing mode takes precedence over the configuration toggle.
            return EditingMenuItemsList.getInstance().getPhotoEditingMenuIconList();
        } else if (editingConfigSelectedMenuItem.equalsIgnoreCase(defaultSelectMenuItem)) {
            // Toggle at its default: markup editing gets the default list, and anything else gets
            // the config list. Off default, markup gets the markup list, and the rest again get
            // the config list.
            if (editingModel.getEditingConfigSelected() != null && editingModel.getEditingConfigSelected().equalsIgnoreCase(editingModel.getMarkupEdit()))
                return EditingMenuItemsList.getInstance().getEditingDefaultMenuIconList();
            return EditingMenuItemsList.getInstance().getConfigEditingMenuIconList();
        } else if (editingModel.getEditingConfigSelected() != null && editingModel.getEditingConfigSelected().equalsIgnoreCase(editingModel.getMarkupEdit()))
            return EditingMenuItemsList.getInstance().getMarkUpEditingMenuIconList();
        else
            return EditingMenuItemsList.getInstance().getConfigEditingMenuIconList();


    }

    private boolean isMarkupAllowedToUndo(String editingSelectedMenuItem) {
        // True when the selected item's label matches the scribble or text string, ignoring case,
        // or when feature objects are selectable. A null label only falls back to the
        // selectability check.
        if ((editingSelectedMenuItem != null && (editingSelectedMenuItem.equalsIgnoreCase(activity.getString(R.string.lbl_scribble)) || editingSelectedMenuItem.equalsIgnoreCase(activity.getString(R.string.lbl_text)))) || EditingAndroidUtil.isFeatureObjectSelectable())
            return true;
        else
            return false;

    }

    /**
     * while selecting the editing menu item.
     *
     * @param editIcon - editing icon.
     * @param holder   -customeviewholder.
     */
    private void selectedEditingMenuItem(int editIcon, CustomViewHolder holder) {
        // Chain keyed on the drawable id. An id matching none of these branches does nothing.
        if (editIcon == R.drawable.ic_action_undo_white) {
            userSelectedUndo();
        } else if (editIcon == R.drawable.ic_hand_white) {
            selectedHandEditingMenuItem();
        } else if (editIcon == R.drawable.ic_action_new_white) {
            selectedMoreEditingMenuItem();
        } else if (editIcon == R.drawable.ic_action_copy_white) {
            // Copy, photo, audio, merge, split, share, save and delete are skipped while any
            // invalid polygon is on the map. Undo, hand, more and help are not.
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedCopyEditingMenuItem();
        } else if (editIcon == R.drawable.ic_photo_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedCameraEditingMenuItem();
        } else if (editIcon == R.drawable.ic_micro_phone_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedAudioEditingMenuItem();
        } else if (editIcon == R.drawable.ic_action_merge_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedMergeEditingMenuItem();
        } else if (editIcon == R.drawable.ic_action_split_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedSplitEditingMenuItem();
        } else if (editIcon == R.drawable.ic_action_share_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap())
                selectedShareEditingMenuItem();
        } else if (editIcon == R.drawable.ic_save_white_36dp) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap()) {
                selectedSaveEditingMenuItem(holder);
            }
        } else if (editIcon == R.drawable.ic_action_delete_white) {
            if (!llgAddonControlsFragment.isThereAnyInvalidPolygonOnMap()) {
                selectedDeleteEditingMenuItem(holder);
            }
        } else if (editIcon == R.drawable.ic_action_help_white) {
            selectedHelpEditingMenuItem();
        }
    }

    /**
     * while selecting the delete menu item.
     *
     * @param holder -customeviewholder.
     */

    private void selectedDeleteEditingMenuItem(CustomViewHolder holder) {
        // Deletion is handed entirely to EditingManager.
        EditingManager.getInstance().editingDelete();
    }

    /**
     * while selecting the save menu item.
     *
     * @param holder -customeviewholder.
     */
    private void selectedSaveEditingMenuItem(CustomViewHolder holder) {

        // menu mode 11 is photo editing
        if (mLatLonGO.getCurrentMenuMode() == LlgConstants.MODE_PHOTO_EDITING) {
            // In photo-editing mode, save completes the photo edit directly, without the dialog.
            SaveAlertDialog.getInstance().onSelectSavePhotoEditing();
        } else {
            // Switches to the hand/select tool before the save dialog opens. The dialog is then
            // anchored on the tapped row's view.
            llgAddonControlsFragment.selectedHandEditingMenuItem();
            EditingManager.getInstance().editingSelect();
            SaveAlertDialog.getInstance().displaySaveAlertDialog(holder.mView);
        }
    }

    /**
     * while selecting the share menu item.
     */
    private void selectedShareEditingMenuItem() {
        EditingManager.getInstance().editingShare();
    }

    /**
     * while selecting the audio menu item.
     */

    private void selectedAudioEditingMenuItem() {

        EditingManager.getInstance().editingRecord();
    }

    /**
     * while selecting the photo menu item.
     */

    private void selectedCameraEditingMenuItem() {

        EditingManager.getInstance().editingCamera();
    }

    /**
     * while selecting the copy menu item.
     */
    private void selectedCopyEditingMenuItem() {
        EditingManager.getInstance().editingCopy();
    }

    private void selectedMoreEditingMenuItem() {
        EditingManager.getInstance().editingMoreOptions();
    }

    /**
     * while selecting the hand menu item icon.
     */
    private void selectedHandEditingMenuItem() {
        EditingManager.getInstance().editingSelect();
    }

    /**
     * while selecting the help menu item icon.
     */
    private void selectedHelpEditingMenuItem() {
        EditingManager.getInstance().editingHelp();
    }

    /**
     * while selecting the merge menu item icon.
     */
    private void selectedMergeEditingMenuItem() {

        // The menu is swapped back only when EditingManager reports that the merge succeeded. A
        // failed merge leaves the current menu showing.
        if (EditingManager.getInstance().editingMerge()) {
            EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().dismissEditingMenuItems();
            EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().showEditingConfigSelectedMenu();


        }
    }

    /**
     * while selecting the split menu item icon.
     */
    private void selectedSplitEditingMenuItem() {

        if (EditingManager.getInstance().editingSplit()) {
            // Fetched fresh from the repository rather than using the field. It is swapped only on
            // a successful split, as with merge.
            LlgAddonControlsFragment llgAddonControlsFragment = EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment();
            llgAddonControlsFragment.dismissEditingMenuItems();
            llgAddonControlsFragment.showEditingConfigSelectedMenu();
        }
    }


    /**
     * while selecting the undo menu item icon.
     */
    private void selectedUndoEditingMenuItem() {
     // The single place where undo actually runs. It is reached from userSelectedUndo or from the
     // dialog's yes button.
     EditingManager.getInstance().editingUndo();
    }

    /**
     * @param holder   -costumeviewholder.
     * @param position -postion value.
     * @return - edit icon value
     */
    private int setBackgroundResource(CustomViewHolder holder, int position) {
        // Position must be inside the list. The id is returned so the click listener can capture
        // it for this row.
        int editIcon = editingMenuIconList.get(position);
        holder.coverImage.setBackgroundResource(editIcon);
        return editIcon;
    }


    /**
     * change the menu icon color when selecting or removing icon
     *
     * @param menuIcon - icon.
     * @param context  - context.
     * @param color    - color.
     */
    private void updateMenuIconColor(ImageView menuIcon, Context context, int color) {
        // Delegates tinting to EditingAndroidUtil.
        EditingAndroidUtil.updateIconColor(menuIcon, context, color);
    }


    /**
     * Asks before an undo that the checks in userSelectedUndo treat as consequential.
     */
    public void displayUndoConfirmDialog(){

        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside touch does not close it. Yes runs the undo, and No
        // only dismisses.
        builder.setCancelable(false);
        builder.setTitle("Undo Feature");
        builder.setMessage("Undo will remove the entire Feature from the map.Do you really want to remove the selected item ? ");
        builder.setPositiveButton(context.getResources().getString(R.string.lbl_alert_dialog_yes),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
             selectedUndoEditingMenuItem();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.lbl_alert_dialog_no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

    /**
     * create viewHolder and initialize it.
     *
     * @param parent   - parent.
     * @param viewType - view type.
     * @return - the created view holder.
     */

    @Override
    @NotNull
    public EditingConfigurationMenuItemsRecycleViewAdapter.CustomViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_config_menu_items_rv, parent, false);
        return new CustomViewHolder(layoutView, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return editingMenuIconList != null ? editingMenuIconList.size() : 0;
    }

    /**
     * Decides whether undo runs directly or behind a confirmation. The first two branches, markup
     * undo allowed or configuration feature select, share one rule. The third handles the plain
     * stack case.
     */
    public  void userSelectedUndo(){
        EditingRepository editingRepository=EditingRepository.getInstance();
        String editingSelectedMenuItem=editingRepository.getEditingModel().getEditingSelectedMenuItem();
        EditingGeometriesProcessingWrapper geometriesProcessingWrapper =editingRepository.getGeometriesWrapper();
        BlackLineMenuProcessing blackLineMenuProcessing = editingRepository.getConfigProcessing();
        ArrayList<LlgBlackline> blacklines = blackLineMenuProcessing.getBlackLineStack();
        // Pending work is counted as line points plus stacked blacklines plus edit objects on the
        // map. For example, 0 points, 2 blacklines and 1 object give 3. A count of 0 makes both
        // guarded branches do nothing.
        int count =geometriesProcessingWrapper.getGeometriesProcessing().getCurrentEditingLinePoints().size() + blacklines.size() + geometriesProcessingWrapper.getGeometriesProcessing().getCurrentEditObjectsOnMap().size();       ArrayList<LlgBlackline> currentlyMovingEdits =blackLineMenuProcessing.getCurrentlyMovingEditsOriginal();

        // In this branch, undo proceeds only if at least one of three states holds:
        // performUndoOrNot returns non-null, or either red-line check returns false.
        if (isMarkupAllowedToUndo(editingSelectedMenuItem)){
            if(count >0 && (blackLineMenuProcessing.performUndoOrNot()!=null ||
                    !geometriesProcessingWrapper.getGeometriesProcessing().performRedLineUndoOrNot() || !blackLineMenuProcessing.performRedLineEditingUndoOrNot()))
            {
                // If the newest blackline is the same edit, by unique id ignoring case, as the
                // last entry in the moving-edits list, the move is reverted without asking.
                if(currentlyMovingEdits != null && currentlyMovingEdits.size() > 0 &&
                        blacklines.get(blacklines.size() - 1).getLlgUniqueID().equalsIgnoreCase(currentlyMovingEdits.get(currentlyMovingEdits.size() - 1).getLlgUniqueID())){
                    selectedUndoEditingMenuItem();
                    // Removed after the undo, at the last index, so the moving-edits list stays
                    // paired with the blackline stack.
                    blackLineMenuProcessing.removeCurrentlyMovingEditsOriginal(currentlyMovingEdits.size() - 1);

                }else
                    displayUndoConfirmDialog();
            }

        } else if(editingRepository.getConfigSelectedFeatureSelect()){
            if(count >0 && (blackLineMenuProcessing.performUndoOrNot()!=null ||
                    !geometriesProcessingWrapper.getGeometriesProcessing().performRedLineUndoOrNot() || !blackLineMenuProcessing.performRedLineEditingUndoOrNot()))
            {
                if(currentlyMovingEdits != null && currentlyMovingEdits.size() > 0 &&
                        blacklines.get(blacklines.size() - 1).getLlgUniqueID().equalsIgnoreCase
                                (currentlyMovingEdits.get(currentlyMovingEdits.size() - 1).getLlgUniqueID())){
                    selectedUndoEditingMenuItem();
                    blackLineMenuProcessing.removeCurrentlyMovingEditsOriginal(currentlyMovingEdits.size() - 1);

                }else
                    displayUndoConfirmDialog();
            }
        }else{
            // Index of the top of the stack. It is -1 when the stack is empty, but it is only used
            // after the size check below.
            int count1 = blacklines.size()-1;
            if (blacklines.size() > 0 && !geometriesProcessingWrapper.getGeometriesProcessing().isMarkupGeometryInProgress()) {
                String type = blacklines.get(count1).note.type;
                // Audio and picture notes on the top blackline always need confirmation, whatever
                // the other checks say.
                if(type != null && (type.equalsIgnoreCase("audio")|| type.equalsIgnoreCase("picture"))){
                    displayUndoConfirmDialog();
                    return;
                }

                // Any of the three pending-undo states asks first. Otherwise the undo runs without
                // a dialog.
                if((blackLineMenuProcessing.performUndoOrNot() != null) || (!geometriesProcessingWrapper.getGeometriesProcessing().performRedLineUndoOrNot()) || (!blackLineMenuProcessing.performRedLineEditingUndoOrNot()) )
                    displayUndoConfirmDialog();
                else
                    selectedUndoEditingMenuItem();

            } else if (geometriesProcessingWrapper.getGeometriesProcessing().getCurrentRedlinePoints() != null) {
                selectedUndoEditingMenuItem();
            } else if(!geometriesProcessingWrapper.getGeometriesProcessing().performRedLineUndoOrNot()){
                displayUndoConfirmDialog();
            }
        }

    }

    /**
     * @param holder   - Customviewholder.
     * @param position - postion value.
     */
    @Override
    public void onBindViewHolder(@NotNull final CustomViewHolder holder, final int position) {
        // The id is captured as final so the listener dispatches this row's action even after
        // recycling rebinds it.
        final int editIcon = setBackgroundResource(holder, position);
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedOnEditMenuItem(editIcon, holder);
                // Rebinds every row after any tap, ignored or not. It uses the same list, because
                // editingMenuIconList is not recomputed.
                notifyDataSetChanged();
            }
        });

    }

}
