/*
 * Holds a polygon built from a blackline's points together with its "Name" attribute, and answers
 * whether a point, line or polygon falls within it by handing that polygon to the HERE map
 * utilities.
 */
package com.zalrobex.llgsdk.config.controller;

import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class GridSection {
    public ArrayList<LlgLocation> points = new ArrayList<>();
    public String name;

    public GridSection(LlgBlackline llgBlackline) {

        if (llgBlackline.points != null) {

            for (LlgLocation point : llgBlackline.points) {
                // Builds a separate list of new LlgLocation objects, so later changes to the
                // blackline's list don't change this section.
                this.points.add(new LlgLocation(point));
            }

        }

        if (llgBlackline.featureAttributes != null) {

            for (Map.Entry<String, String> entry : llgBlackline.featureAttributes.entrySet()) {

                // The key match is exact and case-sensitive; with no "Name" entry the name stays
                // null.
                if (entry.getKey().equals("Name")) {
                    this.name = entry.getValue();
                }

            }

        }
    }

    public boolean isLineWithinGridSection(LlgHereMapUtils llgHereMapUtils, ArrayList<LlgLocation> line) {
        return llgHereMapUtils.isLineCenterWithinPolygon(this.points, line);
    }

    public boolean isPolygonWithinGridSection(LlgHereMapUtils llgHereMapUtils, ArrayList<LlgLocation> polygon) {
        return llgHereMapUtils.isPolygonCentreWithinPolygon(this.points, polygon);
    }

    public boolean isPointWithinGridSection(LlgHereMapUtils llgHereMapUtils, LlgLocation point) {
        return llgHereMapUtils.isPointWithinPolygon(this.points, point);
    }

}
