/*
 * Moves, rotates and scales a highlighted black line object as map touch events arrive, then
 * commits the result as a new black line. touchResponseMoveRotateScale is called once per
 * MotionEvent. The first ACTION_MOVE of a gesture captures the first passed edit as the original
 * and hides it. Later moves rebuild a preview in the listener's current black line, always
 * starting from the original points. An up, a cancel or a drop from two fingers to one hands the
 * preview to lockInMove, which copies the original with the new points, connects, draws and stores
 * it; the gesture state fields are then reset for the next gesture.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.view.BlackLineStackManager;
import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geometry.controller.GeoConnect;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

/**
 * Class responsbile for moving black log objects the screen using there anchor point
 * requires passing in current screen touchpoint (location) of the anchor being used for the move
 *
 * This class will draw the points returned to the screen so long as none of the predefined
 * exception cases are met for the placememnt/move of the black log object
 *
 */
public class BlackLineObjectMove {

    private LatLonGO llgFragment;
    private blackLineObjectMoveListener listener;
    private LlgHereMapUtils hereMapUtils;
    /**
     * Guide line from the drag origin to a type 0 object while it moves; only the newest line is
     * kept, and lockInMove removes any that remain.
     */
    private ArrayList<MapObject> localMapObjects;
    private CompanyDataConfigInterface companyConfig;

    /**
     * True when the previous event had two pointers on a non-type-0 geometry; it is read before
     * being updated so the drop to one finger can be detected.
     */
    private boolean isTwoFingers = false;
    /**
     * Means no spacing has been recorded yet; the first two-finger event replaces it and the
     * commit path restores it.
     */
    public static final double FINGER_SPACING_SENTINAL = 100000000;
    /**
     * Means no angle has been recorded yet; the first two-finger event replaces it and the commit
     * path restores it.
     */
    public static final double ROTATION_ANGLE_SENTINAL = 100000000;
    /**
     * Angle changes since the last event smaller than this, in radians and in either direction,
     * cause no rotation.
     */
    public static final double DELTA_ANGLE_BUF_RADS = 0.0000001;
    /**
     * Finger angles, in radians from Math.atan2, at the first two-finger event and at the previous
     * one.
     */
    private double startingAngle = ROTATION_ANGLE_SENTINAL;
    private double lastAngle = ROTATION_ANGLE_SENTINAL;
    private double startingFingerSpacing = FINGER_SPACING_SENTINAL;
    /**
     * Holds the edit captured on the first move of a gesture at index 0; it is null between
     * gestures, which makes the next move capture again.
     */
    private ArrayList<LlgBlackline> currentlyMovingEditsOriginal;
    /**
     * Geometry type of the moved edit, taken from the passed edits when any are given, 2 by
     * default. Type 0 never rotates or scales, its touch point is offset 175 pixels up, and it
     * shows a guide line instead of a dashed highlight.
     */
    private int geomType = 2;
    /**
     * Screen-pixel midpoint of the two fingers at the start of a rotation; it is the pivot for
     * every rotation in that gesture.
     */
    private PointF centreOfRotation = null;
    private final static String TAG = "BlackLineObjectMove";

    /**
     * Collects each edit captured as an original, one per gesture start, until
     * removeCurrentlyMovingEditsOriginal takes entries out; the commit path does not clear it.
     */
    private ArrayList<LlgBlackline> tempCurrentlyMovingEditsOriginal;

    /**
     * Constructor for BlackLineObjectMove
     */
    public BlackLineObjectMove(LatLonGO llgFrag, LlgHereMapUtils hereMapUtils) {
        this.llgFragment = llgFrag;
        this.hereMapUtils = hereMapUtils;
        // The company config is read once here and is handed to every ConnectionsManager created
        // in lockInMove; setCompanyConfig replaces it.
        this.companyConfig = llgFrag.getCompanyDataConfigInterface();
        tempCurrentlyMovingEditsOriginal = new ArrayList<>();
    }

    /**
     * Commits a move: it builds a copy of the captured original that carries the new points,
     * connects, draws and stores it, and always returns true. The edit is added to editCollection
     * and its map objects to mapObjectStack in the same call, so the two lists grow together. The
     * listener must be set and an original captured, since index 0 of the field list is read.
     */
    private boolean lockInMove(ArrayList<LlgLocation> pointLocations, ArrayList<MapObject> currentlyDrawingMapObjects,
                               ArrayList<LlgBlackline> editCollection, ArrayList<ArrayList<MapObject>> mapObjectStack){
        // The copy keeps the original's unique ID while its points are replaced by the moved ones;
        // the anchor is recomputed afterwards so it follows the new points.
        LlgBlackline debugMovedEdit = new LlgBlackline(this.currentlyMovingEditsOriginal.get(0), true);
        debugMovedEdit.isVisible = true;
        debugMovedEdit.setEditStatus(5);
        debugMovedEdit.setLlgUniqueID(this.currentlyMovingEditsOriginal.get(0).getLlgUniqueID());
        debugMovedEdit.points = pointLocations;
        debugMovedEdit.updateAnchorPoint();

        // The preview drawn by the move path is the last entry of currentlyDrawingMapObjects, so
        // it is removed before the committed edit is drawn.
        if(listener.getCurrentBlackLine()!=null && listener.getCurrentBlackLine().points.size() > 0) {
            if(currentlyDrawingMapObjects!=null && currentlyDrawingMapObjects.size()>0){
                //remove the last drawn map object of the current black line
                int i = currentlyDrawingMapObjects.size() - 1;
                hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(i));
                currentlyDrawingMapObjects.remove(i);
            }

        }

        listener.removeHighlights();


        ArrayList<MapObject> mapObjects;

        mapObjects = new ArrayList<>();

        // The listener is cast to ConnectionsManagerListener, so it must implement that interface
        // as well, or a ClassCastException is thrown here.
        ConnectionsManager connManager = new ConnectionsManager(
                (ConnectionsManager.ConnectionsManagerListener) listener, companyConfig, hereMapUtils);
        connManager.connectNewBlackLine(debugMovedEdit, editCollection, mapObjectStack);

        // Drawing fills the new mapObjects list, which is pushed onto mapObjectStack right after
        // the edit joins editCollection.
        listener.drawBlacklineObject(debugMovedEdit,mapObjects);

        setPropertiesAttributes(debugMovedEdit);
        editCollection.add(debugMovedEdit);

        mapObjectStack.add(mapObjects);
        // Clearing the current black line ends the preview; the caller clears it again after this
        // returns.
        listener.setCurrentBlackLine(null);

        // Type 0 guide lines are removed and the list dropped, so the next gesture starts a new
        // one.
        if(localMapObjects!=null){
            for(MapObject mapObject:localMapObjects){
                hereMapUtils.removeMapObject(mapObject);
            }
        }

        localMapObjects = null;

        listener.validateConnectionsOnlyOneAllowed(debugMovedEdit, "connections_dlg_first");
        return true;
    }

    /**
     * Marks the committed edit as a survey line and not a redline. Its approval status is Complete
     * when the editing config is set to submit, and IN_PROGRESS otherwise.
     */
    private void setPropertiesAttributes(LlgBlackline blackLine) {

        blackLine.setFEATURE_IS_REDLINE("false");
        blackLine.setIsSurvey("true");

        if (EditingRepository.getInstance().getEditingModel().getLatLonGO().getEditingConfigSubmit())
            blackLine.setLLG_APPR_STATUS("Complete");
        else
            blackLine.setLLG_APPR_STATUS("IN_PROGRESS");
    }

    /**
     * Returns the accumulated list itself rather than the single captured original, so callers see
     * every edit captured since the last removal.
     */
    public ArrayList<LlgBlackline> getCurrentlyMovingEditsOriginal() {
        return tempCurrentlyMovingEditsOriginal;
    }

    /**
     * Removes by position. An empty list is left alone, but an index past the end of a non-empty
     * list still throws IndexOutOfBoundsException.
     */
    public void removeCurrentlyMovingEditsOriginal(int index) {
        if(tempCurrentlyMovingEditsOriginal.size()>0){

            tempCurrentlyMovingEditsOriginal.remove(index);
        }
    }

    public void setCompanyConfig(CompanyDataConfigInterface companyConfig){
        this.companyConfig = companyConfig;
    }

    /**
     * Appends to the accumulated list and replaces nothing; the move path calls it once per
     * gesture when the original is captured.
     */
    public void setCurrentlyMovingEditsOriginal(LlgBlackline currentlyMovingEditsOriginal) {
        this.tempCurrentlyMovingEditsOriginal.add(currentlyMovingEditsOriginal);
    }

    public void setListener(BlackLineObjectMove.blackLineObjectMoveListener listener) {
        this.listener = listener;
    }

    /*handles a one finger drag (move) and a two finger rotate/scale of the highlighted black line object,
    the change is committed when the touch is released or cancelled, or when the second finger is lifted*/
    public boolean touchResponseMoveRotateScale(MotionEvent ev, LlgLocation dragOrigin,int panningDelayCount,
                    ArrayList<LlgBlackline> currentlyMovingEditsOriginal,
                    ArrayList<MapObject> currentlyDrawingMapObjects,
                    ArrayList<LlgBlackline> editCollection,
                    ArrayList<ArrayList<MapObject>> mapObjectStack) {

        // The locals start neutral, with no rotation and a scale of 1, so a one-finger event or
        // the first two-finger event transforms nothing through them.
        boolean bIsLockInMove = false;//this is true if lockInMove() executed.
        double dragDiffFingerAngleDelta = 0;
        double dragDiffFingerAngleTotal = 0;
        double dragDiffFingerSpacingScaleFactor = 1;
        int pointerCount = ev.getPointerCount();

        // A null or empty list keeps the geometry type from the previous call.
        if (currentlyMovingEditsOriginal != null && currentlyMovingEditsOriginal.size() > 0)
            geomType = currentlyMovingEditsOriginal.get(0).getGeomType();


       //true when the gesture has dropped from two fingers to one
       boolean wasTwoFingers = pointerCount == 1 && isTwoFingers;
       // Type 0 never counts as two fingers, so extra fingers are ignored for it. wasTwoFingers
       // used the old value, so it is true only for the first one-pointer event after two-pointer
       // events, and that event commits the move.
       isTwoFingers = !(pointerCount <=1 || geomType == 0);
        int action = MotionEventCompat.getActionMasked(ev);
        PointF touchPcnt = new PointF(ev.getX(0), ev.getY(0));
        // For type 0 the touch point is moved 175 pixels up the screen before it is converted, so
        // the object sits above the finger.
        if(geomType == 0)touchPcnt.y -= 175.0f;
        LlgLocation touchLoc = hereMapUtils.pixelToLlgLocation(touchPcnt);

        // Map zoom is off while two fingers rotate or scale the object, and on otherwise.
        if(isTwoFingers) {
            llgFragment.enableZoom(false);
        } else {
            llgFragment.enableZoom(true);
        }

        // Only polygons rotate or scale. Once an original is captured, a two-finger event on a
        // non-polygon returns true with no change.
        if(this.currentlyMovingEditsOriginal!=null && this.currentlyMovingEditsOriginal.get(0).isPolygon==false && isTwoFingers){
            return true;
        }

        if (isTwoFingers) {

            // Vector from the second finger to the first; its angle drives rotation and its length
            // drives scale.
            double currentX = ev.getX(0) - ev.getX(1);
            double currentY = ev.getY(0) - ev.getY(1);

            //find the angles, between the two fingers.
            double fingerAngle = Math.atan2(currentY, currentX);

            //If this is the first time of 2 fingers detected, set the startingAngle to be the current fingerAngle
            //Also set the centre of rotation to the mid point between the two fingers
            if (startingAngle == ROTATION_ANGLE_SENTINAL) {
                startingAngle = fingerAngle;
                lastAngle = startingAngle;
                // Pixel midpoint of the fingers: fingers at (100, 400) and (300, 600) give a pivot
                // of (200, 500).
                float comX = ev.getX(0) + ev.getX(1);
                float comY = ev.getY(0) + ev.getY(1);
                centreOfRotation = new PointF();
                centreOfRotation.set(comX / 2.0f, comY / 2.0f);
                dragDiffFingerAngleDelta = 0;
            } else {
                //total rotation since the start of the gesture, and the rotation since the last event.
                dragDiffFingerAngleTotal = startingAngle - fingerAngle;
                // The total (start minus current) is what gets applied to the original points,
                // while the delta since the last event only decides whether to rotate at all.
                dragDiffFingerAngleDelta = fingerAngle - lastAngle;

                lastAngle = fingerAngle;
            }

            //Here we dont necesarily care which way the rotation has occurred, just what the net spacing is.
            double fingerSpacing = Math.sqrt((currentX * currentX) + (currentY * currentY));
            // Scale is relative to the spacing at the first two-finger event: fingers 200 pixels
            // apart then and 300 now give 1.5, which is applied to the original points.
            if (startingFingerSpacing == FINGER_SPACING_SENTINAL) {
                startingFingerSpacing = fingerSpacing;
            } else
                dragDiffFingerSpacingScaleFactor = fingerSpacing / startingFingerSpacing;
        }

        // The gesture is still going: this is any action other than up, cancel or the drop to one
        // finger. Only ACTION_MOVE updates the preview; down and pointer events return false and
        // change no move state.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP && !wasTwoFingers) {
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            }
                if(currentlyDrawingMapObjects==null) currentlyDrawingMapObjects = new ArrayList<>();
                // First move of a gesture: the first passed edit is captured as the original and
                // hidden. When its current points are not allowed, or no edit was passed, nothing
                // is captured and false is returned, so the next move tries again.
                if(this.currentlyMovingEditsOriginal==null) {
                    hereMapUtils.removeRedLineSpotMarker();
                    if(currentlyMovingEditsOriginal!=null && currentlyMovingEditsOriginal.size()>0
                            && !listener.isObjectAllowedAtCurrentLocation(currentlyMovingEditsOriginal.get(0).points)){
                        return false;
                    }else
                    if(currentlyMovingEditsOriginal==null || currentlyMovingEditsOriginal.isEmpty()) return false;
                    this.currentlyMovingEditsOriginal = new ArrayList<>();
                    this.currentlyMovingEditsOriginal.add(currentlyMovingEditsOriginal.get(0));
                    setCurrentlyMovingEditsOriginal(currentlyMovingEditsOriginal.get(0));
                    //hide the blackObject being moved from the map drawing window.
                    BlackLineStackManager.hideEditObject(editCollection, mapObjectStack, this.currentlyMovingEditsOriginal.get(0));
                }

                PointF potentialPixel;
                ArrayList<LlgLocation> newLocations;

                if (touchLoc != null) {

                    // Each move replaces the previous preview drawing, which is the last entry of
                    // currentlyDrawingMapObjects.
                    if(listener.getCurrentBlackLine()!=null && listener.getCurrentBlackLine().points.size() > 0) {
                        if(currentlyDrawingMapObjects!=null && currentlyDrawingMapObjects.size()>0) {
                            //remove the last drawn map object of the current black line
                            int i = currentlyDrawingMapObjects.size() - 1;
                            hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(i));
                            currentlyDrawingMapObjects.remove(i);
                        }
                    }

                    //one finger moves the object, two fingers scale and/or rotate it
                    if (!isTwoFingers) {

                        // The offset always runs from dragOrigin to the current touch and is
                        // applied to the original points, so per-event offsets do not pile up; a
                        // null offset leaves the preview unchanged.
                        potentialPixel = hereMapUtils.translationOffsetForLocationChange(dragOrigin, touchLoc);

                        if (potentialPixel != null) {

                            //then translate the locations, and store it in the currently moving editObj
                            newLocations = hereMapUtils.translateLocationsUsingCartesianOffset(this.currentlyMovingEditsOriginal.get(0).points, potentialPixel);
                        } else
                            newLocations = null;
                    } else {
                        //do a scale and/or a rotation, using the translatedLocations
                        if(dragDiffFingerSpacingScaleFactor < 1.001 && dragDiffFingerSpacingScaleFactor > 0.999){
                            // Scale factors within 0.1% of 1 count as no scaling: 1.0005 leaves
                            // the points unscaled.
                            newLocations = null;
                        }else {
                            newLocations = hereMapUtils.translateLocationsUsingScalefactor(this.currentlyMovingEditsOriginal.get(0).points, dragDiffFingerSpacingScaleFactor);
                        }
                        // Rotation happens only when the angle changed by at least 1e-7 radians
                        // since the last event. It turns the scaled points, or the originals when
                        // there was no scaling, by the total angle about the pivot.
                        if (!(dragDiffFingerAngleDelta < DELTA_ANGLE_BUF_RADS && dragDiffFingerAngleDelta > -DELTA_ANGLE_BUF_RADS)) {
                            if(newLocations==null) {
                                newLocations = hereMapUtils.translateLocationsRotation(this.currentlyMovingEditsOriginal.get(0).points, dragDiffFingerAngleTotal, centreOfRotation);
                            }else{
                            newLocations = hereMapUtils.translateLocationsRotation(newLocations, dragDiffFingerAngleTotal, centreOfRotation);
                            }

                        }
                    }

                    if (newLocations != null) {

                        // The preview object is created on first need with the moved geometry
                        // type, and it is cleared again on commit.
                        if(listener.getCurrentBlackLine() == null){
                            //create a new instnace of the black line to embody the newLocations
                            listener.setCurrentBlackLine(new LlgBlackline(true, geomType));
                        }

                        // New points that are not allowed are dropped, so the preview stays at its
                        // last allowed position, and that position is what gets committed.
                        if (listener.isObjectAllowedAtCurrentLocation(newLocations)) {
                            //then swap the new locations with the immatrue objects current points.
                            listener.getCurrentBlackLine().points = newLocations;
                        }

                        // A type 0 preview with no allowed points yet has nothing to draw.
                        if(geomType == 0 && listener.getCurrentBlackLine().points.isEmpty()) return true;
                        if(geomType == 0){
                            // Type 0 shows a black guide line from the drag origin to the moved
                            // point, replacing the previous guide line.
                            ArrayList<LlgLocation> lineLoc = new ArrayList<>();
                            lineLoc.add(dragOrigin);
                            lineLoc.add(listener.getCurrentBlackLine().points.get(0));
                            if(localMapObjects==null)localMapObjects = new ArrayList<>();
                            if(localMapObjects.size() > 0) {
                                //remove the last drawn guide line
                                int i = localMapObjects.size() - 1;
                                hereMapUtils.removeMapObject(localMapObjects.get(i));
                                localMapObjects.remove(i);
                            }
                            hereMapUtils.drawLine(lineLoc, localMapObjects, Color.BLACK, 8, true, true, true);


                        }else{
                            listener.highlightObjectOnlyOneDashedLine(listener.getCurrentBlackLine());
                        }

                    }



                }
                // Move events return true even when the touch maps to no location.
                return true;
        }

            // A null collection is replaced by a local list, so in that case the committed edit
            // does not reach the caller.
            if(editCollection==null)editCollection = new ArrayList<>();

            //commit the moved black line object
            if(listener.getCurrentBlackLine()!= null && listener.getCurrentBlackLine().points.size() > 0) {
                if(mapObjectStack==null) mapObjectStack = new ArrayList<>();
                ArrayList<LlgLocation> translatedLocs = new ArrayList<>();


                LlgLocation la;
                // Snapping replaces all moved points with the single current geoposition. It
                // happens only when panningDelayCount is 2 and the first moved point is within the
                // zoom level's tolerance of that position.
                if (llgFragment.isEnabledSnapToGeolocation() && llgFragment.getCurrentPosition() != null) {
                    double currentZoomLevel = hereMapUtils.getZoomLevel();
                    la = llgFragment.getCurrentPosition();

                    //snap to the current geoposition when it is close enough to the first point
                    if (panningDelayCount == 2 && GeoConnect.isGeoConnectViable(listener.getCurrentBlackLine().points.get(0),
                            la, LocationTolerances.forZoomLevel((int) currentZoomLevel))) {
                        Trace.d(TAG, String.format("GeoPos: Lat: %f, Lon %f LatAcc: %f, LonAcc %f", la.lat, la.lon,
                                la.getGpsLatitudeAccuracy(),la.getGpsLongitudeAccuracy()));

                        translatedLocs.add(la);
                    }

                }


                if(translatedLocs.size() == 0){
                    //no geoposition snap, so use the moved points
                    translatedLocs = listener.getCurrentBlackLine().points;
                }



                // Nothing is committed when no preview has points, for example when the touch is
                // lifted before any allowed move.
                bIsLockInMove = lockInMove(translatedLocs, currentlyDrawingMapObjects, editCollection, mapObjectStack);
                listener.setCurrentBlackLine(null);
            }

            // The original was hidden at capture, so without a commit it is made visible again.
            if (!bIsLockInMove) {
                //the move was not committed, so show the original object again
                if(this.currentlyMovingEditsOriginal!=null)
                this.currentlyMovingEditsOriginal.get(0).isVisible = true;
            }

                // The sentinels are restored so the next two-finger contact records a new start
                // angle, spacing and pivot.
                startingAngle = ROTATION_ANGLE_SENTINAL;
                lastAngle = ROTATION_ANGLE_SENTINAL;
                startingFingerSpacing = FINGER_SPACING_SENTINAL;

                llgFragment.setDragOrigin(null);
                llgFragment.setAllowedGestures();
                llgFragment.setPanningEnabled(true);
                llgFragment.clearCurrentlyDisplayedObjects();

                // Clearing the captured original makes the first move of the next gesture capture
                // again.
                this.currentlyMovingEditsOriginal = null;
                hereMapUtils.removeRedLineSpotMarker();
            return true;
    }

    /**
     * Supplied by the owner of the edits: it holds the preview black line, checks placement, draws
     * and highlights, and validates connections. The same object must also implement
     * ConnectionsManager.ConnectionsManagerListener.
     */
    public interface blackLineObjectMoveListener {
        LlgBlackline getCurrentBlackLine();
        void setCurrentBlackLine(LlgBlackline defaultVal);
        boolean isObjectAllowedAtCurrentLocation(ArrayList<LlgLocation> locations);
        boolean blackLinePolygonContainsPoint(LlgBlackline currentEdit, double lat, double lon);
        void drawBlacklineObject(LlgBlackline vectorToDraw, ArrayList<MapObject> mapObjects);
        void highlightObjectOnlyOneDashedLine(LlgBlackline llgVector);
        void removeHighlights();
        int validateConnectionsOnlyOneAllowed(LlgBlackline currentEdit, String sourceDialog);
    }
}
