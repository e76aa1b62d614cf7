/*
 * Works out which configured layers are visible and pushes overlay visibility to the map
 * utilities. Visibility comes from the repository's layer configuration. A pending URI-scheme
 * request in Globals selects overlays by name; otherwise each layer's user checkbox decides. The
 * name helpers build tab-joined and comma-joined strings from that selection, and
 * updateLayerOnConnectivityChange switches offline mode for wmts and traffic overlays as the
 * network comes and goes.
 */
package com.zalrobex.llgsdk.layers.model;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class LayersProcessing {

    private static final String TAG = LayersProcessing.class.getSimpleName();
    public static final String LAYERS_DIALOG = "layers_dialog";
    public static final String LAYERS_INFO_DIALOG = "layers_info_dialog";
    /**
     * Taken from the LatLonGO instance at construction; it may be null, which
     * updateHereMapForLayer checks before use.
     */
    private LlgHereMapUtils mLlgHereMapUtils;

    public LayersProcessing(LatLonGO latLonGO) {
        Trace.d(TAG, "LayersProcessing");
        mLlgHereMapUtils = latLonGO.getHereMapUtils();
    }

    /**
     * Joins the visible overlay names with tabs and no trailing tab. For example, [A, B, C] gives
     * "A\tB\tC", and an empty selection gives an empty builder.
     */
    private StringBuilder getVisibleOverlayLayerNames() {
        StringBuilder layerName = new StringBuilder("");
        List<LayersItem> overlayLayersList = getVisibleOverlayLayers();
        for (int i = 0; i < getVisibleOverlayLayers().size(); i++) {
            final LayersItem overlayLayer = overlayLayersList.get(i);
            layerName.append(overlayLayer.getName());
            if (i < overlayLayersList.size() - 1)
                layerName.append("\t");
        }
        return layerName;
    }

    private void updateHereMapForLayer(LayersItem configAdapterLayer, boolean add) {
        if (mLlgHereMapUtils != null)
            mLlgHereMapUtils.layerList.setLayer(configAdapterLayer, add);
    }

    /**
     * Returns the last checked base layer in list order. When none is checked it returns a new
     * empty LayersItem rather than null.
     */
    public LayersItem getVisibleBaseLayer() {
        LayersItem baseLayerVisibleBoolean = new LayersItem();

        for (LayersItem baseLayerAdapter : Repository.mLayerConfigModel.getBaseLayerList()) {
            if (baseLayerAdapter.isUserConfigCheckBox()) baseLayerVisibleBoolean = baseLayerAdapter;
        }
        return baseLayerVisibleBoolean;
    }

    /**
     * Overlay names come first and the base name last, so "A\tB" becomes "A,B,Base". With no
     * visible overlays, only the base name is returned.
     */
    public String getVisibleLayerNamesCommaDelimited() {
        StringBuilder layerName = getVisibleOverlayLayerNames();
        if (layerName != null && layerName.length() > 0)
            return (layerName.toString().trim().replace("\t", ",") + "," + getVisibleBaseLayer().getName());
        else
            return getVisibleBaseLayer().getName();
    }

    /**
     * An empty tab-joined string splits into a one-element array holding "", not an empty array.
     */
    public String[] getVisibleOverlayLayerNamesArray() {
        return getVisibleOverlayLayerNamesTextTab().split("\t");
    }

    public String getVisibleOverlayLayerNamesTextTab() {
        return getVisibleOverlayLayerNames().toString();
    }

    /**
     * In URI-scheme mode, each layer name with all whitespace removed is compared to the requested
     * names ignoring case, and the checkboxes are not consulted. For example, "Work Orders"
     * matches "workorders".
     */
    public List<LayersItem> getVisibleOverlayLayers() {
        List<LayersItem> visibleLayerString = new ArrayList<LayersItem>();
        List<LayersItem> configAdapterName = Repository.mLayerConfigModel.getOverlayLayerList();
        for (LayersItem configAdapterLayer : configAdapterName) {
            if (Globals.cooeeSearchItemModel != null && Globals.cooeeSearchItemModel.isURISchemeRequest()) {
                List<String> layersName = Globals.cooeeSearchItemModel.getLayers();
                for (int i = 0; i <= layersName.size() - 1; i++) {
                    if (configAdapterLayer.getName().replaceAll("\\s+", "").equalsIgnoreCase(layersName.get(i))) {
                        visibleLayerString.add(configAdapterLayer);
                        break;
                    }
                }

            } else if (configAdapterLayer.isUserConfigCheckBox()) {
                visibleLayerString.add(configAdapterLayer);
            }
        }
        return visibleLayerString;
    }

    /**
     * Only layers that are currently visible are touched, and only the two types below change. A
     * wmts overlay goes online only when it is checked and the network is up; otherwise it is
     * marked offline and removed from the map.
     */
    public void updateLayerOnConnectivityChange(boolean isnetworkAvailable) {
        List<LayersItem> configLayers = getVisibleOverlayLayers();
        for (LayersItem configAdapterLayer : configLayers) {
            if (configAdapterLayer.getType().equalsIgnoreCase("wmts.overlay")) {
                if (configAdapterLayer.isUserConfigCheckBox() && isnetworkAvailable) {
                    configAdapterLayer.setOfflineMode(false);
                    updateHereMapForLayer(configAdapterLayer, true);
                } else {
                    configAdapterLayer.setOfflineMode(true);
                    updateHereMapForLayer(configAdapterLayer, false);
                }
            }
            // In URI-scheme mode a visible layer may be unchecked, so it is taken offline here
            // even while the network is available.
            if (configAdapterLayer.getType().equalsIgnoreCase("here.traffic")) {
                // Traffic also requires a base that is not a raster layer: under a raster base the
                // HERE overlays are kept marked offline, as the base layer change marked them.
                if (configAdapterLayer.isUserConfigCheckBox() && isnetworkAvailable
                        && !mLlgHereMapUtils.layerList.isRasterLayerOnScreen(getVisibleBaseLayer().getName())) {
                    configAdapterLayer.setOfflineMode(false);
                    updateHereMapForLayer(configAdapterLayer, true);
                } else {
                    configAdapterLayer.setOfflineMode(true);
                    updateHereMapForLayer(configAdapterLayer, false);
                }
            }
        }
    }
}
