/*
 * Converts between geographic locations and two planar systems: spherical Web Mercator metres
 * (radius 6378137) and a caller-defined "schematic" rectangle [minx,maxx]×[miny,maxy] mapped
 * linearly onto the full Mercator square. Going from schematic to geographic, a point is scaled
 * into Mercator metres, inverted to lat/lon, then passed through a zoom transform that shifts and
 * rescales Mercator coordinates by a factor set by
 * LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS.
 * schematicLocationFromZoomWorldLocationAtZoom reverses that transform. The bounding-box methods
 * temporarily replace the instance zoom and overwrite the public topLeft and bottomRight fields,
 * which therefore reflect the last call.
 */
package com.zalrobex.llgsdk.geojson.util;

import android.graphics.PointF;

import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;

import java.util.ArrayList;

public class WorldMapAdapter {

    //Constants for ESPG:3857 (web Mercator / pseudo-Mercator)
    public static final double WEB_MERC_X_MAX = 2.0037508342789244E7D;
    /**
     * The bounds are ±π·6378137 metres, so the world width used in every scaling step is
     * 2·WEB_MERC_X_MAX.
     */
    public static final double WEB_MERC_X_MIN = -2.0037508342789244E7D;
    public static final double WEB_MERC_Y_MAX = 2.0037508342789244E7D;
    public static final double WEB_MERC_Y_MIN = -2.0037508342789244E7D;

    public static final double  ZOOM_LEVEL_NOT_SPECIFIED = -1.0;

    // Actual min max values
    private double minx;
    private double maxx;
    private double miny;
    private double maxy;

    /**
     * Overwritten by each boundingBoxDiagonal call with the schematic corners it used, and null
     * before the first call.
     */
    public PointF topLeft;
    public PointF bottomRight;


    private double minz;
    private double maxz;
    private double zoomLevel;


    /**
     * Parameters are interleaved as min/max pairs per axis (x, y, z), not grouped as all minima
     * then all maxima.
     */
    public WorldMapAdapter(double a_minx, double a_maxx, double a_miny,double a_maxy,double a_minz, double a_maxz,double a_zoom){
        minx =  a_minx;
        miny =  a_miny;
        minz = a_minz;
        maxx =  a_maxx;
        maxy =  a_maxy;
        maxz = a_maxz;
        zoomLevel = a_zoom;
    }

    /**
     * Builds an adapter whose schematic range equals the Mercator range, making the linear mapping
     * the identity. It then compares the default diagonal with one whose bottom-right corner is
     * moved by dy = W − W/ar, where W is the world width; ar = 2 gives W/2, ar = 1 gives 0, and ar
     * = -1 means no shift. The passed list is cleared and refilled with the moved corners. The
     * return value is half the latitude difference between the two bottom-right corners.
     */
    public static double deltaLatitudeAndBoundingBoxForPhotoWorld(ArrayList<LlgLocation> bbDiagonal, double zoom, double ar)
    {
        if(bbDiagonal == null) {return 0;}
        double dx = 0;
        double dy = (ar!=-1) ? (WEB_MERC_X_MAX-WEB_MERC_X_MIN)-(WEB_MERC_X_MAX-WEB_MERC_X_MIN)/ar : 0; //Vertical translation of the bottom-right corner
        WorldMapAdapter wMA = new WorldMapAdapter(WEB_MERC_X_MIN, WEB_MERC_X_MAX, WEB_MERC_Y_MIN, WEB_MERC_Y_MAX, 0, 2, zoom);
        ArrayList<LlgLocation> orig = wMA.boundingBoxDiagonal(zoom);
        ArrayList<LlgLocation> translated = wMA.boundingBoxDiagonal(zoom, dx, dy);
        bbDiagonal.clear();
        bbDiagonal.add(translated.get(0));
        bbDiagonal.add(translated.get(1));
        return (translated.get(1).lat - orig.get(1).lat)/2.0f;
    }

    public static ArrayList<PointF> locationArrayToCartesianMercator(ArrayList<LlgLocation> locations){
        ArrayList<PointF> retVal = new ArrayList<>();
        for(int i =0; i < locations.size(); ++i) {
            retVal.add(locationToCartesianMercator(locations.get(i)));
        }
        return retVal;
    }

    public static LlgLocation locationFromCartesionMercator(PointF point) {
        LlgLocation retVal = new LlgLocation();
        // Inverts Mercator as lat = 2·atan(e^(y/R)) − π/2; y = 0 gives atan(1) = π/4 and so 0°.
        retVal.lat = Math.atan(Math.pow(Math.E, point.y / 6.378137E06));
        retVal.lat = Math.toDegrees((retVal.lat - Math.PI / 4.0) * 2.0);
        retVal.lon = Math.toDegrees(point.x / 6.378137E06);
        return retVal;
    }

    public static PointF locationToCartesianEqualArea(LlgLocation latlon) {
        // reference spheroid eccentricity e = 0.0818191908429643, e^2 = 0.006694379990197414
        double s = Math.sin(latlon.lat * 0.0174532925);
        double es = s * 0.0818191908429643;
        // (1 - e^2) and 1 / (2e)
        double q = 0.9933056200098026 * (s / (1.0 - s * s * 0.006694379990197414) - 6.111035746609262 * Math.log((1.0 - es) / (es + 1.0)));

        double x = latlon.lon * 6.378137E06 * 0.0174532925;           //No translation as with SPherical Mercator

        PointF pt = new PointF();
        pt.x = (float) x;
        // y is R·q/2. At the equator s = 0, the log term is log 1 = 0 and q = 0, so y = 0.
        pt.y = (float) (q * 6.378137E06 * 0.5);
        return pt;
    }


    public static PointF locationToCartesianMercator(LlgLocation location){
        PointF pt = new PointF();
        // At lat ±90 the tangent reaches infinity or 0, so y is unbounded. Both axes are cast to
        // float, which near ±2·10^7 m resolves only to steps of about 2 m.
        pt.y = (float) (6.378137E06 * Math.log(Math.tan(Math.toRadians(location.lat)/2.0 + Math.PI/4.0)));
        pt.x = (float) (6.378137E06 * Math.toRadians(location.lon));
        return pt;
    }


    private PointF schematicCordsFromWorldCoords(double x, double y) {
        PointF pt = new PointF();
        // Maps Mercator metres linearly to schematic units; with minx = 0 and maxx = 1000, the
        // centre x = 0 m lands at 500.
        pt.x = (float)(minx + ((maxx-minx)/(WEB_MERC_X_MAX-WEB_MERC_X_MIN)) * (x-WEB_MERC_X_MIN));
        pt.y = (float) (miny + ((maxy-miny)/(WEB_MERC_Y_MAX-WEB_MERC_Y_MIN)) * (y-WEB_MERC_Y_MIN));
        return pt;
    }


    /**
     * Reverses zoomWorldLocationFromSchematicLocationForZoom: it scales Mercator coordinates up by
     * 2·WEB_MERC_X_MAX/m, then undoes the shifts. The argument is modified and returned. A zoom of
     * -1, any negative zoom, or a zero constant returns it untouched.
     */
    public static LlgLocation schematicLocationFromZoomWorldLocationAtZoom(LlgLocation world, double zoom){
        if(LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS !=0 && zoom != -1 && !(zoom < 0)) {
            // m starts as the world width over 2^zoom and is multiplied by 2^(zoom −
            // DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS), so the zoom cancels and m becomes the
            // world width over 2^DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS.
            double zoomMultiplier = 2.0 * Math.pow(2.0, zoom - LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS - 1);
            double m = (WEB_MERC_X_MAX - WEB_MERC_X_MIN) / Math.pow(2, zoom);
            m = zoomMultiplier*m;

            //step 1 change to cartesian
            PointF xy = locationToCartesianMercator(world);

            //scale for the zoom, y is shifted back by WEB_MERC_X_MAX
            double xT = xy.x * 2.0f * WEB_MERC_X_MAX / m;
            double yT = xy.y * 2.0f * WEB_MERC_X_MAX / m + WEB_MERC_X_MAX;

            //Step 2 change to Geo
            world.lat = 2 * (Math.atan(Math.exp(yT / 6.378137E06)) - Math.PI / 4.0);
            world.lat = world.lat * 180 / Math.PI;
            world.lon = (xT - WEB_MERC_X_MAX) / 6.378137E06;
            world.lon = world.lon * 57.29577951308232;

        }
        return world;
    }





    //Transforms schematic coordinates (x,y) into web Mercator world coordinates,
    //the schematic x and y have no physical reference.
    private PointF worldCoordsFromSchematicCords(PointF pt) {
        // Divides by (maxx − minx) and (maxy − miny), so a zero-width range gives infinite or NaN
        // coordinates.
        PointF newPt = new PointF();
        newPt.x = (float) (WEB_MERC_X_MIN + (((WEB_MERC_X_MAX-WEB_MERC_X_MIN)/(maxx-minx)) * (pt.x-minx)));
        newPt.y = (float) (WEB_MERC_Y_MIN + (((WEB_MERC_Y_MAX-WEB_MERC_Y_MIN)/(maxy-miny)) * (pt.y-miny)));
        return newPt;
    }

    /**
     * Converts the Mercator point (m/2, −m/2) to lat/lon, then passes it through the forward zoom
     * transform.
     */
    public static LlgLocation zoomWorldCentreforZoomLevel(double zoomLevel) {
        //adjust min max  for the zoom level
        double zoomMultiplier = 2.0 * Math.pow(2, zoomLevel - LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS - 1.0);
        double m = (WEB_MERC_X_MAX - WEB_MERC_X_MIN) / Math.pow(2, zoomLevel);
        m = zoomMultiplier*m;

        double c = m / 2.0;
        double lat = 2*(Math.atan(Math.exp((double)(0-c)/(double)6.378137E06)) - Math.PI / 4.0);
        lat = lat * 180/ Math.PI;
        double lon = ((double)(0+c))/(double)6.378137E06;
        lon = lon * 57.29577951308232;

        LlgLocation zLL = new LlgLocation(lat,lon);
        zLL =  zoomWorldLocationFromSchematicLocationForZoom(zLL,zoomLevel);
        return zLL;
    }




    /**
     * Shifts Mercator x by +WEB_MERC_X_MAX and y by −WEB_MERC_X_MAX, placing the square at x ∈ [0,
     * 2·WEB_MERC_X_MAX] and y ∈ [−2·WEB_MERC_X_MAX, 0]. It then scales both by m over the world
     * width before converting back to lat/lon. The argument is mutated and returned, and is
     * returned unchanged when the constant is 0.
     */
    public static LlgLocation zoomWorldLocationFromSchematicLocationForZoom(LlgLocation schematicLatLon, double zoom){
        //Step 1 - change to cartesian
        if(LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS !=0){
            double zoomMultiplier = 2.0 * Math.pow(2, zoom  - LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS - 1.0);
            //adjust min max  for the zoom level
            double m = (WEB_MERC_X_MAX - WEB_MERC_X_MIN) / Math.pow(2, zoom);
            m = zoomMultiplier*m;

            //linear values
            PointF schematic = locationToCartesianMercator(schematicLatLon); //convert to cartesian
            double xT = schematic.x + WEB_MERC_X_MAX;
            double yT = schematic.y - WEB_MERC_X_MAX;

            //scale
            xT = xT*m/(WEB_MERC_X_MAX - WEB_MERC_X_MIN);
            yT = yT*m/(WEB_MERC_X_MAX - WEB_MERC_X_MIN);

            //Step 2 change to Geo
            double lat = 2 * (Math.atan(Math.exp(yT / (double) 6.378137E06)) - Math.PI / 4.0);
            lat = lat * 180 / Math.PI;
            double lon = (xT) / (double) 6.378137E06;
            lon = lon * 57.29577951308232;

            schematicLatLon.lat = lat;
            schematicLatLon.lon = lon;
            return schematicLatLon;
        } else {
            return schematicLatLon;
        }
    }

    public ArrayList<LlgLocation> boundingBoxDiagonal(double specZoom) {
        //set the zoom level, but keep stored zoom level if any
        double oZ = zoomLevel;
        // locationFromSchematicCords reads this zoom for both corners, and the saved value is
        // restored before returning.
        zoomLevel = specZoom;

        // Top-left pairs minx with maxy, so larger schematic y maps to larger Mercator y, which
        // lies further north.
        topLeft = new PointF();
        topLeft.x = (float) minx;
        topLeft.y = (float) maxy;

        LlgLocation topLeftLoc = locationFromSchematicCords(topLeft);

        bottomRight = new PointF();
        bottomRight.x = (float) maxx ;
        bottomRight.y = (float) miny;

        LlgLocation bottomRightLoc = locationFromSchematicCords(bottomRight);

        ArrayList<LlgLocation> corners = new ArrayList<>();
        corners.add(topLeftLoc);
        corners.add(bottomRightLoc);

        //reset the zoom level
        zoomLevel = oZ;

        return corners;
    }

    public WorldMapAdapter copy(){
        return new WorldMapAdapter(minx, maxx, miny, maxy, minz, maxz,zoomLevel);
    }

    /**
     * Without feature focus, or when maxz does not exceed minz, this gives minz + 0.5. With focus
     * it gives 80% of the way from minz to maxz; for example, 0 and 5 give 4. Both cases add the
     * same offset as the min and max getters.
     */
    public double getDefaultZoom(boolean zoomToFeature){
        double defaultZoom = 0.5 +  minz;
        //If we have more than one zoom level and we should focus on a feature
        if(zoomToFeature && maxz > minz){
            defaultZoom = minz + ( 0.8 * ( maxz - minz ));
        }
        return (defaultZoom + LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS);
    }

    //Returns max zoom level + LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS.
    public double getMaximumZoom() {
        return  maxz + LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    public double getMinimumZoom() {
        return  minz + LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    //Return a tolerance derived from the schematic width and the given zoom level
    public double getTolerance(double specZoom){
        // For example, a width of 256 at zoom 1 gives 10·256/256/2 = 5 units, and each extra zoom
        // level halves it.
        return (10.0 * (maxx-minx)/256.0)/Math.pow(2,specZoom);
    }

    //inputs (x,y) coordinate are used in the conversion
    public LlgLocation locationFromSchematicCords(double schematicX, double schematicY) {
        PointF pt = new PointF();
        pt.x = (float) schematicX;
        pt.y = (float) schematicY;
        return locationFromSchematicCords(pt);
    }

    /**
     * Applies no zoom transform, unlike locationFromSchematicCords, so the two invert each other
     * only when that transform leaves locations unchanged.
     */
    public PointF schematicCordsFromLocation(LlgLocation world) {
        double x = 6.378137E06 * Math.toRadians(world.lon);
        double y = 6.378137E06 * Math.log(Math.tan(Math.PI / 4.0 + Math.toRadians(world.lat) / 2.0));
        return schematicCordsFromWorldCoords(x, y);
    }

    public LlgLocation locationFromSchematicCords(PointF pt) {
        pt = worldCoordsFromSchematicCords(pt);
        LlgLocation retVal = new LlgLocation();
        retVal.lat = Math.atan(Math.pow(Math.E, pt.y / 6.378137E06));
        retVal.lat = Math.toDegrees((retVal.lat - Math.PI / 4.0) * 2.0);
        retVal.lon = Math.toDegrees(pt.x / 6.378137E06);
        return zoomWorldLocationFromSchematicLocationForZoom(retVal, zoomLevel);
    }

    public ArrayList<LlgLocation> boundingBoxDiagonal(double specZoom, double dx, double dy) {
        //set the zoom level, but keep stored zoom level if any
        double oZ = zoomLevel;
        zoomLevel = specZoom;

        topLeft = new PointF();
        topLeft.x = (float) minx;
        topLeft.y = (float) maxy;

        LlgLocation topLeftLoc = locationFromSchematicCords(topLeft);

        bottomRight = new PointF();
        // dx and dy, in schematic units, move only the bottom-right corner; the top-left corner
        // matches the one-argument overload.
        bottomRight.x = (float) maxx + (float) dx;
        bottomRight.y = (float) miny + (float) dy;

        LlgLocation bottomRightLoc = locationFromSchematicCords(bottomRight);

        ArrayList<LlgLocation> corners = new ArrayList<>();
        corners.add(topLeftLoc);
        corners.add(bottomRightLoc);

        //reset the zoom level
        zoomLevel = oZ;

        return corners;
    }
}
