/*
 * Mutable holder for map layer configuration: base, overlay and HERE overlay lists of LayersItem
 * plus two availability flags. Repository keeps one instance in a public static field, so callers
 * that read it there all see the same object and the same lists.
 */
package com.zalrobex.llgsdk.config.model.fde;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;

import java.util.List;

public class LayerConfigModel {

    /**
     * Setters store the caller's list reference without copying, so later changes to that list
     * show through the getters; each list is null until its setter is called.
     */
    private List<LayersItem> mOverlayLayerList;
    private List<LayersItem> mBaseLayerList;
    private List<LayersItem> mHEREOverlayLayerList;
    /**
     * Both flags are false until set.
     */
    private boolean mIsRasterLayerAvailable;
    private boolean mIsHereMapsAvailable;

    public List<LayersItem> getBaseLayerList() {
        return mBaseLayerList;
    }

    public List<LayersItem> getHEREOverlayLayerList() {
        return mHEREOverlayLayerList;
    }

    public List<LayersItem> getOverlayLayerList() {
        return mOverlayLayerList;
    }

    public boolean isHereMapsAvailable() {
        return mIsHereMapsAvailable;
    }

    public boolean isRasterLayerAvailable() {
        return mIsRasterLayerAvailable;
    }

    public void setBaseLayerList(List<LayersItem> baseLayerList) {
        this.mBaseLayerList = baseLayerList;
    }

    public void setHEREOverlayLayerList(List<LayersItem> mHEREOverlayLayerList) {
        this.mHEREOverlayLayerList = mHEREOverlayLayerList;
    }

    public void setHereMapsAvailable(boolean hereMapsAvailable) {
        mIsHereMapsAvailable = hereMapsAvailable;
    }

    public void setOverlayLayerList(List<LayersItem> overlayLayerList) {
        mOverlayLayerList = overlayLayerList;
    }

    public void setRasterLayerAvailable(boolean rasterLayerAvailable) {
        this.mIsRasterLayerAvailable = rasterLayerAvailable;
    }

    @Override
    public String toString() {
        // Shows the overlay list, the base list and both flags.
        return "LayerConfigModel{" +
                "mOverlayLayerList = " + mOverlayLayerList +
                ", mBaseLayerList = " + mBaseLayerList +
                ", mIsRasterLayerAvailable = " + mIsRasterLayerAvailable +
                ", mIsHereMapsAvailable = " + mIsHereMapsAvailable +
                '}';
    }
}
