/*
 * Backs an editing list screen: it reads stored edits from SpatialData, turns each into an
 * EditingApprovalStatusDisplayModel and filters them by approval status and publish status for the
 * in-progress, ready-to-publish, completed and published views. A delete-and-undo pair keeps the
 * removed edit's JSON in backUpEditLines and its picture or audio bytes in backupAttachmentsMap,
 * so undo must follow the matching remove and only the latest removal can be restored. Two
 * migration methods rewrite stored redline and blackline edits into the editing JSON format. The
 * index and swipe flag reach the view as LiveData derived from their setters.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingviewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.edits.FeaturesItem;
import com.zalrobex.latlongo.plugin.model.edits.SDMEditsFeatureCollection;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingApprovalStatusDisplayModel;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.EditingApprovalStatusResponse;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    /**
     * Each index set through setIndex is mapped to its decimal text, so 3 becomes "3"; a null
     * index would become "null" through string concatenation.
     */
    private LiveData<String> mText = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {

            return input + "";
        }
    });


    private MutableLiveData<Boolean> mIsSwipeEnable = new MutableLiveData<>();
    /**
     * Identity mapping, so the view only gets a read-only LiveData of the flag set through
     * setEnableSwipeToDeleteAndUndo.
     */
    private LiveData<Boolean> enableSwipeToDeleteAndUndo = Transformations.map(mIsSwipeEnable, new Function<Boolean, Boolean>() {
        @Override
        public Boolean apply(Boolean input) {

            return input;
        }
    });

    /**
     * Attachment backup from the last deleteAttachments call: feature unique ID to a one-entry map
     * of old attachment ID to its bytes. It is null until the first removal.
     */
    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;
    /**
     * Edit JSON of the most recently removed item; undoAttachments rewrites it with new attachment
     * IDs before undo stores it again.
     */
    private String backUpEditLines;
    /**
     * Feature name used by sdmRequestToGetEditLines to drop non-redline edits when the company
     * config has no entry for it; null turns that filter off.
     */
    private String mRequestSource;

    public void setRequestSource(String mRequestSource) {
        this.mRequestSource = mRequestSource;
    }

    public String getRequestSource() {
        return mRequestSource;
    }

    /**
     * LiveData.setValue must run on the main thread; the new value flows on into mText.
     */
    public void setIndex(int index) {
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }

    private void backupEditItemBeforeRemove(String editItemBeforeRemove) {
        backUpEditLines = editItemBeforeRemove;
    }

    private String getBackUpEditLines() {
        return backUpEditLines;
    }

    /**
     * Narrows the Completed approval list to entries whose publish status matches, ignoring case,
     * and returns new model objects holding the copied fields. It returns null only when the
     * underlying list is null.
     */
    private List<EditingApprovalStatusDisplayModel> getEditingApprovalListWithPublishStatus(String publishStatus, String requestSource) {
        List<EditingApprovalStatusDisplayModel> list = getEditingProposalList("Completed", requestSource);
        if (list == null)
            return null;
        List<EditingApprovalStatusDisplayModel> completeList = new ArrayList<>();
        for (EditingApprovalStatusDisplayModel model : list) {

            // Survey entries are hidden when the screen was opened from address search.
            if (model.getIsSurvey().equalsIgnoreCase("true") && requestSource != null && requestSource.equalsIgnoreCase("FROM_HERE_ADDRESS_SEARCH")) {
                continue;
            }

            if (model.getPublishStatus().equalsIgnoreCase(publishStatus)) {
                EditingApprovalStatusDisplayModel eModel = new EditingApprovalStatusDisplayModel();
                eModel.setLLG_APPR_STATUS(model.getLLG_APPR_STATUS());
                eModel.setDisplayName(model.getDisplayName());
                eModel.setOriginalName(model.getOriginalName());
                eModel.setRedline(model.isRedline());
                eModel.setPublishStatus(model.getPublishStatus());
                eModel.setIsSurvey(model.getIsSurvey());
                eModel.setFEATURE_IS_REDLINE(model.getFEATURE_IS_REDLINE());
                completeList.add(eModel);
            }

        }
        return completeList;
    }

    /**
     * Keeps entries whose approval status equals APPR_STATUS ignoring case, so "Completed" and
     * "IN_PROGRESS" match any casing in the stored JSON.
     */
    private List<EditingApprovalStatusDisplayModel> getEditingProposalList(String APPR_STATUS, String requestSource) {
        List<EditingApprovalStatusDisplayModel> list = sdmRequestToGetEditLines();
        if (list == null)
            return null;
        List<EditingApprovalStatusDisplayModel> proposedList = new ArrayList<>();
        for (EditingApprovalStatusDisplayModel model : list) {
            if (model.getIsSurvey().equalsIgnoreCase("true") && requestSource != null && requestSource.equalsIgnoreCase("FROM_HERE_ADDRESS_SEARCH")) {
                continue;
            }

            if (model.getLLG_APPR_STATUS().equalsIgnoreCase(APPR_STATUS)) {
                EditingApprovalStatusDisplayModel eModel = new EditingApprovalStatusDisplayModel();
                eModel.setLLG_APPR_STATUS(model.getLLG_APPR_STATUS());
                eModel.setDisplayName(model.getDisplayName());
                eModel.setOriginalName(model.getOriginalName());
                eModel.setRedline(model.isRedline());
                eModel.setPublishStatus(model.getPublishStatus());
                eModel.setIsSurvey(model.getIsSurvey());
                eModel.setFEATURE_IS_REDLINE(model.getFEATURE_IS_REDLINE());
                proposedList.add(eModel);
            }

        }
        return proposedList;
    }

    /**
     * Splits on literal dots; if the last part is "bl" in any case, the first part is returned, so
     * "road.llg.bl" becomes "road" while "road.llg" and a name without dots come back unchanged.
     */
    private String removeBlFromEditName(String name) {
        String[] arr = name.split("\\.");
        if (arr[arr.length - 1].equalsIgnoreCase("bl")) {
            name = (arr[0]);
        }
        return name;
    }

    /**
     * Builds one display model per stored edit name: it loads the edit's JSON, skips edits with no
     * features, applies the request-source filter, and fills the model from the features and the
     * top-level publish status.
     */
    private List<EditingApprovalStatusDisplayModel> sdmRequestToGetEditLines() {
        List<EditingApprovalStatusDisplayModel> editing_approvalModelsList = new ArrayList<>();
        String displayName;
        String originalName;
        for (int i = 0; i < sdmRequestToGetEditNames().size(); i++) {
            EditingApprovalStatusDisplayModel editing_approvalModel = null;
            originalName = sdmRequestToGetEditNames().get(i);
            String editJson = SpatialData.getInstance().getEditItem(originalName);
            displayName = (removeBlFromEditName(originalName));
            LatLonGO latLonGo = EditingRepository.getInstance().getEditingModel().getLatLonGO();
            EditingApprovalStatusResponse editingApprovalStatusResponse = Json.to_Model(editJson, EditingApprovalStatusResponse.class);
            List<com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem> featuresItems = editingApprovalStatusResponse.getFeatures();
            if (featuresItems.size() <= 0)
                continue;
            // An edit counts as redline if at least one feature is flagged FEATURE_IS_REDLINE true
            // and is not a survey.
            boolean isRedline = false;
            for (com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem feature : featuresItems) {
                if (feature.getProperties().getFEATURE_IS_REDLINE().equalsIgnoreCase("true")
                        && feature.getProperties().getIsSurvey().equalsIgnoreCase("false")) {
                    isRedline = true;
                }
            }

            // Edits without such a feature are dropped when a request source is set and the
            // company config has no entry for that feature name.
            if (!isRedline && getRequestSource() != null && !latLonGo.getCompanyDataConfigInterface().hasConfigForFeatureName(getRequestSource())) {

                continue;
            }


            // A new model is created on every pass, so only the last feature's survey flag,
            // redline flag and approval status reach the list; an edit with features [IN_PROGRESS,
            // Completed] is listed as Completed.
            for (int j = 0; j < featuresItems.size(); j++) {
                editing_approvalModel = new EditingApprovalStatusDisplayModel();
                editing_approvalModel.setIsSurvey(editingApprovalStatusResponse.getFeatures().get(j).getProperties().getIsSurvey());
                editing_approvalModel.setFEATURE_IS_REDLINE(editingApprovalStatusResponse.getFeatures().get(j).getProperties().getFEATURE_IS_REDLINE());
                editing_approvalModel.setLLG_APPR_STATUS(editingApprovalStatusResponse.getFeatures().get(j).getProperties().getLLGAPPRSTATUS());
                editing_approvalModel.setPublishStatus(editingApprovalStatusResponse.getPublishStatus());
            }
            // featuresItems is non-empty here, so the loop above has assigned
            // editing_approvalModel. The isRedline result only gates filtering; the model's
            // redline flag is set to false.
            editing_approvalModel.setDisplayName(displayName);
            editing_approvalModel.setOriginalName(originalName);
            editing_approvalModel.setRedline(false);
            editing_approvalModelsList.add(editing_approvalModel);

        }
        return editing_approvalModelsList;
    }


    /**
     * Reads the result through an AtomicReference filled by the success callback, so names are
     * only there if getEditsList calls back before it returns; the error callback does nothing and
     * leaves the reference null.
     */
    private List<String> sdmRequestToGetEditNames() {
        AtomicReference<String> list = new AtomicReference<>();
        SpatialData.getInstance().getEditsList(list::set, error -> {

        });
        return Json.jsonString_List(list.get());
    }

    /**
     * Uses the getEditsList overload that returns the JSON string directly, then parses it into
     * names.
     */
    private List<String> sdmRequestToGetRedNames() {
        String list = SpatialData.getInstance().getEditsList();
        return Json.jsonString_List(list);
    }

    /**
     * Hands each stored edit's name and JSON to Json.updatePublishStatusOfComplete; what changes
     * is decided there.
     */
    public void sdmUpdatePublishStatusOfComplete() {
        for (int i = 0; i < sdmRequestToGetEditNames().size(); i++) {
            String name = sdmRequestToGetEditNames().get(i);
            String editString = SpatialData.getInstance().getEditItem(name);
            Json.updatePublishStatusOfComplete(name, editString);
        }
    }

    // deletes the edit and its attachments, keeping a backup for undo
    public void removeEditItemFromSDM(List<EditingApprovalStatusDisplayModel> proposedListItem, int position) {
        // The edit JSON is read and backed up before anything is deleted, because undo needs the
        // full text and the attachment IDs inside it.
        String name = proposedListItem.get(position).getOriginalName();
        String editItem = SpatialData.getInstance().getEditItem(name);
        backupEditItemBeforeRemove(editItem);
        // Mutates the caller's list in place; position must be valid for that list.
        proposedListItem.remove(position);

        // Attachments are backed up and deleted before the edit itself. A second removal replaces
        // both backups, so undo restores only the latest one.
        deleteAttachments(editItem);

        SpatialData.getInstance().deleteEdits(name);
    }

    /**
     * Precondition: removeEditItemFromSDM ran first; otherwise backupAttachmentsMap is null and
     * undoAttachments fails. The edit is re-added under editItem's original name, and putting the
     * row back in the list is left to the caller.
     */
    public void undoRemoveEditItemFromSDM(EditingApprovalStatusDisplayModel editItem) {
        //add attachement and get new attchement id
        undoAttachments();

        //get backup item, now holding the new attachment ids
        String editLines = getBackUpEditLines();

        // Runs after undoAttachments, so the stored JSON refers to the newly created attachment
        // IDs and not the deleted ones.
        SpatialData.getInstance().addEdits(editItem.getOriginalName(), editLines);
    }


    /**
     * Re-uploads each backed-up attachment and patches the backup JSON: for every feature whose
     * unique ID matches the map key, the picture property, or else the audio property, is set to
     * the new ID.
     */
    private void undoAttachments() {
        for (Map.Entry<String, HashMap<String, byte[]>> mEntry : backupAttachmentsMap.entrySet()) {
            HashMap<String, byte[]> map = mEntry.getValue();
            for (Map.Entry<String, byte[]> audioEntry : map.entrySet()) {
                String attachmentID = SpatialData.getInstance().sdmAddAttachment(map.get(audioEntry.getKey()));
                // Reads the backup afresh on each pass, so changes made for earlier attachments
                // are kept when the result is written back below.
                String backupEditLines = getBackUpEditLines();
                JSONArray features = null;
                try {
                    features = new JSONObject(backupEditLines).getJSONArray("features");
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject object = new JSONObject(features.get(i).toString());
                        com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem featuresItem = Json.to_Model(object.toString(),
                                com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem.class);
                        if (featuresItem.getLlgAdmin().getLlgUniqueID().equalsIgnoreCase(mEntry.getKey())) {
                            if (object.has("properties")) {
                                JSONObject properties = (JSONObject) object.get("properties");
                                if (properties.has("picture")) {
                                    properties.put("picture", attachmentID);
                                } else if (properties.has("audio")) {
                                    properties.put("audio", attachmentID);
                                }
                                object.put("properties", properties);
                            }

                            // Writes the patched feature back into the same slot of the features
                            // array.
                            features.put(i, object);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Stores the patched features back into backUpEditLines for
                    // undoRemoveEditItemFromSDM to save.
                    backUpEditLines = new JSONObject(backupEditLines).put("features", features).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Resets the backup, then for each feature with a picture or audio property fetches the
     * attachment bytes, records them under the feature's unique ID and deletes the attachment. If
     * the JSON does not parse into a collection, the backup stays empty.
     */
    private void deleteAttachments(String imagesAttachmentsEditString) {

        backupAttachmentsMap = new HashMap<>();
        SDMEditsFeatureCollection editsFeatureCollection = Json.to_Model(imagesAttachmentsEditString, SDMEditsFeatureCollection.class);
        if (editsFeatureCollection != null) {
            List<FeaturesItem> features = editsFeatureCollection.getFeatures();
            for (FeaturesItem feature : features) {
                //get picture or audio attachment ID from edit json
                Map<?, ?> map = Json.jsonToHashMap(Json.to_String(feature.getProperties()));
                if (map.containsKey("picture") || map.containsKey("audio")) {
                    String ID;
                    // A feature holding both keys contributes only its picture.
                    if (map.containsKey("picture")) {
                        ID = (String) map.get("picture");
                    } else {
                        ID = (String) map.get("audio");
                    }
                    // Bytes are fetched before the delete below, because undo re-adds the
                    // attachment from this copy.
                    byte[] attachment = SpatialData.getInstance().sdmGetAttachment(ID);
                    String uniqueID = feature.getLlgAdmin().getLlgUniqueID();

                    HashMap<String, byte[]> mmap = new HashMap<>();
                    mmap.put(ID, attachment);
                    // A later feature with the same unique ID replaces the earlier entry.
                    backupAttachmentsMap.put(uniqueID, mmap);
                    //remove attachments after backup byte[] of attachment id.
                    SpatialData.getInstance().sdmDeleteAttachment(ID);
                }
            }
        }
    }

    public void setEnableSwipeToDeleteAndUndo(boolean enableSwipeToDeleteAndUndo) {

        mIsSwipeEnable.setValue(enableSwipeToDeleteAndUndo);
    }

    public LiveData<Boolean> isEnableSwipeToDeleteAndUndo() {

        return enableSwipeToDeleteAndUndo;
    }

    /**
     * Completed edits whose publish status equals the repository's upload-request value.
     */
    public List<EditingApprovalStatusDisplayModel> readyToPublish(String requestSource) {
        return getEditingApprovalListWithPublishStatus(EditingMainScreenRepository.getUploadReq(), requestSource);
    }

    /**
     * Filters by approval status only; no publish-status check applies here.
     */
    public List<EditingApprovalStatusDisplayModel> inProgress(String requestSource) {
        return getEditingProposalList("IN_PROGRESS", requestSource);

    }

    public List<EditingApprovalStatusDisplayModel> Completed(String requestSource) {

        // Completed edits whose publish status equals the repository's publish-status value.
        return getEditingApprovalListWithPublishStatus(EditingMainScreenRepository.getPublishStatus(), requestSource);
    }

    public List<EditingApprovalStatusDisplayModel> Published(String requestSource) {

        // Completed edits whose publish status equals the repository's upload-complete value.
        return getEditingApprovalListWithPublishStatus(EditingMainScreenRepository.getUploadComplete(), requestSource);
    }

    /**
     * Converts each edit from the synchronous name list with the redline converter and stores the
     * result under the same name, without deleting first.
     */
    public void sdmMigrateRedlinesToEditing() {
        for (int i = 0; i < sdmRequestToGetRedNames().size(); i++) {
            String redName = sdmRequestToGetRedNames().get(i);
            String redlineItem = SpatialData.getInstance().getEditItem(redName);
            JSONObject lines = Json.migrateRedLineJsonTOEditingJson(redlineItem);
            SpatialData.getInstance().addEdits(redName, lines.toString());
        }
    }


    /**
     * Fetches the name list once, then for each edit converts its JSON, deletes the old entry and
     * adds the converted one, dropping a ".llg.bl" suffix from the name. Because the delete comes
     * first, a name without the suffix is re-added under the same name with the converted JSON.
     */
    public void sdmMigrateBlacklinesToEditing() {
        List<String> editNames = sdmRequestToGetEditNames();
        for (int i = 0; i < editNames.size(); i++) {
            String name = editNames.get(i);
            String editItem = SpatialData.getInstance().getEditItem(name);
            JSONObject editJson = Json.migrateBlackLineJsonTOEditingjson(editItem);
            SpatialData.getInstance().deleteEdits(name);
            String featureName = name;
            if (name.contains(".llg.bl")) {
                // The dots are escaped so split matches only the literal ".llg.bl". "road.llg.bl"
                // becomes "road".
                String[] test = name.split("\\.llg\\.bl");
                featureName = test[0];
            }
            SpatialData.getInstance().addEdits(featureName, editJson.toString());
        }
    }
}
