/*
 * Runs the save-or-submit dialog for an edit session: it inflates a layout with a name field,
 * priority and assign-to spinners, and close, save and submit buttons, then collects the user's
 * choices into a shared EditingSaveModel. Save and submit each validate the name, check that there
 * is something to store, and ask before overwriting an existing edit of the same name. They then
 * set the model's name and mode and hand it to EditingManager. A process-wide singleton holds the
 * dialog; dismissing it clears that singleton, so the next getInstance call starts with a fresh
 * instance and model.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SaveAlertDialog implements View.OnClickListener {

    /**
     * Set only by displaySaveAlertDialog, so dismissal is a no-op until the dialog has been shown
     * once.
     */
    private AlertDialog mSaveAlertDialog;
    private Spinner mSaveAlertDialogSpinnerPriorityEditing;
    private Spinner mSaveAlertDialogSpinnerAssignToEditing;
    private TextInputEditText mSaveAlertDialogTxtNameEditing;
    /**
     * Static and replaced together with the singleton in getInstance, so spinner choices and the
     * name carry over only while the same dialog instance lives.
     */
    private static EditingSaveModel editingSaveModel;
    private static SaveAlertDialog saveAlertDialogInstance = null;

    /**
     * Compares case-insensitively against the names getEditsList reports, so "Route A" matches a
     * stored "route a".
     */
    private boolean containsEditName(String currentEditName) {
        ArrayList<RedLineNameItem> editsList = getEditsList();
        for (RedLineNameItem redLineNameItem : editsList) {
            if (redLineNameItem.getName().equalsIgnoreCase(currentEditName))
                return true;
        }

        return false;
    }

    /**
     * Dropping the singleton here means the next getInstance creates a new dialog and a new
     * EditingSaveModel, discarding the priority and assignee picked this time.
     */
    private void dismissSaveAlertDialog() {
        if (saveAlertDialogInstance != null && mSaveAlertDialog != null) {
            mSaveAlertDialog.dismiss();
            saveAlertDialogInstance = null;
            Trace.d(SaveAlertDialog.class.getSimpleName(), "dismissSaveAlertDialog");
        }
    }

    /**
     * Chooses the base for the default name: the markup edit's name for a markup-only edit,
     * otherwise the selected configuration item's name.
     */
    private String getEditingName() {
        EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
        if (editingModel.isSelectedMarkupOnlyEdit()) {
            return editingModel.getMarkupEdit();
        }
        return editingModel.getEditingConfigSelectedItemName();
    }

    /**
     * The success callback parses a JSON array of names, and the method returns whatever that
     * callback has added to the list by the time the call returns. On a JSON parse error, names
     * parsed before the bad entry stay in the list. The error callback adds nothing.
     */
    private ArrayList<RedLineNameItem> getEditsList() {
        final ArrayList<RedLineNameItem> list = new ArrayList<>();
        SpatialData.getInstance().getEditsList(s -> {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for(int i=0; i < jsonArray.length(); i++){
                    String editName = jsonArray.get(i).toString();
                    RedLineNameItem redLineNameItem = new RedLineNameItem();
                    redLineNameItem.setName(editName);
                    list.add(redLineNameItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, sdmErrorResponse -> {

        });
        return list;
    }

    /**
     * Synchronized so two threads cannot each create an instance; the model is created only
     * alongside a new instance.
     */
    public synchronized static SaveAlertDialog getInstance() {
        if (saveAlertDialogInstance == null) {
            saveAlertDialogInstance = new SaveAlertDialog();
            editingSaveModel = new EditingSaveModel();
        }
        return saveAlertDialogInstance;
    }

    /**
     * Trimmed, so a name of only spaces counts as empty in every validation below.
     */
    private String getNameForEditing() {
        return mSaveAlertDialogTxtNameEditing.getText().toString().trim();
    }

    /**
     * The listener maps the spinner position straight into the fixed array, so position 1 stores
     * "User2" as the assignee.
     */
    private void initSpinnerAssignTo(View itemView) {

        final String[] assignTo = new String[]{"User1", "User2", "User3"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_item, assignTo);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSaveAlertDialogSpinnerAssignToEditing.setAdapter(adapter);

        mSaveAlertDialogSpinnerAssignToEditing.setSelection(0);
        mSaveAlertDialogSpinnerAssignToEditing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                editingSaveModel.setAssignTo(assignTo[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Restores the priority stored in EditingRepository. For example, a stored "Medium" gives
     * index 2, and a null priority keeps index 0, the "Select" entry.
     */
    private void initSpinnerPriority(View itemView) {

        String selectedPriority = EditingRepository.getInstance().getPriority();
        final String[] priority = new String[]{"Select", "Low", "Medium", "High"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_item, priority);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSaveAlertDialogSpinnerPriorityEditing.setAdapter(adapter);

        int index = 0;
        if (selectedPriority != null) {
            List<String> priorityList = Arrays.asList(priority);
            index = priorityList.indexOf(selectedPriority);
        }

        mSaveAlertDialogSpinnerPriorityEditing.setSelection(index);
        mSaveAlertDialogSpinnerPriorityEditing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select" placeholder and is stored as null, so picking
                // "Select" clears any earlier priority rather than saving the word.
                String selectedPriority = position > 0 ? priority[position] : null;
                editingSaveModel.setPriority(selectedPriority);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The spinner fields must be looked up before initSpinnerPriority and initSpinnerAssignTo run,
     * because those methods read the fields. All three buttons share this object's onClick, which
     * dispatches on view id.
     */
    private void initView(@NonNull final View itemView) {
        ImageButton mCloseAlertDialog = itemView.findViewById(R.id.editing_save_alert_dialog_close);
        mCloseAlertDialog.setOnClickListener(this);

        mSaveAlertDialogTxtNameEditing = itemView.findViewById(R.id.editing_save_alert_dialog_txt_name);

        Button mSaveAlertDialogBtnSaveEditing = itemView.findViewById(R.id.editing_save_alert_dialog_btn_save);
        mSaveAlertDialogBtnSaveEditing.setOnClickListener(this);

        Button mSaveAlertDialogBtnSubmitEditing = itemView.findViewById(R.id.editing_save_alert_dialog_btn_submit);
        mSaveAlertDialogBtnSubmitEditing.setOnClickListener(this);

        mSaveAlertDialogSpinnerPriorityEditing = itemView.findViewById(R.id.editing_save_alert_dialog_spinner_priority);
        mSaveAlertDialogSpinnerAssignToEditing = itemView.findViewById(R.id.editing_save_alert_dialog_spinner_assign_to);

        initSpinnerPriority(itemView);
        initSpinnerAssignTo(itemView);
    }

    /**
     * The dialog is dismissed right after the hand-off to EditingManager, whether or not
     * setEditingSaveModelName managed to update the model.
     */
    private void onSelectSaveEditing() {
        updateEditingSaveModel();
        EditingManager.getInstance().editingSave(editingSaveModel);
        dismissSaveAlertDialog();
    }

    private void onSelectSubmitEditing() {
        updateEditingSubmitModel();
        EditingManager.getInstance().editingSubmit(editingSaveModel);
        dismissSaveAlertDialog();
    }

    private void selectedCloseInSaveAlertDialog() {
        dismissSaveAlertDialog();
    }

    /**
     * Validation runs in a fixed order, and each failure shows a message and leaves the dialog
     * open: photo geometry type, empty name, restricted characters, ".llg.bl" suffix, nothing to
     * save, then duplicate name. Only the photo geometry case returns without any message.
     */
    private void selectedSaveInSaveAlertDialog() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingModel editingModel = editingRepository.getEditingModel();
        LatLonGO latLonGO = editingModel.getLatLonGO();

        // editing geometry type 4 is never saved
        if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            return;
        }

        // getNameForEditing re-reads the text field each time, so every check sees the current
        // trimmed text.
        if (TextUtils.isEmpty(getNameForEditing())) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_empty_name),
                    latLonGO.getString(R.string.msg_name_should_not_be_empty));
            return;
        }

        // checking whether name field containing special characters
        if (RestrictedCharsUtil.containsRestrictedChar(getNameForEditing())) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_invalid_name),
                    " " + latLonGO.getString(R.string.msg_chars_are_not_allowed,
                            " " + String.valueOf(RestrictedCharsUtil.restrictedJSONCharSet)));
            return;
        }

        // checking whether name field containing llg.bl extension
        if (getNameForEditing().endsWith(".llg.bl")) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_invalid_name),
                    latLonGO.getString(R.string.msg_name_should_not_end_with, ".llg.bl"));
            return;
        }

        // In photo-editing menu mode the content checks are skipped entirely. Otherwise, a
        // markup-only edit is rejected when isReadyToSave returns true. A config edit is rejected
        // only when there is no change and the black-line stack is empty.
        if (latLonGO.currentMenuMode != LlgConstants.MODE_PHOTO_EDITING) {
            if (editingModel.isSelectedMarkupOnlyEdit()) {
                if (editingRepository.getGeometriesProcessing().isReadyToSave()) {
                    latLonGO.messageBox(latLonGO.getString(R.string.lbl_save_edits),
                            latLonGO.getString(R.string.msg_please_create_atleast_one_object));
                    return;
                }
            } else if (editingModel.isSelectedConfigEdit()) {
                if (!editingRepository.getConfigProcessing().isChange() &&
                        editingRepository.getConfigProcessing().getBlackLineStack().size() <= 0) {
                    latLonGO.messageBox(latLonGO.getString(R.string.lbl_save_edits),
                            latLonGO.getString(R.string.msg_please_create_atleast_one_object));
                    return;
                }
            }
        }

        // Keeping the name of the edit already loaded is not treated as a duplicate. The overwrite
        // prompt appears only for a different name that matches another stored edit, ignoring
        // case.
        boolean containsEditName = getNameForEditing().equalsIgnoreCase(editingRepository.getEditItemName());
        if (!containsEditName && containsEditName(getNameForEditing())) {
            // setCancelable(false) forces an explicit choice. Yes continues with the save, and
            // Cancel does nothing, leaving the save dialog open so the name can be changed.
            AlertDialog.Builder builder = new AlertDialog.Builder(latLonGO.getMainActivity());
            builder.setCancelable(false)
                    .setTitle(latLonGO.getString(R.string.duplicate_name))
                    .setMessage(latLonGO.getString(R.string.msg_name_already_exists_want_to_overwrite));
            builder.setPositiveButton(latLonGO.getString(R.string.lbl_alert_dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onSelectSaveEditing();
                }
            }).setNegativeButton(latLonGO.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.create().show();
            return;
        }

        onSelectSaveEditing();
    }

    /**
     * Follows the same order as save, but the content check differs. A markup-only edit is checked
     * only outside photo-editing mode. A config edit is checked in any mode and is rejected when
     * its black-line stack is null or empty, regardless of isChange.
     */
    private void selectedSubmitInSaveAlertDialog() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingModel editingModel = editingRepository.getEditingModel();
        LatLonGO latLonGO = editingModel.getLatLonGO();

        // editing geometry type 4 is never submitted
        if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            return;
        }
        if (TextUtils.isEmpty(getNameForEditing())) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_empty_name),
                    latLonGO.getString(R.string.msg_name_should_not_be_empty));
            return;
        }

        // checking whether name field containing special characters
        if (RestrictedCharsUtil.containsRestrictedChar(getNameForEditing())) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_invalid_name),
                    " " + latLonGO.getString(R.string.msg_chars_are_not_allowed,
                            " " + String.valueOf(RestrictedCharsUtil.restrictedJSONCharSet)));
            return;
        }

        // checking whether name field containing llg.bl extension
        if (getNameForEditing().endsWith(".llg.bl")) {
            latLonGO.messageBox(latLonGO.getString(R.string.msg_invalid_name),
                    latLonGO.getString(R.string.msg_name_should_not_end_with, ".llg.bl"));
            return;
        }

        if (editingModel.isSelectedMarkupOnlyEdit() && latLonGO.currentMenuMode != LlgConstants.MODE_PHOTO_EDITING) {
            if (editingRepository.getGeometriesProcessing().isReadyToSave()) {
                latLonGO.messageBox(latLonGO.getString(R.string.lbl_save_edits),
                        latLonGO.getString(R.string.msg_please_create_atleast_one_object));
                return;
            }
        } else if (editingModel.isSelectedConfigEdit() && (editingRepository.getConfigProcessing().getBlackLineStack() == null ||
                editingRepository.getConfigProcessing().getBlackLineStack().size() <= 0)) {
            latLonGO.messageBox(latLonGO.getString(R.string.lbl_save_edits),
                    latLonGO.getString(R.string.msg_please_create_atleast_one_object));
            return;
        }

        // The same duplicate-name rule as save applies, except that a confirmed overwrite leads to
        // a submit.
        boolean containsEditName = getNameForEditing().equalsIgnoreCase(editingRepository.getEditItemName());
        if (!containsEditName && containsEditName(getNameForEditing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(latLonGO.getMainActivity());
            builder.setCancelable(false)
                    .setTitle(latLonGO.getString(R.string.duplicate_name))
                    .setMessage(latLonGO.getString(R.string.msg_name_already_exists_want_to_overwrite));
            builder.setPositiveButton(latLonGO.getString(R.string.lbl_alert_dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onSelectSubmitEditing();
                }
            }).setNegativeButton(latLonGO.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.create().show();
            return;
        }

        onSelectSubmitEditing();
    }

    /**
     * Produces the prefill for a new edit by passing getEditingName through
     * EditingAndroidUtil.appendNameWithDateAndTime.
     */
    private void setDefaultNameForEditing() {
        String callSignWithDateAndTime = EditingAndroidUtil.appendNameWithDateAndTime(getEditingName());
        mSaveAlertDialogTxtNameEditing.setText(callSignWithDateAndTime);
    }

    /**
     * After the callers' validation, the name is non-empty, so this normally returns true. If it
     * returned false, the model would keep the name and mode from its previous use.
     */
    private boolean setEditingSaveModelName() {
        if (TextUtils.isEmpty(getNameForEditing()) || getNameForEditing().length() <= 0) {
            return false;
        }
        editingSaveModel.setName(getNameForEditing());
        return true;
    }

    /**
     * Prefills the name field: an existing edit keeps its own name, so resaving does not trigger
     * the duplicate prompt, and a new edit gets the generated default.
     */
    private void setNameForEditing() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        String editItemName = editingRepository.getEditItemName();
        if (TextUtils.isEmpty(editItemName)) {
            setDefaultNameForEditing();
        } else {
            mSaveAlertDialogTxtNameEditing.setText(editItemName);
        }
    }

    /**
     * The model itself supplies the mode value for save, and it is copied into its selected mode
     * before EditingManager reads it.
     */
    private void updateEditingSaveModel() {
        if (setEditingSaveModelName()) {
            editingSaveModel.setSelectedMode(editingSaveModel.getSelectedModeSave());
            Trace.d(SaveAlertDialog.class.getSimpleName(), "" + editingSaveModel.toString());
        }
    }

    /**
     * Mirrors updateEditingSaveModel but selects the model's submit mode value.
     */
    private void updateEditingSubmitModel() {
        if (setEditingSaveModelName()) {
            editingSaveModel.setSelectedMode(editingSaveModel.getSelectedModeSubmit());
            Trace.d(SaveAlertDialog.class.getSimpleName(), "" + editingSaveModel.toString());
        }
    }

    /**
     * The view's context is cast to AppCompatActivity to get its inflater, so this must be called
     * with a view hosted in such an activity. initView must run before setNameForEditing, because
     * the latter writes into the text field that initView looks up.
     */
    public void displaySaveAlertDialog(View mView) {
        Context context = mView.getContext();
        View rootView = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.editing_save_alertdialog, null);
        initView(rootView);
        setNameForEditing();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView).setCancelable(true);
        // Overrides the setCancelable(true) above, so back presses and outside taps do not close
        // the dialog. It closes only through the close button or a completed save or submit.
        builder.setCancelable(false);

        mSaveAlertDialog = builder.create();
        mSaveAlertDialog.show();
    }

    /**
     * Ids that match none of the three buttons are ignored.
     */
    @Override
    public void onClick(View mView) {
        int i = mView.getId();
        if (i == R.id.editing_save_alert_dialog_close) {
            selectedCloseInSaveAlertDialog();
        } else if (i == R.id.editing_save_alert_dialog_btn_save) {
            selectedSaveInSaveAlertDialog();
        } else if (i == R.id.editing_save_alert_dialog_btn_submit) {
            selectedSubmitInSaveAlertDialog();
        }
    }

    /**
     * Sends the shared model to EditingManager as it stands. It runs no validation, does not set
     * the name or mode, and leaves the dialog open.
     */
    public void onSelectSavePhotoEditing() {
        EditingManager.getInstance().editingSave(editingSaveModel);
    }
}
