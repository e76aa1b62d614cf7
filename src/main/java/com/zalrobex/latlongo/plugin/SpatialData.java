package com.zalrobex.latlongo.plugin;

import com.google.gson.JsonParseException;
import com.zalrobex.latlongo.plugin.model.config.SDMConfig;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentialsResponse;
import com.zalrobex.latlongo.plugin.model.edits.SDMEditsFeatureCollection;
import com.zalrobex.latlongo.plugin.model.featuresmatching.features.SDMFeaturesCollection;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMPollSynchronize;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMSetupSynchronize;
import com.zalrobex.latlongo.plugin.sdmmodel.SampleSDMModel;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMResponse;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class SpatialData
 *
 * Entry point to the spatial data module.
 * NOTE: This is a singleton class.
 */
public class SpatialData {

    /* Module */
    private static SpatialData mInstance = null;
    /**
     * Set only inside getInstance, together with the first instance. Every method reads it without
     * a null check, so the instance must come from getInstance.
     */
    private static SpatialDataManagerAdapter sdmAdapter = null;
    /**
     * Maps each edit name to its items string. It stays null until backupSDM runs, and restoreSDM
     * iterates it directly.
     */
    private HashMap<String, String> lastKnownEditCollection;
    /**
     * Holds the credentials captured by backupSDM, which restoreSDM writes back first.
     */
    private SDMCredentials lastKnownSDMCredentials;


    /* Module variables */
    private long sdm = 0;


    /**
     * Class constructor.
     */
    private SpatialData()
    {
        // Loads the native library. Because the constructor is private and only called from
        // getInstance, this runs before the adapter is fetched.
        System.loadLibrary("sdm");
    }


    /**
     * This singleton does not allow public SpatialData objects to be created. If the
     * SpatialData hasn't been created yet it will be created and otherwise the same instance will
     * be returned.
     *
     * @return        The SpatialData object
     */
    public static SpatialData getInstance() {
        // The first call creates the instance and fetches the adapter. Later calls return the same
        // object and never fetch the adapter again.
        if (mInstance == null) {
            mInstance = new SpatialData();
            sdmAdapter = SpatialDataManagerAdapter.getInstance();
        }

        return mInstance;
    }


    /**
     * Finds the features intersecting a rectangle and reports the result to the listeners.
     *
     * @param  left    the first value of the left pair
     * @param  bottom  the second value of the left pair
     * @param  right   the first value of the right pair
     * @param  top     the second value of the right pair
     * @param  factor  the unit to scale the distance by
     * @param  layers  the layers to search in separated by commas
     * @param  n       maximum number of features to return
     * @param  success the listener for successful function invocation
     * @param  error   the listener for unsuccessful function invocation
     */
    private void getFeaturesIntersectingRectangleSafely(
                             double left,
                             double bottom,
                             double right,
                             double top,
                             double factor,
                             String layers,
                             int n,
                             SDMResponse.Listener success,
                             SDMResponse.ErrorListener error) {
        // A null native result reaches the error listener without an exception. Any exception
        // reaches it with the exception, including one thrown by Json.to_Model or by the success
        // listener itself, so a throwing success listener can also receive an error.
        try {
            String response = sdmAdapter.sdmfindFeaturesIntersectingRectangle(sdm, left, bottom, right, top, factor, layers, n);

            if (response != null) {
                success.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error, e);
        }
    }


    /**
     * @param editName   A string identifying the Edits set of lines.
     * @param blacklines The Edits items (features) as a feature collection string.
     * @return           The update status.
     */
    @Deprecated
    public String addEdits(final String editName,
                           final String blacklines) {
        return sdmAdapter.sdmAddEdits(sdm, editName, blacklines);
    }

    /**
     * Apply changes received from synchronize.
     */
    public void applySynchronize() {
        sdmAdapter.sdmApplySynchronize(sdm);
    }

    /**
     * Snapshots the credentials and every edit's items so restoreSDM can put them back after the
     * native side is reset.
     */
    public void backupSDM()
    {
        lastKnownSDMCredentials = getSDMCredentials();
        String editNames = getEditsList();
        // A fresh map replaces the previous snapshot on every call. It is created before parsing,
        // so a failed parse still leaves a non-null map holding the entries added so far.
        lastKnownEditCollection = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(editNames);
            // Walks the names from last to first. With a duplicate name the later put wins, so the
            // entry nearest index 0 is kept. For ["x", "y", "x"], index 2 is stored first and then
            // overwritten by index 0.
            for (int i = jsonArray.length()-1; i >=0 ;i--) {
                String name = jsonArray.get(i).toString();
                String items = getEditItem(name);
                lastKnownEditCollection.put(name,items);
            }
        } catch (JSONException e) {
            // On a parse failure the credentials snapshot above is still kept. Only the edits part
            // stops early.
            e.printStackTrace();
        }
    }
    /**
     * @param editName The name of the Edits item to delete.
     * @return         The deletion status
     */
    @Deprecated
    public String deleteEdits(final String editName) {
        return sdmAdapter.sdmDeleteEdits(sdm, editName);
    }

    /**
     * @param layer    The name of the layer containing child features.
     * @param parentId The ID of the parent feature.
     * @param typeName The name of the feature type and a property name (comma separated).
     * @return         The child features with all properties.
     */
    @Deprecated
    public String getChildFeatures(final String layer,
                                   final long parentId,
                                   final String typeName) {
        return sdmAdapter.sdmfindChildFeatures(sdm, layer, parentId, typeName);
    }

    /**
     * Get the configuration for the application.
     */

    public void getConfig(final SDMResponse.Listener<SDMConfig> callback,
                          SDMResponse.ErrorListener<SDMErrorResponse> error) {
        try {
            String response = sdmAdapter.sdmGetConfig(sdm);

            if (response != null) {
                callback.onSuccessResponse(Json.to_Model(response, SDMConfig.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error, e);
        }
    }

    /**
     * @return   Registered credentials.
     */
    @Deprecated
    public String getCredentials() {
        return sdmAdapter.sdmGetCredentials(sdm);
    }

    /**
     *
     * @param editName The name of the Edits item to get.
     * @return         The Edits item (features) as a feature collection string.
     */
    @Deprecated
    public String getEditItem(final String editName) {

        return sdmAdapter.sdmGetEdits(sdm, editName);
    }

    /**
     * @return An array of edit names.
     */
    @Deprecated
    public String getEditsList() {

        return sdmAdapter.sdmGetEditNames(sdm);
    }

    /**
     * @param surveyNames These are survey names to search on.
     * @return            The matching edit names.
     */
    @Deprecated
    public String getEditsMatchingSurveyNames(String[] surveyNames) {

        return sdmAdapter.sdmGetBlacklineNamesMatchingSurveyNames(sdm, surveyNames);
    }

    /**
     * @param typeName A feature type.
     * @param id       The ID of the feature.
     * @return          If the specified feature type recognizes that feature ID then return it
     *                 otherwise return nothing.
     */
    @Deprecated
    public String getFeatureForId(final String typeName,
                                  long id) {
        return sdmAdapter.sdmGetFeatureForId(sdm, typeName, id);
    }

    /**
     * @param layerName The name of the layer containing child features.
     * @param id        A feature ID.
     * @return          The feature with the matching ID and originating from the specified layer or nothing if no feature was found.
     */
    @Deprecated
    public String getFeatureForIdAllProperties(final String layerName,
                                               final long id) {
        return sdmAdapter.sdmGetFeatureForId(sdm, layerName, id);
    }

    /**
     * @param x           A location in the WGS84 coordinate system.
     * @param y           A location in the WGS84 coordinate system.
     * @param sizeMeters  The size of the bounding box.
     * @param layers      The layers to search in or all layers if left blank separated by commas.
     * @param maxFeatures The maximum number of features to return.
     * @return            All features having geometry intersecting a bounding box centered on the x & y and sized by sizeMeters.
     */
    @Deprecated
    public String getFeaturesAtPoint( double x,
                                      double y,
                                      double sizeMeters,
                                      final String layers,
                                      final int maxFeatures) {
        return sdmAdapter.sdmFindFeaturesAtPoint(sdm, x, y, sizeMeters, layers, maxFeatures);
    }

    /**
     * @param leftX       1st leftX coordinate
     * @param leftY       1st leftY coordinate
     * @param rightX      2nd rightX coordinate
     * @param rightY      2nd rightY coordinate
     * @param unit        Unit of distance
     * @param layers      List of layers where we will search
     * @param maxFeatures Max number of features to be returned
     * @return            All features that intersects the rectangle defined by 1st and 2nd coordinates
     */
    @Deprecated
    public String getFeaturesIntersectingRectangle(double leftX,
                                                   double leftY,
                                                   double rightX,
                                                   double rightY,
                                                   double unit,
                                                   final String layers,
                                                   final int maxFeatures) {
        return sdmAdapter.sdmfindFeaturesIntersectingRectangle(sdm, leftX, leftY, rightX, rightY, unit, layers, maxFeatures);
    }

    /**
     * @param searchTerm  Search terms as a string
     * @return            All features that satisfy the search terms
     */
    @Deprecated
    public String getFeaturesMatching(final String searchTerm) {
        String sdmFindFeaturesMatching = sdmAdapter.sdmFindFeaturesMatching(sdm, searchTerm);
        // The interrupt flag is only read here and stays set for the caller. The exception is
        // thrown and caught right here, so the caller still gets the search result, a stack trace
        // is printed, and the caller can still see the interrupt.
        if (Thread.currentThread().isInterrupted()) {
            try {
                throw new InterruptedException();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sdmFindFeaturesMatching;
    }

    /**
     * @param searchTerm  Search terms as a string
     * @param leftX       1st leftX coordinate
     * @param leftY       1st leftY coordinate
     * @param rightX      2nd rightX coordinate
     * @param rightY      2nd rightY coordinate
     * @return            All features that intersects the rectangle defined by 1st and 2nd coordinates
     */
    @Deprecated
    public String getFeaturesMatchingGeocode(String searchTerm, double leftX, double leftY, double rightX, double rightY) {
        return sdmAdapter.sdmfindFeaturesMatchingGeocode(sdm, searchTerm, leftX, leftY, rightX, rightY);
    }

    /**
     * Get features matching a mapcode.
     *
     * @param searchTerm  Search terms as a string
     * @param leftX       1st leftX coordinate
     * @param leftY       1st leftY coordinate
     * @param rightX      2nd rightX coordinate
     * @param rightY      2nd rightY coordinate
     * @return            All features that intersects the rectangle defined by 1st and 2nd coordinates
     */
    public String getFeaturesMatchingMapcode(String searchTerm, double leftX, double leftY, double rightX, double rightY) {
        return sdmAdapter.sdmFindFeaturesMatchingMapcode(sdm, searchTerm, leftX, leftY, rightX, rightY);
    }

    /**
     * Calculate the point on the line that the provided point is closest to.
     *
     * @param point = [<longitude (double)>, <latitude (double)>]
     * @param line1 = [<longitude (double)>, <latitude (double)>]
     * @param line2 = [<longitude (double)>, <latitude (double)>]
     * @return nearest = [<longitude (double)>, <latitude (double)>]
     */
    public double[] getInteractionPointBetweenPointAndLine(double[] point, double[] line1, double[] line2) {
        return sdmAdapter.sdmInteractionPointBetweenPointAndLine(sdm, point, line1, line2);
    }

    /**
     * Get the feature mapped to an SAP feature's id.
     *
     * @param id The SAP id
     * @return   The corresponding LLG feature
     */
    public String getLLGFeatureForSAPFeatureId(String id) {
        // An empty or null id returns "" and a search with no match returns null. Callers have to
        // handle both.
        if (id == null || id.length() == 0) {
            return "";
        }

        // Runs the search synchronously on the caller's thread through the deprecated string form.
        String featuresFound = getFeaturesMatching(id);

        ArrayList<String> featureList = new ArrayList<>();
        String[] featureArray;

        // An empty result skips parsing and falls through to return null.
        if (featuresFound.length() > 0) {
            try {
                JSONObject collection = new JSONObject(featuresFound);
                JSONArray features = collection.getJSONArray("features");

                int featuresCount = features.length();

                for (int i = 0; i < featuresCount; ++i) {
                    String feature = features.get(i).toString();
                    JSONObject featureObj = new JSONObject(feature);
                    if (featureObj.isNull("properties"))
                        continue;
                    String properties = featureObj.getString("properties");

                    JSONObject propertiesObj = new JSONObject(properties);
                    // Both key spellings are checked. optString falls back to null when a key is
                    // absent, and equals compares exactly and case-sensitively.
                    String idUpper = propertiesObj.optString("SAP Id", null);
                    String idLower = propertiesObj.optString("SAP ID", null);

                    if ((idUpper != null && idUpper.equals(id)) ||
                            (idLower != null && idLower.equals(id))) {
                        featureList.add(feature);
                    }
                }
            } catch (JSONException e) {
                // A parse failure part way through keeps the matches already collected, so one of
                // those can still be returned.
                e.printStackTrace();
            }
        }

        // Only the first match in the order the native search reported is returned. The rest are
        // dropped.
        featureArray = new String[featureList.size()];
        featureList.toArray(featureArray);

        if (featureArray.length > 0) {
            return featureArray[0];
        }

        return null;
    }

    @Deprecated
    public String getMapCodes(double longitude, double latitude) {
        // The native result is parsed as a JSON array and its last element is returned. For ["a",
        // "b", "c"] this gives "c".
        String returnedMapcodes = sdmAdapter.sdmGetMapcodes(sdm, longitude, latitude);
        try {
            JSONArray jsonArray = new JSONArray(returnedMapcodes);
            return jsonArray.getString(jsonArray.length()-1);
        } catch (JSONException e) {
            // Unparseable text, or an empty array, where getString(-1) throws, ends here and
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param layer The name of the layer containing the feature with the specified ID.
     * @param id    The ID of the child feature.
     * @return      The parent features with all properties.
     */
    @Deprecated
    public String getParentFeatures(String layer,
                                   long id) {
        return sdmAdapter.sdmfindParentFeatures(sdm, layer, id);
    }


    /**
     * Get the SDM credentials.
     *
     * @return An `SDMCredentials` object corresponding to a user's credentials.
     */
    public SDMCredentials getSDMCredentials() {
        // Goes through getInstance rather than this, which is the same object once the singleton
        // exists. The raw credentials string is parsed into the model.
        return Json.to_Model(getInstance().getCredentials(), SDMCredentials.class);
    }


    /**
     * @param point = [<longitude (double)>, <latitude (double)>]
     * @param line1 = [<longitude (double)>, <latitude (double)>]
     * @param line2 = [<longitude (double)>, <latitude (double)>]
     * @return double The distance between the point and line
     */
    public double getShortestDistanceBetweenPointAndLine(double[] point, double[] line1, double[] line2) {
        return sdmAdapter.sdmShortestDistanceBetweenPointAndLine(sdm, point,line1,line2);
    }

    /**
     * Get the source system code for a given layer.
     *
     * @param layerName The layer name
     * @return The source system code for the layer.
     */
    public int getSourceSystem(String layerName)
    {
        return sdmAdapter.sdmGetSourceSystem(sdm, layerName);
    }


    /**
     * Get the tile indicated by the layer name, zoom level, column and row.
     *
     * @param layerName The layer name
     * @param zoom      The zoom level
     * @param col       The tile column
     * @param row       The tile row
     * @return          The tile data
     */
    public byte[] getTile(String layerName, int zoom, int col, int row) {
        // Asks hasTile first and fetches only when it reports true. A missing tile therefore
        // returns null after a single native call, and a present one costs two calls.
        return ((hasTile(layerName,zoom,col,row))?sdmAdapter.sdmGetTile(sdm, layerName, zoom, col, row):null);
    }

    /**
     * Find the features of a world layer at a point.
     *
     * @param layer     The layer name
     * @param x         The x coordinate
     * @param y         The y coordinate
     * @param distance  The search tolerance
     * @param searchMax The maximum number of features to return
     * @return          The features found
     */
    @Deprecated
    public String getWorldFeaturesAtPoint(String layer,
                                          int u,
                                          int w,
                                          double x,
                                          double y,
                                          double distance,
                                          int searchMax) {
        // u and w are passed through to the native call as given.
        return sdmAdapter.sdmFindWorldFeaturesAtPoint(sdm, layer, u, w, x, y, distance, searchMax);
    }

    /**
     * Get the information of a world layer.
     *
     * @param layer The layer name
     * @return      The world information
     */
    @Deprecated
    public String getWorldInfo(String layer, int u, int w) {
        return sdmAdapter.sdmGetWorldInfo(sdm, layer, u, w);
    }

    /**
     * Get the world tile indicated by the layer name, zoom level, column and row.
     *
     * @param layerName The layer name
     * @param zoom      The zoom level
     * @param col       The tile column
     * @param row       The tile row
     * @return          The tile data
     */
    public byte[] getWorldTile(String layerName, int u, int w, int zoom, int col, int row) {
        return sdmAdapter.sdmGetWorldTile(sdm, layerName, u, w, zoom, col, row);
    }

    /**
     * Find out if a particular tile exists or not.
     *
     * @param layerName The layer name
     * @param zoom      The zoom level
     * @param col       The tile column
     * @param row       The tile row
     * @return true or false
     */
    public boolean hasTile(String layerName, int zoom, int col, int row) {
        return sdmAdapter.sdmHasTile(sdm, layerName, zoom, col, row);
    }


    /**
     * Initialize the SpatialDataManager
     *
     * @param assetsPath Path to the data directory.
     * @param tempPath   Path to temporary files.
     * @param modelJson  Device information.
     */
    public void initialize(final String assetsPath,
                           final String tempPath,
                           final String modelJson) {
        // Ends any existing session before opening a new one. Without this the old handle would be
        // overwritten while still open.
        terminate();
        sdm = sdmAdapter.sdmInitialize(assetsPath,
                                tempPath,
                                modelJson);
    }

    /**
     * @return The synchronize poll result.
     */
    @Deprecated
    public String pollSynchronize() {
        return sdmAdapter.sdmPollSynchronize(sdm);
    }

    public void restoreSDM()
    {
        // Credentials are restored before any edits are re-added.
        getInstance().setCredentials(Json.to_String(lastKnownSDMCredentials));
        // Needs a prior backupSDM call, because the map is null until then.
        for (Map.Entry<String,String> entry: lastKnownEditCollection.entrySet())
        {
            // The name list is re-read on each pass, so edits added earlier in this loop count as
            // present.
            String editNames = sdmAdapter.sdmGetEditNames(sdm);
            // An edit is re-added only when the raw name list is a non-empty string that does not
            // contain the name. "[]" is not empty, so every saved edit is re-added. The check
            // compares whole names in the parsed list, so a name inside a longer name does not
            // count as present.
            if (!(editNames).isEmpty() && !containsEditName(editNames, entry.getKey()))
            {
                sdmAdapter.sdmAddEdits(sdm,entry.getKey(),entry.getValue());
            }
        }
    }

    private static boolean containsEditName(String editNames, String name) {
        try {
            return Json.jsonString_List(editNames).contains(name);
        } catch (JsonParseException e) {
            return editNames.contains(name);
        }
    }

    public String sdmAddAttachment(byte[] attachmentFile)  {
        return sdmAdapter.sdmAddAttachment(sdm, attachmentFile);
    }

    public void sdmDeleteAttachment(String urn) {
        sdmAdapter.sdmDeleteAttachment(sdm, urn);
    }

    /**
     * Used when the native call returned null. The error carries no exception.
     */
    public void sdmErrorResponse(SDMResponse.ErrorListener<SDMErrorResponse> error) {
        error.onErrorResponse(new SDMErrorResponse());
    }

    public byte[] sdmGetAttachment(String urn) {
        return sdmAdapter.sdmGetAttachment(sdm, urn);
    }

    public String searchFeaturesAtPoint(double x, double y, double radius) {
        return sdmAdapter.sdmSearchFeaturesAtPoint(sdm, x, y, radius);
    }

    /**
     * @param credentials The SDM credentials.
     * @return            The response to setting the credentials.
     */
    @Deprecated
    public String setCredentials(String credentials) {
        return sdmAdapter.sdmSetCredentials(sdm, credentials);
    }

    /**
     * Takes no session handle, so it does not depend on initialize having run.
     */
    public void setLogLevel(int level)  {
        sdmAdapter.sdmSetLogLevel(level);
    }

    public void setSearchCancel(boolean doCancel) {
        sdmAdapter.sdmSetSearchCancel(sdm,doCancel);
    }

    /**
     * @return The synchronize setup result.
     */
    @Deprecated
    public String setupSynchronize() {
        return sdmAdapter.sdmSetupSynchronize(sdm);
    }

    /**
     * Calling this again is a no-op because the handle is reset to zero. initialize relies on this
     * to end an old session.
     */
    public void terminate() {
        if (sdm != 0) {
            sdmAdapter.sdmTerminate(sdm);
            sdm = 0;
        }
    }

    public double[] transformPolygonWithRotationAngle(double[] polygonCoord, double rotationAngle) {
        return sdmAdapter.sdmTransformPolygonWithRotationAngle(sdm, polygonCoord, rotationAngle);
    }

    public double[] transformPolygonWithScaleFactor(double[] polygonCoord, double scaleFactor) {
        return sdmAdapter.sdmTransformPolygonWithScalefactor(sdm, polygonCoord, scaleFactor);
    }

    /**
     * @param editName   An item identifier.
     * @param blacklines The Edits items as a feature collection string.
     * @return           Update status.
     */
    @Deprecated
    public String updateEdits(final String editName,
                              final String blacklines) {
        return sdmAdapter.sdmUpdateEdits(sdm, editName, blacklines);
    }

    public void addEdits(final String editName,
                         final String blacklines,
                         final SDMResponse.Listener<SDMEditsFeatureCollection> callback,
                         SDMResponse.ErrorListener<SDMErrorResponse> error )
    {
        // Each call builds its own single-thread executor for one task. The listeners therefore
        // run on that background thread, not on the caller's thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                // The items are converted with Json.to_FeatureString before reaching the native
                // side. updateEdits passes its string unchanged.
                String response = sdmAdapter.sdmAddEdits(sdm, editName, Json.to_FeatureString(blacklines));
                if (response != null) {
                    callback.onSuccessResponse(Json.to_FeatureModel(response, SDMEditsFeatureCollection.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        // shutdown lets the submitted task finish and then lets the thread end. It does not cancel
        // the task.
        executorService.shutdown();
    }

    public void deleteEdits(final String editName,
                            final SDMResponse.Listener<SDMEditsFeatureCollection> callback,
                            SDMResponse.ErrorListener<SDMErrorResponse> error){
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                // This async form calls sdmDeleteBlacklines, while the deprecated string form
                // calls sdmDeleteEdits.
                String response = sdmAdapter.sdmDeleteBlacklines(sdm, editName);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_FeatureModel(response, SDMEditsFeatureCollection.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    public void getChildFeatures(final String layerName, final long parentId, final String typeName,
                                final SDMResponse.Listener<SampleSDMModel> callback,
                                SDMResponse.ErrorListener<SDMErrorResponse> error) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                String response = sdmAdapter.sdmfindChildFeatures(sdm, layerName, parentId, typeName);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    /**
     * Runs on the calling thread. The listener fires before this method returns.
     */
    public void getCredentials(final SDMResponse.Listener<SDMCredentials> callback,
                                   SDMResponse.ErrorListener<SDMErrorResponse> error) {
        try {
                String response = sdmAdapter.sdmGetCredentials(sdm);
                // An empty string goes to the error listener without an exception. A null response
                // throws on length() and goes there with the exception.
                if (response.length() > 0) {
                    callback.onSuccessResponse(Json.to_Model(response, SDMCredentials.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
               sdmErrorResponse(error, e);
            }
    }

    public void getEditItem(final String editName,
                            final SDMResponse.Listener<SDMEditsFeatureCollection> callback,
                            SDMResponse.ErrorListener<SDMErrorResponse> error) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                // This async form calls sdmGetBlacklines, while the deprecated string form calls
                // sdmGetEdits.
                String response = sdmAdapter.sdmGetBlacklines(sdm, editName);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_FeatureModel(response, SDMEditsFeatureCollection.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    /**
     * Runs on the calling thread and hands back the raw name list unparsed.
     */
    public void getEditsList(final SDMResponse.Listener<String> callback,
                                 SDMResponse.ErrorListener<SDMErrorResponse> error){
        try {
                String response = sdmAdapter.sdmGetEditNames(sdm);
                if (response != null)
                {
                    callback.onSuccessResponse(response);
                }
                else
                {
                    sdmErrorResponse(error);
                }
            }
            catch(Exception e)
            {
                sdmErrorResponse(error, e);
            }
    }

    public void getEditsMatchingSurveyNames(String[] surveyNames,
                                            final SDMResponse.Listener<SampleSDMModel> callback,
                                            SDMResponse.ErrorListener<SDMErrorResponse> error) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                String response = sdmAdapter.sdmGetBlacklineNamesMatchingSurveyNames(sdm, surveyNames);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }


    /**
     * Runs on the calling thread and parses with to_FeatureModel. The async
     * getFeatureForIdAllProperties makes the same native call but parses with to_Model.
     */
    public void getFeatureForId(final String typeName,
                                final long id,
                                final SDMResponse.Listener<SDMFeaturesCollection> callback,
                                SDMResponse.ErrorListener<SDMErrorResponse> error) {
        try {
                String response = sdmAdapter.sdmGetFeatureForId(sdm, typeName, id);

                if (response != null) {
                    callback.onSuccessResponse(Json.to_FeatureModel(response, SDMFeaturesCollection.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
    }

    public void getFeatureForIdAllProperties(final String layerName,
                                             final long id,
                                             final SDMResponse.Listener<SampleSDMModel> callback,
                                             SDMResponse.ErrorListener<SDMErrorResponse> error){
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                // Same native call as getFeatureForId, with the layer name in the type-name
                // position.
                String response = sdmAdapter.sdmGetFeatureForId(sdm, layerName, id);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    /**
     * Runs on the calling thread, unlike most other listener-based queries here.
     */
    public void getFeaturesAtPoint(double x, double y, double sizeMeters, String layers, int maxFeatures,
                                   final SDMResponse.Listener<SDMFeaturesCollection> callback,
                                   SDMResponse.ErrorListener<SDMErrorResponse> error) {
        try {
            String response = sdmAdapter.sdmFindFeaturesAtPoint(sdm, x, y, sizeMeters, layers, maxFeatures);
            if (response != null) {
                callback.onSuccessResponse(Json.to_FeatureModel(response, SDMFeaturesCollection.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error, e);
        }

    }

    public void getFeaturesIntersectingRectangle(double left,
                                                 double bottom,
                                                 double right,
                                                 double top,
                                                 double factor,
                                                 String layers,
                                                 int n,
                                                 final SDMResponse.Listener<SampleSDMModel> callback,
                                                 SDMResponse.ErrorListener<SDMErrorResponse> error)
    {

        // The task gets this instance, all the search arguments and both listeners. It runs on a
        // new single-thread executor like the lambdas in the other async methods.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new FeaturesIntersectingRectangleTask(this,  left,
                                                                 bottom,
                                                                 right,
                                                                 top,
                                                                 factor,
                                                                 layers,
                                                                 n,
                                                                 callback,
                                                                 error));
        executorService.shutdown();
    }

    public void getFeaturesMatchingGeocode(String searchTerm,
                                           double left,
                                           double bottom,
                                           double right,
                                           double top,
                                           final SDMResponse.Listener<SampleSDMModel> callback,
                                           SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
              String response = sdmAdapter.sdmfindFeaturesMatchingGeocode(sdm, searchTerm, left, bottom, right, top);
              if (response != null) {
                  callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
              } else {
                  sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    public void getParentFeatures(String layer,
                                  long id,
                                  final SDMResponse.Listener<SampleSDMModel> callback,
                                  SDMResponse.ErrorListener<SDMErrorResponse> error){
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
              String response = sdmAdapter.sdmfindParentFeatures(sdm, layer,id);
              if(response != null) {
                  callback.onSuccessResponse(Json.to_Model(response,SampleSDMModel.class));
              }
              else{
                  sdmErrorResponse(error);
                }
            }
             catch (Exception e) {
               sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }


    public void getWorldFeaturesAtPoint(final String layerName,
                                        final int u,
                                        final int w,
                                        final double x,
                                        final double y,
                                        final double distance,
                                        final int n,
                                        final SDMResponse.Listener<SampleSDMModel> callback,
         SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
           String response = sdmAdapter.sdmFindWorldFeaturesAtPoint(sdm, layerName, u, w, x, y, distance, n);
              if (response != null) {
                  callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
              } else {
                  sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    public void getWorldInfo(String layer,
                             int u,
                             int w,
                             final SDMResponse.Listener<SampleSDMModel> callback,
                             SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
              String response=  sdmAdapter.sdmGetWorldInfo(sdm, layer, u, w);
              if (response != null) {
                  callback.onSuccessResponse(Json.to_Model(response,SampleSDMModel.class));
              } else {
                  sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }

    /**
     * Runs on the calling thread. The listener fires before this method returns.
     */
    public void pollSynchronize(final SDMResponse.Listener<SDMPollSynchronize> callback,
                                SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        try {
            String response = sdmAdapter.sdmPollSynchronize(sdm);
            if (response != null) {
                callback.onSuccessResponse(Json.to_Model(response,SDMPollSynchronize.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error,e);
        }
    }

    /**
     * Runs on the calling thread. The listener fires before this method returns.
     */
    public void searchFeaturesAtPoint(double x, double y, double radius,
                                      final SDMResponse.Listener<SDMFeaturesCollection> callback,
                                      SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        try {
            String response = sdmAdapter.sdmSearchFeaturesAtPoint(sdm, x, y, radius);
            if (response != null) {
                callback.onSuccessResponse(Json.to_FeatureModel(response,SDMFeaturesCollection.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error,e);
        }
    }


    public void setCredentials(SDMCredentials credentials,
                               final SDMResponse.Listener<SDMCredentialsResponse> callback,
                               SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        // Serialised outside the try, so a failure here propagates to the caller instead of
        // reaching the error listener.
        String credentialObj = Json.to_String(credentials);
        try {
            String response = sdmAdapter.sdmSetCredentials(sdm, credentialObj);
            if (response != null) {
                callback.onSuccessResponse(Json.to_Model(response,SDMCredentialsResponse.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error,e);
        }
    }

    /**
     * Runs on the calling thread. The listener fires before this method returns.
     */
    public void setupSynchronize(final SDMResponse.Listener<SDMSetupSynchronize> callback,
                                 SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        try {
            String response = sdmAdapter.sdmSetupSynchronize(sdm);
            if (response != null) {
                callback.onSuccessResponse(Json.to_Model(response,SDMSetupSynchronize.class));
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error,e);
        }
    }

    public void updateEdits(String editName,
                            String blacklines,
                            final SDMResponse.Listener<SDMEditsFeatureCollection> callback,
                            SDMResponse.ErrorListener<SDMErrorResponse> error ) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
                // The items string is passed unchanged here. addEdits converts it with
                // Json.to_FeatureString first.
                String response = sdmAdapter.sdmUpdateBlacklines(sdm,editName,blacklines);
                if (response != null) {
                    callback.onSuccessResponse(Json.to_FeatureModel(response,SDMEditsFeatureCollection.class));
                } else {
                    sdmErrorResponse(error);
                }
            } catch (Exception e) {
                sdmErrorResponse(error,e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }


    /**
     * Used for thrown exceptions, so the error carries the cause.
     */
    public void sdmErrorResponse(SDMResponse.ErrorListener<SDMErrorResponse> error, Exception exception) {
        error.onErrorResponse(new SDMErrorResponse(exception));
    }

    public void getFeaturesMatching(String searchTerm,
                                    final SDMResponse.Listener<SampleSDMModel> callback,
                                    SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable myRunnable = () -> {
            try {
             String response = sdmAdapter.sdmFindFeaturesMatching(sdm, searchTerm);
             try {
                 // Waits one second on the background thread after the search and before either
                 // listener is called. An interrupt cuts the wait short, prints a trace and the
                 // result is still delivered.
                 Thread.sleep(1000);
             } catch (InterruptedException e) {
                 e.printStackTrace();
             }
             if (response != null) {
                 callback.onSuccessResponse(Json.to_Model(response, SampleSDMModel.class));
             } else {
                 sdmErrorResponse(error);
             }
         } catch (Exception e) {
             sdmErrorResponse(error, e);
            }
        };
        executorService.execute(myRunnable);
        executorService.shutdown();
    }


    public void getMapCodes(double longitude, double latitude,
                            final SDMResponse.Listener<String> callback,
                            SDMResponse.ErrorListener<SDMErrorResponse> error)
    {
        // Runs on the calling thread. Parse failures and an empty array, where getString(-1)
        // throws, reach the error listener with the exception.
        try {
            String returnedMapcodes = sdmAdapter.sdmGetMapcodes(sdm, longitude, latitude);
            JSONArray jsonArray = new JSONArray(returnedMapcodes);
            // Takes the last array element. For ["a", "b"] the listener receives "b".
            String mapcode = jsonArray.getString(jsonArray.length()-1);
            if (mapcode != null) {
                callback.onSuccessResponse(mapcode);
            } else {
                sdmErrorResponse(error);
            }
        } catch (Exception e) {
            sdmErrorResponse(error, e);
        }
    }


    /**
     * Runs the rectangle intersection search on the calling thread.
     *
     * @param  left    the first value of the left pair
     * @param  bottom  the second value of the left pair
     * @param  right   the first value of the right pair
     * @param  top     the second value of the right pair
     * @param  factor  the unit to scale the distance by
     * @param  layers  the layers to search in separated by commas
     * @param  n       maximum number of features to return
     * @param  success the listener for successful function invocation
     * @param  error   the listener for unsuccessful function invocation
     */
    public void getFeaturesIntersectingRectangleCallback(double left,
                                                         double bottom,
                                                         double right,
                                                         double top,
                                                         double factor,
                                                         String layers,
                                                         int n,
                                                         SDMResponse.Listener success,
                                                         SDMResponse.ErrorListener error)
    {
        // Public entry to the private search. It runs on whatever thread calls it, so it can be
        // used from a task that already runs off the caller's thread.
        getFeaturesIntersectingRectangleSafely( left,
                                                bottom,
                                                right,
                                                top,
                                                factor,
                                                layers,
                                                n,
                                                success,
                                                error);
    }
}
