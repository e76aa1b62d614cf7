/*
 * Wraps one FeaturesItem from the editing configuration and turns its raw strings into values the
 * editor can use directly. Names fall back to the plain feature name, and icons and colors fall
 * back to symbology entries or a fixed default. Geometry type strings map to small integer codes,
 * and yes/no flags are read case-insensitively, with a missing value counted as yes. Each getter
 * reads the wrapped item afresh, so nothing is cached.
 */
package com.zalrobex.llgsdk.editing.editingconfig;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.latlongo.plugin.model.config.FeaturesItem;
import com.zalrobex.latlongo.plugin.model.config.PropertiesItem;

import java.util.List;

public class EditingConfigFeature {

    /**
     * Required non-null by the constructor, since every getter dereferences it.
     */
    private FeaturesItem feature;
    private static final String DEFAULT_IS_YES = "yes";

    /**
     * Stroke color used when the configured color is missing or does not start with '#'.
     */
    private static final int STROKE_COLOR_DEF = 0xAAFF0000;

    public EditingConfigFeature(@NonNull FeaturesItem feature) {
        this.feature = feature;
    }

    /**
     * True only for real content. Null, the literal strings "null" and "NULL", and "" all count as
     * empty, while a mixed-case "Null" counts as a value.
     */
    private boolean stringWithValue(String theStr) {
        if (theStr == null || theStr.equals("null") || theStr.equals("NULL") || theStr.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Falls back to getName only when the abbreviation is null; an empty string is returned as is.
     */
    public String getAbbrevName() {
        String abbrevName = this.feature.getAbbrevName();
        if (abbrevName == null) {
            abbrevName = this.getName();
        }

        return abbrevName;
    }

    public List<String> getConnects() {
        return this.feature.getConnects();
    }

    public String getDisplayName() {
        String displayName = this.feature.getDisplayName();
        if (displayName == null) {
            displayName = this.getName();
        }

        return displayName;
    }

    /**
     * Maps the type case-insensitively: "point" gives 0, "line" gives 1 and "polygon" gives 2. Any
     * other string also gives 0, so it cannot be told apart from a point. The geometry and its
     * type must be non-null, since both are dereferenced.
     */
    public int getGeometryType() {
        int geometryType = 0;

        String typeGeometry = this.feature.getGeometry().getType();
        if (typeGeometry.equalsIgnoreCase("point")) {
            geometryType = 0;
        } else if (typeGeometry.equalsIgnoreCase("line")) {
            geometryType = 1;
        } else if (typeGeometry.equalsIgnoreCase("polygon")) {
            geometryType = 2;
        }

        return geometryType;
    }

    public String getName() {
        return feature.getName();
    }

    /**
     * Keeps the feature's own map icon unless stringWithValue rejects it (for example "NULL"). In
     * that case it takes the symbology icon, which is returned without the same check.
     */
    public String getMapIconStr() {
        String mapIconName = this.feature.getIconMap();
        if (!stringWithValue(mapIconName)) {
            mapIconName = this.feature.getSymbology().getIcon();
        }

        return mapIconName;
    }

    /**
     * Never returns null: an empty-like value becomes "".
     */
    public String getMenuIconStr() {
        String menuIconStr = this.feature.getIconMenu();
        if (!stringWithValue(menuIconStr)) {
            menuIconStr = "";
        }

        return menuIconStr;
    }

    public List<PropertiesItem> getProperties() {
        return this.feature.getProperties();
    }

    @Nullable public String getPropertyNameGUID() {
        return this.feature.getPropertyNameGUID();
    }

    /**
     * Only a string starting with '#', such as "#FF0000", goes to Color.parseColor, while null or
     * "red" give STROKE_COLOR_DEF. A '#' string that Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public int getStrokeColor() {
        int strokeColor = 0;

        String strokeColorStr = this.feature.getSymbology().getStrokeColor();
        if (strokeColorStr != null && strokeColorStr.startsWith("#")) {
            strokeColor = Color.parseColor(strokeColorStr);
        } else {
            strokeColor = STROKE_COLOR_DEF;
        }

        return strokeColor;
    }

    public int getStrokeWidth() {
        return this.feature.getSymbology().getStrokeWidth();
    }

    public String getTargetLayer() {
        return this.feature.getTargetLayer();
    }

    public String getTempGUIDPrefix() {
        return this.feature.getTempGUIDPrefix();
    }

    /**
     * A missing value counts as "yes", so the result defaults to true. "YES" also gives true,
     * while "no" or "" give false. isMergeRequired and isSplitRequired follow the same rule.
     */
    public boolean isDisplayAll() {
        boolean displayAll = false;

        String displayAllStr = this.feature.getDisplayAll();
        if (displayAllStr == null) {
            displayAllStr = DEFAULT_IS_YES;
        }

        if (displayAllStr.equalsIgnoreCase(DEFAULT_IS_YES)) {
            displayAll = true;
        }

        return displayAll;
    }

    public boolean isMergeRequired() {
        boolean mergeReqd = false;

        String mergeReqdStr = this.feature.getMergeRequired();
        if (mergeReqdStr == null) {
            mergeReqdStr = DEFAULT_IS_YES;
        }

        if (mergeReqdStr.equalsIgnoreCase(DEFAULT_IS_YES)) {
            mergeReqd = true;
        }

        return mergeReqd;
    }

    public boolean isSplitRequired() {
        boolean splitReqd = false;

        String splitReqdStr = this.feature.getSplitRequired();
        if (splitReqdStr == null) {
            splitReqdStr = DEFAULT_IS_YES;
        }

        if (splitReqdStr.equalsIgnoreCase(DEFAULT_IS_YES)) {
            splitReqd = true;
        }

        return splitReqd;
    }
}
