package com.zalrobex.llgsdk.features.model;

/**
 * A class that returns distance, in meters, that corresponds to a given zoomLevel.
 * It covers a range of 24 values, from 0 to 23 for arguments.
 * For any argument smaller than 0, or larger than 23, a tolerance of '0' is returned.
 *
 *
 * How it Works
 *
 * A lookup table is used to return a numerical value, which is multiplied by the adjFactor for accuracy & a meters-per-
 * degree of Latitude & longitude constant to return the tolerance.
 *
 */

public class LocationTolerances {
    // adjust factor : this is a multiplier for the near field lookup tolerance (fine-tune how far to expect features)
    // (lookup fields are larger than specified in ZUILocationTolerances by this factor)
    public static final double adjFactor = 1.2;

    /**
     *	Return the tolerance, in degrees, for the specified zoom level
     */
    public static double forZoomLevel(int nZoomLevel) {
        // Zoom levels outside 0 to 23 give 0.
        double tol = 0;
        if (nZoomLevel >= 0 && nZoomLevel <= 23) {
            // Each entry halves the one before, from 13.1072 at level 0 to 0.000025 at level 19.
            // Levels 19 to 23 share that value.
            double[] ZUILocationTolerances = {13.1072, 6.5536, 3.2768, 1.6384, 0.8192, 0.4096, 0.2048, 0.1024,
                    0.0512, 0.0256, 0.0128, 0.0064, 0.0032, 0.0016, 0.0008, 0.0004, 0.0002, 0.0001,
                    0.00005, 0.000025, 0.000025, 0.000025, 0.000025, 0.000025};
            tol = ZUILocationTolerances[nZoomLevel];
            // e.g. level 0 gives 13.1072 * 1.2 = 15.72864 degrees.
            tol *= adjFactor;
        }
        return tol;
    }

    /**
     * Returns the tolerance for the specified zoom level converted to meters.
     * @return
     */
    public static double distanceInMetersForZoomLevel(int nZoomLevel) {
        // estimate for distance in meters per degree lat & long
        double meters = LocationTolerances.forZoomLevel(nZoomLevel) * 111229.0;
        // One degree is taken as 111229 m for both latitude and longitude. e.g. level 17 gives
        // 0.0001 * 1.2 * 111229 ≈ 13.35 m.
        return meters;
    }
    }
