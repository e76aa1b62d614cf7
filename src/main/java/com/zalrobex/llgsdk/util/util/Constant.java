/*
 * String keys for the notification and work-order sections and for map layer types. Several keys
 * are built by joining shared prefixes, so a prefix change alters every derived key.
 */
package com.zalrobex.llgsdk.util.util;

public class Constant {

    public static final String NOTIFICATIONS = "Notifications";
    public static final String WORK_ORDERS = "Work Orders";

    public static final String GEORSS = "georss";
    /*MAP TYPE*/
    public static final String OPENSTREETMAP = "openstreetmap";
    public static final String BASE = "base";
    public static final String OVERLAY = "overlay";
    public static final String GOOGLE = "google";
    public static final String BING = "bing";
    public static final String MAPQUEST = "mapquest";
    /**
     * The trailing dot is part of the prefix, so HERE_POI becomes "here.poi".
     */
    public static final String HERE = "here.";
    public static final String BRIVATEC_ONFLY = "brivatec.onfly";
    /*WMTS LAYER*/
    public static final String WMTS_LAYER = "wmts.";
    /**
     * Joins to "wmts.base". WMTS_OVERLAY_LAYER and WMTS_OVERLAY both come out as "wmts.overlay",
     * so the two are equal strings.
     */
    public static final String WMTS_BASE_LAYER = WMTS_LAYER + BASE;
    public static final String WMTS_OVERLAY_LAYER = WMTS_LAYER + OVERLAY;

    /*MAP TYPE*/
    public static final String WMTS_OVERLAY = WMTS_LAYER + OVERLAY;

    /*MAP TYPE*/
    public static final String HERE_POI = HERE + "poi";

    /*MAP TYPE*/
    public static final String HERE_TRAFFIC = HERE + "traffic";

    /*MAP TYPE*/
    public static final String HERE_CONGESTION = HERE + "congestion";

    /*MAP TYPE*/
    public static final String OFFLINE = "offline";
    /**
     * OFFLINE has no trailing dot, unlike HERE and WMTS_LAYER, so the dot is added here to give
     * "offline.base".
     */
    public static final String OFFLINE_BASE = OFFLINE + "." + BASE;
    /*MAP TYPE*/
    public static final String OFFLINE_OVERLAY = OFFLINE + "." + OVERLAY;
    /*MAP TYPE*/
    public static final String HYBRID_OVERLAY ="hybrid.overlay";
}
