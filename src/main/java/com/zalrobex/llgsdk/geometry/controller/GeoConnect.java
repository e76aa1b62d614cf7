/*
 * Snaps one end of a drawn line onto a nearby point or polygon edge, and works out where to show
 * the connection marker. Each modifyLineToConnect overload turns the zoom level into a distance
 * tolerance through LocationTolerances and picks the endpoint of the line to move. It returns a
 * new list with that vertex replaced, or null when no endpoint is close enough, and it never edits
 * the caller's list. connectionDisplayPoint takes such a joined line and steps from its joined end
 * along the first edge. All methods are static and share no state.
 */
package com.zalrobex.llgsdk.geometry.controller;

import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;

import java.util.ArrayList;

public class GeoConnect {
    public GeoConnect(){
    }

    /**
     * The caller passes the tolerance itself; the overloads below derive it from a zoom level
     * instead.
     */
    public static boolean isGeoConnectViable(LlgLocation  point1, LlgLocation point2, double tol){

        return LlgHereMapUtils.pointsProximityWithinTolerance(point1.lat,point1.lon,
                point2.lat,point2.lon,tol);
    }

    /**
     * A connectionIndex above -1 is used with no bounds check, so it must be a valid index into
     * line. Otherwise the endpoint within tolerance of point is chosen. line must not be empty, or
     * get(0) throws.
     */
    public static ArrayList<LlgLocation> modifyLineToConnect(LlgLocation point, ArrayList<LlgLocation> line,int connectionIndex,int z){
        double t= LocationTolerances.forZoomLevel(z);

        LlgLocation start = line.get(0);
        LlgLocation end = line.get(line.size()-1);

        int index=-1;

        if(connectionIndex >-1)
            index= connectionIndex;

        else {

            // When point is near both ends, as with a closed or very short line, the start check
            // below overrides this and index becomes 0. A one-point line also gets 0.
            if (LlgHereMapUtils.pointsProximityWithinTolerance(point.lat, point.lon,
                end.lat, end.lon, t))
                index = line.size() - 1;

                // the start of the line takes precedence over its end
                if (LlgHereMapUtils.pointsProximityWithinTolerance(point.lat, point.lon,
                        start.lat, start.lon, t))
                    index = 0;
            }

        if(index>=0){
            ArrayList<LlgLocation>  copy = new ArrayList<>();
            copy.addAll(line);
            // Only the copy changes, so the caller's line keeps its original vertex.
            copy.set(index, new LlgLocation(point));
            return  copy;
        }

        else
            return null;
    }



    /**
     * Unlike the point overload, the end of the line is tested first and wins when both ends are
     * near the polygon. With allwaysSnapToEdge false, an endpoint already inside the polygon is
     * left where it is.
     */
    public static ArrayList<LlgLocation> modifyLineToConnect(ArrayList<LlgLocation> polygon,
                                                             ArrayList<LlgLocation> line, int z, boolean allwaysSnapToEdge){

        double t= LocationTolerances.forZoomLevel(z);

        LlgLocation start = line.get(0);
        LlgLocation end = line.get(line.size()-1);



        int index=-1;

        if(LlgHereMapUtils.pointToPolygonProximityWithinTolerance(polygon, end, t))
                index = line.size() - 1;

        else{
            if(LlgHereMapUtils.pointToPolygonProximityWithinTolerance(polygon, start, t))
                index = 0;

        }


        if(index>=0){

            double x = line.get(index).lat;
            double y= line.get(index).lon;

            if(!allwaysSnapToEdge)
            if(LlgHereMapUtils.polygonContainsPoint(polygon,x,y)){

                // This returns the caller's own list rather than a copy.
                return  line;
            }

            ArrayList<LlgLocation>  copy = new ArrayList<>();
            copy.addAll(line);
            // Moves the chosen endpoint onto the polygon point that LlgHereMapUtils reports as
            // nearest.
            LlgLocation nearestPoint = LlgHereMapUtils.nearestPointOnPolygon(polygon, line.get(index));


            copy.set(index, new LlgLocation(nearestPoint));
            return  copy;
        }
        else
            return null;
    }


    /**
     * Uses the edge at whichever end of the polyline connectionPoint sits on: the first two
     * vertices when isEqual matches the first vertex, else the last two. The list needs at least
     * two vertices.
     */
    public static LlgLocation connectionDisplayPoint(LlgLocation connectionPoint,ArrayList<LlgLocation> polygon,  double translationDistance, boolean isGuidingPoint){

        ArrayList<LlgLocation> transVec = new ArrayList<>();

        if(connectionPoint.isEqual(polygon.get(0))) {
            transVec.add(polygon.get(0));
            transVec.add(polygon.get(1));
        }

        else{
            transVec.add(polygon.get(polygon.size()-1));
            transVec.add(polygon.get(polygon.size()-2));
        }


        double compX = transVec.get(1).lat - transVec.get(0).lat;
        double compY= transVec.get(1).lon - transVec.get(0).lon;

        // wrap the longitude difference across the antimeridian
        if (compY > 180)
            compY = compY - 360;

        if (compY < -180)
            compY = 360 + compY;


        // This is the edge length in degrees, treating lat and lon as plane coordinates. Capping
        // the shift at it keeps the marker from passing the edge's far vertex.
        double polygonLength = Math.sqrt(Math.pow(compX,2)+Math.pow(compY,2));

        translationDistance = (polygonLength< translationDistance)?polygonLength:translationDistance;

        // atan2 takes the lat difference as y and the lon difference as x, so cos gives the lon
        // step and sin the lat step. Example: an edge from (0,0) to (3,4) with translation 10 has
        // length 5, which caps the shift to 5; cos 0.8 and sin 0.6 then give steps of 4 lon and 3
        // lat, landing on (3,4).
        double angleFromStreetToGuidingPoint= Math.atan2(compX,compY);

        double distXVar =Math.cos(angleFromStreetToGuidingPoint)*translationDistance;
        double distYVar= Math.sin(angleFromStreetToGuidingPoint)*translationDistance;


        // Without isGuidingPoint, a new location at the connection point itself is returned.
        if(isGuidingPoint)
        return new LlgLocation(connectionPoint.lat+distYVar, connectionPoint.lon+distXVar);

        else
        return new LlgLocation(connectionPoint.lat, connectionPoint.lon);
    }


    }
