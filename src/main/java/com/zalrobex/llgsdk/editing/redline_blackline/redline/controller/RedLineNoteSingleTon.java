package com.zalrobex.llgsdk.editing.redline_blackline.redline.controller;

import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class provides facility for logging the names of Red Line objects during editing mode.
 * This used to avoid naming conflict of the Red Line objects when you try to create a new red line object.<br/><br/>
 * <h4>Note: The red line objects need to be set before looking up notes.</h4>
 */
public class RedLineNoteSingleTon {

    /**
     * List holds all red lines
     */
    private ArrayList<LlgBlackline> mRedLineObjects = null;

    /**
     * Holds photo red line
     */
    private HashMap<String, JSONObject> mPhotoRedLineMap = new HashMap<>();

    /**
     * mRedLineObjects must be set first, because a null list throws here. IDs match ignoring case,
     * the first match wins, and null means no match.
     */
    public RedLineNote getRedLineNote(String llgUniqueId) {
        for( LlgBlackline blackLine : mRedLineObjects ) {
            if (blackLine.getLlgUniqueID().equalsIgnoreCase(llgUniqueId)){
                return blackLine.note;
            }
        }
        return null;
    }

    /**
     * Returns the live map, so callers' changes affect the singleton's state.
     */
    public HashMap<String, JSONObject> getPhotoRedLineMap() {
        return mPhotoRedLineMap;
    }

    /**
     * An inner class, so each instance is tied to an outer instance; the singleton creates one in
     * its constructor.
     */
    public class RedLineNameGenerator {

        public static final String SCRIBBLE = "Scribble";
        public static final String POLYLINE = "Polyline";
        public static final String POLYGON = "Polygon";
        private static final String NOTE_ = "LatLonGORedlineNote";
        private static final String PHOTO_ = "LatLonGORedlinePhoto";
        private static final String AUDIO_ = "LatLonGORedlineAudioFeature";
        private static final String TAG = "RedLineNameGenerator";
        private static final String RELOCATE_ = "relocate_";
        private static final String FORM_ = "form_";
        private static final String FULCRUM_ = "fulcrum_";
        private static final String GEOMETRY_ = "geometry_";

        /**
         * Hold red line objects' name by mode (edit mode 11 uses the photo list)
         */
        private ArrayList<String> sRedLineObjectNameList = new ArrayList<>();
        private ArrayList<String> sPhotoRedLineObjectNameList = new ArrayList<>();

        /**
         * Add Red Line object's name in manager
         *
         * @param objectName name of the object
         * @param editMode   edit mode which it belongs to
         */
        public void addRedLineObjectName(String objectName, int editMode) {
            // Edit mode 11 uses the photo list; every other mode shares one list.
            if (editMode == 11) {
                // The lists allow duplicates, so adding a name twice keeps two entries.
                sPhotoRedLineObjectNameList.add(objectName);
            } else {
                sRedLineObjectNameList.add(objectName);
            }
        }

        /**
         * Clear the photo name list, and also the other name list unless the edit mode is 11
         */
        public void clearRedLineObjectNameList(int editMode) {
            // Mode 11 clears only the photo list, while any other mode clears both lists.
            if (editMode != 11) {
                sRedLineObjectNameList.clear();
            }
            sPhotoRedLineObjectNameList.clear();
        }

        /**
         * Check is red line object is already there
         *
         * @param objectName name of the object
         * @param editMode   edit mode which it belongs to
         * @return Returns true if the object exists, false if not.
         */
        public boolean isRedLineObjectExists(String objectName, int editMode) {
            if (editMode == 11) {
                return sPhotoRedLineObjectNameList.contains(objectName);
            }
            return sRedLineObjectNameList.contains(objectName);
        }

        public void removeRedLineObjectName(String objectName, int editMode) {
            if (editMode == 11) {
                sPhotoRedLineObjectNameList.remove(objectName);
            } else {
                // ArrayList.remove(Object) drops only the first matching entry.
                sRedLineObjectNameList.remove(objectName);
            }
        }

        /**
         * function to get the actual name to be displayed in JSON
         *
         * @param geometryType indicates shape type
         * @param editMode     indicates editing mode
         * @return the default name for the shape type, or null if unknown
         */
        public String getDefaultRedLineName(int geometryType, int editMode) {
            // A geometryType outside 0–8 returns null.
            String shapeName = null;
            switch (geometryType) {
                case 0:
                    shapeName = SCRIBBLE;
                    break;
                case 1:
                    shapeName = POLYLINE;
                    break;
                case 2:
                    shapeName = POLYGON;
                    break;
                case 3:
                    shapeName = NOTE_;
                    break;
                case 4:
                    shapeName = PHOTO_;
                    break;
                case 5:
                    shapeName = AUDIO_;
                    break;
                case 6:
                    shapeName = RELOCATE_;
                    break;
                case 7:
                    shapeName = FORM_;
                    break;
                case 8:
                    shapeName = FULCRUM_;
                    break;
            }
            return shapeName;
        }

    }




    private RedLineNameGenerator mRedLineNameGenerator;

    /**
     * initialize the red line name generator
     */
    private RedLineNoteSingleTon() {
        mRedLineNameGenerator = new RedLineNameGenerator();
    }

    private static RedLineNoteSingleTon sRedLineNoteSingleTon = null;

    /**
     * Returns the singleton, creating it on first use.
     *
     * @return the singleton instance
     */
    public static RedLineNoteSingleTon getInstance() {
        // Created on the first call and reused after that.
        if (sRedLineNoteSingleTon == null) {
            sRedLineNoteSingleTon = new RedLineNoteSingleTon();
        }
        return sRedLineNoteSingleTon;
    }

    public RedLineNameGenerator getRedLineNameGenerator() {
        return mRedLineNameGenerator;
    }

    public ArrayList<LlgBlackline> getRedLineObjects() {return mRedLineObjects;}

    public void setRedLineObjects(ArrayList<LlgBlackline> redLineNotes) {
        // Stores the caller's list itself, so later changes to that list show up in
        // getRedLineNote.
        mRedLineObjects = redLineNotes;
    }



}
