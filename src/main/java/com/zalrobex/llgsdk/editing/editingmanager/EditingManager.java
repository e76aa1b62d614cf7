package com.zalrobex.llgsdk.editing.editingmanager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.editing.editinginterface.EditingListener;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.EditingAdditionalDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.help.HelpManager;
import com.zalrobex.llgsdk.layers.LayerManager;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

/**
 * This class contain all the methods that receives single button response from Editing Menu.
 */
public class EditingManager implements EditingListener {

    /**
     * Lazily created by getInstance(); setEditingManagerInstance can replace it or clear it to
     * null.
     */
    private static EditingManager editingManagerInstance = null;

    /**
     * Read only once, in the constructor. A LatLonGO set on the editing model later does not reach
     * an existing manager.
     */
    private LatLonGO mLatLonGO;

    private EditingManager() {
        // The editing model must already hold its LatLonGO when the first instance is built.
        // Otherwise this stays null and every handler that uses it throws a NullPointerException.
        mLatLonGO = EditingRepository.getInstance().getEditingModel().getLatLonGO();
    }

    /**
     * Editing undo action for configuration geometry edit
     */
    private void configurationEditingUndo() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        // Check if markup edit is active and markup edit in progress
        if (editingRepository.getEditingModel().isMarkupEdit() && editingRepository.getGeometriesProcessing().isMarkupGeometryInProgress()) {
            editingRepository.getGeometriesWrapper().undoLatestMarkupEdit();
        }
        else {
            editingRepository.getConfigProcessing().undoButtonResponse();
        }
    }

    /**
     * @return returns this editingManager as singleton
     */
    public static synchronized EditingManager getInstance() {
        // Synchronized so two threads cannot each build their own instance.
        if (editingManagerInstance == null)
            editingManagerInstance = new EditingManager();

        return editingManagerInstance;
    }

    /**
     * Checks if a feature is currently selected and is previously set to a markup
     */
    private boolean isMarkupFeatureSelected(){
        LlgBlackline llgBlackline = EditingRepository.getInstance().getConfigProcessing().getCurrentlyHighlightedObject();
        // parseBoolean gives true only for "true" in any letter case. A null or any other flag
        // value counts as not a markup.
        return (llgBlackline != null &&  Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE()));
    }

    /**
     * Passing null makes the next getInstance() build a new manager, which reads LatLonGO from the
     * model again.
     */
    public static void setEditingManagerInstance(EditingManager editingManagerInstance) {
        EditingManager.editingManagerInstance = editingManagerInstance;
    }

    /**
     * Discards the changes held by the addon controls and resets the editing menu selection status.
     */
    public void discardChangesOnEditingClose() {
        EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().discardChangesOnEditingClose();
        EditingRepository.getInstance().resetEditingMenuSelectionStatus();
    }

    /**
     * Starts taking a picture as markup.
     * Checks camera access, then whether GPS is on; if GPS is off the user is asked to open the GPS settings.
     */
    @Override
    public void editingCamera() {
        // The markup flag is set before the access and GPS checks, so it stays set even when no
        // photo is taken.
        EditingRepository.getInstance().getEditingModel().setIsMarkupEdit(true);
        if (mLatLonGO.isAccessEnableForCamera()) {
            if (ThisDevice.isGPSEnabled(mLatLonGO.getMainActivity())) {
                EditingRepository.getInstance().getGeometriesWrapper().photoButtonResponse();
            } else {
                ThisDevice.askUserToOpenGPSSettings(mLatLonGO.getMainActivity());
            }

        }

    }

    /**
     * Method closes and exit from editing process,Markup and Configuration
     *
     */
    @Override
    public void editingClose() {
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {

            mLatLonGO.editingMarkupProcessCancel();
        } else {
            mLatLonGO.editingConfigProcessCancel();
        }

    }

    @Override
    public void editingAccept() {
    }

    @Override
    public void editingLink() {
    }

    @Override
    public void editingCopy() {
        mLatLonGO.copyEditingMenu();
    }

    @Override
    public void editingMove() {
    }

    /**
     * Handles deletion of selected feature.
     */
    @Override
    public void editingDelete() {
        mLatLonGO.editingDelete();
    }

    /**
     * Toggles geolocation for markup only edits, otherwise hands geolocation to the configuration edit.
     */
    @Override
    public void editingGeoLocate() {
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            GeoLocationManager.INSTANCE.toggleGeoLocation();
            mLatLonGO.displayEditingModeVisible(true);
        } else {
            mLatLonGO.editingGeoLocate();
        }

    }

    /**
     * Launches Help screen.
     */
    @Override
    public void editingHelp() {
        HelpManager.displayHelpScreen(mLatLonGO.getActivity());
    }

    /**
     * <p> Displays the layers dialog.</p>
     */
    @Override
    public void editingLayers() {
        LayerManager.displayLayersDialog(mLatLonGO);
    }

    /**
     * Code to merge the selected geometry.<br>
     * Not available for markups.
     */
    @Override
    public boolean editingMerge() {
        // In markup-only mode true is returned without any merge call. Otherwise false is returned
        // when a markup feature is selected, and in that case the user only gets a message.
        boolean isMerged = false;
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            isMerged = true;
        } else {
            if(!isMarkupFeatureSelected()) {
                isMerged = mLatLonGO.editingConfigMerge();
            }
            else {
                mLatLonGO.messageBox("Operation Not Available","This operation is not available for markups.");
            }
        }
        return isMerged;
    }

    /**
     * Shows the additional editing options dialog, replacing a previously shown one.<br>
     */
    @Override
    public void editingMoreOptions() {
        DialogFragment editingAdditionalDialogFragment = new EditingAdditionalDialogFragment(mLatLonGO);
        // getActivity() must return a FragmentActivity, or this cast throws a ClassCastException.
        FragmentTransaction loaderFragTransaction = ((FragmentActivity) mLatLonGO.getActivity()).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((FragmentActivity) mLatLonGO.getActivity()).getSupportFragmentManager().findFragmentByTag("dlg_editing_configuration");
        // Any dialog already showing under the same tag is removed in this same transaction, so
        // only one instance stays on screen.
        if (prev != null) {
            loaderFragTransaction.remove(prev);
        }
        // On back press the transaction is reversed, which dismisses the new dialog and restores
        // any removed one.
        loaderFragTransaction.addToBackStack(null);

        editingAdditionalDialogFragment.setCancelable(true);
        // show() adds the dialog and commits the transaction. The tag must match the lookup above
        // for the removal to work.
        editingAdditionalDialogFragment.show(loaderFragTransaction, "dlg_editing_configuration");

    }

    @Override
    public void editingNewFeature(FeatureGeometryEditConfig geomConfig) {
        EditingRepository.getInstance().getConfigProcessing().newButtonResponse(geomConfig);
    }


    /**
     *  Code to handle polygon drawing.<br>
     *  Calls polygon buttonResponse of the geometries wrapper and shows the editing mode.
     */
    @Override
    public void editingPolygon() {
        EditingRepository.getInstance().getGeometriesWrapper().polygon_buttonResponse();
        mLatLonGO.displayEditingModeVisible(true);
    }

    /**
     * Code to handle polyLine Drawing.<br>
     * Calls polyLine buttonResponse of the geometries wrapper and shows the editing mode.
     */
    @Override
    public void editingPolyline() {
        EditingRepository.getInstance().getGeometriesWrapper().polyline_buttonResponse();
        mLatLonGO.displayEditingModeVisible(true);
    }

    /**
     * <p>
     * Code to handle Recording.<br>
     * Checks audio access. Recording starts when the current menu mode is 11 or GPS is enabled,
     * otherwise the user is asked to open the GPS settings.</p>
     */
    @Override
    public void editingRecord() {
        // Set before the checks, as in editingCamera, so it stays set even if recording never
        // starts.
        EditingRepository.getInstance().getEditingModel().setIsMarkupEdit(true);
        if (mLatLonGO.isAccessEnableForAudio()) {
            // In menu mode 11, recording starts without GPS being enabled.
            if ((mLatLonGO.getCurrentMenuMode() == LlgConstants.MODE_PHOTO_EDITING) || (ThisDevice.isGPSEnabled(mLatLonGO.getMainActivity()))) {
                EditingRepository.getInstance().getGeometriesWrapper().audioButtonResponse();
            } else {
                ThisDevice.askUserToOpenGPSSettings(mLatLonGO.getMainActivity());
            }
        }
    }

    /**
     * Saves changes made to selected geometry and markup
     *
     * @param editingSaveModel This model consists anything changed in EditingMenu
     */
    @Override
    public void editingSave(EditingSaveModel editingSaveModel) {
        // Save and submit pass through the same path and differ only in this flag, which is set
        // before delegating.
        mLatLonGO.setEditingConfigSubmit(false);
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            mLatLonGO.editingMarkupSave(editingSaveModel);
        } else {
            mLatLonGO.editingConfigSave(editingSaveModel);
        }

    }

    @Override
    public void editingSelect() {
        EditingRepository.getInstance().getGeometriesWrapper().handButtonResponse();
        // Select leaves markup editing, so a later undo takes the configuration path unless
        // markup-only mode is selected.
        EditingRepository.getInstance().getEditingModel().setIsMarkupEdit(false);

        mLatLonGO.displayEditingModeVisible(true);

    }

    @Override
    public void editingSettings() {
    }

    @Override
    public void editingShare() {
        mLatLonGO.editingShare();
    }

    /**
     *Code to split the selected geometry.<br>
     * Not available for markups.
     */
    @Override
    public boolean editingSplit() {
        // Same result rules as editingMerge: true in markup-only mode with no split call, false
        // when a markup feature is selected.
        boolean isSplit = false;
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            isSplit = true;
        } else {
            if(!isMarkupFeatureSelected()) {
                isSplit = mLatLonGO.editingConfigSplit();
            }
            else {
                mLatLonGO.messageBox("Operation Not Available","This operation is not available for markups.");
            }
        }
        return isSplit;
    }

    @Override
    public void editingSnapping() {
    }

    @Override
    public void editingSnapshot() {
    }

    @Override
    public void editingSubmit(EditingSaveModel editingSaveModel) {
        // Logs the model's toString(), which includes the LatLonGO and addon fragment objects.
        Trace.d(EditingManager.class.getSimpleName(), "editingSubmit " + EditingRepository.getInstance().getEditingModel().toString());
        mLatLonGO.setEditingConfigSubmit(true);
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            mLatLonGO.editingMarkupSave(editingSaveModel);
        } else {
            mLatLonGO.editingConfigSave(editingSaveModel);
        }
    }

    @Override
    public void editingTerminate() {
    }

    /**
     * Called when user presses Text button in editing menu.
     * <p>
     * Calls textButtonResponse of the geometries wrapper and shows the editing mode.
     * <p>
     */
    @Override
    public void editingText() {
        EditingRepository.getInstance().getGeometriesWrapper().textButtonResponse();
        mLatLonGO.displayEditingModeVisible(true);
    }

    @Override
    public void editingUndo() {
        if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {
            EditingRepository.getInstance().getGeometriesWrapper().undoLatestMarkupEdit();
        } else {
            // The configuration undo can still undo a markup when a markup edit is in progress.
            configurationEditingUndo();
        }

    }

    /**
     * Code to handle scribble drawing.<br>
     * Calls scribble buttonResponse of the geometries wrapper, shows the editing mode and sets the gestures allowed while scribbling.
     */
    @Override
    public void editingScribble() {
        EditingRepository.getInstance().getGeometriesWrapper().scribble_buttonResponse();
        mLatLonGO.displayEditingModeVisible(true);
        mLatLonGO.setEditingScribbleAllowedGestures();
    }
}
