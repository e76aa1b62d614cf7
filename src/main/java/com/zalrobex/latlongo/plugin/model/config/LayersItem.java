/*
 * Holds one layer entry of the configuration, mapped from JSON by Gson. Annotated fields read the
 * JSON keys shown. The unannotated flags photoTiling, isWorld, universe, world, isHomeLayer,
 * userConfigCheckBox and isOfflineMode are matched by their Java field names or set through
 * setters. Several getters normalise values and write the result back into the field: a max zoom
 * of 0 becomes 20, and empty extracted, extractor or updated strings become "unknown". As a
 * result, toString and later reads depend on whether those getters have already run.
 */
package com.zalrobex.latlongo.plugin.model.config;

import com.google.gson.annotations.SerializedName;

public class LayersItem {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    /**
     * A missing max_zoom_level key leaves 0 here. getMaxZoomLevel treats 0 as "unset" and replaces
     * it with 20 on first read.
     */
    @SerializedName("max_zoom_level")
    private int maxZoomLevel = 0;

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("style")
    private String style;

    @SerializedName("matrix")
    private String matrix;

    @SerializedName("format")
    private String format;

    @SerializedName("tileurl")
    private String tileurl;

    @SerializedName("refresh")
    private int refresh;

    @SerializedName("symbology")
    private Symbology symbology;

    private boolean photoTiling;

    private boolean isWorld;

    private int universe;

    private int world;

    @SerializedName("version")
    private String version;

    @SerializedName("source")
    private String source;

    /**
     * Boxed Boolean rather than boolean, so an absent key leaves null instead of false.
     */
    @SerializedName("isVisible")
    private Boolean isVisible;

    @SerializedName("extractor")
    private String extractor;

    @SerializedName("extracted")
    private String extracted;

    @SerializedName("updated")
    private String updated;

    @SerializedName("kind")
    private String kind;

    private boolean isHomeLayer;

    private boolean userConfigCheckBox;

    private boolean isOfflineMode;


    /**
     * A null value stays null. An empty string is replaced by "unknown" and stored, so it is
     * "unknown" from then on. A non-empty value such as "v1" is returned unchanged.
     */
    public String getExtracted() {
        if (extracted == null) {
            return null;
        }
        if (extracted != null && extracted.equals("")) {
            extracted = "unknown";
        }
        return extracted;
    }

    /**
     * Has no early null return; the null check inside the condition lets null pass through
     * unchanged, while "" becomes "unknown" and is stored.
     */
    public String getExtractor() {
        if (extractor != null && extractor.equals("")) {
            extractor = "unknown";
        }
        return extractor;
    }

    public String getFormat() {
        return format;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getMatrix() {
        return matrix;
    }

    /**
     * Turns 0 into 20 and keeps it: with 0 stored, this returns 20 and the field now holds 20. A
     * value of 15 returns 15. Negative values are returned as they are.
     */
    public int getMaxZoomLevel() {
        if (maxZoomLevel == 0) {
            maxZoomLevel = 20;
        }
        return maxZoomLevel;
    }

    public String getName() {
        return name;
    }

    public int getRefresh() {
        return refresh;
    }

    public String getSource() {
        return source;
    }

    public String getStyle() {
        return style;
    }

    public Symbology getSymbology() {
        return symbology;
    }

    /**
     * Reads the lower-case tileurl field that the JSON key "tileurl" fills.
     */
    public String getTileUrl() {
        return tileurl;
    }

    public String getType() {
        return type;
    }

    public int getUniverse() {
        return universe;
    }

    /**
     * Same rule as getExtracted: null returns null, and "" is stored and returned as "unknown".
     */
    public String getUpdated() {
        if (updated == null) {
            return null;
        }
        if (updated != null && updated.equals("")) {
            updated = "unknown";
        }
        return updated;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getWorld() {
        return world;
    }

    public boolean isHomeLayer() {
        return isHomeLayer;
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    public boolean isPhotoTiling() {
        return photoTiling;
    }

    public boolean isUserConfigCheckBox() {
        return userConfigCheckBox;
    }

    public boolean isWorld() {
        return isWorld;
    }

    public void setExtracted(String extracted) {
        this.extracted = extracted;
    }

    public void setExtractor(String extractor) {
        this.extractor = extractor;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIsHomeLayer(boolean homeLayer) {
        isHomeLayer = homeLayer;
    }

    /**
     * Sets the boolean isWorld flag. setWorld below sets the separate int world.
     */
    public void setIsWorld(boolean world) {
        isWorld = world;
    }

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    /**
     * Storing 0 here makes the next getMaxZoomLevel call report and store 20.
     */
    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfflineMode(boolean offlineMode) {
        isOfflineMode = offlineMode;
    }

    public void setPhotoTiling(boolean photoTiling) {
        this.photoTiling = photoTiling;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSymbology(Symbology symbology) {
        this.symbology = symbology;
    }

    public void setTileUrl(String tileUrl) {
        this.tileurl = tileUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniverse(int universe) {
        this.universe = universe;
    }

    /**
     * An empty string is kept as given until the next getUpdated call converts it.
     */
    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserConfigCheckBox(boolean userConfigCheckBox) {
        this.userConfigCheckBox = userConfigCheckBox;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWorld(int world) {
        this.world = world;
    }

    /**
     * Reads the fields directly, not through the getters. Before the normalising getters run, it
     * shows max_zoom_level 0 and empty strings as they were parsed. Labels use snake_case versions
     * of the field names.
     */
    @Override
    public String toString() {
        return
                "LayersItem{" +
                        "name = '" + name + '\'' +
                        ",type = '" + type + '\'' +
                        ",id = '" + id + '\'' +
                        ",url = '" + url + '\'' +
                        ",max_zoom_level = '" + maxZoomLevel + '\'' +
                        ",identifier = '" + identifier + '\'' +
                        ",style = '" + style + '\'' +
                        ",matrix = '" + matrix + '\'' +
                        ",format = '" + format + '\'' +
                        ",tileurl = '" + tileurl + '\'' +
                        ",refresh = '" + refresh + '\'' +
                        ",symbology = '" + symbology + '\'' +
                        ",photo_tiling = '" + photoTiling + '\'' +
                        ",is_world = '" + isWorld + '\'' +
                        ",universe = '" + universe + '\'' +
                        ",world = '" + world + '\'' +
                        ",version = '" + version + '\'' +
                        ",source = '" + source + '\'' +
                        ",isVisible = '" + isVisible + '\'' +
                        ",extractor = '" + extractor + '\'' +
                        ",extracted = '" + extracted + '\'' +
                        ",updated = '" + updated + '\'' +
                        ",is_home_layer = '" + isHomeLayer + '\'' +
                        ",user_config_check_box = '" + userConfigCheckBox + '\'' +
                        "}";
    }
}
