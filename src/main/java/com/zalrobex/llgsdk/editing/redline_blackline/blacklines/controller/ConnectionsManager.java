package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgConnection;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.view.BlackLineStackManager;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geometry.controller.GeoConnect;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;

import java.util.ArrayList;

/**
 * Links a new blackline's ends to points and polygons found there, and reshapes lines already
 * connected to an edited point or polygon. Every line added to blackLineStack gets its map objects
 * added to mapObjectStack at the same time, so the two lists stay index-aligned.
 */
public class ConnectionsManager {

    private ConnectionsManagerListener listener;

    private CompanyDataConfigInterface companyConfig;
    private LlgHereMapUtils hereMapUtils;

    public ConnectionsManager(
            ConnectionsManagerListener connectionsManagerListener,
            CompanyDataConfigInterface companyConfig,
            LlgHereMapUtils llgHereMapUtils) {
        this.listener = connectionsManagerListener;
        this.companyConfig = companyConfig;
        this.hereMapUtils = llgHereMapUtils;
    }

    /**
     * Rebuilds this line's connections from scratch. Needs at least one point. With a single
     * point, both ends are the same location, so features there are examined twice.
     */
    private void establishConnectionsForLine(LlgBlackline aLine) {

        int lastIndex = aLine.points.size() - 1;
        LlgLocation p0 = aLine.points.get(0);
        LlgLocation p1 = aLine.points.get(lastIndex);

        LlgLocation[] twoEnds = {p0, p1};

        // Cleared first so that running this again on the same line does not leave duplicate
        // connections.
        aLine.getConnectingFeatureIDs().clear();

        // Connection points:
        for (int i = 0; i < twoEnds.length; i++) {
            LlgLocation endPoint = twoEnds[i];

            ArrayList<LlgBlackline> mapObjectsAtCurrentLocation = this.listener.featuresAtLocation(
                    endPoint.lat, endPoint.lon);
            if (mapObjectsAtCurrentLocation == null || mapObjectsAtCurrentLocation.isEmpty()) continue;
            for (LlgBlackline aFeature : mapObjectsAtCurrentLocation) {

                // Points and polygons only:
                if (!aFeature.isLine()) {

                    // Features without a company config may connect to anything:
                    if (this.companyConfig.hasConfigForFeatureName(aLine.name)) {

                        if (!this.companyConfig.canConnectFeatureName(aFeature.name)) continue;
                    }

                    // Might be index of first point or index of last point. The last index is
                    // read from the current points, which an earlier snap may have replaced.
                    int index;
                    if (i == 0) index = 0;
                    else index = aLine.points.size() - 1;

                    // Snapping may replace aLine.points, so the connection index and point are
                    // read only after it and record the snapped position.
                    snapLineEndToObjectConnectionPoint(aFeature, aLine,
                            index, (int) this.hereMapUtils.getZoomLevel());
                    if (i != 0) index = aLine.points.size() - 1;

                    LlgConnection newConnection = new LlgConnection(
                            aFeature.getLlgUniqueID(), index);

                    // A new location is built so the stored connection point does not change when
                    // the line's points are later edited.
                    newConnection.connectionPoint = new LlgLocation(aLine.points.get(index).lat,
                            aLine.points.get(index).lon);

                    aLine.getConnectingFeatureIDs().add(newConnection);
                }
            }
        }
    }

    /**
     * Every end of connectedBLOriginal connected to newEdit is moved on one copy, which is then
     * reshaped. The original is hidden, rather than removed from the stack, once the copy replaces it.
     */
    private void modifyConnectionToNewEdit(LlgBlackline newEdit,
                                           LlgBlackline connectedBLOriginal,
                                           ArrayList<LlgBlackline> blackLineStack,
                                           ArrayList<ArrayList<MapObject>> mapObjectStack) {

        LlgBlackline connectedBLCopy = new LlgBlackline(connectedBLOriginal, false);
        boolean isConnected = false;

        for (LlgConnection currentConnection : connectedBLOriginal.getConnectingFeatureIDs()) {
            if (newEdit.getLlgUniqueID().equals(currentConnection.uniqueID)) {

                // Each connected end (index 0 or last) is moved to the edit's first point before
                // GeoConnect reshapes the copy.
                connectedBLCopy.points.set(currentConnection.index, newEdit.points.get(0));
                isConnected = true;
            }
        }

        if (!isConnected) return;

        ArrayList<LlgLocation> newPoints;

        if (newEdit.isPolygon) {
            newPoints = GeoConnect.modifyLineToConnect(newEdit.points,
                    connectedBLCopy.points,
                    (int) this.hereMapUtils.getZoomLevel(),
                    false);
        } else {
            newPoints = GeoConnect.modifyLineToConnect(newEdit.points.get(0),
                    connectedBLCopy.points, -1,
                    (int) this.hereMapUtils.getZoomLevel());
        }

        // Draw the modified line...
        if (newPoints != null && !newPoints.isEmpty()) {
            BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, connectedBLOriginal);

            connectedBLCopy.points = newPoints;
            connectedBLCopy.setEditStatus(6);

            ArrayList<MapObject> newMapObjects = new ArrayList<>();
            this.listener.drawBlacklineObject(connectedBLCopy, newMapObjects);

            // Properties are set before the copy is pushed, and both stacks are appended
            // together to keep them aligned.
            setPropertiesAttributes(connectedBLCopy);
            blackLineStack.add(connectedBLCopy);
            mapObjectStack.add(newMapObjects);
        }
    }

    /**
     * Marks a connection-modified line as survey data. The approval status follows the editing
     * config submit flag.
     */
    private void setPropertiesAttributes(LlgBlackline currentBlackLine) {

        // A line modified by a connection is marked as survey data, not as redline:
        currentBlackLine.setFEATURE_IS_REDLINE("false");
        currentBlackLine.setIsSurvey("true");

        if (EditingRepository.getInstance()
                .getEditingModel()
                .getLatLonGO()
                .getEditingConfigSubmit()) {
            currentBlackLine.setLLG_APPR_STATUS("Complete");
        } else {
            currentBlackLine.setLLG_APPR_STATUS("IN_PROGRESS");
        }
    }

    /**
     * Static, so callers can snap without an instance. aLine.points is replaced only when
     * GeoConnect returns a non-empty list; otherwise the line is unchanged. For polygons, index is
     * not used.
     */
    public static void snapLineEndToObjectConnectionPoint(
            LlgBlackline aFeature,
            LlgBlackline aLine,
            int index,
            int zoomLevel) {

        if (aFeature.isPolygon) {

            ArrayList<LlgLocation> modifiedLine = GeoConnect.modifyLineToConnect(
                    aFeature.points, aLine.points, zoomLevel, false);

            if (modifiedLine != null && !modifiedLine.isEmpty()) {
                aLine.points = modifiedLine;
            }
        }

        if (aFeature.isPoint()) {

            ArrayList<LlgLocation> modifiedLine = GeoConnect.modifyLineToConnect(
                    aFeature.points.get(0), aLine.points, index, zoomLevel);

            if (modifiedLine != null && !modifiedLine.isEmpty()) {
                aLine.points = modifiedLine;
            }
        }
    }

    /**
     * Lines gather their own connections. Points and polygons instead pull along the lines already
     * connected to them. Other feature types do nothing.
     */
    public void connectNewBlackLine(
            LlgBlackline newEdit,
            ArrayList<LlgBlackline> blackLineStack,
            ArrayList<ArrayList<MapObject>> mapObjectStack) {

        if (newEdit.isLine()) {
            establishConnectionsForLine(newEdit);
        } else if (newEdit.isPoint() || newEdit.isPolygon) {

            // The same object may have multiple connected features. They are collected from the
            //  blackline stack into a parallel list first, because modifying them adds to the
            //  stack, which would otherwise cause a concurrent modification exception:

            ArrayList<LlgBlackline> connectionsToVisibleFeatures = new ArrayList<>();

            for (LlgBlackline currentBL : blackLineStack) {
                // Hidden or deleted lines are skipped, so an original replaced by an earlier edit
                // is not reshaped again.
                if (currentBL.isVisible && !currentBL.isDeleted &&
                        currentBL.isConnectedToLLGUID(newEdit.getLlgUniqueID())) {
                    connectionsToVisibleFeatures.add(currentBL);
                }
            }

            for (LlgBlackline connectedBLOriginal : connectionsToVisibleFeatures) {
                modifyConnectionToNewEdit(newEdit, connectedBLOriginal, blackLineStack, mapObjectStack);
            }
        }
    }

    /**
     * Replaces the listener. featuresAtLocation may return null or an empty list; both mean
     * nothing is there.
     */
    public void setListener(ConnectionsManagerListener connectionsManagerListener) {
        this.listener = connectionsManagerListener;
    }

    public interface ConnectionsManagerListener {
        ArrayList<LlgBlackline> featuresAtLocation(double lat, double lon);

        void drawBlacklineObject(LlgBlackline lineToDraw, ArrayList<MapObject> newMapObjects);
    }
}
