package com.zalrobex.llgsdk.heremaps.controller;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.mapping.Map;
import com.brivatec.OnFlyLayerManager;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to get Ordered list of visible layers from LatLonGo and add to HERE MAPS
 */
public class LlgHereMapsLayerList {

    /**
     * Set at construction and never reassigned here; every add and remove goes through this map.
     */
    private Map theHereMap;
    private LlgHereMapUtils mapUtils;
    /**
     * Ordered list of the raster sources this class has put on the map. When a raster base is
     * present it sits at index 0 with isBaseLayer() true, and overlays follow in the order they
     * were added. Several methods read index 0 on that basis.
     */
    private ArrayList<LlgRasterTileSource> tileSourceList;
    private static final String TAG = "LlgHereMapsLayerList.java";
    // Housekeeping for geoRSS layers
    private GeoRssLayer mGeoRssLayer;

    /**
     * The list is kept by reference, not copied. layersHome and replaceNonHereRasterBase later
     * assign a fresh list, so after either runs the caller's list no longer tracks this one.
     */
    public LlgHereMapsLayerList(Map mapObject,
                                ArrayList<LlgRasterTileSource> tile_source_list,
                                GeoRssLayer geoRssLayer,
                                LlgHereMapUtils util) {
        theHereMap = mapObject;
        tileSourceList = tile_source_list;
        mGeoRssLayer = geoRssLayer;
        mapUtils = util;
    }

    /**
     * Adds non HERE Maps raster layers, both base and overlay
     * Includes check for address data
     * @param here_map               the map object
     * @param base_layer               base layer notional
     * @param overlay_layer_list       list of overlay layers
     * @param newSourceList            tile source list to add layers to
     * @return                        true for success
     */
    private boolean addRasterLayers(Map here_map,
                                    LayersItem base_layer,
                                    List<LayersItem> overlay_layer_list,
                                    List<LlgRasterTileSource> newSourceList) {

        // OK ends up holding the result of the last tile source attempted, so an earlier failure
        // can be overwritten by a later success.
        boolean OK = true;
        // The base is added only when its type is not HERE, its name is non-empty and it is not
        // already on screen. A HERE base is left to the scheme calls made by the callers.
        if (here_map == null) return false;

        // First process a raster base layer
        if (!mapUtils.typeIsHereMap(base_layer.getType()) &&
            !isRasterLayerOnScreen(base_layer.getName()) &&
            (base_layer.getName().length() != 0)) {
                LlgRasterTileSource tilesSource = new LlgRasterTileSource(base_layer);
                // Marked as base so removeCurrentBaseLayerFromMap and replaceNonHereRasterBase
                // recognise it at index 0.
                tilesSource.setIsBaseLayer(true);
                OK = addRasterTileSourceToHereMap(tilesSource);
                if (OK) {
                    newSourceList.add(tilesSource);
                }
        }

        if (overlay_layer_list != null) {
            for (int i = 0; i < overlay_layer_list.size(); i++) {
                LayersItem overlay_layer = overlay_layer_list.get(i);
                // GeoRSS overlays go to mGeoRssLayer and never enter the tile source list. OK is
                // forced true for them.
                if (overlay_layer.getType().equalsIgnoreCase("georss")) {
                    // Add to geo RSS layers
                    mGeoRssLayer.initRssLayer(overlay_layer, mapUtils);
                    OK = true;
                } else if (mapUtils.typeIsHereMap(overlay_layer.getType())) {
                    // If HERE overlay (eg address layer) this will switch it on
                    String scheme_name = mapUtils.schemeNameForLayerType(overlay_layer.getType());
                    if (scheme_name != null) {
                        // A HERE overlay scheme is applied only when the base type contains
                        // "here.". Under a raster base it is skipped.
                        if (base_layer.getType().contains("here.")) {
                            mapUtils.setScheme(scheme_name, Map.LayerCategory.BACKGROUND);
                        }
                    }
                } else if(overlay_layer.getType().equalsIgnoreCase("brivatec.onfly")) {
                    // Reattach the on-fly map objects to the map
                    resetOnFlyLayers();
                }else {
                    // this is a tile layer
                    LlgRasterTileSource tilesSource = new LlgRasterTileSource(overlay_layer);
                    // Overlays are not marked as base, so they append after any base already in
                    // the list.
                    OK = addRasterTileSourceToHereMap(tilesSource);
                    if (OK) {
                        newSourceList.add(tilesSource);
                    }
                }
            }
        }

        return OK;
    }

    /**
     * Add raster layer to the HERE map
     * @param tilesSource       tiles source to be added
     * @return                  true for success
     */
    private boolean addRasterTileSourceToHereMap(LlgRasterTileSource tilesSource) {
        // getWorld() and getUniverse() are formatted with %d, so they must stay integer types. Any
        // other type throws IllegalFormatConversionException while building this log line.
        Trace.d(TAG, "Adding RasterTileSource: " + tilesSource.mConfigLayer.getName() + String.format(" world:%d univ:%d", tilesSource.mConfigLayer.getWorld(), tilesSource.mConfigLayer.getUniverse()));
        // Add source
        return tilesSource.isUrlSource ? theHereMap.addRasterTileSource(tilesSource.getURLSource()) : theHereMap.addRasterTileSource(tilesSource);
    }

    /**
     * Only "Work Orders" and "Notifications" (ignoring case) are handled; any other name does
     * nothing. A null object collection is skipped. The detach flag is updated before the objects
     * are added or removed.
     */
    private void manageOnFlyLayersVisibility(String layerName, boolean visibility) {

        // Add On Fly Map Objects if they are hidden
        OnFlyLayerManager flyLayerManager = OnFlyLayerManager.getInstance();
        if(layerName.equalsIgnoreCase("Work Orders")) {
            if(flyLayerManager.getWorkOrderMapObjects() != null) {
                if(visibility) {
                    flyLayerManager.setDetachWorkOrdersFromMap(false);
                    theHereMap.addMapObjects(flyLayerManager.getWorkOrderMapObjects());
                }
                else {
                    flyLayerManager.setDetachWorkOrdersFromMap(true);
                    theHereMap.removeMapObjects(flyLayerManager.getWorkOrderMapObjects());
                }
            }
        }
        else if(layerName.equalsIgnoreCase("Notifications")) {
            if(flyLayerManager.getNotificationsMapObjects() != null) {
                if(visibility) {
                    flyLayerManager.setDetachNotificationsFromMap(false);
                    theHereMap.addMapObjects(flyLayerManager.getNotificationsMapObjects());
                }
                else {
                    flyLayerManager.setDetachNotificationsFromMap(true);
                    theHereMap.removeMapObjects(flyLayerManager.getNotificationsMapObjects());
                }
            }
        }
    }

    /**
     * Matches names ignoring case, whereas isRasterLayerOnScreen uses exact equals. "Roads" and
     * "roads" count as the same here but not there.
     */
    private boolean rasterTileSourceListContains(String name, List<LlgRasterTileSource> tileSourceList) {

        for(LlgRasterTileSource rts : tileSourceList) {
            if (rts.getLayerName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    private boolean removeCurrentBaseLayerFromMap() {
        boolean OK = true;
        // get(0) throws on an empty list. The only caller, replaceRasterBase, returns early when
        // the list is empty.
        LlgRasterTileSource current_base = tileSourceList.get(0);

        if (current_base != null && current_base.isBaseLayer()) {
            // Removes the base from the map only; the list entry stays for the caller to replace
            // or drop.
            OK = removeRasterTileSourceFromMap(current_base);
        }
        return OK;
    }

    /**
     * Remove LlgRasterTileSource from HERE Android SDK
     * @param tileSource        the raster tile source to be removed
     * @return                  true for success
     */
    private boolean removeRasterTileSourceFromMap(LlgRasterTileSource tileSource) {

        boolean OK;
        // URL sources are removed through getURLSource(), the same object they were added with in
        // addRasterTileSourceToHereMap.
        if (tileSource.isUrlSource) {
            OK = theHereMap.removeRasterTileSource(tileSource.getURLSource());
        }
        else {
            Trace.d(TAG, "Removing RasterTileSource: " + tileSource.mConfigLayer.getName() + String.format(" world:%d univ:%d", tileSource.mConfigLayer.getWorld(), tileSource.mConfigLayer.getUniverse()));
            OK = theHereMap.removeRasterTileSource(tileSource);
        }
        return OK;
    }

    /**
     * Replace a raster base layer by a non-HERE base layer by a new one
     * and repopulate with existing overlay layers
     * @param default_base_layer                replacement base layer
     * @param fail_safe_in_case_raster_empty    flag to control default situation when desired layer not found
     */
    private void replaceNonHereRasterBase(LayersItem default_base_layer, boolean fail_safe_in_case_raster_empty) {

        // First create replacement base layer
        LlgRasterTileSource base_layer_tile_source = new LlgRasterTileSource(default_base_layer);
        base_layer_tile_source.setIsBaseLayer(true);

        // Remove everything hanging around from the previous notional layer list
        for (LlgRasterTileSource tile_source : tileSourceList) {
            // Everything is taken off the map, but the list is kept because the overlays are
            // rebuilt from it below.
            removeRasterTileSourceFromMap(tile_source);
        }

        // With the flag set the list is empty (see replaceRasterBase), so the new base simply
        // becomes index 0.
        if (fail_safe_in_case_raster_empty) {
            // Catch when we're replacing a non-HERE raster base but no previous list remains (eg on return from HERE maps base)
            // No previous list exists to keep, so just add this base
            tileSourceList.add(0, base_layer_tile_source);
        } else {
            // We're replacing a non-HERE raster base with a second non-HERE base layer
            if (tileSourceList.get(0).isBaseLayer()) {
                // replace the non-HERE base layer in the tile source list
                tileSourceList.set(0, base_layer_tile_source);
            } else {
                tileSourceList.add(0, base_layer_tile_source);
            }
        }

        // The overlays are collected before the field is swapped for an empty list. Because the
        // new list is empty, addRasterLayers finds nothing on screen and re-adds the base and
        // every overlay in their previous order. If the new base is a HERE type, only the overlays
        // come back.
        List<LayersItem> original_overlay_layer_list = new ArrayList<>();

        // Recreate a layers item list based on tile source list
        int start = 0;
        // Both branches above leave the new base at index 0, so start ends at 1 and the base is
        // never treated as an overlay.
        if (tileSourceList.get(0).isBaseLayer()) {
            start = 1;  // excluding the base layer as an overlay layer
        }
        for (int i = start; i < tileSourceList.size(); i++) {
                LayersItem overlay = tileSourceList.get(i).getLayer();
                original_overlay_layer_list.add(overlay);
        }

        // Copy this new layer notional list to the tile source list overwriting previous notional list
        tileSourceList = new ArrayList<>();

        // populate with new base and layers
        addRasterLayers(theHereMap, default_base_layer, original_overlay_layer_list, tileSourceList);
    }

    /**
     * Reset raster user config layer attributes to home values
     */
    private void resetHomeLayers() {

        // First the overlay layers
        for (LayersItem layer : Repository.mLayerConfigModel.getOverlayLayerList()) {
            // Overlays go back to their home checkbox state and leave offline mode. Base layers
            // only get their checkbox reset.
            layer.setUserConfigCheckBox(layer.isHomeLayer());
            layer.setOfflineMode(false);
        }

        // Now the base layers
        for (LayersItem layer : Repository.mLayerConfigModel.getBaseLayerList()) {
            layer.setUserConfigCheckBox(layer.isHomeLayer());
        }
    }

    /**
     * Each collection is removed then re-added so its objects end up attached to this map again. A
     * null collection is skipped.
     */
    private void resetOnFlyLayers() {

        OnFlyLayerManager flayManager = OnFlyLayerManager.getInstance();
        if(flayManager.getWorkOrderMapObjects() != null) {
            theHereMap.removeMapObjects(flayManager.getWorkOrderMapObjects());
            theHereMap.addMapObjects(flayManager.getWorkOrderMapObjects());
        }
        if(flayManager.getNotificationsMapObjects() != null) {
            theHereMap.removeMapObjects(flayManager.getNotificationsMapObjects());
            theHereMap.addMapObjects(flayManager.getNotificationsMapObjects());
        }
    }

    /**
     * Add a raster layer to the map
     * @param layer             the layer to be added
     * @param isBaseLayer       flag for base layer (e.g. we really would only ever want
     *                          one raster base layer at any time)
     * @return                  true for success
     */
    public boolean addRasterLayer(LayersItem layer, boolean isBaseLayer) {

        // See if this layer is already in the tile source list
        ArrayList<LlgRasterTileSource> tileSources = tileSourceList;
        // A layer counts as present only when its name (exact case), isWorld, world and universe
        // all match. A match returns true without adding anything.
        for (LlgRasterTileSource tile_source : tileSources) {

            boolean samePack = tile_source.getLayerName().equals(layer.getName());
            samePack = samePack && (layer.isWorld() == tile_source.mConfigLayer.isWorld());
            samePack = samePack && (layer.getWorld() == tile_source.mConfigLayer.getWorld());
            samePack = samePack && (layer.getUniverse() == tile_source.mConfigLayer.getUniverse());
            if (samePack) return true;
        }
        LlgRasterTileSource rasterTileSource = new LlgRasterTileSource(layer);
        // Appended to the end of the list, so a base added this way is not moved to index 0.
        rasterTileSource.setIsBaseLayer(isBaseLayer);
        boolean OK = addRasterTileSourceToHereMap(rasterTileSource);
        if (OK) {
            tileSourceList.add(rasterTileSource);
        }
        return OK;
    }

    /**
     * Only the first "White Tiles" entry is handled. The break right after remove() is what keeps
     * the for-each from throwing ConcurrentModificationException. The list entry is dropped
     * whatever the map removal returned.
     */
    public void clearWhiteTiles() {
        if (tileSourceList != null){
            for (LlgRasterTileSource rts :tileSourceList){
                if (rts.getLayerName().equalsIgnoreCase("White Tiles")){
                    removeRasterTileSourceFromMap(rts);
                    tileSourceList.remove(rts);
                    break;
                }
            }
        }
    }

    /**
     * Method to identify whether a named raster tile layer is visible on the screen or not
     * @param name      the name of the layer
     * @return          true if it is visible
     */
    public boolean isRasterLayerOnScreen(String name) {

        // Exact, case-sensitive name match.
        ArrayList<LlgRasterTileSource> tile_source_list = tileSourceList;
        for (LlgRasterTileSource tile_source : tile_source_list) {
            if (tile_source.getLayerName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove all raster tile sources from the map and clear all layer notional lists
     */
    public void layersClear() {

        boolean OK = true;
        if (tileSourceList != null) {
            for (LlgRasterTileSource tileSource : tileSourceList) {
                OK = removeRasterTileSourceFromMap(tileSource);
            }
        }
        // OK reflects only the last removal, so the list is cleared when the final source came off
        // the map even if earlier ones did not.
        if (OK) {
            tileSourceList.clear();
        }
        // HERE overlay schemes are removed regardless of the raster results.
        mapUtils.removeAllHereOverlayMapSchemes();
    }

    /**
     * Method to reset the raster layer configuration to the default home layers
     * @param currentLatLonGOLayerOptions        latLonGO user configuration for layers
     * @param restore_home_map                   zoom to the home bounding box when true
     * @return                                   true for success
     */
    public boolean layersHome(LatLonGO currentLatLonGOLayerOptions, boolean restore_home_map) {

        boolean OK = true;
        // Keep a copy of the tile source list to remove its tiles from the map afterwards
        ArrayList<LlgRasterTileSource> copyTileSourceList = new ArrayList<>(tileSourceList);
        // Remove all layers before starting the homing process
        mapUtils.removeAllHereOverlayMapSchemes();
        mGeoRssLayer.clearRssLayer();
        // A fresh empty list means addRasterLayers re-adds the base and overlays even if they were
        // already shown.
        tileSourceList = new ArrayList<>();

        // First reset the home base and overlay checkbox layers
        resetHomeLayers();
        LayersProcessing layersProcessing = new LayersProcessing(currentLatLonGOLayerOptions);
        List<LayersItem> overlay_layer_list = layersProcessing.getVisibleOverlayLayers();
        LayersItem base_layer = layersProcessing.getVisibleBaseLayer();

        String base_type = base_layer.getType();
        String layerName = base_layer.getName();

        if (layerName != null) {

            if (mapUtils.typeIsHereMap(base_type)) {

                String desired_scheme = mapUtils.schemeNameForLayerType(base_type);

                if (desired_scheme != null) {
                    mapUtils.setScheme(desired_scheme, Map.LayerCategory.BACKGROUND);
                }

                // Add overlays with HERE Maps base
                OK = addRasterLayers(theHereMap, base_layer, overlay_layer_list, tileSourceList);

            } else  // Non-HERE base
            {

                // A raster base clears the HERE scheme before the raster layers go on.
                mapUtils.setSchemeZero();

                OK = addRasterLayers(theHereMap, base_layer, overlay_layer_list, tileSourceList);

                List<LayersItem> labelsOverlayList = Repository.mLayerConfigModel.getHEREOverlayLayerList();
                for (LayersItem herelayer : labelsOverlayList) {
                    // HERE label overlays are flagged offline under a raster base, which makes
                    // setLayer skip setting their scheme when they are switched on.
                    herelayer.setOfflineMode(true);
                }
            }
            // Applies to both HERE and raster bases.
            mapUtils.setMaxZoomLevel(base_layer.getMaxZoomLevel());
        }

        // Zoom if called for
        if (restore_home_map) {
            GeoBoundingBox geoBoundingBox = mapUtils.homeBoundingBox();
            if (geoBoundingBox != null) {
                theHereMap.zoomTo(geoBoundingBox, Map.Animation.LINEAR, 0.0F);
            }
        }

        // remove all LlgRasterTileSources belonging to the starting layer notional
        for  (LlgRasterTileSource aTileSource : copyTileSourceList) {
            OK = removeRasterTileSourceFromMap(aTileSource);
        }
        return OK;
    }

    /**
     * Method to reinstate all configuration layers that are visible
     * @param visibleLayersOptions latLonGO user configuration for layers
     * @return true for success
     */
    public boolean reInstateVisibleRasterLayers(LatLonGO visibleLayersOptions) {

        boolean OK = true;
        // Nothing is changed when there is no map.
        if (theHereMap == null) return false;

        // Manage existence of raster base layer
        LayersProcessing layersProcessing = new LayersProcessing(visibleLayersOptions);
        List<LayersItem> overlay_layer_list = layersProcessing.getVisibleOverlayLayers();
        LayersItem base_layer = layersProcessing.getVisibleBaseLayer();

        // A null or empty base name skips base handling, but overlays are still processed below.
        if (base_layer != null && ((base_layer.getName() != null) && base_layer.getName().length() != 0)) {

            if (!rasterTileSourceListContains(base_layer.getName(), tileSourceList)) {
                if (mapUtils.typeIsHereMap(base_layer.getType())) {
                    // set HERE scheme
                    String desired_scheme = mapUtils.schemeNameForLayerType(base_layer.getType());
                    if (desired_scheme != null) {
                        mapUtils.setScheme(desired_scheme, Map.LayerCategory.BACKGROUND);
                    }
                } else {
                    // Add as a raster base layer
                    LlgRasterTileSource tilesSource = new LlgRasterTileSource(base_layer);
                    tilesSource.setIsBaseLayer(true);
                    OK = addRasterTileSourceToHereMap(tilesSource);

                    // An old raster base at index 0 is taken off the map and replaced; otherwise
                    // the new base is inserted at index 0.
                    if (OK) {
                        // Check for any raster base or nothing else there yet
                        if (!tileSourceList.isEmpty()) {
                            // set the raster base layer
                            if (tileSourceList.get(0).isBaseLayer()) {
                                removeRasterTileSourceFromMap(tileSourceList.get(0));
                                tileSourceList.set(0, tilesSource);
                            } else {
                                tileSourceList.add(0, tilesSource);
                            }
                        } else {
                            // Allow for situations where initialisation hasn't yet fully happened
                            tileSourceList.add(tilesSource);
                        }
                    } else {
                        Trace.d(TAG, "Adding raster Base Layer Failed: " + base_layer.getName());
                    }
                }
            }
        }

        // Now deal with any overlays.
        if (overlay_layer_list == null) return OK;
        for (int i = 0; i < overlay_layer_list.size(); i++) {
            LayersItem overlay_layer = overlay_layer_list.get(i);
            // Overlays with an empty name, or already listed under any letter case, are skipped.
            // getName() must not return null.
            if (!overlay_layer.getName().isEmpty() && !rasterTileSourceListContains(overlay_layer.getName(), tileSourceList)) {

                if (overlay_layer.getType().equalsIgnoreCase("georss")) {
                    mGeoRssLayer.initRssLayer(overlay_layer, mapUtils);
                } else if (mapUtils.typeIsHereMap(overlay_layer.getType())) {
                    String scheme_name = mapUtils.schemeNameForLayerType(overlay_layer.getType());
                    if (scheme_name != null && !overlay_layer.isOfflineMode()) {
                        mapUtils.setScheme(scheme_name, Map.LayerCategory.BACKGROUND);
                    }
                } else if (overlay_layer.getType().equalsIgnoreCase("brivatec.onfly")) {
                    // Reattach the on-fly map objects to the map
                    resetOnFlyLayers();
                } else {
                    // this is a tile layer
                    LlgRasterTileSource tilesSource = new LlgRasterTileSource(overlay_layer);
                    // OK tracks only the latest overlay, so the return value is the last attempt's
                    // result.
                    OK = addRasterTileSourceToHereMap(tilesSource);
                    if (OK) {
                        tileSourceList.add(tilesSource);
                    } else {
                        Trace.d(TAG, "Adding raster Layer Failed: " + overlay_layer_list.get(i).getName());
                    }
                }
            }
        }
        return OK;
    }

    /**
     * Remove a raster layer from the map
     * @param name      name matcher for deletion
     */
    public void removeRasterLayer(String name) {

        // Every matching source is removed from the map, but only the last match leaves the list,
        // and only if its own removal succeeded.
        boolean OK = false;
        LlgRasterTileSource layer = null;
        for (LlgRasterTileSource rasterTileSource : tileSourceList) {

            String layerName = rasterTileSource.getLayerName();
            if (layerName != null && layerName.equals(name)) {
                OK = removeRasterTileSourceFromMap(rasterTileSource);
                layer = rasterTileSource;
            }
        }
        if (OK) {
            tileSourceList.remove(layer);
        }
    }

    /**
     * Remove a raster base world map
     * @return      boolean success or fail
     */
    public boolean removeWorldMapRasterSource() {

        // Only the index of the last world entry is kept. Its list entry is removed only when that
        // last map removal succeeded.
        int index = 0;
        boolean OK = false;
        for (int i = 0; i < tileSourceList.size(); i++) {
            LlgRasterTileSource layer = tileSourceList.get(i);
            if (layer.mConfigLayer.isWorld()) {
                OK = theHereMap.removeRasterTileSource(layer);
                if (OK) {
                    Trace.d(TAG, "Removing RasterTileSource: " + layer.mConfigLayer.getName() + String.format(" world:%d univ:%d", layer.mConfigLayer.getWorld(), layer.mConfigLayer.getUniverse()));
                } else {
                    Trace.d(TAG, "Removing RasterTileSource Failed: " + layer.mConfigLayer.getName() + String.format(" world:%d univ:%d", layer.mConfigLayer.getWorld(), layer.mConfigLayer.getUniverse()));
                }
                index = i;
            }
        }
        if (OK) {
            tileSourceList.remove(index);
        }
        return OK;
    }

    /**
     * Replace the raster base later with a new one
     * If the layer option is HERE Maps base then that will be set on the map, otherwise
     * the raster layer will be used as a base
     * @param default_layer     the replacement base layer notional
     */
    public void replaceRasterBase(LayersItem default_layer) {

        // First check if the user desires HERE Maps base
        if (tileSourceList == null || tileSourceList.size() == 0) {
            // Nothing there yet, deal with special initialisation case
            // we only want a new raster base if it has a value
            if (default_layer != null) {
                // On an empty list a HERE base needs no raster work here. A non-HERE base clears
                // the scheme and is installed through the fail-safe path.
                boolean is_here_map = mapUtils.typeIsHereMap(default_layer.getType());
                if (!is_here_map) {
                    mapUtils.setSchemeZero();
                    replaceNonHereRasterBase(default_layer, true);
                }
            }
            return;
        }

        // Now deal with any previous base layer
        LlgRasterTileSource existing_base = tileSourceList.get(0);
        // Proceeds when index 0's type contains "base" or the new layer is null or not HERE. A HERE
        // layer over an overlay-only list falls through untouched.
        if (existing_base.getLayer().getType().contains("base")
                || default_layer == null
                || !mapUtils.typeIsHereMap(default_layer.getType())) {

            // If the current base cannot be removed from the map, the list and scheme are left as
            // they are.
            if (!removeCurrentBaseLayerFromMap()) return;

            // Have a new value for base
            if (default_layer == null || default_layer.getName().equals("")) {
                // a notional None (NUL or blank) base
                if (existing_base.isBaseLayer()) {
                    // A blank or null new base drops the old base from the list. The map side was
                    // already handled at 538.
                    tileSourceList.remove(0);
                    mapUtils.setSchemeZero();
                }
                return;
            }

            boolean is_here_map = mapUtils.typeIsHereMap(default_layer.getType());
            if (!is_here_map) {
                mapUtils.setSchemeZero();
            }
            // For a HERE type, the base is skipped inside addRasterLayers, so only the overlays
            // are restored.
            replaceNonHereRasterBase(default_layer, false);
        }
    }

    /**
     * Method to set a desired layer visibility
     * @param layer                 the layer to be hidden or shown
     * @param isVisible             user configuration checkbox state
     */
    public void setLayer(LayersItem layer, boolean isVisible) {
        // A null layer is ignored.
        if (layer != null) {

            // Choose between GeoRSS and Tile layer and set visiblity accordingly
            if (isVisible) {
                if (layer.getType().equalsIgnoreCase("georss")) {
                    mGeoRssLayer.initRssLayer(layer, mapUtils);
                } else if (mapUtils.typeIsHereMap(layer.getType())) {
                    String scheme_name = mapUtils.schemeNameForLayerType(layer.getType());
                    //Here Offline
                    boolean isHereOfflineMode = layer.isOfflineMode();
                    // HERE layers in offline mode are not given a scheme (see layersHome).
                    if (scheme_name != null && !isHereOfflineMode) {
                        mapUtils.setScheme(scheme_name, Map.LayerCategory.BACKGROUND);
                    }
                }else if(layer.getType().equalsIgnoreCase("brivatec.onfly")){
                    Trace.d(TAG, layer.getName()  +"Layer turned ON - " + layer.getName());
                    manageOnFlyLayersVisibility(layer.getName(), true);
                }
                else {
                    // Switched-on tile layers are added as overlays, never as base.
                    addRasterLayer(layer, false);
                }
            }
            else {
                if (layer.getType().equalsIgnoreCase("georss")) {
                    mGeoRssLayer.removeRssLayer(layer.getName());
                } else if (mapUtils.typeIsHereMap(layer.getType())) {
                    String scheme_name = mapUtils.schemeNameForLayerType(layer.getType());
                    if (scheme_name != null) {
                        mapUtils.removeScheme(scheme_name);
                    }
                }else if(layer.getType().equalsIgnoreCase("brivatec.onfly")){
                    Trace.d(TAG, layer.getName()  +"Layer turned OFF - " + layer.getName());
                    manageOnFlyLayersVisibility(layer.getName(), false);
                } else {
                    // Removal matches the name exactly, case included.
                    removeRasterLayer(layer.getName());
                }
            }
        }
    }
}
