/*
 * Mutable holder for a rectangle given by its bottom-left and top-right latitude/longitude pairs,
 * with plain getters and setters and a readable toString.
 */
package com.zalrobex.llgsdk.config.model;

import org.jetbrains.annotations.NotNull;

/**
 * Data container holding bounding coordinates :
 * Bottom left and right top
 */
public class HomeBoundingBox {

    /**
     * All four coordinates stay 0.0 until their setters are called, and nothing checks that
     * bottom-left actually lies below and left of top-right.
     */
    private double bottomLeftLat;
    private double bottomLeftLon;
    private double topRightLat;
    private double topRightLon;

    public double getBottomLeftLat() {
        return bottomLeftLat;
    }

    public double getBottomLeftLon() {
        return bottomLeftLon;
    }

    public double getTopRightLat() {
        return topRightLat;
    }

    public double getTopRightLon() {
        return topRightLon;
    }

    public void setBottomLeftLat(double bottomLeftLat) {
        this.bottomLeftLat = bottomLeftLat;
    }

    public void setBottomLeftLon(double bottomLeftLon) {
        this.bottomLeftLon = bottomLeftLon;
    }

    public void setTopRightLat(double topRightLat) {
        this.topRightLat = topRightLat;
    }

    public void setTopRightLon(double topRightLon) {
        this.topRightLon = topRightLon;
    }

    @NotNull
    @Override
    public String toString() {
        // Each value is printed inside single quotes, e.g. bottomLeftLat='48.1'.
        return "HomeBoundingBox{" +
                "bottomLeftLat='" + bottomLeftLat + '\'' +
                ", bottomLeftLon='" + bottomLeftLon + '\'' +
                ", topRightLat='" + topRightLat + '\'' +
                ", topRightLon='" + topRightLon + '\'' +
                '}';
    }
}
