/*
 * Parses a JSON feed of work orders and notifications and shows each feature on a HERE map as a
 * marker, plus an outline for its geometry. init drives the flow: it prunes hidden on-fly layers
 * from the shared overlay config and builds a searchable string list. It may then zoom the map to
 * the feed before creating map objects per collection. In refer-SDK mode each feature's location
 * and geometry are first looked up by its equnr or tplnr on a background task, and its map objects
 * are created when that task finishes. Created objects are kept in per-layer lists even when the
 * detach flags keep them off the map.
 */
package com.brivatec;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolyline;
import com.brivatec.featuresmatchingmodel.FeaturesItem;
import com.brivatec.featuresmatchingmodel.FeaturesMatchingResponse;
import com.zalrobex.geojson.model.Geometry;
import com.zalrobex.geojson.model.GeometryType;
import com.zalrobex.geojson.model.LineString;
import com.zalrobex.geojson.model.MultiLineString;
import com.zalrobex.geojson.model.MultiPoint;
import com.zalrobex.geojson.model.MultiPolygon;
import com.zalrobex.geojson.model.Point;
import com.zalrobex.geojson.model.Polygon;
import com.zalrobex.geojson.model.Position;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.util.Constant;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.mwo.model.MwoCollection;
import com.zalrobex.mwo.model.MwoDataFeed;
import com.zalrobex.mwo.model.MwoDescriptions;
import com.zalrobex.mwo.model.MwoFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnFlyLayerManager {

    /**
     * Lazily created by getInstance; map object lists and search state are shared through this one
     * instance.
     */
    private static OnFlyLayerManager onFlyLayerHandlerInstance = null;
    private static String TAG = "OnFlyLayerManager";

    /**
     * Per-layer lists of markers and geometry polylines. Each is created in init only when its
     * collection exists and its layer is shown, and it is filled even while the layer is detached
     * from the map.
     */
    private List<MapObject> mWorkOrderMapObjects, mNotificationsMapObjects;
    private MwoDataFeed mwoDataFeed;
    private Map theHereMap;
    private LlgHereMapUtils llgHereMapUtils;
    /**
     * Display strings of the form "type : value", index-aligned with searchMwoFeatureCollection so
     * entry i belongs to feature i.
     */
    private String[] searchCollection;
    /**
     * searchMwoFeatureCollection is filled once per init; searchWorkOrderFeatureCollection is
     * replaced by each getSearchCollection query and holds only its matches.
     */
    private List<MwoFeature> searchMwoFeatureCollection, searchWorkOrderFeatureCollection;
    /**
     * Kept so that every marker's JSON description can carry its layer's descriptions; set by the
     * fetch methods.
     */
    private MwoDescriptions mNotificationDescriptions, mWorkOrderDescriptions;
    /**
     * When true, map objects are still built and listed but not added to the map.
     */
    private boolean detachWorkOrdersFromMap, detachNotificationsFromMap;


    /**
     * <p>
     * This method to access the OnFlyLayerManager Instance
     * </p>
     *
     * @return OnFlyLayerManager Instance
     */
    public synchronized static OnFlyLayerManager getInstance() {
        if (onFlyLayerHandlerInstance == null) {
            onFlyLayerHandlerInstance = new OnFlyLayerManager();
        }

        return onFlyLayerHandlerInstance;
    }

    public Map getTheHereMap() {
        return theHereMap;
    }

    /**
     * init and the background lookups add objects to this map, so it must be set before they run.
     */
    public void setTheHereMap(Map theHereMap) {
        this.theHereMap = theHereMap;
    }

    /**
     * <p>
     * This method to fetch the MWO Data Feed class.
     * </p>
     *
     * @param dataJson String
     */
    public void init(String dataJson, boolean showWorkOrders, boolean showNotifications) {
        // Runs first, so the overlay config reflects the flags even when the feed yields no data.
        setOnFlyOverlayLayersVisibility(showWorkOrders, showNotifications);
        // Created before zoomMapToOnFlyLayers and the drawing calls, which all use it.
        llgHereMapUtils = new LlgHereMapUtils();
        mwoDataFeed = Json.to_FeatureModel(dataJson, MwoDataFeed.class);

        // A fresh list on each run; createSearchCollection fills it in step with the strings so
        // the indexes line up.
        searchMwoFeatureCollection = new ArrayList<>();
        // With no parsed feed the search list stays empty, giving a zero-length array rather than
        // null.
        List<String> searchList = mwoDataFeed != null ? createSearchCollection(mwoDataFeed, searchMwoFeatureCollection) : new ArrayList<String>();
        searchCollection = searchList.toArray(new String[0]);

        if (mwoDataFeed != null) {
            // Zooms only when neither advanced mode nor a home bounding box already sets the view.
            // Positions come from locations present in the feed, because derived and fetched
            // locations are set later.
            if (!SDKRepository.getInstance().isLatLonGOAdvanced())
                if (SDKRepository.getInstance().getHomeBoundingBox().size() == 0) // No home bounding box set, so zoom to the on-fly layers.
                    zoomMapToOnFlyLayers();

            MwoCollection mWorkOrdersCollection = mwoDataFeed.getWorkOrders();
            if (mWorkOrdersCollection != null) {

                // A hidden layer gets no new list, so getWorkOrderMapObjects keeps returning what
                // it held before this call (null on the first run).
                if (showWorkOrders) {
                    mWorkOrderMapObjects = new ArrayList<MapObject>();
                    fetchWorkOrderFeatures(mWorkOrdersCollection);
                }
            }
            MwoCollection mNotificationsCollection = mwoDataFeed.getNotifications();
            if (mNotificationsCollection != null) {

                // Same rule as for work orders: a hidden notification layer gets no new list and
                // no map objects.
                if (showNotifications) {
                    mNotificationsMapObjects = new ArrayList<MapObject>();
                    fetchNotificationFeatures(mNotificationsCollection);
                }
            }
        }
    }

    /**
     * Removes each hidden on-fly layer, found by its type and name, so other overlay layers stay
     * however often init runs. Example: [A, WO, N] with both flags false gives [A]. The shared
     * config list is changed in place.
     */
    private void setOnFlyOverlayLayersVisibility(boolean showWorkOrders, boolean showNotifications) {
        List<LayersItem> listLayer = Repository.mLayerConfigModel.getOverlayLayerList();
        // Walks from the end so that removing an item does not shift the items still to be
        // visited.
        for (int i = listLayer.size() - 1; i >= 0; i--) {
            LayersItem layer = listLayer.get(i);
            if (Constant.BRIVATEC_ONFLY.equals(layer.getType())
                    && ((!showWorkOrders && Constant.WORK_ORDERS.equals(layer.getName()))
                    || (!showNotifications && Constant.NOTIFICATIONS.equals(layer.getName())))) {
                listLayer.remove(i);
            }
        }
    }


    /**
     * Work orders are scanned before notifications, so their entries come first. Explicit
     * searchable fields take precedence; otherwise every key of the collection's descriptions is
     * used as a field.
     */
    private List<String> createSearchCollection(MwoDataFeed mwoDataFeed, List<MwoFeature> searchWorkOrderFeatureCollection) {
        List<String> searchCollection = new ArrayList<String>();

        if (mwoDataFeed.getWorkOrders() != null) {
            List<String> searchableFields = mwoDataFeed.getWorkOrders().getSearchableFields();
            if (searchableFields != null && searchableFields.size() > 0)
                getSearchableFields(searchableFields, mwoDataFeed.getWorkOrders(), searchCollection, searchWorkOrderFeatureCollection);
            else {
                searchableFields = getSearchableListFromDescription(mwoDataFeed.getWorkOrders());
                if (searchableFields != null && searchableFields.size() > 0)
                    getSearchableFields(searchableFields, mwoDataFeed.getWorkOrders(), searchCollection, searchWorkOrderFeatureCollection);
            }
        }

        if (mwoDataFeed.getNotifications() != null) {
            List<String> searchableFields = mwoDataFeed.getNotifications().getSearchableFields();
            if (searchableFields != null && searchableFields.size() > 0)
                getSearchableFields(searchableFields, mwoDataFeed.getNotifications(), searchCollection, searchWorkOrderFeatureCollection);
            else {
                searchableFields = getSearchableListFromDescription(mwoDataFeed.getNotifications());
                if (searchableFields != null && searchableFields.size() > 0)
                    getSearchableFields(searchableFields, mwoDataFeed.getNotifications(), searchCollection, searchWorkOrderFeatureCollection);
            }
        }

        return searchCollection;
    }

    /**
     * For each field, every feature is serialised to JSON and flattened to a map, and each match
     * appends both the string and the feature, which keeps the two lists aligned. Fields form the
     * outer loop, so a feature appears once per matching field. Example: fields [a, b], with F1
     * having both and F2 only a, give strings for F1.a, F2.a and F1.b and features [F1, F2, F1].
     */
    private void getSearchableFields(List<String> searchableFields, MwoCollection mwoCollection, List<String> searchCollection, List<MwoFeature> searchWorkOrderFeatureCollection) {
        for (int i = 0; i < searchableFields.size(); i++) {
            for (int j = 0; j < mwoCollection.getFeatures().size(); j++) {
                String type = mwoCollection.getFeatures().get(j).getType();
                MwoFeature mwofeature = mwoCollection.getFeatures().get(j);
                MwoFeature mwoFeature = mwoCollection.getFeatures().get(j);
                String jsonString = Json.to_String(mwoFeature);
                HashMap<String, String> stringStringHashMap = Json.jsonToHashMap(jsonString);
                if (stringStringHashMap.containsKey(searchableFields.get(i))) {
                    String s = stringStringHashMap.get(searchableFields.get(i));
                    searchCollection.add(type + " : " + s);
                    searchWorkOrderFeatureCollection.add(mwofeature);
                }
            }
        }
    }


    /**
     * If there is no Searchable Fields are present in the Feature Collection,
     * then the descriptions are taken and parse automatically to get the key values
     */
    private List<String> getSearchableListFromDescription(MwoCollection mwoCollection) {
        List<String> searchableList = new ArrayList<>();

        MwoDescriptions mwoDescriptions = mwoCollection.getDescriptions();

        if (mwoDescriptions != null) {
            String descripString = Json.to_String(mwoDescriptions);
            HashMap<String, String> descHashMap = Json.jsonToHashMap(descripString);
            // Only the keys are used, in HashMap iteration order, which is not fixed.
            for (java.util.Map.Entry<String, String> entry : descHashMap.entrySet()) {
                searchableList.add(entry.getKey().toString());
            }
        }
        return searchableList;
    }

    public MwoDataFeed getMwoDataFeed() {
        return mwoDataFeed;
    }

    private void fetchWorkOrderFeatures(MwoCollection mWorkOrderCollection) {
        mWorkOrderDescriptions = mWorkOrderCollection.getDescriptions();
        List<MwoFeature> mwoFeatures = mWorkOrderCollection.getFeatures();
        // Descriptions and features must both be present; otherwise nothing is drawn for the
        // layer.
        if (mWorkOrderDescriptions != null && mwoFeatures != null) {
            for (MwoFeature feature : mwoFeatures) {
                // In refer-SDK mode the feature is drawn later, after a background lookup by its
                // equnr supplies location and geometry; otherwise only features that already have
                // a geometry are drawn now.
                if (SDKRepository.getInstance().isReferSdk()) {
                    new FeaturesMatchingAsync(feature).execute(feature.getEqunr());
                } else {

                    if (feature.getGeometry() != null) {
                        createWorkOrderMapObjects(feature);
                    }
                }
            }
        }

    }

    /**
     * configMapMarkerPosition returns the same feature, possibly with a derived location, or null
     * when no location can be had, in which case nothing is created. The geometry is drawn only
     * when a marker was made, and the marker is listed even when the layer is detached.
     */
    private void createWorkOrderMapObjects(MwoFeature mwoFeature) {
        MwoFeature mmwoFeature = configMapMarkerPosition(mwoFeature);
        if (mmwoFeature != null) {
            MapMarker mapMarkerWithDescription = createMapMarkerWithDescription(mmwoFeature,
                    mWorkOrderDescriptions, "Work Orders");

            if (mapMarkerWithDescription != null) {
                if (!isDetachWorkOrdersFromMap())
                    getTheHereMap().addMapObject(mapMarkerWithDescription);

                drawWorkOrderGeometry(mwoFeature);

                mWorkOrderMapObjects.add(mapMarkerWithDescription);
            }
        }
    }

    private void fetchNotificationFeatures(MwoCollection mNotificationsCollection) {
        mNotificationDescriptions = mNotificationsCollection.getDescriptions();
        List<MwoFeature> mwoFeatures = mNotificationsCollection.getFeatures();
        if (mNotificationDescriptions != null && mwoFeatures != null)
            for (MwoFeature feature : mwoFeatures) {
                if (SDKRepository.getInstance().isReferSdk()) {
                    // Notifications fall back to tplnr when equnr is missing, and the chosen value
                    // keys the background lookup.
                    String sStr = "";
                    if (feature.getEqunr() != null) {
                        sStr = feature.getEqunr();
                    } else {
                        sStr = feature.getTplnr();
                    }
                    FeaturesMatchingAsync featuresMatchingAsync = new FeaturesMatchingAsync(feature);
                    featuresMatchingAsync.execute(sStr);
                } else {

                    if (feature.getGeometry() != null) {
                        createNotificationsMapObjects(feature);
                    }
                }
            }
    }


    private void createNotificationsMapObjects(MwoFeature mwoFeature) {
        MwoFeature mmwoFeature = configMapMarkerPosition(mwoFeature);

        if (mmwoFeature != null) {
            MapMarker mapMarkerWithDescription = createMapMarkerWithDescription(mmwoFeature,
                    mNotificationDescriptions, "Notifications");

            if (mapMarkerWithDescription != null) {
                if (!isDetachNotificationsFromMap())
                    getTheHereMap().addMapObject(mapMarkerWithDescription);

                drawNotificationGeometry(mwoFeature);
                mNotificationsMapObjects.add(mapMarkerWithDescription);
            }
        }
    }

    /**
     * Matches drawWorkOrderGeometry for the notification layer: a produced polyline is added to
     * the map unless the layer is detached, and it is always listed.
     */
    private void drawNotificationGeometry(MwoFeature mwoFeature) {
        MapPolyline polygon = llgHereMapUtils.drawGeometry(mwoFeature.getGeometry(),
                SDKRepository.getInstance().getColor());
        if (polygon != null) {
            if (!isDetachNotificationsFromMap())
                getTheHereMap().addMapObject(polygon);

            getNotificationsMapObjects().add(polygon);
        }

    }

    /**
     * A null polyline from drawGeometry is skipped, so a feature can have a marker but no outline.
     */
    private void drawWorkOrderGeometry(MwoFeature mwoFeature) {
        MapPolyline polygon = llgHereMapUtils.drawGeometry(mwoFeature.getGeometry(),
                SDKRepository.getInstance().getColor());
        if (polygon != null) {
            if (!isDetachWorkOrdersFromMap())
                getTheHereMap().addMapObject(polygon);

            getWorkOrderMapObjects().add(polygon);
        }

    }

    /**
     * Wraps the single feature and its layer's descriptions into a one-feature collection and
     * serialises it, so each marker's description holds a self-contained JSON document. The title
     * is the layer label passed in.
     */
    private MapMarker createMapMarkerWithDescription(MwoFeature mwoFeature,
                                                     MwoDescriptions descriptions, String MarkerType) {
        MwoCollection collection = new MwoCollection();
        collection.setDescriptions(descriptions);
        List<MwoFeature> mwoFeatureList = new ArrayList<>();
        mwoFeatureList.add(mwoFeature);
        collection.setFeatures(mwoFeatureList);

        String marker = Json.to_String(collection);
        // Both layers use the notification icon as the fallback image.
        return createMapMarker(marker,
                mwoFeature,
                ImgRepo.ic_notification, MarkerType);

    }

    /**
     * Returns null when the feature has no location. The coordinate gets altitude 0, and the image
     * is the custom bitmap built from the feature when one is produced, otherwise the bitmap of
     * resourceId.
     */
    private MapMarker createMapMarker(final String mwoFeatureCollection, MwoFeature mwoFeature, int resourceId, String MarkerType) {
        MapMarker mapMarker = null;

        if (mwoFeature.getLocation() != null) {
            Position position = mwoFeature.getLocation();
            GeoCoordinate geoCoordinate = new GeoCoordinate(position.getLatitude(), position.getLongitude(), 0);
            com.here.android.mpa.common.Image image = new Image();

            Bitmap onFlyMarkerImage = llgHereMapUtils.createCustomMarker(mwoFeature);

            if (onFlyMarkerImage != null) {
                image.setBitmap(onFlyMarkerImage);
                mapMarker = new MapMarker(geoCoordinate, image).setDescription(mwoFeatureCollection).setTitle(MarkerType);
            } else {
                image.setBitmap(llgHereMapUtils.getBitMap(resourceId));
                mapMarker = new MapMarker(geoCoordinate, image).setDescription(mwoFeatureCollection).setTitle(MarkerType);
            }
        }

        return mapMarker;
    }

    /**
     * Changes the passed feature in place. A location that is already set is kept. Without one, a
     * location is derived from the geometry only when the SDK is set to default to it; otherwise
     * null is returned.
     */
    private MwoFeature configMapMarkerPosition(MwoFeature mwoFeature) {
        MwoFeature mmwoFeature = mwoFeature;
        if (mmwoFeature.getLocation() != null) {
            return mmwoFeature;
        } else {
            if (SDKRepository.getInstance().isDefaultLocationAtGeometry() && mmwoFeature.getGeometry() != null) {
                mmwoFeature.setLocation(getGeometryDefaultPosition(mmwoFeature.getGeometry()));
            } else
                return null;

        }
        return mmwoFeature;
    }

    /**
     * Picks the first vertex: for polygons the first ring's first position, and for multi-polygons
     * the first polygon's first ring's first position. Other geometry types give null, which
     * leaves the feature without a location, so createMapMarker returns null.
     */
    private Position getGeometryDefaultPosition(Geometry geometry) {
        Position position = null;
        if (geometry.getType() == GeometryType.POINT) {
            position = ((Point) geometry).getCoordinates();
        } else if (geometry.getType() == GeometryType.MULTI_POINT) {
            position = ((MultiPoint) geometry).getCoordinates().get(0);
        } else if (geometry.getType() == GeometryType.LINE_STRING) {
            List<Position> coordinates = ((LineString) geometry).getCoordinates();
            position = coordinates.get(0);
        } else if (geometry.getType() == GeometryType.MULTI_LINE_STRING) {
            List<Position> coordinates = ((MultiLineString) geometry).getCoordinates().get(0);
            position = coordinates.get(0);
        } else if (geometry.getType() == GeometryType.POLYGON) {
            List<Position> coordinates = ((Polygon) geometry).getCoordinates().get(0);
            position = coordinates.get(0);
        } else if (geometry.getType() == GeometryType.MULTI_POLYGON) {
            List<Position> coordinates = ((MultiPolygon) geometry).getCoordinates().get(0).get(0);
            position = coordinates.get(0);
        }
        return position;
    }

    public List<MapObject> getWorkOrderMapObjects() {
        return mWorkOrderMapObjects;
    }

    public List<MapObject> getNotificationsMapObjects() {
        return mNotificationsMapObjects;
    }

    /**
     * Matches by case-sensitive substring and returns the hits in feed order; returns null for an
     * empty query or before init. Each call replaces the matched feature list, which is
     * index-aligned with the result. Example: entries ["Work Order : 100", "Notification : 7",
     * "Work Order : 1001"] with the query "100" give the first and third strings and the features
     * at indexes 0 and 2.
     */
    public String[] getSearchCollection(String string) {
        if (string.length() > 0 && searchCollection != null) {
            searchWorkOrderFeatureCollection = new ArrayList<>();
            List<String> contactsList = new ArrayList<>();

            String[] result = new String[searchCollection.length];
            for (int i = 0; i < searchCollection.length; i++) {
                if (searchCollection[i].contains(string)) {
                    contactsList.add(searchCollection[i]);
                    searchWorkOrderFeatureCollection.add(searchMwoFeatureCollection.get(i));
                    result[i] = searchCollection[i];
                }
            }
            String[] namesArray = new String[contactsList.size()];
            for (int i = 0; i < contactsList.size(); i++) {
                namesArray[i] = contactsList.get(i);
            }
            return namesArray;
        }
        return null;
    }

    /**
     * Returns the matches of the latest getSearchCollection call, not the full searchable list;
     * null until a query has run.
     */
    public List<MwoFeature> getSearchMwoFeatureCollection() {
        return searchWorkOrderFeatureCollection;
    }

    /**
     * Collects only locations already set on features, work orders first. Features without a
     * location are skipped, and the list is empty when no feed was parsed.
     */
    public List<Position> fetchMwoDataFeedPositions() {
        List<Position> mwoFeaturePositionCollection = new ArrayList<Position>();

        MwoDataFeed mwoDataFeed = getMwoDataFeed();
        if (mwoDataFeed != null) {
            if (mwoDataFeed.getWorkOrders() != null) {
                for (MwoFeature mwoFeature : mwoDataFeed.getWorkOrders().getFeatures()) {
                    if (mwoFeature.getLocation() != null)
                        mwoFeaturePositionCollection.add(mwoFeature.getLocation());
                }
            }

            if (mwoDataFeed.getNotifications() != null) {
                for (MwoFeature mwoFeature : mwoDataFeed.getNotifications().getFeatures()) {
                    if (mwoFeature.getLocation() != null)
                        mwoFeaturePositionCollection.add(mwoFeature.getLocation());
                }
            }
        }
        return mwoFeaturePositionCollection;
    }

    /**
     * Does nothing when there are no positions; otherwise the bounding box of all positions is
     * applied to the stored map.
     */
    private void zoomMapToOnFlyLayers() {
        List<Position> mwoFeaturePositionCollection = fetchMwoDataFeedPositions();
        if (mwoFeaturePositionCollection.size() != 0)
            llgHereMapUtils.createGeoBoundingBox(mwoFeaturePositionCollection,
                    theHereMap);
    }

    /**
     * doInBackground runs the lookup off the main thread, and onPostExecute runs on the main
     * thread, where map objects are created. Each task holds the feature it will update.
     */
    private class FeaturesMatchingAsync extends AsyncTask<String, Void, String> {

        private MwoFeature mwoFeature;

        FeaturesMatchingAsync(MwoFeature mwoFeature) {
            this.mwoFeature = mwoFeature;
        }

        @Override
        protected String doInBackground(String... params) {
            String equnr = params[0];
            String jsonResult = SpatialData.getInstance().getFeaturesMatching(equnr);
            Trace.d(TAG, "doInBackground - jsonResult : " + equnr + " - " + jsonResult);

            // A null result becomes an empty string, so the update step always receives a string
            // and still runs createMapObjects.
            if (jsonResult == null) {
                jsonResult = "";
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            updateMwoFeatureWithGeometry(jsonResult, mwoFeature);
        }
    }

    /**
     * Only the first match is used, and its anchor is read as [longitude, latitude].
     * createMapObjects runs even when nothing matched, so the feature's own location and geometry
     * may still produce a marker.
     */
    private void updateMwoFeatureWithGeometry(String jsonResult, MwoFeature mwoFeature) {
        FeaturesMatchingResponse featuresMatchingModel = Json.to_FeatureModel(jsonResult,
                FeaturesMatchingResponse.class);

        // With no parsed response or no matches, the feature keeps its own location and geometry.
        if (featuresMatchingModel != null && featuresMatchingModel.getFeatures().size() > 0) {
            FeaturesItem features = featuresMatchingModel.getFeatures().get(0);

            List<Double> anchor = features.getAnchor();
            if (anchor != null && anchor.size() > 0) {
                Double lat = anchor.get(0);
                Double lom = anchor.get(1);
                Position position = new Position(lat, lom);
                mwoFeature.setLocation(position);
            }

            // The geometry is replaced only when the match supplies one.
            if (features.getGeometry() != null) {
                Geometry geometry = features.getGeometry();
                mwoFeature.setGeometry(geometry);
            }

        }
        createMapObjects(mwoFeature);
    }

    /**
     * The feature type picks the layer: "Work Order" in any letter case goes to work orders, any
     * other non-null type goes to notifications, and a null type draws nothing.
     */
    private void createMapObjects(MwoFeature mwoFeature) {
        if (mwoFeature.getType() != null) {
            if (mwoFeature.getType().equalsIgnoreCase("Work Order")) {
                createWorkOrderMapObjects(mwoFeature);
            } else {
                createNotificationsMapObjects(mwoFeature);
            }
        }
    }

    /**
     * Only affects objects created afterwards; objects already added stay on the map.
     */
    public void setDetachWorkOrdersFromMap(boolean detachWorkOrdersFromMap) {
        this.detachWorkOrdersFromMap = detachWorkOrdersFromMap;
    }

    public void setDetachNotificationsFromMap(boolean detachNotificationsFromMap) {
        this.detachNotificationsFromMap = detachNotificationsFromMap;
    }

    private boolean isDetachWorkOrdersFromMap() {
        return detachWorkOrdersFromMap;
    }

    private boolean isDetachNotificationsFromMap() {
        return detachNotificationsFromMap;
    }
}
