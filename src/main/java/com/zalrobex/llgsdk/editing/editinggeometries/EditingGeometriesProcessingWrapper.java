/*
 * Forwards editing actions such as button presses, taps, touch drags, scribbles and camera results
 * to a replaceable EditingGeometriesProcessing instance, and adds bookkeeping for photo markups on
 * top. Photo-mode saves put the saved feature collection into the map obtained from
 * RedLineNoteSingleTon, keyed by the selected redline id. A later non-photo save passes that map
 * to the processing instance and then clears it, and a non-photo cancel clears it too. Swapping
 * the processing instance also swaps the map view: the view is stored when moving to a photo
 * markup and restored when moving back to a markup. setEditingGeometriesProcessing must run before
 * any delegating method, since they all dereference the processing field.
 */
package com.zalrobex.llgsdk.editing.editinggeometries;

import android.content.Intent;
import android.view.MotionEvent;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *         Wrapper class for general operations on an EditingGeometriesProcessing object
 */

public class EditingGeometriesProcessingWrapper {

    /**
     * Sticky flag: it is set only by a true argument to setPhotoMarkupModifiedAtLeastOnce and
     * cleared only by resetPhotoMarkupModifiedAtLeastOnce, and it feeds isChange outside photo
     * editing.
     */
    private boolean mIsPhotoMarkupModifiedAtLeastOnce = false;

    /**
     * Holds the map returned by RedLineNoteSingleTon at construction, keyed by redline unique id;
     * getPhotoRedLineMap hands out this same reference.
     */
    private HashMap<String, JSONObject> mEditingPhotoMarkupMap;

    private final String TAG = EditingGeometriesProcessingWrapper.class.getSimpleName();
    /**
     * Null until the first setEditingGeometriesProcessing call; every delegating method below
     * dereferences it.
     */
    private EditingGeometriesProcessing mEditingGeometriesProcessing;
    private LlgHereMapUtils mMapUtils;

    public void setEditingGeometriesProcessing(EditingGeometriesProcessing editingGeometriesProcessing,
                                               int editingObjectType) {

        // On the first call there is no previous instance, so nothing is shown, stored or cleared;
        // the new instance is only assigned.
        if (mEditingGeometriesProcessing != null) {
            // Markups: show the new edits and restore the stored map view.
            // Photo markups: store the map view and clear the currently displayed edits.
            if (editingObjectType == EDITING_MARKUP_OBJECT_TYPE) {
                // Edits are added on the incoming instance, while the photo branch clears edits on
                // the outgoing one, which is why both run before the field is overwritten.
                editingGeometriesProcessing.addCurrentlyDisplayedEdits();
                // Null until a photo-markup switch has stored a view, so the first switch to
                // markups leaves the map where it is.
                if (mStoreRedLineMapCenter != null) {
                    mMapUtils.setZoomLevel(mStoreRedLineZoomLevel);
                    mMapUtils.setCenter(mStoreRedLineMapCenter.lat,mStoreRedLineMapCenter.lon,true);
                }
            } else {
                // Any type other than EDITING_MARKUP_OBJECT_TYPE lands here; the current zoom and
                // center are captured so a later switch back to markups can restore them.
                mStoreRedLineZoomLevel = mMapUtils.getZoomLevel();
                mStoreRedLineMapCenter = mMapUtils.getCenter();
                mEditingGeometriesProcessing.clearCurrentlyDisplayedEdits();
            }

        }
        mEditingGeometriesProcessing = editingGeometriesProcessing;
    }

    public enum PanDirection {LEFT, RIGHT, UP, DOWN, NONE}

    /**
     * Updated only by panDirection, and only when movement along that axis is non-zero; equal
     * coordinates keep the previous value.
     */
    public boolean didPanRight,didPanUp;
    // the map scheme in use before the photo scheme replaced it
    public String rememberThisScheme;
    /**
     * Reference point for panDirection, kept across calls and replaced only when an event carries
     * more than one historical sample; it starts at 0.
     */
    private float touchActionDownX;
    private float touchActionDownY;
    /**
     * Map view saved on the switch to a photo markup and reapplied on the switch back.
     */
    private double mStoreRedLineZoomLevel;
    private LlgLocation mStoreRedLineMapCenter;


    public EditingGeometriesProcessingWrapper(LlgHereMapUtils mMapUtils) {
        super();
        mEditingPhotoMarkupMap = RedLineNoteSingleTon.getInstance().getPhotoRedLineMap();
        this.mMapUtils = mMapUtils;
    }

    /** ====================Handling Photo Markup ======================*/
    private void setPhotoMarkupModifiedAtLeastOnce(boolean isModified) {

        // A false argument is ignored, so once a photo markup has changed the flag stays true
        // until reset.
        if (isModified) {
            mIsPhotoMarkupModifiedAtLeastOnce = true;
        }
    }

    public void resetPhotoMarkupModifiedAtLeastOnce() {
        mIsPhotoMarkupModifiedAtLeastOnce = false;
    }

    /**
     * Put replaces any earlier collection stored under the same redline id, so only the latest
     * save of a photo markup is kept.
     */
    private void updatePhotoRedLineHashMap() {
        /* store the edited feature collection into mEditingPhotoMarkupMap, it won't get
                   into local database at this point */
        mEditingPhotoMarkupMap.put(mEditingGeometriesProcessing.
                        getSelectedRedLineLlgUniqueId(),
                mEditingGeometriesProcessing.getToBeSavedFeatureCollection());
    }

    /**
     * Only value 1 is compared in setEditingGeometriesProcessing; any other value, including 2,
     * takes the photo-markup branch.
     */
    public static final int EDITING_MARKUP_OBJECT_TYPE = 1;
    public static final int EDITING_PHOTO_MARKUP_OBJECT_TYPE = 2;

    /** ====================Handling Photo Markup -======================*/

    public boolean isChange(int currentMenuMode) {
        boolean isChange;

        // menu mode 11 is photo markup editing
        if (currentMenuMode != LlgConstants.MODE_PHOTO_EDITING) {
            // Outside photo editing, photo markups saved earlier but not yet committed count as a
            // change even when the current processing reports none.
            isChange = (mEditingGeometriesProcessing.isChange() || mIsPhotoMarkupModifiedAtLeastOnce);
        } else {
            isChange = mEditingGeometriesProcessing.isChange();
            Trace.d(TAG, "isChange : " + isChange);
        }

        return isChange;
    }


    /* -----------------------Interface Responses---------------------------------- */

    public void setHereMapsUtils(LlgHereMapUtils mMapUtils){
        // Forwards to the processing instance only; the parameter shadows the field, so this
        // wrapper's own mMapUtils is left unchanged.
        mEditingGeometriesProcessing.setHereMapsUtils(mMapUtils);
    }

    public void cancelButtonResponse(int currentMenuMode) {
        // The processing is cancelled first. Outside photo editing the pending photo markups are
        // then discarded. In photo editing they are kept, so entries from earlier photo saves
        // survive until a non-photo save or cancel.
        mEditingGeometriesProcessing.cancelButtonResponse();
        // the geometries will be discarded
        if (currentMenuMode != LlgConstants.MODE_PHOTO_EDITING) {
            mEditingPhotoMarkupMap.clear();
        }
    }

    public void photoButtonResponse() {
        mEditingGeometriesProcessing.photoButtonResponse();
    }

    public void onCameraActivityResult(int resultCode, Intent data) {
        mEditingGeometriesProcessing.onCameraActivityResult(resultCode, data);
    }

    public void polygon_buttonResponse() {
        mEditingGeometriesProcessing.polygon_buttonResponse();
    }

    public void scribble_buttonResponse() {
        mEditingGeometriesProcessing.scribble_buttonResponse();
    }

    public void polyline_buttonResponse() {
        mEditingGeometriesProcessing.polyline_buttonResponse();
    }

    public void handButtonResponse() {
        mEditingGeometriesProcessing.handButtonResponse();
    }

    public void undoLatestMarkupEdit() {
        mEditingGeometriesProcessing.undoLatestGeometry();
    }

    public void textButtonResponse() {
        mEditingGeometriesProcessing.textButtonResponse();
    }

    public void nameButtonResponse() {
        mEditingGeometriesProcessing.nameButtonResponse();
    }

    public void audioButtonResponse() {
        mEditingGeometriesProcessing.audioButtonResponse();
    }

    public void relocateButtonResponse() {
        mEditingGeometriesProcessing.relocateButtonResponse();
    }

    public boolean isRecording() {
        return mEditingGeometriesProcessing.isRecording();
    }

    /**
     * Returns the map reference itself, so changes made by callers appear here and the reverse.
     */
    public HashMap<String, JSONObject> getPhotoRedLineMap() {
        return mEditingPhotoMarkupMap;
    }

    public void onTapEvent(double lat, double lng, double pixelSize) {
        mEditingGeometriesProcessing.onTapEvent(lat, lng, pixelSize);
    }

    public void longPressResponse(double lat, double lng, double pixelSize) {
        mEditingGeometriesProcessing.longPressResponse(lat, lng, pixelSize);
    }

    public boolean touchResponseForPointerDragMotion(MotionEvent ev, LlgLocation llgLocation,
                                                     String nearbyFeatureId, float mPixelSize) {
        return mEditingGeometriesProcessing.touchResponseForPointerDragMotion(ev,
                llgLocation, nearbyFeatureId, mPixelSize);
    }

    public boolean scribbleTouchResponse(LlgLocation llgLocation) {
        return mEditingGeometriesProcessing.scribbleTouchResponse(llgLocation);
    }

    public boolean scribbleTouchResponse(MotionEvent ev) {
        return mEditingGeometriesProcessing.scribbleTouchResponse(ev);
    }

    public void saveButtonResponse(String userEnteredName, int currentMenuMode,
                                   EditingSaveModel saveViewModel) {

        // The name is set on the processing before either save path runs.
        mEditingGeometriesProcessing.setEditingSessionName(userEnteredName);

        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {

            // isChange is read before the processing's save runs, and only a true result raises
            // the sticky flag.
            setPhotoMarkupModifiedAtLeastOnce(mEditingGeometriesProcessing.isChange());

            mEditingGeometriesProcessing.saveButtonResponse(userEnteredName, saveViewModel);

            // Runs after the save call, storing the collection the processing reports at that
            // point under the selected redline id.
            updatePhotoRedLineHashMap();

        } else {    // user not creating red lines from photo

            // The pending photo markups go to the processing along with the name. They are then
            // cleared, and both modified states are reset so isChange starts again at false.
            mEditingGeometriesProcessing.saveButtonResponse(userEnteredName,
                    mEditingPhotoMarkupMap, saveViewModel);

            mEditingPhotoMarkupMap.clear();
            mEditingGeometriesProcessing.resetIsModified();
            resetPhotoMarkupModifiedAtLeastOnce();
        }
        Trace.d(TAG, " SaveButton Response currentMenuMode : " + currentMenuMode + "  -  "
                + mEditingGeometriesProcessing.getToBeSavedFeatureCollection());
    }

    /* -----------------------------------------end Interface Responses-------------------------------------- */

    /* -----------------------------------------Delegated Methods-------------------------------------- */

    public void modeDisplayText() {
        mEditingGeometriesProcessing.modeDisplayText();
    }

    public void setReferencedFeature(String referencedFeature) {
        this.mEditingGeometriesProcessing.setReferencedFeature(referencedFeature);
    }

    public void setEditingGeometryType(int geometryType) {
        mEditingGeometriesProcessing.setEditingGeometryType(geometryType);
    }

    public int getEditingGeometryType() {
        return mEditingGeometriesProcessing.getEditingGeometryType();
    }

    public ArrayList<LlgBlackline> getEditObjectStack() {
        return mEditingGeometriesProcessing.getEditObjectStack();
    }

    public String getEditingSessionName() {
        return mEditingGeometriesProcessing.getEditingSessionName();
    }

    public ArrayList<ArrayList<MapObject>> getMapObjectStack() {
        return mEditingGeometriesProcessing.getMapObjectStack();
    }

    public EditingGeometriesProcessing getGeometriesProcessing() {
        return mEditingGeometriesProcessing;
    }

    /**
     * Returns two entries, horizontal at index 0 and vertical at index 1, each NONE when there is
     * no movement on that axis. Example: reference (100, 200), current (80, 200) gives [LEFT,
     * NONE] and sets didPanRight false, leaving didPanUp unchanged.
     */
    public ArrayList<PanDirection> panDirection(MotionEvent ev) {

        if (ev.getHistorySize() > 1) {

            // The first historical sample of pointer 0 becomes the reference. The int cast drops
            // the fraction, so 100.7 is stored as 100.
            touchActionDownX = (int) ev.getHistoricalX(0, 0);
            touchActionDownY = (int) ev.getHistoricalY(0, 0);
        }

        float touchActionMoveX = ev.getX(0);
        float touchActionMoveY = ev.getY(0);

        ArrayList<PanDirection> panDirections = new ArrayList<>();
        panDirections.add(PanDirection.NONE);
        panDirections.add(PanDirection.NONE);

        if (touchActionMoveX < touchActionDownX) {
            didPanRight = false;
            panDirections.set(0, PanDirection.LEFT);
        }
        if (touchActionMoveX > touchActionDownX) {
            didPanRight = true;
            panDirections.set(0, PanDirection.RIGHT);
        }
        // Screen y grows downward, so a smaller y means the finger moved up.
        if(touchActionMoveY < touchActionDownY){
            didPanUp = true;
            panDirections.set(1,PanDirection.UP);
        }

        if(touchActionMoveY > touchActionDownY){
            didPanUp = false;
            panDirections.set(1,PanDirection.DOWN);
        }

        return panDirections;
    }


    /* -----------------------------------------end Delegated Methods-------------------------------------- */
}
