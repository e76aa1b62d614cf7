package com.zalrobex.llgsdk.heremaps.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolygon;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.LocalMesh;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapCircle;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapLocalModel;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.Place;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.ReverseGeocodeRequest;
import com.brivatec.OnFlyLayerManager;
import com.zalrobex.geojson.model.Geometry;
import com.zalrobex.geojson.model.GeometryType;
import com.zalrobex.geojson.model.LineString;
import com.zalrobex.geojson.model.Position;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.deprecated.FulcrumRecord;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineForm;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.geojson.controller.GeoJSONGeometry;
import com.zalrobex.llgsdk.geojson.controller.GeometryObjectHelper;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.geometry.controller.PolylineChecker;
import com.zalrobex.llgsdk.geometry.model.Polygon;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.LineStringUtils;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.mwo.model.MwoFeature;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * This class encapsulates the functionality of the HERE maps drawing utilities.
 */

public class LlgHereMapUtils extends ViewModel {
    /**
     * Raw screen pixels between the crosshairs and the point they mark, not scaled by density.
     */
    public static final int CROSSHAIRS_VERT_OFFSET_PX = 175;
    /**
     * Sentinel for usethisZoom, meaning no one-off zoom has been requested.
     */
    public static final double ZOOMLEVEL_UNSPECIFIED = -1.0;
    public static final int REDLINE_COLOUR_RED = Color.RED;
    public static final int REDLINE_COLOUR_BLUE = Color.BLUE;
    private static final String TAG = "LlgHereMapUtils";
    public static final int HIGHLIGHT_LINE_WIDTH = 8;
    public static final int MEASURELINE_COLOUR = 0xFF303030;
    public static final int HIGHLIGHT_COLOUR = Color.YELLOW;
    /**
     * ARGB: alpha 0x66 is 102 of 255, about 40% opaque yellow.
     */
    public static final int REDLINE_POLYGON_SHADE_COLOUR = 0x66FFFF00;
    private static final double HIGHLIGHT_CIRCLE_RADIUS_M = 5.0;
    private static final int HIGHLIGHT_FILL_COLOUR = Color.TRANSPARENT;
    private static final int HIGHLIGHT_CIRCLE_LINE_WIDTH = 5;
    private static final double REDLINE_SPOTMARKER_CIRCLE_RADIUS_M = 3.0;
    private static final int REDLINE_SPOTMARKER_CIRCLE_LINE_WIDTH = 5;
    private static final int CONNECTION_DOT_LINECOLOR = Color.RED;
    private static final int CONNECTION_DOT_FILLCOLOR = Color.RED;
    private static final int CONNECTION_DOT_CIRCLE_LINE_WIDTH = 1;  // Pixels
    /**
     * In metres, so the dot keeps a fixed ground size.
     */
    private static final double CONNECTION_DOT_CIRCLE_RADIUS_M = 0.5;
    public LlgHereMapsLayerList layerList;
    private MapPolygon polygonUnderConstruction;
    private MapCircle snapZoneMarker;
    public Map map;
    private boolean isPolygonInvalid = false;
    private MapMarker redlineSpotMarker;
    private MapMarker crossHairsMarker;
    private Activity mainActivity;
    private ArrayList<MapObject> mapObjectList;
    private float touchAxisMajorLength;
    private LatLonGO llgFrag;
    private double mMaxZoomLevel;
    public double usethisZoom;
    public int spotMarkerCircleColor = Color.BLUE;
    private MapPolyline tempMapPolyline;
    private ArrayList<MapPolyline> polyLinesForPolygonUnderConstruction;
    private MapMarker centroidTextMarker;
    /**
     * Static, so the last colour parsed by any instance is shared by all; 0 until first set.
     */
    private static int mHighlightStrokColour;
    private static int mHighlightFillColor;

    private static final String HEARMAPS_DEFAULT_SCHEME = "normal.day";

    /**
     * Marker bitmaps keyed by a string built from their drawing parameters; entries are never
     * evicted.
     */
    private HashMap<String, Bitmap> mMarkerCacheMap = new HashMap<>();

    /**
     * Constructor for instance of llg here map utilities
     *
     * @param llgFrag       the calling fragment
     * @param layerMap      to set the layer list
     * @param mapObjectList list of map objects on the map
     */
    public LlgHereMapUtils(LatLonGO llgFrag, ArrayList<LlgRasterTileSource> layerMap,
                           ArrayList<MapObject> mapObjectList, GeoRssLayer geoRssLayer) {
        this.llgFrag = llgFrag;
        map = llgFrag.theHereMap;
        layerList = new LlgHereMapsLayerList(map, layerMap, geoRssLayer, this);
        this.mapObjectList = mapObjectList;
        this.mainActivity = llgFrag.getActivity();
        // Unspecified means no one-off zoom is pending for the next focus call.
        usethisZoom = ZOOMLEVEL_UNSPECIFIED;

    }

    /**
     * ViewModelProvider's default factory needs a no-argument constructor. An instance made this
     * way has no map, activity or layer list; createGeoBoundingBox is the only method here that
     * supplies a map.
     */
    public LlgHereMapUtils() {}

    /**
     * Calculate the area the bounding box encompasses
     *
     * @return the area of the bounding box
     */
    private double areaBoundingBoxInPixels() {
        GeoBoundingBox bounds = map.getBoundingBox();
        if (bounds != null) {
            GeoCoordinate bbr = bounds.getBottomRight();
            GeoCoordinate bbtl = bounds.getTopLeft();
            PointF brPnt = llgGeoToPixel(bbr);
            if (brPnt  == null) {
                return 0.0;
            }
            PointF tlPnt = llgGeoToPixel(bbtl);
            if (tlPnt == null) {
                tlPnt = new PointF();
                tlPnt.x = 0.0f;
                tlPnt.y = 0.0f;
            }
            double area = Math.abs((brPnt.x - tlPnt.x) * (brPnt.y - tlPnt.y));
            return area;
        } else {
            return 0.0;
        }
    }

    /**
     * calculate the area of a triangle whose sites are given in latitude and longitude to a few decimal places
     * the data will be treated as 2D planar coordinates but the generated area will be m^^2 (the actual points
     * will represent two polar coordinates on a globe)
     *
     * @param triangle the three points of the triangle in order
     * @return the area of the triangle
     *
     */
    private double areaOfTriangle(ArrayList<LlgLocation> triangle) {
        // Heron's formula with side lengths in metres from lengthPolyLine. Worked example: sides
        // 3, 4 and 5 m give s = 6 and area = sqrt(6·3·2·1) = 6 m². The list passed in is modified:
        // a copy of the first point is appended when it is not already closed.
        double area = 0.0;
        int cnt = triangle.size()-1;
        if (triangle.get(0).lat != triangle.get(cnt).lat  || triangle.get(0).lon != triangle.get(cnt).lon) {
            triangle.add(triangle.get(0)); // close the "polygon" if user mistakenly didn't.
        }

        // Herons formula for the area of a triangle from length of three sides.
        int size = triangle.size() - 1;
        double a = 0.0;
        double b = 0.0;
        double c = 0.0;
        // After closing there are three segments, giving a, b and c. An input already closed with
        // three entries (A, B, A) has two segments, so c stays 0 and the area comes out as 0.
        for (int i = 0; i < size; i++) {
            ArrayList<LlgLocation> tempPoints = new ArrayList<>();
            LlgLocation item1 = triangle.get(i);
            LlgLocation item2 = triangle.get(i + 1);
            tempPoints.add(item1);
            tempPoints.add(item2);
            if (i == 0) {
                a = lengthPolyLine(tempPoints);
            } else if ( i == 1) {
                b = lengthPolyLine(tempPoints);
            } else if (i == 2) {
                c = lengthPolyLine(tempPoints);
            }
        }

        double s = (a + b + c) / 2;
        double area_squared = s * (s-a) * (s-b) * (s-c);
        area = Math.sqrt(area_squared);
        return area;
    }

    /**
     * Calculate the bounding box of a list of points defining the  unclosed line string
     *
     * @param ptsList list of points
     * @return the bounding box
     */

    private GeoBoundingBox boundingBoxForPoints(ArrayList<LlgLocation> ptsList) {
        GeoBoundingBox result = null;
        if (ptsList != null && ptsList.size() != 0) {
            ArrayList<GeoCoordinate> geoPoints = new ArrayList<GeoCoordinate>();
            for (LlgLocation pt : ptsList) {
                GeoCoordinate geoPoint = new GeoCoordinate(pt.lat, pt.lon, 0.0);
                geoPoints.add(geoPoint);
            }
            GeoPolyline gp = new GeoPolyline(geoPoints);
            result = gp.getBoundingBox();
        }
        return result;
    }

    /**
     * Work out the extent to use for highlight circles etc based on current zoom level
     *
     * @return the radius of the circle in metres
     */
    private double circleRadiusForPoint() {
        // Derive the radius in metres from a length in pixels at low zoom levels.
        double zoomLevel;
        double radius;
        if (usethisZoom == ZOOMLEVEL_UNSPECIFIED) {
            zoomLevel = (int) map.getZoomLevel();
        } else {
            zoomLevel = usethisZoom;
        }
        radius = HIGHLIGHT_CIRCLE_RADIUS_M;
        if (zoomLevel <= 10) {
            double lengthForMarker = lengthForNumPixels(12);
            if (radius < lengthForMarker) {
                radius = lengthForMarker;
            }
        }
        return radius;
    }

    /**
     * Convert an array of LLGLocations to an array of GeoCoordinates
     *
     * @param llGLocations array of LLGlocations to convert
     * @return array of equivalent GeoCoordinates
     */
    private static ArrayList<GeoCoordinate> convertLlGLocationsToGeoCoords(ArrayList<LlgLocation> llGLocations) {
        ArrayList<GeoCoordinate> geoCoords = new ArrayList<>();
        for (LlgLocation llGLocation : llGLocations) {
            GeoCoordinate geoCoord = new GeoCoordinate(llGLocation.lat, llGLocation.lon, 0.0);
            geoCoords.add(geoCoord);
        }
        return geoCoords;
    }


    /**
     * Sizes are in dp and scaled by display density. Half the stroke lies outside the radius, so
     * the bitmap side is twice (radius + stroke/2), rounded. Worked example: radius 20, stroke 5
     * and density 2 give 40 + 5 + 0.5 = 45.5, rounded to 46, for a 92 px square.
     */
    public static Bitmap createCircleMarkerSymbology(int fillColor, int strokeColor, float strokeWidth, float dotRadius, String centerString){

        Paint strokePaint;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        float scale = Globals.llgActivitycontext.getResources().getDisplayMetrics().density;
        dotRadius *= scale ;
        strokeWidth *= scale ;

        float sizeOf = dotRadius + strokeWidth / 2 + 0.5f;
        int iconSize = Math.round(sizeOf) * 2;
        Bitmap output = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        float centerX = (output.getWidth() / 2);
        float centerY = (output.getHeight() / 2);
        Canvas canvas = new Canvas(output);

        // draw a stroke
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, dotRadius, strokePaint);

        // draw fill colour
        strokePaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.FILL);
        // The fill is drawn after the stroke and covers the stroke's inner half.
        canvas.drawCircle(centerX, centerY, dotRadius, strokePaint);

        // write the text in the centre
        strokePaint.setAlpha(50);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text size shrinks with length so the string spans about the circle's diameter: radius 40
        // px with "AB" gives 40 px text. With an empty string this is a float division by zero,
        // which gives Infinity rather than throwing.
        strokePaint.setTextSize(2 * dotRadius / centerString.length());
        strokePaint.setAntiAlias(true);
        Rect bounds = new Rect();
        strokePaint.getTextBounds(centerString, 0, centerString.length(), bounds);
        canvas.drawText(centerString,(int) centerX - bounds.width()/2, (int)centerY + bounds.height()/2, strokePaint);
        return output;
    }

    /*
     *  strokeWidth is  in pixels
     */
    public static Bitmap createSquareMarkerSymbology(Bitmap src ,int fillColor, int strokeColor, float strokeWidth){
        Paint strokePaint;

        int widthSize = src.getWidth();
        int heightSize = src.getHeight();

        int maxAllowedSize =  80;
        if (widthSize > maxAllowedSize || src.getHeight() > maxAllowedSize){
            widthSize = maxAllowedSize + 12;
            heightSize = widthSize;
        }

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap output = Bitmap.createBitmap(heightSize, heightSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = new Rect((output.getWidth() - widthSize)/2, 0, (output.getWidth() + widthSize)/2, heightSize);
        // draw a stroke
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, strokePaint);

        // draw fill colour
        strokePaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, strokePaint);
        return output;
    }

    /**
     * Render a polygon using Here maps SDK, invalid polygons drawn as lines to avoid applications
     * throwing exceptions
     *
     * @param latLons                   lat lons of the polygon
     * @param mapObjectList             the map object array to hold all shapes
     * @param color                     the outline color to use
     * @param lineWidth                 the width of the outline
     * @param shadeArgb                 rgb to fill polygon
     * @param polygonUnderConstruction  whether the polygon is under construction
     */
    private void drawPolygonwithGeoCoords(ArrayList<GeoCoordinate> latLons, ArrayList<MapObject> mapObjectList,
                                          int color, int lineWidth, int shadeArgb, boolean polygonUnderConstruction,
                                          String blackLineTinyName, ArrayList<PointF> pointFsForCentroid) {
        // Falls back to a plain line when the map rejects the polygon, either in the validity test
        // or in the MapPolygon constructor.
        MapPolygon mapPolygon;

        removeRedLineSpotMarker();
        GeoPolygon geoPolygon = newGeoPolygon(latLons);
        if (geoPolygon == null) {
            drawLinewithGeoCoords(latLons, mapObjectList, color, lineWidth, false);
            return;
        }

        try {
            mapPolygon = new MapPolygon(geoPolygon);
        } catch (Exception e) {
            drawLinewithGeoCoords(latLons, mapObjectList, color, lineWidth, false);
            return;
        }

        // Remembered so the next drawPolygon call during construction can take it off the map.
        if (polygonUnderConstruction) {
            this.polygonUnderConstruction = mapPolygon;
        }

        mapPolygon.setLineColor(color);
        mapPolygon.setLineWidth(lineWidth);
        mapPolygon.setFillColor(shadeArgb);
        mapObjectList.add(mapPolygon);
        map.addMapObject(mapPolygon);

        if (blackLineTinyName != null && pointFsForCentroid.isEmpty() == false) {
            // The centroid is computed in screen pixels and mapped back to a coordinate. For a
            // concave shape it can fall outside; the label is still added but hidden.
            PointF centroidPixel = Polygon.centroid(pointFsForCentroid);
            GeoCoordinate centroid = pixelToGeo(centroidPixel);
            if (centroid != null) {
                drawTextMarkerSymbology(centroid, blackLineTinyName, mapObjectList, (geoPolygon.contains(centroid)));
            } else {
                Trace.e(TAG, "Error determining Centroid Coordinate - IT'S NULL");
            }
        }
    }

    private void drawSearchMarker(String symbologyUrl, int placeholder_id, GeoCoordinate geoCord) {

        // The bitmap is cached under the URL key from the placeholder resource. Once cached, later
        // calls with the same key reuse it whatever placeholder they pass.
        if (!mMarkerCacheMap.containsKey(symbologyUrl)) {
            Bitmap bitmap = getBitMap(placeholder_id);
            mMarkerCacheMap.put(symbologyUrl, bitmap);
        }
        MapMarker mapmarker = getMapMarker(symbologyUrl, geoCord);

        mapObjectList.add(mapmarker);
        map.addMapObject(mapmarker);
    }

    /**
     * Same sizing as createCircleMarkerSymbology, but draws only the text on a transparent square.
     */
    public static Bitmap createTinyNameSymbology(float strokeWidth, float dotRadius, String centerString){

        Paint strokePaint;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        float scale = Globals.llgActivitycontext.getResources().getDisplayMetrics().density;
        dotRadius *= scale ;
        strokeWidth *= scale ;

        float sizeOf = dotRadius + strokeWidth / 2 + 0.5f;
        int iconSize = Math.round(sizeOf) * 2;
        Bitmap output = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        float centerX = (output.getWidth() / 2);
        float centerY = (output.getHeight() / 2);
        Canvas canvas = new Canvas(output);

        // write the text in the centre
        strokePaint.setDither(true);
        strokePaint.setAlpha(50);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        strokePaint.setTextSize(2 * dotRadius / centerString.length());
        strokePaint.setAntiAlias(true);
        Rect bounds = new Rect();
        strokePaint.getTextBounds(centerString, 0, centerString.length(), bounds);
        canvas.drawText(centerString,(int) centerX - bounds.width()/2, (int)centerY + bounds.height()/2, strokePaint);
        return output;
    }


    private void drawTextMarkerSymbology(GeoCoordinate geoCoord, String blackLineTinyName, ArrayList<MapObject> mapObjectList,
                                         boolean containsPoint){
        // Text size is 32 raw pixels. The layout width is the measured width times scaledDensity,
        // so on dense screens the text sits centred in a wider bitmap. Null or empty names draw
        // nothing.
        if (blackLineTinyName != null && blackLineTinyName.length() != 0) {
            Canvas canvas = new Canvas();
            float scaleFactor = mainActivity.getResources().getDisplayMetrics().scaledDensity;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setAlpha(50);
            textPaint.setColor(Color.LTGRAY);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(32);
            textPaint.setAntiAlias(true);
            Rect bounds = new Rect();
            textPaint.getTextBounds(blackLineTinyName, 0, blackLineTinyName.length(), bounds);
            float widthOfText = textPaint.measureText(blackLineTinyName);
            float textWidth = widthOfText * scaleFactor;
            StaticLayout textLayout = new StaticLayout(blackLineTinyName, textPaint, (int) textWidth,
                    Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            Bitmap bi = Bitmap.createBitmap(textLayout.getWidth(), textLayout.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bi);
            textLayout.draw(canvas);
            Image image = new Image();
            image.setBitmap(bi);
            MapMarker mapMarker = new MapMarker(geoCoord, image);
            if (!containsPoint){
                mapMarker.setVisible(false);
            }
            // Kept so drawPolygon can remove the label together with its polygon.
            centroidTextMarker = mapMarker;
            mapObjectList.add(mapMarker);
            map.addMapObject(mapMarker);
        }
    }


    private Image getImageForSynbologyUrl(String symbologyUrl) {
        Image markerImage = new Image();
        // A key not yet cached falls back to the launcher icon; if that load fails, the image is
        // left without a bitmap.
        if (mMarkerCacheMap.containsKey(symbologyUrl)) {
            markerImage.setBitmap(mMarkerCacheMap.get(symbologyUrl));
        } else {
            try {
                markerImage.setImageResource(ImgRepo.ic_launcher);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return markerImage;
    }

    private MapMarker getMapMarker(String symbologyUrl, GeoCoordinate geoCoord) {
        Image markerImage = getImageForSynbologyUrl(symbologyUrl);
        MapMarker mapMarker = new MapMarker(geoCoord, markerImage);
        return mapMarker;
    }

    /**
     * Height bounding box metres width.
     *
     * @param boundingBox the bounding box
     * @return the height of th bounding box
     */
    private static double heightBoundingBoxMetres(GeoBoundingBox boundingBox) {
        // Measured down the left edge at the top-left longitude. A null box gives 0.
        double result = 0.0;
        if (boundingBox != null) {
            GeoCoordinate bottomRight = boundingBox.getBottomRight();
            GeoCoordinate topLeft = boundingBox.getTopLeft();

            LlgLocation pt1 = new LlgLocation();
            pt1.lat = topLeft.getLatitude();
            pt1.lon = topLeft.getLongitude();
            LlgLocation pt2 = new LlgLocation();
            pt2.lat = bottomRight.getLatitude();
            pt2.lon = topLeft.getLongitude();
            ArrayList<LlgLocation> falseLine = new ArrayList<LlgLocation>();
            falseLine.add(pt1);
            falseLine.add(pt2);
            result = lengthPolyLine(falseLine);
        }
        return result;
    }

    /**
     * Is a valid polygon set. Polygons must have 3 points or more with the first
     * point being the same as the last point.
     *
     * @param pLinePts is a valid polygone set
     * @return the boolean
     */
    public static boolean isPolygon(ArrayList<LlgLocation> pLinePts) {
        boolean result = false;
        // Exact double comparison of the first and last point. Worked example: [A, B, A] passes,
        // so three entries are the minimum even though they enclose nothing.
        if (null != pLinePts && pLinePts.size() >= 3) {
            int n = pLinePts.size() - 1;
            if (pLinePts.get(0).lat == pLinePts.get(n).lat &&
                    pLinePts.get(0).lon == pLinePts.get(n).lon) {
                result = true;
            }
        }
        return result;
    }

    /**
     * is the polygon  contains the point
     *
     * @param points polygon
     * @return the boolean as follows
     */
    private boolean isPolygonContainPoint(ArrayList<LlgLocation> points){
        // The last entry is the point under test and the rest form the polygon. A list of exactly
        // three gives false, because the remaining two points cannot form a polygon.
        boolean containsCentroid = false;
        List<GeoCoordinate> coords = new ArrayList<>();
        if (points.size() == 3){
            return containsCentroid;
        }
        for (LlgLocation point : points) {
            GeoCoordinate coord = new GeoCoordinate(point.lat, point.lon, 0.0);
            coords.add(coord);
        }

        GeoCoordinate centroid = coords.get(coords.size()-1);
        coords.remove(centroid);
        GeoPolygon polygon = new GeoPolygon(coords);
        containsCentroid = polygon.contains(centroid);
        return containsCentroid;
    }
    /**
     * Check that a polygon is geometrically OK. The polygon is to be considered as a
     * closed polygon but should only contain four or more lat, lon data points.
     *
     * @param latLonPolygon to be checked
     * @return true: intersecting segments  false: otherwise
     */
    private boolean isValidPolygon(ArrayList<LlgLocation> latLonPolygon) {
        boolean result;
        if (latLonPolygon == null) {
            return false;
        }
        ArrayList<GeoCoordinate> coordinates = convertLlGLocationsToGeoCoords(latLonPolygon);
        result = isValidPolygonGeoCords(map, coordinates);
        return result;
    }

    /**
     * checks if valid polygon or not
     *
     * @param map         the map
     * @param coordinates the coordinates of the polygon
     * @return true or false
     */
    private static boolean isValidPolygonGeoCords(Map map, ArrayList<GeoCoordinate> coordinates) {
        // A ring is valid when the map accepts it as a MapPolygon without throwing; the object
        // built is discarded.
        GeoPolygon geoPolygon = new GeoPolygon(coordinates);
        try {
            MapPolygon polygon = new MapPolygon(geoPolygon);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private double lengthForNumPixels(int pixels) {
        PointF topLeft = new PointF();
        topLeft.x = 1;
        topLeft.y = 1;
        GeoCoordinate coord1 = map.pixelToGeo(topLeft);
        if (coord1 == null) {
            return 0.0f;
        }
        PointF topRightPnt = new PointF();
        topRightPnt.x = topLeft.x;
        topRightPnt.y += pixels;
        GeoCoordinate coord2 = map.pixelToGeo(topRightPnt);
        if (coord2 == null) {
            return 0.0;
        }
        ArrayList<GeoCoordinate> points = new ArrayList<>();
        points.add(coord1);
        points.add(coord2);
        GeoPolyline pLen = new GeoPolyline(points);
        double lengthOfLineInPixels = pLen.length();
        return lengthOfLineInPixels;
    }

    /*
     * Length of poly line is a straight line interpolation of shortest distance between two points.
     * @param ptList is the array of lat,lon points that make up the poly line. There must be at
     * least two points.
     * @return the length.
     */
    public static double lengthPolyLine(ArrayList<LlgLocation> ptList) {
        double result = 0.0;
        // Null or fewer than two points gives 0. Altitude is set to 0, so only the ground path in
        // metres is measured.
        if (ptList != null && ptList.size() > 1) {
            ArrayList<GeoCoordinate> geoPoints = new ArrayList<GeoCoordinate>();
            for (LlgLocation pt : ptList) {
                GeoCoordinate geoPoint = new GeoCoordinate(pt.lat, pt.lon, 0.0);
                geoPoints.add(geoPoint);
            }
            GeoPolyline gp = new GeoPolyline(geoPoints);
            result = gp.length();
        }
        return result;
    }

    /**
     * The nearest point to a given point on a polygon.
     *
     * @param polygonLocs in order specified region of interest.
     * @param ptLlg       location of interest.
     * @return the nearest point.
     */
    static public LlgLocation nearestPointOnPolygon(ArrayList<LlgLocation> polygonLocs, LlgLocation ptLlg) {
        ArrayList<GeoCoordinate> polyCoords = convertLlGLocationsToGeoCoords(polygonLocs);
        GeoPolygon geoPolygon = new GeoPolygon(polyCoords);
        GeoCoordinate origin = new GeoCoordinate(ptLlg.lat, ptLlg.lon);
        GeoCoordinate nearest = geoPolygon.getNearest(origin);
        LlgLocation result = new LlgLocation(nearest.getLatitude(), nearest.getLongitude());
        return result;
    }

    /**
     * New GeoPolygon if valid else null.
     *
     * @param geoPoints in order spcecified.
     * @return the polygon or null if invalid
     */
    private static GeoPolygon newGeoPolygon(Map map, ArrayList<GeoCoordinate> geoPoints) {
        GeoPolygon geoPolygon = new GeoPolygon(geoPoints);
        if (!isValidPolygonGeoCords(map, geoPoints)) {
            geoPolygon = null;
        }
        return geoPolygon;
    }

    private GeoPolygon newGeoPolygon(ArrayList<GeoCoordinate> geoPoints) {
        return newGeoPolygon(map, geoPoints);
    }

    public static String onMapFragmentInitialisationErrorMessage(OnEngineInitListener.Error error, Activity mainActivity) {
        // An error not listed returns an empty string. MISSING_LIBRARIES uses fixed English text
        // rather than a string resource.
        String errmsg = "";
        if (error == OnEngineInitListener.Error.BUSY) {
            errmsg = mainActivity.getString(R.string.msg_here_busy);
        } else if (error == OnEngineInitListener.Error.DEVICE_NOT_SUPPORTED) {
            errmsg = mainActivity.getString(R.string.msg_here_device_not_supported);
        } else if (error == OnEngineInitListener.Error.FILE_RW_ERROR) {
            errmsg = mainActivity.getString(R.string.msg_here_file_rw_error);
        } else if (error == OnEngineInitListener.Error.MISSING_APP_CREDENTIAL) {
            errmsg = mainActivity.getString(R.string.msg_here_missing_app_credential);
        } else if (error == OnEngineInitListener.Error.MISSING_PERMISSION) {
            errmsg = mainActivity.getString(R.string.msg_here_missing_permission_);
        } else if (error == OnEngineInitListener.Error.MISSING_LIBRARIES) {
            errmsg = "Missing Libraries.";
        } else if (error == OnEngineInitListener.Error.MODEL_NOT_SUPPORTED) {
            errmsg = mainActivity.getString(R.string.msg_here_model_not_supported);
        } else if (error == OnEngineInitListener.Error.OPERATION_NOT_ALLOWED) {
            errmsg = mainActivity.getString(R.string.msg_here_operation_not_allowed);
        } else if (error == OnEngineInitListener.Error.UNKNOWN) {
            errmsg = mainActivity.getString(R.string.msg_here_unknown);
        } else if (error == OnEngineInitListener.Error.USAGE_EXPIRED) {
            errmsg = mainActivity.getString(R.string.msg_here_usage_expired);
        }
        return errmsg;
    }

    static public boolean pointToPolygonProximityWithinTolerance(ArrayList<LlgLocation> polygon, LlgLocation ptLlg,
                                                                 double tolerance) {
        boolean result;
        // A point inside passes whatever the tolerance. polygonContainsPoint needs a closed ring,
        // so an open ring always goes to the nearest-point test, which is measured in degrees.
        if (polygonContainsPoint(polygon, ptLlg.lat, ptLlg.lon)) {
            result = true;
        } else {
            LlgLocation nearestPtLlg = nearestPointOnPolygon(polygon, ptLlg);
            result = pointsProximityWithinTolerance(ptLlg.lat, ptLlg.lon, nearestPtLlg.lat, nearestPtLlg.lon, tolerance);
        }
        return result;
    }

    /**
     * Checks whether two points are close to each other
     *
     * @param tolerance target degree tolerance
     * @return true if two points are within a degree dimension of <b>tolerance</b>
     */
    static public boolean pointsProximityWithinTolerance(double lat1, double lon1, double lat2, double lon2, double tolerance) {
        // Straight-line distance in degrees, treating latitude and longitude as equal axes, so the
        // tolerance is in degrees, not metres. Worked example: differences of 0.0003 and 0.0004
        // give 0.0005.
        boolean result;
        double dx = lat2 - lat1;
        double dy = lon2 - lon1;
        double ddxdy = Math.sqrt(dx * dx + dy * dy);
        result = ddxdy <= tolerance;
        return result;
    }

    /**
     * Is polygon polygon contain the test point
     *
     * @param polygon           polygon to check if contains point
     * @param lat               latitude
     * @param lon               longitude
     * @return the boolean value polygon points inside the polygon or not
     */

    static public boolean polygonContainsPoint(ArrayList<LlgLocation> polygon, double lat, double lon) {
        GeoCoordinate centroid = new GeoCoordinate(lat, lon, 0.0);
        boolean containsCentroid = false;

        // Only closed rings (see isPolygon) are tested; anything else gives false.
        if (polygon != null && isPolygon(polygon)) {
            ArrayList<GeoCoordinate> coords = new ArrayList<>();
            for (LlgLocation point : polygon) {
                GeoCoordinate coord = new GeoCoordinate(point.lat, point.lon, 0.0);
                coords.add(coord);
            }
            GeoPolygon geoPolygon = new GeoPolygon(coords);
            containsCentroid = geoPolygon.contains(centroid);
        }
        return containsCentroid;
    }

    private void redlineCrossHairsMarkerShow(GeoCoordinate spotMarkerLocation) {
        Image markerImage = new Image();
        // If the bitmap cannot be made, the method returns before touching the existing
        // crosshairs.
        try {
            Bitmap bitmap = getBitMap(ImgRepo.ic_crosshairs_large);
            markerImage.setBitmap(bitmap);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        if (crossHairsMarker != null) {
            map.removeMapObject(crossHairsMarker);
            crossHairsMarker = null;
        }
        MapMarker spotMarker = new MapMarker(spotMarkerLocation, markerImage);
        crossHairsMarker = spotMarker;
        map.addMapObject(spotMarker);

    }

    /**
     * removes duplicate point in polygon if any
     *
     * @param polygonPoints polygon points
     * @return the polygon without duplicate nodes
     */
    public static ArrayList<LlgLocation> removeDuplicatePointsInPolygon(ArrayList<LlgLocation> polygonPoints) {
        // Only neighbouring duplicates are found, and the first of each equal pair is dropped. The
        // list is changed in place and the same list is returned.
        int k = 0;
        int[] duplicates = new int[polygonPoints.size()];
        for (int i = 0; i < polygonPoints.size() - 1; i++) {
            LlgLocation pnt1 = polygonPoints.get(i);
            LlgLocation pnt2 = polygonPoints.get(i + 1);
            if (pnt1.isEqual(pnt2)) {
                duplicates[k++] = i;
            }
        }

        // Remove from the highest index down so the earlier recorded indices still point at the
        // same elements. duplicates is an int[], so remove(int) deletes by index, not by value.
        // Worked example: [A, A, B, B] records 0 and 2; removing 2 then 0 leaves [A, B]. A run [A,
        // A, A] records 0 and 1 and leaves [A].
        for (int i = k - 1; i >= 0; i--) {
            polygonPoints.remove(duplicates[i]);
        }
        return polygonPoints;
    }

    /**
     * Width bounding box metres double.
     *
     * @param boundingBox the bounding box
     * @return the double
     */
    private static double widthBoundingBoxMetres(GeoBoundingBox boundingBox) {
        // Measured along the top edge at the top-left latitude, so on a north-up view it is the
        // geodesic width at the top of the screen. A null box gives 0.
        double result = 0.0;
        if (boundingBox != null) {
            GeoCoordinate bottomRight = boundingBox.getBottomRight();
            GeoCoordinate topLeft = boundingBox.getTopLeft();

            LlgLocation pt1 = new LlgLocation();
            pt1.lat = topLeft.getLatitude();
            pt1.lon = topLeft.getLongitude();
            LlgLocation pt2 = new LlgLocation();
            pt2.lat = topLeft.getLatitude();
            pt2.lon = bottomRight.getLongitude();

            ArrayList<LlgLocation> falseLine = new ArrayList<LlgLocation>();
            falseLine.add(pt1);
            falseLine.add(pt2);
            result = lengthPolyLine(falseLine);
        }
        return result;
    }

    /**
     * Angle of straight line with x-axis for use when performing straight line translation or scaling.
     *
     * @param pLinePts  is the straight line locations
     * @return the angle of the straight line with respect to the x axis
     */
    public double angleOfStraightLineWithXaxis(ArrayList<LlgLocation> pLinePts) {
        // Angle in radians from atan2 over the first two points in screen pixels, in the range −π
        // to π. Screen y grows downward, so a line running down and to the right on screen gives a
        // positive angle. Points after the second are ignored, and fewer than two points give 0.
        double result = 0.0;
        if (pLinePts == null || pLinePts.size() < 2) {
            return result;
        }
        PointF pixel1 = llgLocationtoPixel(pLinePts.get(0));
        PointF pixel2 = llgLocationtoPixel(pLinePts.get(1));
        Trace.d(TAG, "In pixels" + String.format("y1:%f,x1:%f  y2:%f,x2:%f", pixel1.y, pixel1.x, pixel2.y, pixel2.x));

        result = Math.atan2((double)(pixel2.y - pixel1.y), (double)((pixel2.x - pixel1.x)));

        return result;
    }

    /**
     *
     * @param geoCoords are the geo-coordinates of the polygon.
     * @return true or false
     */
    public boolean anyGeoCordsOnScreen(ArrayList<GeoCoordinate> geoCoords) {
        GeoBoundingBox screenBounds = map.getBoundingBox();
        if (screenBounds == null) {
            return false;
        }
        GeoCoordinate topLeft = screenBounds.getTopLeft();
        GeoCoordinate bottomRight = screenBounds.getBottomRight();

        double longitudeRight = topLeft.getLongitude();
        double longitudeLeft = bottomRight.getLongitude();
        double longitudeTop = topLeft.getLatitude();
        double longitudeBottom = bottomRight.getLatitude();

        boolean result = false;
        // Inclusive bounds: a coordinate counts when its latitude lies between the bottom and top
        // edges and its longitude lies between the top-left and bottom-right longitudes.
        for (GeoCoordinate geoCoord : geoCoords) {
            if (geoCoord.getLatitude() <= longitudeTop &&
                    geoCoord.getLatitude() >= longitudeBottom &&
                    geoCoord.getLongitude() <= longitudeLeft &&
                    geoCoord.getLongitude() >= longitudeRight) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     *  checks touch point on polygon
     * @param pLlgGIS  Polygon of interest as a list of locations in which last point should be first point. That is polygon list is automatically closed by first-last point identically same.
     * @return true or false
     */
    public boolean anyLocationPointsOnScreen(ArrayList<LlgLocation> pLlgGIS) {
        boolean result = false;
        if (pLlgGIS != null && !pLlgGIS.isEmpty()) {
            ArrayList<GeoCoordinate> geoCoordinates = convertLlGLocationsToGeoCoords(pLlgGIS);
            result = anyGeoCordsOnScreen(geoCoordinates);
        }
        return result;
    }

    /**
     * Area bounding box double.
     *
     * @return area of the bounding box
     */
    public double areaBoundingBox() {
        GeoBoundingBox bounds = map.getBoundingBox();
        double width = LlgHereMapUtils.widthBoundingBoxMetres(bounds);
        double height = LlgHereMapUtils.heightBoundingBoxMetres(bounds);
        // Top-edge width times left-edge height in square metres, treating the view as a flat
        // rectangle.
        double area = width * height;
        return area;
    }

    public boolean blackLinePolygonContainsPoint(LlgBlackline llgBlackline, double lat, double lon) {
        return polygonContainsPoint(llgBlackline.points, lat, lon);
    }

    public boolean blackLinePolylineContainsAdjacentPoint(LlgBlackline llgBlackline, double lat, double lon, double tolerance) {
        boolean containsPoint = false;
        if (llgBlackline.points == null || llgBlackline.points.isEmpty()) {
            return containsPoint;
        }
        List<GeoCoordinate> gisCords = new ArrayList<>();
        for (LlgLocation llgLocation : llgBlackline.points) {
            gisCords.add(new GeoCoordinate(llgLocation.lat, llgLocation.lon, 0.0));
        }
        if (gisCords.isEmpty()) {
            return containsPoint;
        }
        GeoCoordinate cords = new GeoCoordinate(lat, lon, 0.0);
        GeoPolyline polyline = new GeoPolyline(gisCords);
        GeoCoordinate adjacentPoint = polyline.getNearest(cords);
        double adjacentGisX = 0.0;
        double adjacentGisY = 0.0;
        double y;
        double x;
        adjacentGisX = adjacentPoint.getLatitude();
        adjacentGisY = adjacentPoint.getLongitude();
        x = lat;
        y = lon;
        // A square box test: tolerance degrees either side, in latitude and longitude, around the
        // nearest point on the line. Worked example: with nearest (10.0, 20.0) and tolerance
        // 0.0001, a point at (10.00005, 20.00009) passes.
        if ((x <= adjacentGisX + tolerance && x >= adjacentGisX - tolerance)
                && (y <= adjacentGisY + tolerance && y >= adjacentGisY - tolerance)) {
            containsPoint = true;
        }
        return containsPoint;
    }

    /*
        Check if polyline contains a    point
     */
    public boolean blackLinePolylineContainsPoint(LlgBlackline llgBlackline, double lat, double lon, double tolerance) {
        if (llgBlackline.points == null || llgBlackline.points.isEmpty()) {
            return false;
        }
        ArrayList<ArrayList<LlgLocation>> polygons = polylineToPolygons(llgBlackline.points, tolerance);
        if (polygons == null) {
            return false;
        }
        for (ArrayList<LlgLocation> polylinePartPolygon : polygons) {
            ArrayList<GeoCoordinate> polygonPartList = new ArrayList<>();
            for (LlgLocation llgLocation : polylinePartPolygon) {
                polygonPartList.add(new GeoCoordinate(llgLocation.lat, llgLocation.lon, 0.0));
            }
            if (polygonPartList.isEmpty()) {
                continue;
            }

            GeoCoordinate center = new GeoCoordinate(lat, lon, 0.0);
            GeoPolygon polygon = newGeoPolygon(polygonPartList);
            if (polygon == null) {
                continue;
            }
            boolean containsPoint = polygon.contains(center);
            if (containsPoint) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centre map at location if location off screen.
     *
     * @param loc the LlgLocation
     */
    public void centreMapAtLocationIfLocationOffScreen(LlgLocation loc) {
        ArrayList<LlgLocation> values = new ArrayList<LlgLocation>();
        values.add(loc);
        if (!anyLocationPointsOnScreen(values)) {
            setCenter(values.get(0).lat, values.get(0).lon, true);
        }
    }

    /**
     * Centre world map.
     *
     * @param zoomLevel of interest
     */
    public void centreWorldMapForZoom(double zoomLevel, double lat_offset, double long_offset, boolean animate) {
        LlgLocation target_loc = WorldMapAdapter.zoomWorldCentreforZoomLevel(zoomLevel);
        target_loc.lat += lat_offset;
        target_loc.lon += long_offset;
        setCenter(target_loc.lat, target_loc.lon, animate);
    }

    /**
     * Centre world map.
     *
     * @param zoomLevel of interest
     */
    public void centreWorldMapOnlyLatitudeForZoom(double zoomLevel, double lat_offset, boolean animate) {
        LlgLocation target_loc = WorldMapAdapter.zoomWorldCentreforZoomLevel(zoomLevel);
        target_loc.lat += lat_offset;
        // Keeps the current longitude; only the latitude comes from the world centre plus the
        // offset.
        GeoCoordinate centre = map.getCenter();
        double longitude = centre.getLongitude();
        setCenter(target_loc.lat, longitude, animate);
    }

    /**
     * Centre world map.
     *
     * @param zoomLevel of interest
     */
    public void centreWorldMapOnlyLongitudeForZoom(double zoomLevel, double long_offset, boolean animate) {
        LlgLocation target_loc = WorldMapAdapter.zoomWorldCentreforZoomLevel(zoomLevel);
        target_loc.lon += long_offset;
        GeoCoordinate centre = map.getCenter();
        double latitude = centre.getLatitude();
        setCenter(latitude, target_loc.lon, animate);
    }

    /**
     * Convert a location to a screen pixel.
     *
     * @param geoItem the geo location item
     * @return the object or null if in error
     */
    public PointF convertLlGLocationToPointF(LlgLocation geoItem) {
        GeoCoordinate geoCoordinate = new GeoCoordinate(geoItem.lat, geoItem.lon, 0.0);
        PointF geoPoint = llgGeoToPixel (geoCoordinate);
        return geoPoint;
    }

    /**
     * Convert a List of LatLon points to List of PointF.
     *
     * @param llgLocations The GeoCoordinates to convert to PointF
     * @return list of the object geo points or null if in error
     */
    public ArrayList<PointF> convertLlGLocationsToPointFs (ArrayList<LlgLocation> llgLocations) {
        // All or nothing: one vertex that does not project returns null, not a partial list.
        ArrayList<PointF> geoPoints = new ArrayList<>();
        for (int ix = 0; ix < llgLocations.size(); ix++) {
            LlgLocation llgLocation = llgLocations.get(ix);
            GeoCoordinate geoCoordinate = new GeoCoordinate(llgLocation.lat, llgLocation.lon, 0.0);
            PointF geoPoint = llgGeoToPixel(geoCoordinate);

            if (geoPoint == null) {
                return null;    // failed to convert to points
            }
            geoPoints.add(geoPoint);
        }
        return geoPoints;
    }

    /**
     * Convert a List of PointF to List of LatLon points.
     *
     * @param pixelPoints  The  points to convert to GeoPoints
     * @return list of the object geo points or null if in error
     */
    public ArrayList<LlgLocation> convertPointFsToLlGLocations(ArrayList<PointF> pixelPoints) {
        ArrayList<LlgLocation> geoPoints = new ArrayList<>();
        for (int ix = 0; ix < pixelPoints.size(); ix++) {
            PointF pixel = pixelPoints.get(ix);
            GeoCoordinate geoCoordinate = pixelToGeo(pixel);

            if (geoCoordinate == null) {
                return null;    // failed to convert to geo points
            }
            LlgLocation llgLocation = new LlgLocation();
            llgLocation.lat = geoCoordinate.getLatitude();
            llgLocation.lon = geoCoordinate.getLongitude();
            geoPoints.add(llgLocation);
        }
        return geoPoints;
    }



    /**
     * Builds a bitmap of one glyph from the bundled icon font. The icon title is read as a
     * hexadecimal code point, so "e90a" becomes the single char U+E90A; the cast to char keeps
     * only the low 16 bits. A title that is not hex throws NumberFormatException, and a colour
     * that is not valid hex throws from Color.parseColor. Returns null when the feature has no
     * icon.
     */
    public Bitmap createCustomMarker(MwoFeature featuresItem){
        if (featuresItem.getIcon() != null){
            String innovTTFFontName = featuresItem.getIcon().getFont();
            String iconSymbology_hexCode = featuresItem.getIcon().getColor();
            String symbologyString  =  featuresItem.getIcon().getTitle();
            int intValue = Integer.parseInt( symbologyString,16);
            char[] chars = {(char)intValue};
            String iconSymbology = new String(chars);
            Typeface tff = Typeface.createFromAsset(Globals.llgActivitycontext.getResources().getAssets(),"brivatec.ttf");
            float scaleFactor = Globals.llgActivitycontext.getResources().getDisplayMetrics().scaledDensity;
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setAlpha(50);
            float innovTTF_markerSize = SDKRepository.getInstance().getMarkerSize();
            textPaint.setTextSize(innovTTF_markerSize * scaleFactor);
            textPaint.setColor(Color.parseColor("#"+iconSymbology_hexCode));
            textPaint.setTypeface(tff);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float baseline = -textPaint.ascent();
            float textWidth = textPaint.measureText(iconSymbology);
            int width = (int) (textWidth + 0);
            int height = (int) (baseline + textPaint.descent() + 0);
            // The bitmap is made square on the larger side. The glyph is centred horizontally, and
            // its baseline sits at −ascent so the font's ascent reaches the top edge.
            if (width >height){
                height = width;
            } else {
                width = height;
            }
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(iconSymbology, width/2 - (int)textWidth/2, baseline, textPaint);

            return image;
        }
        return null;
    }


    /**
     * Create a geomBoundingBox encompassing all the points.
     *
     * @param positionList    of all the points to be encompassed
     * @param tMap the passed map to use
     */
    public void createGeoBoundingBox (List<Position> positionList, Map tMap) {
        // The passed map is adopted only when this instance has none, as with the no-argument
        // constructor. An empty list does nothing.
        if (map == null) {
            map = tMap;
        }
        if (positionList.size() != 0) {
            ArrayList<LlgLocation> llgLocations = new ArrayList<>();
            for (Position position : positionList) {
                llgLocations.add(new LlgLocation(position.getLatitude(), position.getLongitude()));
            }
            zoomToIncludePoints(llgLocations);
        }
    }

    /**
     * Create a bitmap with the tiny name drawn in its centre.
     *
     * @return the Bitmap
     */
    public Bitmap createTinyNameSymbology(String tinyName) {
        return createTinyNameSymbology(5.0f, 30.0f, tinyName);
    }

    public void displayHEREBaseLayer(LayersItem layersItem) {

        List<LayersItem> overlayLayerList = Repository.mLayerConfigModel.getHEREOverlayLayerList();
        // Offline mode is cleared on every HERE overlay before the base changes. A non-HERE layer
        // type has no scheme, so the raster base is left as it is.
        for (LayersItem item : overlayLayerList) {
            item.setOfflineMode(false);
        }
        String scheme = schemeNameForLayerType(layersItem.getType());
        if (scheme != null) {
            layerList.replaceRasterBase(layersItem);
            setScheme(scheme, Map.LayerCategory.BACKGROUND);
        }
    }

    public void displayPositionIndicator(boolean visible) {
        llgFrag.getPositionIndicator().setVisible(visible);
        llgFrag.getPositionIndicator().setAccuracyIndicatorVisible(visible);
    }

    /**
     *  Distance to centroid in metres.
     * @param from LlgLocation to measure from
     * @param polygon locations to calculate centroid
     * @return distance to centroid or -1 if error
     */
    public double distanceToCentroid(LlgLocation from, ArrayList<LlgLocation> polygon) {
        double result = 0.0;
        ArrayList<PointF> pixels  = convertLlGLocationsToPointFs(polygon);
        if (pixels == null) {
            logPolygonPoints(map, polygon);
            return -1.0;
        }
        // The centroid is taken in screen pixels, so every vertex must convert; −1 signals any
        // failure.
        PointF centroidPixel = Polygon.centroid(pixels);
        if (centroidPixel == null) {
            return -1.0;
        }
        GeoCoordinate centroidGeo = pixelToGeo(centroidPixel);
        if (centroidGeo == null) {
            return -1.0;
        }
        ArrayList<LlgLocation> falseLine = new ArrayList<LlgLocation>();
        falseLine.add(from);
        LlgLocation loc = geoCoordinateTollgLocation(centroidGeo);
        falseLine.add(loc);
        result = lengthPolyLine(falseLine);
        return result;
    }

    public void drawConnectMarker(double lat, double lon, ArrayList<MapObject> mapObjectList) {
        GeoCoordinate connectionDotGeoCord = new GeoCoordinate(lat, lon, 0.0);
        MapCircle connectornDotMarker;
        // The radius is 0.5 m on the ground, so the dot scales with zoom, unlike bitmap markers.
        connectornDotMarker = new MapCircle(CONNECTION_DOT_CIRCLE_RADIUS_M, connectionDotGeoCord);
        connectornDotMarker.setFillColor(CONNECTION_DOT_FILLCOLOR);
        connectornDotMarker.setLineColor(CONNECTION_DOT_LINECOLOR);
        connectornDotMarker.setLineWidth(CONNECTION_DOT_CIRCLE_LINE_WIDTH);
        mapObjectList.add(connectornDotMarker);
        map.addMapObject(connectornDotMarker);
    }

    /**
     * To draw polyline of waypoints
     *
     * @param geometry  polyline of waypoints
     * @param  color  the colour of the line
     *
     */
    public MapPolyline drawGeometry(Geometry geometry, int  color) {
        // Returns a styled polyline without adding it to the map. For a polygon only the outer
        // ring is used, left open unless the data repeats the first point. Other types give null.
        if (geometry.getType() == GeometryType.LINE_STRING) {
            if (((LineString) geometry).getCoordinates() != null) {

                ArrayList<GeoCoordinate> geoCoordinates = new ArrayList<>();
                for (int i = 0; i < ((LineString) geometry).getCoordinates().size(); i++) {
                    Position coordinate = ((LineString) geometry).getCoordinates().get(i);
                    geoCoordinates.add(new GeoCoordinate(coordinate.getLatitude(), coordinate.getLongitude(),
                            0.0));
                }
                return drawLineWithGeoCoordinates(geoCoordinates, color);
            }
        } else if (geometry.getType() == GeometryType.POLYGON) {
            if (((com.zalrobex.geojson.model.Polygon) geometry).getCoordinates().size() > 0) {
                ArrayList<GeoCoordinate> geoCoordinates = new ArrayList<>();
                for (int i = 0; i < ((com.zalrobex.geojson.model.Polygon) geometry).getCoordinates().get(0).size(); i++) {
                    Position coordinate = ((com.zalrobex.geojson.model.Polygon) geometry).getCoordinates().get(0).get(i);
                    geoCoordinates.add(new GeoCoordinate(coordinate.getLatitude(), coordinate.getLongitude(),
                            0.0));
                }
                return drawLineWithGeoCoordinates(geoCoordinates, color);
            }
        }
        return null;
    }

    /**
     * Create a new line, showing the spot marker at its end if requested.
     *
     * @param charPathPoints the poly line
     * @param color          the color to use
     * @param lineWidth      the width
     * @param isDashedLine   if it is a dashed line
     */
    public  MapPolyline drawLine(ArrayList<LlgLocation> charPathPoints, int color,
                                           int lineWidth, boolean isDashedLine, boolean showSpotMarker, boolean spotMarkerShowsCircle) {
        // Builds the line but does not add it to the map or to any list. Returns null for no
        // points, one point or a null location; for a single point the spot marker is still shown.
        ArrayList<GeoCoordinate> geoAnchorPoints = new ArrayList<>();
        if (charPathPoints == null || charPathPoints.size() == 0) {
            return null;
        }
        if (showSpotMarker) {
            redlineSpotMarkerShow(charPathPoints.get(charPathPoints.size() -1).lat, charPathPoints.get(charPathPoints.size()-1).lon,
                    spotMarkerShowsCircle, spotMarkerShowsCircle);
        }
        if (charPathPoints.size() == 1) {
            return null;    // don't bother drawing tiny points
        }
        for (LlgLocation location : charPathPoints) {
            GeoCoordinate geoCord = null;
            if (location != null) {
                geoCord = new GeoCoordinate(location.lat, location.lon, 0.0);
            }
            if (geoCord != null)
                geoAnchorPoints.add(geoCord);
            else
                return null;
        }
        return drawLinewithGeoCoords(geoAnchorPoints, color, lineWidth, isDashedLine);
    }

     /**
     * Create a new line along some geo-coordinate.
     *
     * @param geoPositions  the coordinates anchoring the line.
     * @param color          the color to use
     * @return   the drawn line as a map polyline
     */
    public MapPolyline drawLineWithGeoCoordinates(ArrayList<GeoCoordinate> geoPositions, int color
            ) {
        GeoPolyline gp = new GeoPolyline(geoPositions);
        MapPolyline mapGeoshaped = new MapPolyline(gp);
        mapGeoshaped.setLineColor(color);
        mapGeoshaped.setLineWidth(HIGHLIGHT_LINE_WIDTH);
        return mapGeoshaped;
    }

    /**
     * Create a new poly-line from a set of coordinates.
     *
     * @param geoPoints  the LLG location
     * @param color          the color to use
     * @param lineWidth      the width
     * @param isDashedLine   if it is a dashed line
     */
    public MapPolyline drawLinewithGeoCoords(ArrayList<GeoCoordinate> geoPoints, int color,
                                               int lineWidth, boolean isDashedLine) {
        // Not added to the map; placing it is left to the caller.
        GeoPolyline gp = new GeoPolyline(geoPoints);
        MapPolyline mapGeoshaped = new MapPolyline(gp);
        if (isDashedLine) {
            mapGeoshaped.setDashPrimaryLength(8);
        }
        mapGeoshaped.setLineColor(color);
        mapGeoshaped.setLineWidth(lineWidth);
        return mapGeoshaped;

    }

    /**
     * Draw a new poly-line from a set of coordinates. A registered item is
     * added to the overlaid map object list.
     *
     * @param geoPoints     the coordinates of the line
     * @param mapObjects    the map object array
     * @param color         the color to use
     * @param lineWidth     the width
     * @param isDashedLine  if it is a dashed line
     */
    public void drawLinewithGeoCoords(ArrayList<GeoCoordinate> geoPoints, ArrayList<MapObject> mapObjects, int color,
                                      int lineWidth, boolean isDashedLine) {
        GeoPolyline gp = new GeoPolyline(geoPoints);
        MapPolyline mapGeoshaped = new MapPolyline(gp);
        if (isDashedLine) {
            mapGeoshaped.setDashPrimaryLength(8);
        }
        mapGeoshaped.setLineColor(color);
        mapGeoshaped.setLineWidth(lineWidth);
        mapObjects.add(mapGeoshaped);
        map.addMapObject(mapGeoshaped);
        // Remembered as the last temporary line; drawPolygon removes it when the next vertex
        // arrives.
        tempMapPolyline = mapGeoshaped;
    }

    /**
     * Draw a highlight circle at specified location. A registered item is
     * added to the overlaid map object list.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    public void drawPoint(double latitude, double longitude) {
        drawPoint(latitude, longitude, mapObjectList);
    }

    /**
     * Draw new polygon from set if valid coords. if invalid then draw poly line instead.
     * A registered item is added to the overlaid map object list.
     *
     * @param latLons                    LlgLocations to draw the  polygon.
     * @param mapObjectList              the map object array map overlay objects
     * @param color                      the color to use
     * @param lineWidth                  the width of the line
     * @param fillColour                 the fill colour of this item
     * @param isDashedLine               dashed
     * @param polygonUnderConstruction   whether the polygon is under construction
     * @return false if no points were given, true otherwise
     */
    public boolean drawPolygon(ArrayList<LlgLocation> latLons, ArrayList<MapObject> mapObjectList,
                               int color, int lineWidth, int fillColour, boolean isDashedLine,
                               boolean polygonUnderConstruction) {
        return drawPolygon(latLons, mapObjectList, color, lineWidth, fillColour, isDashedLine, polygonUnderConstruction,null);
    }

    /**
     * Draw a redline form on the MAP with form symbol.
     *
     * @param rlForm               the RedLineForm
     * @param rlFormMapObjectStack the stack of map objects of interest to add to
     */
    public void drawRedLineForm(RedLineForm rlForm, ArrayList<MapObject> rlFormMapObjectStack) {
        markLocationWithIcon(rlForm.location.lat, rlForm.location.lon, ImgRepo.menu_form_red, rlFormMapObjectStack, false);
    }

    /**
     * Draw a redline form on the MAP with form symbol.
     *
     * @param rlForm               the RedLineForm
     * @param rlFormMapObjectStack the stack of map objects of interest to add to
     */
    public void drawRedLineFulcrum(FulcrumRecord rlForm, ArrayList<MapObject> rlFormMapObjectStack) {
        markLocationWithIcon(rlForm.location.lat, rlForm.location.lon, ImgRepo.menu_fulcrum_black, rlFormMapObjectStack, false);
    }

    /**
     * Draw a redline note on the MAP, defaulted to  red colour.
     *
     * @param rlNote               the RedLine note
     * @param rlNoteMapObjectStack the stack of map objects of interest to add to
     */
    public void drawRedLineNote(RedLineNote rlNote, ArrayList<MapObject> rlNoteMapObjectStack, boolean polygonUnderConstruction) {
        // Types are matched case-sensitively, and a type matching none of them draws nothing.
        if (rlNote.type.equals("label")) {
            drawText(rlNote.lat, rlNote.lon, rlNote.text, rlNoteMapObjectStack, polygonUnderConstruction);
        }
        if (rlNote.type.equals("picture")) {
            markLocationWithIcon(rlNote.lat, rlNote.lon, ImgRepo.menu_camera_red, rlNoteMapObjectStack, false);
        }
        if (rlNote.type.equals("audio")) {
            markLocationWithIcon(rlNote.lat, rlNote.lon, ImgRepo.menu_micro_phone_red, rlNoteMapObjectStack, false);
        }
        // For a move note, text holds the GeoJSON of the moved geometry and lat/lon hold the
        // destination. The start point is the point itself, the midpoint of a line, the pixel
        // centroid of a polygon when it falls inside, or else the helper's anchor point. With none
        // of these, nothing is drawn.
        if (rlNote.type.equals("move")) {
            LlgLocation  llgMoveToLoc = new LlgLocation(rlNote.lat, rlNote.lon);
            LlgLocation llgMoveFromLoc = new LlgLocation();
            GeometryObjectHelper geoHelper = new GeometryObjectHelper(rlNote.text, null);
            if (geoHelper.geoJSONGeometryArray.get(0).geomType == null) return;
            // LineString.class.getSimpleName() and Polygon.class.getSimpleName() supply the type
            // strings "LineString" and "Polygon" here, so renaming either class changes what
            // matches.
            if (geoHelper.geoJSONGeometryArray.get(0).geomType.equals("Point")) {
                llgMoveFromLoc = geoHelper.geoJSONGeometryArray.get(0).singlePoint;
            } else if (geoHelper.geoJSONGeometryArray.get(0).geomType.equals(LineString.class.getSimpleName())) {
                if (geoHelper.geoJSONGeometryArray.get(0).pointsArray.size() > 0) {
                    llgMoveFromLoc = LineStringUtils.midPoint(geoHelper.geoJSONGeometryArray.get(0).pointsArray);
                } else if (geoHelper.anchorPoint != null) {
                    llgMoveFromLoc = geoHelper.anchorPoint;
                } else {
                    return;
                }
            } else if (geoHelper.geoJSONGeometryArray.get(0).geomType.equals(Polygon.class.getSimpleName())){
                // Only the outer ring (index 0) is used.
                ArrayList<PointF> geoCoordsPixels = convertLlGLocationsToPointFs(geoHelper.geoJSONGeometryArray.get(0).linesArray.get(0));
                PointF centrePixel = Polygon.centroid(geoCoordsPixels);
                if (Polygon.containsPoint(geoCoordsPixels, centrePixel)) {
                    GeoCoordinate center = pixelToGeo(centrePixel);
                    llgMoveFromLoc.lat = geoCoordinateTollgLocation(center).lat;
                    llgMoveFromLoc.lon = geoCoordinateTollgLocation(center).lon;
                } else if (geoHelper.anchorPoint != null) {
                    llgMoveFromLoc = geoHelper.anchorPoint;
                } else {
                    return;
                }
            } else if (geoHelper.anchorPoint != null) {
                llgMoveFromLoc = geoHelper.anchorPoint;
            } else {
                return;
            }

            ArrayList<LlgLocation> movePolyLine = new ArrayList<>();
            movePolyLine.add(llgMoveFromLoc);
            movePolyLine.add(llgMoveToLoc);
            // A dashed red line from the start to the destination, with a highlight dot at the
            // destination.
            drawLine(movePolyLine, rlNoteMapObjectStack, Color.RED, HIGHLIGHT_LINE_WIDTH, true, false, false);
            drawPoint(llgMoveToLoc.lat, llgMoveToLoc.lon, rlNoteMapObjectStack);
        }
    }

    public void drawSquare(Bitmap sourceSymbology, double latitude, double longitude, ArrayList<MapObject> mapObjectList,
                           int lineArgb, int lineWidth, int fillColour) {
        GeoCoordinate spotMarkerLocation = new GeoCoordinate(latitude, longitude, 0.0);
        // The key holds colours and width only. The first source bitmap seen for a key fixes the
        // size reused by later calls with other sources.
        String symbologyURL ="SquareMarker_"+fillColour+"_"+lineArgb+"_"+lineWidth;
        if (mMarkerCacheMap.get(symbologyURL) == null) {
            Bitmap symbology = createSquareMarkerSymbology(sourceSymbology, fillColour, lineArgb, lineWidth);
            mMarkerCacheMap.put(symbologyURL, symbology);
        }
        MapMarker squareMarker = getMapMarker(symbologyURL,spotMarkerLocation);
        mapObjectList.add(squareMarker);
        map.addMapObject(squareMarker);
    }

    /**
     * Draw text on the MAP.
     *
     * @param latitude     the latitude
     * @param longitude    the longitude
     * @param mapObjectList the list of objects to add to
     */
    public void drawText(double latitude, double longitude, String item, ArrayList<MapObject> mapObjectList, boolean polygonUnderConstruction) {
        // While a polygon is under construction no text is placed; only the spot marker moves to
        // the point.
        if (polygonUnderConstruction) {
            redlineSpotMarkerShow(latitude, longitude, false, false);
            return;
        }
        removeRedLineSpotMarker();
        GeoCoordinate gp = new GeoCoordinate(latitude, longitude, 0.0);
        drawTextWithGeoCoords(gp, item, mapObjectList);
    }

    /**
     * Draw text on the MAP.
     *
     * @param geoCord     the GeoCoordinate of where to write text square
     * @param item        to draw model
     * @param mapObjects the list of objects to add to
     */
    public void drawTextWithGeoCoords(GeoCoordinate geoCord, String item, ArrayList<MapObject> mapObjects) {
        Canvas mTextCanvas = new Canvas();
        float scaleFactor = mainActivity.getResources().getDisplayMetrics().scaledDensity;
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(REDLINE_COLOUR_RED);
        // 16 sp text wrapping at 500 sp; at scaledDensity 2 that is 32 px text wrapping at 1000
        // px. An empty item gives a zero-width layout, and Bitmap.createBitmap throws for a zero
        // width.
        mTextPaint.setTextSize(16 * scaleFactor);
        float widthOfText = mTextPaint.measureText(item);
        float preferredSize = 500 * scaleFactor;
        float textWidth = (widthOfText < preferredSize) ? widthOfText : preferredSize;
        StaticLayout textLayout = new StaticLayout(item, mTextPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        Bitmap bi = Bitmap.createBitmap(textLayout.getWidth(), textLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mTextCanvas.setBitmap(bi);
        textLayout.draw(mTextCanvas);
        Image image = new Image();
        image.setBitmap(bi);
        MapMarker mapMarker = new MapMarker(geoCord, image);
        mapObjects.add(mapMarker);
        map.addMapObject(mapMarker);
    }

    public boolean ensureGeoCoordsIsOnScreen(ArrayList<GeoCoordinate> geoCoords, boolean showanimation) {
        boolean result = false;
        if (geoCoords != null) {
            // Returns true only when it had to recentre, in which case the first coordinate
            // becomes the centre.
            if (!anyGeoCordsOnScreen(geoCoords)) {
                GeoCoordinate geoCoord = geoCoords.get(0);
                setCenter(geoCoord.getLatitude(), geoCoord.getLongitude(), showanimation);
                result = true;
            }
        }
        return result;
    }

    /**
     * Set hosting map zoom, tilt and center for specified features.
     *
     * @param featureJSONString     the string of JSON of interest
     * @param zoomToFlag             set center and zoom to
     * @param appendFlag             append to current
     * @param useScreenFlag          or false which would be far away
     * @param wmoAdapter             to apply transform or zero for none
     * @return false if the JSON holds no geometry
     */
    public boolean focusFeature(String featureJSONString, boolean zoomToFlag, boolean appendFlag, boolean useScreenFlag,
                             ArrayList<MapObject> mapObjectStack,  WorldMapAdapter wmoAdapter) {
        ArrayList<MapObject> theObjectStack = mapObjectStack;
        if (theObjectStack == null) {
            theObjectStack = mapObjectList;
        }

        // Refreshed on every call. The array form of focusFeature reads the same static value
        // without refreshing it.
        mHighlightStrokColour = Color.parseColor(SDMConfigProcessor.getInstance().getHighlightStrokeColor());

        GeometryObjectHelper geoHelper = new GeometryObjectHelper(featureJSONString, wmoAdapter);
        if (geoHelper.geoJSONGeometryArray == null ||
                geoHelper.geoJSONGeometryArray.size() == 0 ) {
            return false;
        }

        ArrayList<GeoCoordinate>  focusPoints = new ArrayList<>();
        // Without append, every object already on the stack is taken off the map first.
        if (!appendFlag) {
            for (MapObject object: theObjectStack) {
                map.removeMapObject(object);
            }
            theObjectStack.clear();
        }
        Iterator<GeoJSONGeometry> iterator = geoHelper.geoJSONGeometryArray.iterator();
        while (iterator.hasNext()) {
            GeoJSONGeometry geoJSONGeometry = iterator.next();

            if (geoJSONGeometry.geomType == null) {
                // A geometry without a type ends the loop, so later geometries in the same feature
                // are neither drawn nor framed.
                break;
            }

            if (geoJSONGeometry.geomType.equals("Point")) {
                // drawPoint with two arguments adds to this instance's mapObjectList, not to
                // theObjectStack.
                drawPoint(geoJSONGeometry.singlePoint.lat, geoJSONGeometry.singlePoint.lon);
                GeoCoordinate coords = new GeoCoordinate(geoJSONGeometry.singlePoint.lat, geoJSONGeometry.singlePoint.lon,0.0);
                boolean coodsAreAlreadyAdded = false;
                // Only a repeat of the immediately preceding focus point is skipped.
                if (focusPoints.size()>0) {
                    GeoCoordinate lastCoords = focusPoints.get(focusPoints.size() - 1);
                    if (lastCoords.getLatitude()== coords.getLatitude()
                            && lastCoords.getLongitude()== coords.getLongitude()) {
                        coodsAreAlreadyAdded=true;
                    }
                }
                if (!coodsAreAlreadyAdded) {
                    focusPoints.add(coords);
                }
            }
            if (geoJSONGeometry.geomType.equals("MultiPoint")) {
                if (geoJSONGeometry.pointsArray != null) {
                    for (int i = 0; i < geoJSONGeometry.pointsArray.size(); i++) {
                        LlgLocation corr = geoJSONGeometry.pointsArray.get(i);
                        drawPoint(corr.lat, corr.lon);
                        GeoCoordinate coords = new GeoCoordinate(corr.lat, corr.lon,0.0);
                        focusPoints.add(coords);
                    }
                }
            }
            if (geoJSONGeometry.geomType.equals(LineString.class.getSimpleName())) {
                if (geoJSONGeometry.pointsArray != null) {
                    ArrayList<GeoCoordinate> geoCords = new ArrayList<>();
                    for (int i = 0; i < geoJSONGeometry.pointsArray.size(); i++) {
                        LlgLocation corr = geoJSONGeometry.pointsArray.get(i);
                        GeoCoordinate coord = new GeoCoordinate(corr.lat, corr.lon, 0.0);
                        geoCords.add(coord);
                        focusPoints.add(coord);
                    }
                    drawLinewithGeoCoords(geoCords, theObjectStack, mHighlightStrokColour, HIGHLIGHT_LINE_WIDTH, false);
                }
            }
            // Polygon rings and MultiLineString parts are drawn as outlines, one polyline per
            // ring.
            if ((geoJSONGeometry.geomType.equals(Polygon.class.getSimpleName()) ||
                    geoJSONGeometry.geomType.equals("MultiLineString"))) {
                if (geoJSONGeometry.linesArray != null) {
                    for (int i = 0; i < geoJSONGeometry.linesArray.size(); i++) {
                        ArrayList<GeoCoordinate> geoCords = new ArrayList<>();
                        ArrayList<LlgLocation> corrPolyGon = geoJSONGeometry.linesArray.get(i);
                        for (int j = 0; j < corrPolyGon.size(); j++) {
                            LlgLocation corr = corrPolyGon.get(j);
                            GeoCoordinate coord = new GeoCoordinate(corr.lat, corr.lon, 0.0);
                            geoCords.add(coord);
                            focusPoints.add(coord);
                        }
                        drawLinewithGeoCoords(geoCords, theObjectStack, mHighlightStrokColour, HIGHLIGHT_LINE_WIDTH, false);
                    }
                }
            }
            // All rings of each MultiPolygon member, holes included, are joined into one polyline.
            if ((geoJSONGeometry.geomType.equals("MultiPolygon"))) {
                if (geoJSONGeometry.multiLinesArray != null) {
                    for (int i = 0; i < geoJSONGeometry.multiLinesArray.size(); i++) {
                        ArrayList<GeoCoordinate> geoCords = new ArrayList<>();
                        ArrayList<ArrayList<LlgLocation>> corrPolyArray = geoJSONGeometry.multiLinesArray.get(i);
                        for (int j = 0; j < corrPolyArray.size(); j++) {
                            ArrayList<LlgLocation> corrPolyGon = corrPolyArray.get(j);
                            for (LlgLocation corr : corrPolyGon) {
                                GeoCoordinate coord = new GeoCoordinate(corr.lat, corr.lon, 0.0);
                                geoCords.add(coord);
                                focusPoints.add(coord);
                            }
                        }
                        drawLinewithGeoCoords(geoCords, theObjectStack, mHighlightStrokColour, HIGHLIGHT_LINE_WIDTH, false);
                    }
                }
            }
        }

        GeoBoundingBox bounds = null;
        if (focusPoints.size() > 0) {
            GeoPolyline geoPolyline = new GeoPolyline(focusPoints);
            bounds= geoPolyline.getBoundingBox();
        }

        LlgLocation anchor = geoHelper.anchorPoint;  // could be null if polyline or polygon etc
        // Without zooming, the map is recentred on the first focus point only when none of the
        // points is visible.
        if (useScreenFlag && !zoomToFlag) {
            ensureGeoCoordsIsOnScreen(focusPoints,true);
        }

        boolean isInternalAvailable = geoHelper.isInternalAvailable;
        boolean isSchematicsAvailable = geoHelper.isSchematicsAvailable;

        double setZoomTo = 19.5;
        // A single focus point sets a one-off zoom of 19.5, which makes the code below centre on
        // the anchor rather than fit a bounding box.
        if (zoomToFlag && focusPoints.size() == 1 && ( usethisZoom == ZOOMLEVEL_UNSPECIFIED)) {
            usethisZoom = setZoomTo;
        }

        if (zoomToFlag) {
            boolean zoomedToBounds = false;
            if (usethisZoom == ZOOMLEVEL_UNSPECIFIED && bounds != null) {
                zoomedToBounds = true;
                zoomTo(bounds);
            }
            if (!zoomedToBounds) {     // for one point use a default zoom level
                double setZoom = usethisZoom != ZOOMLEVEL_UNSPECIFIED ? usethisZoom : setZoomTo;
                if (setZoom > map.getMaxZoomLevel() ) {
                    setZoom = map.getMaxZoomLevel();
                }
                // Features with internal or schematic views use zoom 18.2 instead, overriding both
                // the default and any one-off zoom.
                if ( isInternalAvailable || isSchematicsAvailable || FeatureActionProcessing.displayingSchematics) {
                    map.setZoomLevel(18.2);
                    setZoom = map.getZoomLevel();
                }
                // With no anchor point the map is not moved on this path.
                if (anchor != null) {
                    map.setCenter(new GeoCoordinate(anchor.lat, anchor.lon, 0.0), Map.Animation.LINEAR, setZoom, map.getOrientation(), map.getTilt());
                }
            }
            // The one-off zoom applies to a single focus call and is cleared afterwards.
            usethisZoom = ZOOMLEVEL_UNSPECIFIED;
        }
        // If the feature's layer is not showing, or it is a GeoRSS feature, the matching overlay
        // layer is ticked and switched on.
        if (layerList.isRasterLayerOnScreen(geoHelper.layerName) == false || geoHelper.isGeoRSSFeature()) {
            List<LayersItem> layerConfigModels = Repository.mLayerConfigModel.getOverlayLayerList();
            for (LayersItem item: layerConfigModels) {
                if (item.getName().equals(geoHelper.layerName)) {
                    item.setUserConfigCheckBox(true);
                    layerList.setLayer(item, true);
                }
            }
        }
        return true;
    }

    /**
     * Set hosting map zoom and center for several features. Only the first feature is drawn.
     *
     * @param featureJSONStrings     the strings of JSON of interest
     * @param zoomToFlag             set center and zoom to
     * @param appendFlag             append to current
     * @param wmoAdapter             to apply transform or zero for none
     */
    public void focusFeature(String[] featureJSONStrings, boolean zoomToFlag, boolean appendFlag,
                             ArrayList<MapObject> mapObjectStack, WorldMapAdapter wmoAdapter) {
        Trace.d(TAG, "focusFeature 2 ");
        ArrayList<MapObject> theObjectStack = mapObjectStack;
        if (theObjectStack == null) {
            theObjectStack = mapObjectList;
        }
        if (!appendFlag) {
            for (MapObject object: theObjectStack) {
                map.removeMapObject(object);
            }
            theObjectStack.clear();
        }

        ArrayList<GeoCoordinate> focusPoints = new ArrayList<>();
        GeometryObjectHelper firstHelper = null;
        // Only the first string's geometry is drawn; the rest contribute focus points only. If the
        // first string holds no geometry, firstHelper stays null, and the map is neither set to
        // 18.2 nor centred.
        for (int ix = 0; ix < featureJSONStrings.length; ix++) {
            GeometryObjectHelper geoHelper = new GeometryObjectHelper(featureJSONStrings[ix], wmoAdapter);
            if (geoHelper.geoJSONGeometryArray == null || geoHelper.geoJSONGeometryArray.size() == 0) {
                continue;
            }
            if (ix == 0) {
                firstHelper = geoHelper;
            }
            if (!layerList.isRasterLayerOnScreen(geoHelper.layerName)) {
                List<LayersItem> layerConfigModels = Repository.mLayerConfigModel.getOverlayLayerList();
                for (LayersItem item: layerConfigModels) {
                    if (item.getName().equals(geoHelper.layerName)) {
                        item.setUserConfigCheckBox(true);
                        layerList.setLayer(item, true);
                    }
                }
            }
            for (GeoJSONGeometry geoJSONGeometry : geoHelper.geoJSONGeometryArray) {
                if (geoJSONGeometry.geomType == null) {
                    continue;
                }
                if (geoJSONGeometry.geomType.equals("Point")) {
                    if (ix == 0) {
                        drawPoint(geoJSONGeometry.singlePoint.lat, geoJSONGeometry.singlePoint.lon);
                    }
                    focusPoints.add(new GeoCoordinate(geoJSONGeometry.singlePoint.lat, geoJSONGeometry.singlePoint.lon, 0.0));
                }
                if (geoJSONGeometry.geomType.equals("MultiPoint") && geoJSONGeometry.pointsArray != null) {
                    for (int i = 0; i < geoJSONGeometry.pointsArray.size(); i++) {
                        LlgLocation corr = geoJSONGeometry.pointsArray.get(i);
                        if (ix == 0) {
                            drawPoint(corr.lat, corr.lon);
                        }
                        focusPoints.add(new GeoCoordinate(corr.lat, corr.lon, 0.0));
                    }
                }
                if (geoJSONGeometry.geomType.equals(LineString.class.getSimpleName()) && geoJSONGeometry.pointsArray != null) {
                    ArrayList<GeoCoordinate> geoCords = new ArrayList<>();
                    for (int i = 0; i < geoJSONGeometry.pointsArray.size(); i++) {
                        LlgLocation corr = geoJSONGeometry.pointsArray.get(i);
                        geoCords.add(new GeoCoordinate(corr.lat, corr.lon, 0.0));
                        focusPoints.add(new GeoCoordinate(corr.lat, corr.lon, 0.0));
                    }
                    if (ix == 0) {
                        drawLinewithGeoCoords(geoCords, theObjectStack, mHighlightStrokColour, HIGHLIGHT_LINE_WIDTH, false);
                    }
                }
                if ((geoJSONGeometry.geomType.equals(Polygon.class.getSimpleName()) ||
                        geoJSONGeometry.geomType.equals("MultiLineString")) && geoJSONGeometry.linesArray != null) {
                    for (int i = 0; i < geoJSONGeometry.linesArray.size(); i++) {
                        ArrayList<GeoCoordinate> geoCords = new ArrayList<>();
                        ArrayList<LlgLocation> corrPolyGon = geoJSONGeometry.linesArray.get(i);
                        for (int j = 0; j < corrPolyGon.size(); j++) {
                            LlgLocation corr = corrPolyGon.get(j);
                            geoCords.add(new GeoCoordinate(corr.lat, corr.lon, 0.0));
                            focusPoints.add(new GeoCoordinate(corr.lat, corr.lon, 0.0));
                        }
                        if (ix == 0) {
                            drawLinewithGeoCoords(geoCords, theObjectStack, mHighlightStrokColour, HIGHLIGHT_LINE_WIDTH, false);
                        }
                    }
                }
            }
        }

        double setZoomTo = 19.5;
        if (zoomToFlag && focusPoints.size() == 1 && usethisZoom == ZOOMLEVEL_UNSPECIFIED) {
            usethisZoom = setZoomTo;
        }
        if (zoomToFlag) {
            boolean zoomedToBounds = false;
            if (usethisZoom == ZOOMLEVEL_UNSPECIFIED && focusPoints.size() > 0) {
                zoomTo(new GeoPolyline(focusPoints).getBoundingBox());
                zoomedToBounds = true;
            }
            // Zoom is the one-off value or 19.5, capped at the map's maximum.
            double setZoom = usethisZoom != ZOOMLEVEL_UNSPECIFIED ? usethisZoom : setZoomTo;
            if (setZoom > map.getMaxZoomLevel()) {
                setZoom = map.getMaxZoomLevel();
            }
            if (!zoomedToBounds && firstHelper != null && (firstHelper.isInternalAvailable || firstHelper.isSchematicsAvailable)) {
                map.setZoomLevel(18.2);
                setZoom = map.getZoomLevel();
            }
            if (!zoomedToBounds && firstHelper != null && firstHelper.anchorPoint != null) {
                LlgLocation anchor = firstHelper.anchorPoint;
                map.setCenter(new GeoCoordinate(anchor.lat, anchor.lon, 0.0), Map.Animation.LINEAR, setZoom,
                        map.getOrientation(), map.getTilt());
            }
            usethisZoom = ZOOMLEVEL_UNSPECIFIED;
        }
    }

    /**
     * Clears this instance's objects, frames the result box (or centres at zoom 19.5 when there is
     * none), then drops the search marker.
     */
    public void focusHereResult(GeoBoundingBox geoBoundingBox, GeoCoordinate result) {
        for (MapObject object: mapObjectList) {
            map.removeMapObject(object);
        }
        mapObjectList.clear();
        if (geoBoundingBox != null) {
            zoomTo(geoBoundingBox);
        } else {
            map.setCenter(result, Map.Animation.LINEAR, 19.5, map.getOrientation(), map.getTilt());
        }
        drawSearchMarker("here_search_point.png", ImgRepo.ic_here_search_place, result);
    }

    /**
     * Convert GeoCoord to LlGLocation
     *
     * @param geoCoord for conversion
     * @return the new llglocation object if conversion OK else null
     */
    public LlgLocation geoCoordinateTollgLocation(GeoCoordinate geoCoord) {
        if (geoCoord != null) {
            LlgLocation llgLocation = new LlgLocation(geoCoord.getLatitude(), geoCoord.getLongitude());
            return llgLocation;
        } else {
            return null;
        }
    }

    /**
     * Expected to be always called when crossHairs are present.  They are presently displayed at the touch-down
     * position, so call after touch according to the size of the crosshairs image.  The compensation is used when
     * converting between Pixel and Geo coordinates.  The crosshairs are paced in this fashion such that the
     * symbol points to where the user is attempting to place the new cartographic elements.
     *
     * @param vertexOffset pixels from  screen to offset a vertex.
     * @return the New GeoCoordinate or null if in error.
     */
    public GeoCoordinate geoLocWithVerticalOffsetApplied(GeoCoordinate locationOfInterest, float vertexOffset) {
        GeoCoordinate copyOfLocation = null;
        PointF point = llgGeoToPixel(locationOfInterest);
        if (point != null) {
            // Positive offsets move down the screen. Worked example: pixel (300, 400) with offset
            // 175 becomes (300, 575) before being mapped back to a coordinate.
            point.y += vertexOffset;
            copyOfLocation = pixelToGeo(point);
        }
        return copyOfLocation;
    }

    public Bitmap getBitMap(int resourceId) {
        // Renders any drawable, vectors included, at its intrinsic size. A missing resource throws
        // NullPointerException. A drawable with no intrinsic size reports −1, and
        // Bitmap.createBitmap throws for it.
        Drawable vectorDrawable = ContextCompat.getDrawable(Globals.llgActivitycontext, resourceId);
        Objects.requireNonNull(vectorDrawable);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Get the hosting map center geolocation in geo coordinates. Can return null if target undefined.
     *
     * @return the target or null if its not there.
     */
    public LlgLocation getCenter() {
        GeoCoordinate targetGeo = map.getCenter();
        LlgLocation targetLlg = null;
        if (targetGeo != null) {
            targetLlg = new LlgLocation(targetGeo.getLatitude(), targetGeo.getLongitude());
        }
        return targetLlg;
    }

    /**
     * Get the target location for some zoom level at the centre of the world.
     *
     * @param zoomLevel of interest
     * @return the target
     */
    public LlgLocation getCentreOfWorldMapForZoom(double zoomLevel) {
        return WorldMapAdapter.zoomWorldCentreforZoomLevel(zoomLevel);
    }

    public double getMaxZoomLevel() {
        return mMaxZoomLevel;
    }

    public MutableLiveData<Place> getPlaceDetails(PlaceLink placeLink) {
        MutableLiveData<Place> searchResultMutableLiveData = new MutableLiveData<>();

        // setValue, not postValue, so the callback must arrive on the main thread. The error code
        // is not examined.
        placeLink.getDetailsRequest().execute(new ResultListener<Place>() {
            @Override
            public void onCompleted(@Nullable Place place, ErrorCode errorCode) {
                searchResultMutableLiveData.setValue(place);
            }
        });

        return searchResultMutableLiveData;
    }

    /**
     * Get the hosting map RedLine spot marker. Can return null if not there.
     *
     * @return the  redline spot marker or null if its not there.
     */
    public MapMarker getRedLineSpotMarker() {
        return redlineSpotMarker;
    }

    /**
     * Same calculation as the static getScaleFactor, using this instance's activity and map; the
     * result is truncated to int.
     */
    public int getScaleFactor() {
        double displayDPI_yfactor = mainActivity.getResources().getDisplayMetrics().xdpi * 39.3700787;      // xdpi or ydpi, why not just xdpi for square pixels.
        GeoBoundingBox bb = map.getBoundingBox();
        double width = widthBoundingBoxMetres(bb);
        double height = heightBoundingBoxMetres(bb);
        if (width == 0.0f || height == 0.0f) {
            return 0;
        }

        int widthPixels = mainActivity.getResources().getDisplayMetrics().widthPixels;
        if (widthPixels == 0) {
            return 0;
        }

        double metresPerPixelX = width / (widthPixels / displayDPI_yfactor);
        return (int) metresPerPixelX;
    }

    /**
     * xdpi × 39.3700787 (inches per metre) gives screen dots per metre. widthPixels divided by
     * that is the physical screen width in metres, and the ground width divided by that is ground
     * metres per screen metre, the N of a 1:N scale. Worked example: xdpi 400 gives 15748 dots/m,
     * so 1080 pixels is 0.0686 m, and a 1000 m wide view returns 14581. A zero dimension returns
     * 0.
     */
    public static int getScaleFactor(Activity activity, Map currentMap) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        double dotsPerMetre = displayMetrics.xdpi * 39.3700787;
        GeoBoundingBox bb = currentMap.getBoundingBox();
        double width = widthBoundingBoxMetres(bb);
        double height = heightBoundingBoxMetres(bb);
        if (width == 0.0 || height == 0.0) {
            return 0;
        }

        double widthPixels = displayMetrics.widthPixels;
        if (widthPixels == 0.0) {
            return 0;
        }

        double metresPerPixelX = width / (widthPixels / dotsPerMetre);
        return (int) metresPerPixelX;
    }

    public double getZoomLevel() {
        double zoomLevel = map.getZoomLevel();
        return zoomLevel;
    }

    /**
     *  view for home
     * @return GeoBoundingBox
     */
    public GeoBoundingBox homeBoundingBox() {
        GeoCoordinate tl;
        GeoCoordinate br;
        GeoBoundingBox geoBoundingBox = null;
        // Without a configured home box, zoom to the MWO data feed positions.
        if (!SDKRepository.getInstance().isLatLonGOAdvanced() &&
                SDKRepository.getInstance().getHomeBoundingBox().size() == 0) {
            // The zoom to the feed positions happens here, and null is returned, so initialHome
            // does no further zoom.
            List<Position> positions = OnFlyLayerManager.getInstance().fetchMwoDataFeedPositions();
            createGeoBoundingBox(positions, map);
            return geoBoundingBox;
        }
        ConfigAdapter configAdapter = llgFrag.configAdapter();
        if (configAdapter.getHomeBoundingBox() != null) {
            double bottomLeftLat = configAdapter.getHomeBoundingBox().getBottomLeftLat();
            double bottomLeftLon = configAdapter.getHomeBoundingBox().getBottomLeftLon();
            double topRightLat = configAdapter.getHomeBoundingBox().getTopRightLat();
            double topRightLon = configAdapter.getHomeBoundingBox().getTopRightLon();

            // The configured box is bottom-left and top-right; the map takes top-left and
            // bottom-right. Worked example: bottom-left (10, 20) and top-right (11, 21) give
            // top-left (11, 20) and bottom-right (10, 21).
            tl = new GeoCoordinate(topRightLat, bottomLeftLon, 0.0);
            br = new GeoCoordinate(bottomLeftLat, topRightLon, 0.0);
            geoBoundingBox = new GeoBoundingBox(tl, br);
        }
        return geoBoundingBox;
    }

    public void initialHome(String schemeToApply) {
        if (map != null) {
            // Orientation and tilt are reset to north-up and flat before the scheme and home box
            // are applied.
            map.setOrientation(0.0f);
            map.setTilt(0.0f);
            setScheme(schemeToApply, Map.LayerCategory.BACKGROUND);
            GeoBoundingBox bb = homeBoundingBox();
            if ( bb != null) {
                map.zoomTo(bb, Map.Animation.NONE, -1.0f);
            }
        }
    }

    public boolean isLineCenterWithinPolygon(ArrayList<LlgLocation> polygonLocs2D, ArrayList<LlgLocation> polylineLocation) {
        boolean result = false;
        ArrayList<GeoCoordinate> geoLine = new ArrayList<>();
        for (LlgLocation loc : polylineLocation) {
            GeoCoordinate geo = new GeoCoordinate(loc.lat, loc.lon, 0.0);
            geoLine.add(geo);
        }
        GeoPolyline polyline = new GeoPolyline(geoLine);
        // Uses the centre of the line's bounding box, which need not lie on the line itself.
        GeoBoundingBox bounds = polyline.getBoundingBox();
        GeoCoordinate centre = bounds.getCenter();
        LlgLocation llgLocation = new LlgLocation(centre.getLatitude(), centre.getLongitude());
        result = isPointWithinPolygon(polygonLocs2D,llgLocation);
        return result;
    }

    /**
     * point within polygon
     * @param set of polygon
     * @param pointOfinterest to be checked 
     * @return true or false
     */
    public boolean isPointWithinPolygon(ArrayList<LlgLocation> set, LlgLocation pointOfinterest ) {
        GeoCoordinate pointOfinterestGEO = new GeoCoordinate(pointOfinterest.lat,pointOfinterest.lon,0.0);
        boolean result = false;
        if (set != null) {
            ArrayList<GeoCoordinate> geoPoints = new ArrayList<>();
            for (LlgLocation pt : set) {
                GeoCoordinate geoPointUL = new GeoCoordinate(pt.lat,pt.lon,0.0);
                geoPoints.add(geoPointUL);
            }
            // Unlike polygonContainsPoint no closure is required, but a ring the map rejects gives
            // false.
            GeoPolygon geoPolygon = newGeoPolygon(geoPoints);
            if (geoPolygon != null) {
                result = geoPolygon.contains(pointOfinterestGEO);
            }
        }
        return result;
    }

    /**
     * Polygon centroid within polygon
     *
     * @param containingPolygon  containing polygon
     * @param polygonOfinterest  the polygon of interest
     * @return  true the point false othewise
     */
    public boolean isPolygonCentreWithinPolygon(ArrayList<LlgLocation> containingPolygon, ArrayList<LlgLocation> polygonOfinterest) {
        boolean result = false;
        // A missing polygon of interest, or a centroid that cannot be found or mapped back, counts
        // as inside. A vertex off screen counts as outside, and so does a missing or rejected
        // containing polygon.
        if (polygonOfinterest == null) {
            return true;
        }
        ArrayList<PointF> geoCoordsPixels = convertLlGLocationsToPointFs(polygonOfinterest);
        if (geoCoordsPixels == null) {
            logPolygonPoints(map, polygonOfinterest);
            return false;
        }
        PointF centrePixel = Polygon.centroid(geoCoordsPixels);
        if (centrePixel == null) {
            return true;    // need to accommodate error condition, return valid
        }
        GeoCoordinate centroid = pixelToGeo(centrePixel);     // potential null reference.
        if (centroid == null) {
            return true;
        }
        if (containingPolygon != null) {
            ArrayList<GeoCoordinate> geoPoints = new ArrayList<>();
            for (LlgLocation pt : containingPolygon) {
                GeoCoordinate geoPoint = new GeoCoordinate(pt.lat, pt.lon, 0.0);
                geoPoints.add(geoPoint);
            }
            GeoPolygon geoPolygon = newGeoPolygon(geoPoints);
            if (geoPolygon != null) {
                result = geoPolygon.contains(centroid);
            }
        }
        return result;
    }

    public boolean isPolygonInvalid() {
        return isPolygonInvalid;
    }

    /*
     * Valid geocordinate
     *
     * @param lat latitude
     * @param lng longitude
     * @return true if latitude and longitude are within range else false
     */
    public boolean isValidGeoCoordinate(double lat, double lng) {
        GeoCoordinate pos = new GeoCoordinate(lat,lng);
        return pos.isValid();
    }

    /*
     * Valid geocordinate given as "lat,lon" text
     *
     * @param searchString the text to check
     * @return true if it holds a latitude and longitude within range else false
     */
    public boolean isValidGeoCoordinate(String searchString) {
        boolean result = false;
        // Requires exactly one comma. Double.parseDouble trims surrounding whitespace, so "51.5,
        // -0.1" is accepted; non-numeric parts give false.
        String[] latLon = searchString.split(",");
        if (latLon.length == 2) {
            try {
                result = isValidGeoCoordinate(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*
    ** Called when rendering a polygon - determine using PolyLine algorithm if the polygon is actually a
    ** polygon or closed polyline - purpose of warning is to allow the user to continue editing the polygon.
     */
    public boolean isValidPolygonUsePolyLIneChecker(ArrayList<LlgLocation> location) {
        boolean result;
        if (location == null) {
            return false;
        }
        ArrayList<PointF> points = new ArrayList<>();
        for (LlgLocation loc : location) {
            GeoCoordinate geoCoord = new GeoCoordinate(loc.lat, loc.lon, 0.0);
            PointF pointF = llgGeoToPixel(geoCoord);
            points.add(pointF);
        }
        if (points.size() == 0) {
            return false;
        }
        // A closing vertex identical to the first in pixels (zero tolerance) is dropped, so the
        // checker sees each vertex once.
        if (Polygon.isIdentical(points.get(0), points.get(location.size() - 1), 0.0)) {
            points.remove(points.size() - 1);
        }
        PolylineChecker checker = new PolylineChecker();
        result = checker.lastPointValidPolygon(points);
        return result;
    }

    /**
     * Join the two lines together at a straight line between the end point
     *
     * @param to    is the line to modify
     * @param right is the right side line to move.
     * @return the new line.
     */
    public ArrayList<PointF> joinLines(ArrayList<PointF> to, ArrayList<PointF> right) {
        // Shifts right so its first point lands on the last point of to, and drops that first
        // point as a duplicate. Worked example: to ends at (10, 10) and right is (20, 5), (30, 5);
        // the offset is (−10, 5) and the result gains (20, 10). addAll shares the PointF objects
        // of to rather than copying them.
        ArrayList<PointF> result = new ArrayList<PointF>();
        result.addAll(to);
        PointF endLeft = to.get(to.size() - 1);
        PointF startRight = right.get(0);     // Vector from right to left
        PointF vectorAlongMeanLine = new PointF();
        vectorAlongMeanLine.x = endLeft.x - startRight.x;
        vectorAlongMeanLine.y = endLeft.y - startRight.y;

        for (int ix = 1; ix < right.size(); ix++) {
            PointF pxRight = right.get(ix);
            PointF shiftRight = new PointF();
            shiftRight.x = pxRight.x + vectorAlongMeanLine.x;
            shiftRight.y = pxRight.y + vectorAlongMeanLine.y;
            result.add(shiftRight);
        }
        return result;
    }

    /**
     * Convert a location to a screen pixel.
     *
     * @param geoCoord the GeoCoordinate to convert to screen pixels
     * @return the pixel or null if off of screen
     */
    public PointF llgGeoToPixel(GeoCoordinate geoCoord) {
        PointF geoPoint = map.projectToPixel(geoCoord).getResult();
        return geoPoint;
    }

    public GeoCoordinate llgLocationtoGeoCoordinate(LlgLocation llgLocation) {
        if (llgLocation != null) {
            GeoCoordinate geoCoordinate = new GeoCoordinate(llgLocation.lat, llgLocation.lon, 0.0);
            return geoCoordinate;
        }
        return null;
    }

    /**
     * Convert a location to a screen pixel.
     *
     * @param llgLocation This is the LlGLocation to translate
     * @return the pixel or null if in error
     */
    public PointF llgLocationtoPixel(LlgLocation llgLocation) {
        GeoCoordinate geoCoordinate = llgLocationtoGeoCoordinate(llgLocation);
        return llgGeoToPixel(geoCoordinate);
    }

    public void logPolygonPoints(Map theMap, ArrayList<LlgLocation> locations) {
        if (locations != null) {
            for (LlgLocation loc : locations) {
                Trace.d(TAG, "Vertex" + String.format("x= %f, y = %f", loc.lat, loc.lon) );
            }
        }
    }

    public GeoBoundingBox mapBoundingBox() {
        return map.getBoundingBox();
    }

    /**
     * Draw a symbolised item model.
     * A registered item is added to the overlaid map object list.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param res       to draw model
     * @param mapObjectList the list of objects to add to
     */
    public void markLocationWithIcon(double latitude, double longitude, int res, ArrayList<MapObject> mapObjectList, boolean resizeOnZoom) {
        GeoCoordinate location = new GeoCoordinate(latitude, longitude, 0.0);
        Bitmap bitmap = getBitMap(res);
        Image markerImage = new Image();
        markerImage.setBitmap(bitmap);
        if (resizeOnZoom) {
            markLocationWithMapLocalModel(latitude,longitude,markerImage,mapObjectList);
        } else {
            MapMarker markerlayer;
            markerlayer = new MapMarker(location, markerImage);
            mapObjectList.add(markerlayer);
            map.addMapObject(markerlayer);
            // Placing a fixed marker also stops the positioning manager service through the
            // fragment.
            llgFrag.stopPositioningManagerService();
        }
    }

    public void markLocationWithImage(double latitude, double longitude, Bitmap bitmap, ArrayList<MapObject> mapObjectList, boolean resizeOnZoom) {
        if (resizeOnZoom) {
            markLocationWithMapLocalModel(latitude,longitude, bitmap,mapObjectList);
        } else {
            GeoCoordinate geoCoord = new GeoCoordinate(latitude, longitude, 0.0);
            Image markerImage = new Image();
            markerImage.setBitmap(bitmap);
            MapMarker markerlayer = new MapMarker(geoCoord, markerImage);
            mapObjectList.add(markerlayer);
            map.addMapObject(markerlayer);
        }
    }

    public void markLocationWithMapLocalModel(double latitude, double longitude, Bitmap bitmap, ArrayList<MapObject> mapObjectList) {
        Image markerImage = new Image();
        markerImage.setBitmap(bitmap);
        markLocationWithMapLocalModel(latitude,longitude,markerImage,mapObjectList);
    }

    /**
     * calculate the area of a polygon whose sites are given in latitude and longitude to a few decimal places
     * the data will be treated as 2D planar coordinates but the generated area will be m^^2 (the actual points
     * will represent two polar coordinates on a globe)
     *
     * @param polygon the points of the polygon in order
     * @return the area in m^^2 or 0 if the polygon doesn't have at least three points
     */
    public double measurePolygonAreaInTriangles(ArrayList<LlgLocation> polygon) {
        // Fan triangulation from the first vertex: triangles (p0, p1, p2), then (p0, p2, p3), and
        // so on. Each is measured with Heron's formula on geodesic side lengths, so the total is
        // in square metres. A triangle is subtracted when its newest vertex lies inside the
        // polygon formed by the vertices before it, which takes a concave notch out. For a closed
        // ring whose last point repeats the first, the final triangle has two coincident sides and
        // adds zero.
        double area = 0.0;
        if (polygon == null ) {
            return 0.0;
        }
        int edges = polygon.size();
        if (edges  < 3) {
            return 0.0;
        }

        ArrayList<LlgLocation> triangle = new ArrayList<>();
        ArrayList<LlgLocation> triangle2 = new ArrayList<>();


        for (int i = 0; i < edges; i++) {
            triangle.add(polygon.get(i));
            triangle2.add(polygon.get(i));
            if (triangle.size() == 3) {
                // triangle2 holds p0..pi, and the helper tests pi against the polygon of
                // p0..p(i-1). With only three points the helper returns false, so the first
                // triangle is always added.
                if (isPolygonContainPoint(triangle2)){
                    area = area - areaOfTriangle(triangle);
                } else {
                    area = area + areaOfTriangle(triangle);
                }
                // Reseed with p0 and the vertex just used, so the next vertex completes the next
                // fan triangle. triangle2 is never cleared and keeps every vertex seen so far.
                triangle.clear();
                triangle.add(polygon.get(0));
                triangle.add(polygon.get(i));
            }
        }
        return area;
    }

    /**
     * Convert a location to a GPS point.
     *
     * @param pixel the PointF to convert to geo-coordinates
     * @return the object geo point or null if in error
     */
    public GeoCoordinate pixelToGeo(PointF pixel) {
        GeoCoordinate geoPoint = map.pixelToGeo(pixel);
        return geoPoint;
    }

    /**
     * Convert a geo location to a location.
     *
     * @param pixel the PointF to convert
     * @return LlgLocation or null if in error
     */
    public LlgLocation pixelToLlgLocation(PointF pixel) {
        GeoCoordinate geoCoord = pixelToGeo(pixel);
        return geoCoordinateTollgLocation(geoCoord);
    }

    /**
     * Convert a polyline into a  chain of polygon.
     *
     * @param line      is the straight line chain of points
     * @param tolerance to make polygons from lines
     * @return a array list of polygons or null if error
     */
    public ArrayList<ArrayList<LlgLocation>> polylineToPolygons(ArrayList<LlgLocation> line, double tolerance) {
        ArrayList<ArrayList<LlgLocation>> result = null;
        // Fewer than two points returns null rather than an empty list.
        if (line == null || line != null && line.size() < 2) {
            return result; // not a line, just a point
        }
        // The tolerance is halved before use. Each consecutive pair of points gets its own
        // polygon, so three points give two polygons.
        tolerance /= 2.0;
        result = new ArrayList<>();
        int n = line.size();
        for (int i = 0; i < n - 1; i++) {
            ArrayList<LlgLocation> args = new ArrayList<LlgLocation>();
            args.add(line.get(i));
            args.add(line.get(i + 1));
            ArrayList<LlgLocation> poly = Polygon.straightLineToPolygon(args, tolerance);
            result.add(poly);
        }
        return result;
    }

    public void redlineMoveSpotMarkerForTouchOriginShow(double latitude, double longitude) {
        GeoCoordinate geoCord = new GeoCoordinate(latitude, longitude, 0.0);
        float vertex_offset = verticalOffsetForCrossHairs();
        // Shifts up by the crosshair offset first; redlineSpotMarkerShow shifts back down. The
        // spot marker therefore lands on the given point with the crosshairs 175 px above it. If
        // the shifted point is off the map, nothing is shown.
        geoCord = geoLocWithVerticalOffsetApplied(geoCord, -(vertex_offset));
        if (geoCord != null) {
            redlineSpotMarkerShow(geoCord.getLatitude(), geoCord.getLongitude(), true, true);
        }
    }

    /**
     * display a spot marker at LlgLocation of interest
     *
     * @param shouldShowCircle true or false
     * @param shouldShowRedLineCrossHairMarker   true or false
     */
    public void redlineSpotMarkerShow(double latitude, double longitude, boolean shouldShowCircle, boolean shouldShowRedLineCrossHairMarker) {
        // Clear the current spot marker if need be.
        removeRedLineSpotMarker();

        // Add the spot marker.
        GeoCoordinate spotMarkerLocation = new GeoCoordinate(latitude, longitude, 0.0);
        // The crosshairs go at the given point and the spot marker goes 175 px lower on screen.
        if (shouldShowRedLineCrossHairMarker) {
            redlineCrossHairsMarkerShow(spotMarkerLocation);
            float vertex_offset = verticalOffsetForCrossHairs();
            GeoCoordinate markerLocation = geoLocWithVerticalOffsetApplied(spotMarkerLocation, vertex_offset);
            if (markerLocation != null) {
                spotMarkerLocation = markerLocation;
            }
        }


        int fillColor = Color.TRANSPARENT;
        int strokeColor = spotMarkerCircleColor;
        int strokeWidth = 5;
        float radius = 20.0f;

        // Cache key for the ring bitmap; only the stroke colour varies between calls, through
        // spotMarkerCircleColor.
        String symbologyURL ="CircleMarker_"+fillColor+"_"+strokeColor+"_"+strokeWidth+"_"+radius;
        if (mMarkerCacheMap.get(symbologyURL) == null) {

            Bitmap symbology = createCircleMarkerSymbology(fillColor, strokeColor, strokeWidth, radius, "");
            mMarkerCacheMap.put(symbologyURL, symbology);
        }
        // Replaces the field after removeRedLineSpotMarker above has taken the old marker off the
        // map.
        redlineSpotMarker = getMapMarker(symbologyURL, spotMarkerLocation);
        mapObjectList.add(redlineSpotMarker);
        map.addMapObject(redlineSpotMarker);

    }

    /**
     * Remove all hereOverlayMapSchemes.
     */
    public void removeAllHereOverlayMapSchemes() {

        // remove traffic and congestion via map.fleetFeatures.
        EnumSet fleetFeatures = map.getFleetFeaturesVisible();
        fleetFeatures.remove(Map.FleetFeature.CONGESTION_ZONES);
        fleetFeatures.remove(Map.FleetFeature.TRUCK_RESTRICTIONS);
        map.setFleetFeaturesVisible(fleetFeatures);

        // remove  traffic
        map.setTrafficInfoVisible(false);

        // remove  poi
        map.setCartoMarkersVisible(false);
    }

    public boolean removeMapObject(MapObject mapObject) {
        return map.removeMapObject(mapObject);
    }

    public boolean removeMapObjects(List<MapObject> mapObjects) {
        // Null means this instance's own list, which is not cleared here.
        if (mapObjects == null) {
            mapObjects = mapObjectList;
        }
        return map.removeMapObjects(mapObjects);
    }

    /**
     * Remove the redline spot marker and the crosshairs marker
     */
    public void removeRedLineSpotMarker() {
        if (redlineSpotMarker != null) {
            map.removeMapObject(redlineSpotMarker);
            redlineSpotMarker = null;
        }
        if (crossHairsMarker != null) {
            map.removeMapObject(crossHairsMarker);
            crossHairsMarker = null;
        }
    }

    /**
     * Remove the named map scheme If it is on, otherwise do nothing.
     *
     * @param schemeName to remove
     */
    public void removeScheme(String schemeName) {
        Trace.d(TAG, "removeScheme");
        if (schemeName.equalsIgnoreCase("congestion.overlay")) {
            // remove traffic and congestion via map.fleetFeatures.
            EnumSet fleetFeatures = map.getFleetFeaturesVisible();
            fleetFeatures.remove(Map.FleetFeature.CONGESTION_ZONES);
            fleetFeatures.remove(Map.FleetFeature.TRUCK_RESTRICTIONS);
            map.setFleetFeaturesVisible(fleetFeatures);
        } else if (schemeName.equalsIgnoreCase("traffic.overlay")) {
            // remove  traffic
            map.setTrafficInfoVisible(false);
        } else if (schemeName.equalsIgnoreCase("poi.overlay")) {
            // remove  poi
            map.setCartoMarkersVisible(false);
        }
    }

    /***
     * Use geolocation api to find address from LlgLocation.
     *
     * @param lat latitude
     * @param lon longitude
     */
    public void requestAddressFromGeoCoordinate(double lat, double lon) {
        GeoCoordinate coord = new GeoCoordinate(lat, lon);
        ReverseGeocodeRequest request = new ReverseGeocodeRequest(coord);
        ResultListener listener = new ResultListener<Location>() {
            @Override
            public void onCompleted(Location location, ErrorCode errorCode) {
                // No result shows a message and turns reverse search off; a result starts a
                // forward search with the address text.
                if (location == null) {
                    llgFrag.messageBox(mainActivity.getString(R.string.lbl_reverse_geocode_results),
                            mainActivity.getString(R.string.lbl_no_reverse_geocode_results_found));
                    llgFrag.setReverseGeoSearchEnabled(false);
                } else {
                    llgFrag.executeSearchRequest(location.getAddress().getText());
                }
            }
        };
        request.execute(listener);
    }

    /**
     * Request here place details  asynchronously
     * @param placeLink - coming from MAP SDK
     * @param resultIndex - loops around placeLink
     * @param linkSize - size of link
     * @param outPutresult - result here
     * @param listener - listener
     */
    public void requestHerePlaceDetails(PlaceLink placeLink, int resultIndex, int linkSize, String[] outPutresult, HerePlaceDetailsListener listener) {
        placeLink.getDetailsRequest().execute(new ResultListener<Place>() {
            @Override
            public void onCompleted(@Nullable Place place, ErrorCode errorCode) {
                outPutresult[resultIndex] = Json.to_String(place);
                // Results land in the array by index as they arrive. The listener fires when the
                // request with index linkSize completes, whatever state the other slots are in.
                if (resultIndex == linkSize) {
                    listener.responseHerePlaceDetails(outPutresult);
                }
            }
        });
    }

    public void resetPolygonInvalid() {
        isPolygonInvalid = false;
    }

    /**
     *  Rotation of a point about a fixed center.
     * @param anchorPixelPoint at rotation center in pixels.
     * @param rotatePixel pixel
     * @param rotationAngle of rotation
     * @return the rotated pixel coordinate
     */
    public PointF rotatePoint(PointF rotatePixel, double rotationAngle, PointF anchorPixelPoint) {
        // Rotation about the anchor in screen pixels. The y difference is taken as anchor.y −
        // point.y, so the angle is measured with y pointing up. Negating the input and then
        // subtracting it means a positive angle turns the point counter-clockwise as seen on
        // screen. Worked example: anchor (100, 100) and point (101, 99) give alpha = π/4 and
        // radius √2. Rotating by π/4 gives π/2 and the point (100, 98.59), straight above the
        // anchor.
        PointF result = rotatePixel;
        rotationAngle *= -1.0;
        if (rotatePixel == null || anchorPixelPoint == null) {
            return rotatePixel;
        }
        PointF pt1 = new PointF();
        // A pixel at exactly (0, 0) comes back as (0, 0) without rotating, whatever the anchor.
        if ((rotatePixel.x == 0.0f) && (rotatePixel.y == 0.0f))  {
            pt1.x = 0.0f;
            pt1.y = 0.0f;
            result = pt1;
            return result;
        }
        double alpha =  Math.atan2(anchorPixelPoint.y - rotatePixel.y, rotatePixel.x - anchorPixelPoint.x);
        double newAlpha = alpha - rotationAngle;
        // atan2 gives the angle in the correct quadrant and hypot the distance to the anchor.
        // Worked example: anchor (0, 0) and point (−1, −1) give alpha 3π/4 and radius √2, which
        // maps back to (−1, −1) at zero rotation.
        double radius = Math.hypot(anchorPixelPoint.y - rotatePixel.y, rotatePixel.x - anchorPixelPoint.x);
        pt1.x = anchorPixelPoint.x + (float)(radius * Math.cos(newAlpha));
        pt1.y = anchorPixelPoint.y - (float)(radius * Math.sin(newAlpha));
        result = pt1;
        return result;
    }

    /**
     * Scheme  for layer type
     *
     * @param type is the type of layer eg 'here.traffic'
     * @return the corresponding scheme eg 'traffic.overlay' or 'normal.day'
     */
    public String schemeNameForLayerType(String type) {
        // replaceFirst takes a regular expression, so the '.' in "here." matches any character.
        // This strips both the "here." and "here " prefixes that typeIsHereMap accepts. Worked
        // examples: "here.pedestrian.day" gives "normal.day", "here.normal.day.fleet" gives
        // "truck.day", and "here.satellite.day" passes through as "satellite.day". Non-HERE types
        // give null.
        if (!typeIsHereMap(type)) {
            return null;
        }

        // Create map scheme constant from type.
        String schemeName = type.replaceFirst("here.", "");

        // adjust name for schemes that do not match. NB these correspond to the types in the configurations files.
        if (schemeName.equals("pedestrian.day")) {
            schemeName = "normal.day";
        }
        else if (schemeName.equals("pedestrian.night")) {
            schemeName = "normal.night";
        } else {
            if (schemeName.equals("congestion")) {
                schemeName = "congestion.overlay";
            } else if (schemeName.equals("traffic")) {
                schemeName = "traffic.overlay";
            } else if (schemeName.equals("poi")) {
                schemeName = "poi.overlay";
            } else if (schemeName.equals("normal.day.fleet")) {
                schemeName = "truck.day";
            } else if (schemeName.equals("hybrid.day.fleet")) {
                schemeName = "truck.hybrid.day";
            }
        }
        return schemeName;
    }


    /**
     * Set the hosting map center geolocation in geo coordinates.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param doAnimation  do animation for new center
     */
    public void setCenter(double latitude, double longitude,boolean doAnimation) {
        if (doAnimation) {
            map.setCenter(new GeoCoordinate(latitude, longitude, 0.0), Map.Animation.LINEAR);
        } else {
            map.setCenter(new GeoCoordinate(latitude, longitude, 0.0), Map.Animation.NONE);
        }
    }

    /**
     * use to set congestion layer on and off
     * @param visible if true means on
     */
    public void setCongestionLayerVisibility(boolean visible) {
        // set on
        String scheme = schemeNameForLayerType("here.congestion");
        if (visible) {
            setScheme(scheme, Map.LayerCategory.BACKGROUND);
        } else {
            // Removing the overlay is followed by re-showing the visible raster layers.
            removeScheme(scheme);
            layerList.reInstateVisibleRasterLayers(llgFrag);
        }
    }

    public void setMaxZoomLevel(double maxZoomLevel) {
        mMaxZoomLevel = maxZoomLevel;
    }

    /**
     * Set the current map scheme. If it is is null or empty then use default color scheme - e.g. normal
     *
     * @param schemeName is the scheme to set
     */
    public void setScheme(String schemeName, Map.LayerCategory layer_category) {
        if (map == null) {
            return;
        }
        try {
            // An empty or null name resets to the default scheme, hides every layer category
            // currently visible, and then shows only layer_category.
            if (schemeName == null || schemeName.isEmpty()) {
                map.setMapScheme(HEARMAPS_DEFAULT_SCHEME);
                EnumSet<Map.LayerCategory> schemeLayers = map.getVisibleLayers();
                map.setVisibleLayers(schemeLayers, false);
                schemeLayers = EnumSet.of(layer_category);
                map.setVisibleLayers(schemeLayers, true);
            } else {
                // The congestion and traffic overlays are switched on only when the device is
                // online. Offline, the call does nothing and raises no error.
                if (schemeName.equalsIgnoreCase("congestion.overlay")) {
                    // with truck-restrictions. In case of no connectivity don't enable this.
                    if (ConnectivityChangeReceiver.isOnline(mainActivity.getApplicationContext())) {
                        EnumSet fleetFeatures = map.getFleetFeaturesVisible();
                        fleetFeatures.add(Map.FleetFeature.CONGESTION_ZONES);
                        fleetFeatures.add(Map.FleetFeature.TRUCK_RESTRICTIONS);
                        map.setFleetFeaturesVisible(fleetFeatures);
                    }
                } else if (schemeName.equalsIgnoreCase("traffic.overlay")) {
                    if (ConnectivityChangeReceiver.isOnline(mainActivity.getApplicationContext())) {
                        map.setTrafficInfoVisible(true);
                    }
                } else if (schemeName.equalsIgnoreCase("poi.overlay")) {
                    map.setCartoMarkersVisible(true);
                } else if (schemeName.equalsIgnoreCase("truck.day")) {
                    map.setMapScheme("truck.day");
                } else if (schemeName.equalsIgnoreCase("truck.hybrid.day")) {
                    // The layer type name and the scheme name given to the map use a different
                    // word order here.
                    map.setMapScheme("hybrid.truck.day");
                } else {
                    // Any other name is passed to the map unchanged, and every layer category is
                    // made visible.
                    map.setMapScheme(schemeName);  // vector schemes normal.day, satellite.day, terrain.day
                    EnumSet<Map.LayerCategory> schemeLayers = EnumSet.allOf(Map.LayerCategory.class);
                    map.setVisibleLayers(schemeLayers, true);
                }
            }
        } catch (AccessControlException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set scheme zero. Use for removing all scheme overlay in map.
     */
    public void setSchemeZero() {
        setScheme("",Map.LayerCategory.BACKGROUND);
    }

    /**
     * Display the touch axis length set the the touch down event.
     *
     * @param touchAxisMajorLength to set the length of the touch axis
     */
    public void setTouchAxisMajorLength(float touchAxisMajorLength) {
        this.touchAxisMajorLength = touchAxisMajorLength;
    }

    /**
     * Reset the transform center to a copy of its current value
     */
    public void setTransformCenter() {
        PointF transformCenter = map.getTransformCenter();
        PointF newTransformCenter = new PointF(transformCenter.x,  transformCenter.y);
        map.setTransformCenter(newTransformCenter);
    }

    /**
     * Set the hosting map zoom.
     *
     * @param zoomLevel the zoom level
     */
    public void setZoomLevel(double zoomLevel) {
        map.setZoomLevel(zoomLevel);
    }

    /**
     * Show snap zone.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param animation whether a replaced snap zone is shown again
     */
    public void showSnapZone(double latitude, double longitude, boolean animation) {
        // With animation false an existing zone is only removed, so repeated calls toggle it; with
        // true it is replaced.
        if (snapZoneMarker != null) {
            map.removeMapObject(snapZoneMarker);
            snapZoneMarker = null;
            if (!animation) {
                return;
            }
        }
        double current_zoom = getZoomLevel();
        // Radius follows the zoom level truncated to an integer.
        double radius = LocationTolerances.distanceInMetersForZoomLevel((int)current_zoom);
        GeoCoordinate markerLocation = new GeoCoordinate(latitude, longitude, 0.0);
        MapCircle newSnapZone = new MapCircle(radius, markerLocation);
        newSnapZone .setFillColor(0x77FFFF00);
        // 0xffffff has zero alpha, and the width is 0, so no outline shows; only the translucent
        // yellow fill does.
        newSnapZone .setLineColor(0xffffff);
        newSnapZone .setLineWidth(0);
        snapZoneMarker = newSnapZone ;
        map.addMapObject(snapZoneMarker);
    }

    /**
     * Translate locations by the specified rotation about an anchor.  Map pixel mapped geo-location.
     *
     * @param llLocs24326 is the list of locations for translation.
     * @param rotationAngle     is of interest.
     * @param anchorPixelPoint is the anchor.
     * @return the translated geo-location.
     */
    public ArrayList<LlgLocation> translateLocationsRotation(ArrayList<LlgLocation> llLocs24326,
                                                             double rotationAngle, PointF anchorPixelPoint) {
        ArrayList<LlgLocation> result = new ArrayList<LlgLocation>();

        // All or nothing: a vertex without a pixel, before or after rotation, returns null.
        for (LlgLocation loc : llLocs24326) {
            GeoCoordinate gc = new GeoCoordinate(loc.lat, loc.lon, 0.0);
            PointF pixel = llgGeoToPixel(gc);
            if (pixel == null) {
                return null;
            } else {
                PointF newPixel = rotatePoint(pixel, rotationAngle, anchorPixelPoint);
                gc = pixelToGeo(newPixel);
                if (gc == null) {
                    return null;
                }
                LlgLocation loc2 = new LlgLocation();
                loc2.lat = gc.getLatitude();
                loc2.lon = gc.getLongitude();
                result.add(loc2);
            }
        }
        return result;
    }

    /**
     * Translate locations  using cartesian offset in map pixel space.
     *
     * @param llLocs24326     is the list of locations for translation.
     * @param cartesianOffset where cartesianOffset is the difference between from pixel to target pixel.
     * @return the translated geo-location.
     */
    public ArrayList<LlgLocation> translateLocationsUsingCartesianOffset(ArrayList<LlgLocation> llLocs24326,
                                                                         PointF cartesianOffset) {
        ArrayList<LlgLocation> result = new ArrayList<LlgLocation>();
        // The offset is in pixels, as returned by translationOffsetForLocationChange. A vertex
        // without a pixel, before or after the shift, returns null.
        for (LlgLocation loc : llLocs24326) {
            GeoCoordinate gc = new GeoCoordinate(loc.lat, loc.lon, 0.0);
            PointF pixel = llgGeoToPixel(gc);
            if (pixel == null) {
                return null;
            }
            pixel.x += cartesianOffset.x;
            pixel.y += cartesianOffset.y;
            gc = pixelToGeo(pixel);
            if (gc == null) {
                return null;
            }
            LlgLocation loc2 = new LlgLocation();
            loc2.lat = gc.getLatitude();
            loc2.lon = gc.getLongitude();
            result.add(loc2);
        }
        return result;
    }

    /**
     * Translate locations using scale factor.
     *
     * @param llLocs24326 is the list of locations for translation.
     * @param scaleFactor is the scale factor  i.e a scale of 1.0 is no change, a factor of 2.0 will scale x2 larger and 0.5 reduces scale by 2.
     * @return the translated geo-location.
     */
    public ArrayList<LlgLocation> translateLocationsUsingScalefactor(ArrayList<LlgLocation> llLocs24326,
                                                                     double scaleFactor) {

        // Scales about the pixel centroid. Worked example: centroid (100, 100), pixel (110, 100)
        // and factor 2 give (120, 100). Any vertex that does not convert returns null for the
        // whole list.
        ArrayList<PointF> pixels = convertLlGLocationsToPointFs(llLocs24326);
        if (pixels == null) {
            return null;
        }
        PointF centroid = Polygon.centroid(pixels);
        if (centroid == null) {
            return null;
        }
        for (PointF pixel : pixels) {
            pixel.x -= centroid.x;   // translate to origin.
            pixel.y -= centroid.y;
            pixel.x *= (float) scaleFactor;
            pixel.y *= (float) scaleFactor;
            pixel.x += centroid.x;
            pixel.y += centroid.y;        // translate back to original from center.
        }
        ArrayList<LlgLocation> result = convertPointFsToLlGLocations(pixels);
        return result;
    }

    /**
     * Translation offset for location change.
     *
     * @param fromloc LLG Location
     * @param toloc   LlG Location
     * @return offset pixel point
     */
    public PointF translationOffsetForLocationChange(LlgLocation fromloc, LlgLocation toloc) {
        PointF result = new PointF();
        GeoCoordinate fromLoc = new GeoCoordinate(fromloc.lat, fromloc.lon, 0.0);
        GeoCoordinate toLoc = new GeoCoordinate(toloc.lat, toloc.lon, 0.0);
        PointF pixelFrom = llgGeoToPixel(fromLoc);
        PointF pixelTo = llgGeoToPixel(toLoc);
        // Null when either point has no pixel.
        if (pixelFrom != null && pixelTo != null) {
            result.x = pixelTo.x - pixelFrom.x;
            result.y = pixelTo.y - pixelFrom.y;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Type is here ref
     *
     * @param type is the type
     * @return true if type is here type ie is of the form 'here.NAME' or 'here NAME'
     */
    public boolean typeIsHereMap(String type) {
        // Case-insensitive test of the first five characters; strings shorter than five are never
        // HERE types.
        boolean result = false;
        if (type.length() >= 5) {
            String s = type.substring(0, 5);
            result = s.equalsIgnoreCase("here ") || s.equalsIgnoreCase("here.");
        }
        return result;
    }

    public interface HerePlaceDetailsListener {
        void responseHerePlaceDetails(String[] output);
    }

    /*
     * true: if we need to use geolocation for setting extents of home button.
     */
    public boolean useGeolocationForHome() {
        // Reads the private "MyPreferences" file; returns false when the key has never been
        // written.
        SharedPreferences sharedPref = mainActivity.getSharedPreferences("MyPreferences", mainActivity.MODE_PRIVATE);
        return sharedPref.getBoolean("UseGeolocation", false);
    }

    /**
     * Raw pixels, not scaled by density.
     */
    public float verticalOffsetForCrossHairs() {
        // touch is under the crosshairs
        return CROSSHAIRS_VERT_OFFSET_PX;
    }

    /**
     * Zoom the map so that the top left of the bounding box is the top left of the hosting map view and the bottom
     * right is the bottom right of the hosting map view.
     *
     * @param boundingBox the rectangular bounding box
     */
    public void zoomTo(GeoBoundingBox boundingBox) {
        map.zoomTo(boundingBox, Map.Animation.LINEAR, -1.0f);
    }

    /**
     * Zoom to include point in bounding box
     *
     * @param points seq to ensure included in bounding box
     */
    public void zoomToIncludePoints(ArrayList<LlgLocation> points) {
        if (points != null && points.size() != 0) {
            GeoBoundingBox bb = boundingBoxForPoints(points);

            // Zoom to the new bounding box.
            if (bb != null) {
                zoomTo(bb);
            }
            // bb is never null here because points is non-empty. A single point or an empty box
            // has no extent to fit, so the map is also centred on the first point.
            if (points.size() == 1 || bb.isEmpty()) {
                setCenter(points.get(0).lat, points.get(0).lon, true);
            }
        }
    }

    /**
     * Mark a location with a flat textured model placed on the map.
     *
     * @param latitude      the latitude
     * @param longitude     the longitude
     * @param image         the texture of the model
     * @param mapObjectList the list of objects to add to
     */
    public void markLocationWithMapLocalModel(double latitude, double longitude, Image image, ArrayList<MapObject> mapObjectList) {
        GeoCoordinate model_location = new GeoCoordinate(latitude, longitude, 0.0);
        // Four vertices of x, y, z forming a square from −2 to 2 on both axes around the anchor,
        // with z = 0: v0 (−2, −2), v1 (2, −2), v2 (−2, 2), v3 (2, 2).
        FloatBuffer vertexBuffer = FloatBuffer.allocate(12);
        float x00 = 0.0f;
        float y00 = 0.0f;
        float radius = 2.0f;
        vertexBuffer.put(x00 - radius);
        vertexBuffer.put(y00 - radius);
        vertexBuffer.put(x00 + 0.0f);
        vertexBuffer.put(x00 + radius);
        vertexBuffer.put(y00 - radius);
        vertexBuffer.put(x00 + 0.0f);
        vertexBuffer.put(x00 - radius);
        vertexBuffer.put(y00 + radius);
        vertexBuffer.put(x00 + 0.0f);
        vertexBuffer.put(x00 + radius);
        vertexBuffer.put(y00 + radius);
        vertexBuffer.put(x00 + 0.0f);

        // Four triangles: the first two cover the square, and the last two repeat them with the
        // opposite winding, so the face is present for both orientations.
        IntBuffer triangleIndexBuffer = IntBuffer.allocate(12);
        triangleIndexBuffer.put(0);
        triangleIndexBuffer.put(2);
        triangleIndexBuffer.put(1);
        triangleIndexBuffer.put(2);
        triangleIndexBuffer.put(3);
        triangleIndexBuffer.put(1);
        triangleIndexBuffer.put(0);
        triangleIndexBuffer.put(1);
        triangleIndexBuffer.put(2);
        triangleIndexBuffer.put(1);
        triangleIndexBuffer.put(3);
        triangleIndexBuffer.put(2);
        // One u, v pair per vertex, in vertex order. v0 takes (1, 1) and v3 takes (0, 0), so the
        // texture is flipped on both axes relative to the vertex layout before the yaw below.
        FloatBuffer textureCoordinateBuffer = FloatBuffer.allocate(8);
        textureCoordinateBuffer.put(1.0f);
        textureCoordinateBuffer.put(1.0f);
        textureCoordinateBuffer.put(1.0f);
        textureCoordinateBuffer.put(0.0f);
        textureCoordinateBuffer.put(0.0f);
        textureCoordinateBuffer.put(1.0f);
        textureCoordinateBuffer.put(0.0f);
        textureCoordinateBuffer.put(0.0f);

        // Create a LocalMesh
        LocalMesh mesh = new LocalMesh();
        mesh.setVertices(vertexBuffer);
        mesh.setVertexIndices(triangleIndexBuffer);
        mesh.setTextureCoordinates(textureCoordinateBuffer);

        // Create a MapObject instance
        MapLocalModel model = new MapLocalModel();
        model.setMesh(mesh);
        model.setTexture(image);
        model.setAnchor(model_location);
        model.setScale(1.0f);

        model.setDynamicScalingEnabled(false);
        model.setYaw(270.0f);

        mapObjectList.add(model);
        map.addMapObject(model);
    }

    /**
     * Draws either a fixed-size bitmap marker or, when resizeOnZoom is true, a 3 m MapCircle that
     * scales with the map. The bitmap is cached under a key of colours, width, radius and name in
     * both cases.
     */
    public void drawPoint(double latitude, double longitude, ArrayList<MapObject> mapObjectList,
                           int strokeColor, int strokeWidth, int fillColor, String tinyName, boolean resizeOnZoom) {

        float radius = 20.0f;
        if (tinyName == null) {
            // Null becomes empty so the cache key and the text-size calculation always get a
            // string.
            tinyName = "";
        }
        GeoCoordinate spotMarkerLocation = new GeoCoordinate(latitude, longitude, 0.0);
        String symbologyURL ="CircleMarker_"+fillColor+"_"+strokeColor+"_"+strokeWidth+"_"+radius+tinyName;

        if (mMarkerCacheMap.get(symbologyURL) == null) {
            Bitmap symbology = createCircleMarkerSymbology(fillColor, strokeColor, strokeWidth, radius, tinyName);
            mMarkerCacheMap.put(symbologyURL, symbology);
        }

        if (resizeOnZoom) {
            MapCircle spotMarkerCircle;
            spotMarkerCircle = new MapCircle(REDLINE_SPOTMARKER_CIRCLE_RADIUS_M, spotMarkerLocation);
            spotMarkerCircle.setFillColor(fillColor);
            spotMarkerCircle.setLineColor(strokeColor);
            spotMarkerCircle.setLineWidth(strokeWidth);
            mapObjectList.add(spotMarkerCircle);
            map.addMapObject(spotMarkerCircle);
        } else {
            MapMarker mapMarker = getMapMarker(symbologyURL,spotMarkerLocation);
            mapObjectList.add(mapMarker);
            map.addMapObject(mapMarker);
        }

    }

    /**
     * Unlike the six-argument form, this adds the line to the map and to mapObjectList, and
     * records it as tempMapPolyline through drawLinewithGeoCoords.
     */
    public void drawLine(ArrayList<LlgLocation> poly2D, ArrayList<MapObject> mapObjectList, int color, int lineWidth,
                         boolean isDashedLine, boolean showSpotMarker, boolean spotMarkerShowsCircle) {

        if (poly2D == null || poly2D.size() == 0) {
            return ;
        }
        if (showSpotMarker) {
            redlineSpotMarkerShow(poly2D.get(poly2D.size() -1).lat, poly2D.get(poly2D.size()-1).lon,
                    spotMarkerShowsCircle, spotMarkerShowsCircle);
        }
        if (poly2D.size() == 1) {
            return ;    // don't bother drawing tiny points
        }

        ArrayList<GeoCoordinate> geoPoints = new ArrayList<>();
        for (LlgLocation location : poly2D) {
            geoPoints.add(new GeoCoordinate(location.lat, location.lon, 0.0));
        }
        drawLinewithGeoCoords(geoPoints, mapObjectList, color, lineWidth, isDashedLine);
    }

    public void drawLine(ArrayList<LlgLocation> poly2D, ArrayList<MapObject> mapObjectList, int line_1_color,
                         int line_1_width, int line_2_color, int line_2_width, boolean isDashedLine, boolean showSpotMarker,
                         boolean spotMarkerShowsCircle) {

        if (poly2D == null || poly2D.size() == 0) {
            return ;
        }
        if (showSpotMarker) {
            redlineSpotMarkerShow(poly2D.get(poly2D.size() -1).lat, poly2D.get(poly2D.size()-1).lon,
                    spotMarkerShowsCircle, spotMarkerShowsCircle);
        }
        if (poly2D.size() == 1) {
            return ;    // don't bother drawing tiny points
        }

        MapPolyline polyline_1 = null;
        // Each inner drawLine shows the spot marker again, and redlineSpotMarkerShow removes the
        // previous one first, so only one remains. A width of 0 or less skips that line.
        if (line_1_width > 0.0) {
            polyline_1 = drawLine(poly2D, line_1_color, line_1_width, isDashedLine, showSpotMarker, spotMarkerShowsCircle);
        }
        MapPolyline polyLine_2 = null;
        if (line_2_width > 0) {
            polyLine_2 = drawLine(poly2D, line_2_color, line_2_width, isDashedLine, showSpotMarker, spotMarkerShowsCircle);
        }

        // Both lines go into one container, added as a single list entry.
        MapContainer  polyPoly = new MapContainer();
        if (polyLine_2 != null) {
            polyPoly.addMapObject(polyLine_2);
        }
        if (polyline_1 != null) {
            polyPoly.addMapObject(polyline_1);
        }

        mapObjectList.add(polyPoly);
        map.addMapObject(polyPoly);
    }


    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable configured colour. The
     * parsed value is kept in a static field that the array form of focusFeature also draws with.
     */
    public void drawPoint(double latitude, double longitude, ArrayList<MapObject> mapObjectList) {
        int strokeWidth = HIGHLIGHT_CIRCLE_LINE_WIDTH;
        int fillColor = HIGHLIGHT_FILL_COLOUR;

        String colorString = SDMConfigProcessor.getInstance().getHighlightStrokeColor();
        mHighlightStrokColour = Color.parseColor(colorString);

        // creating default colors otherwise color will be transparent
        if (mHighlightStrokColour == 0){
            mHighlightStrokColour = HIGHLIGHT_COLOUR;
        }
        drawPoint(latitude, longitude, mapObjectList, mHighlightStrokColour, strokeWidth, fillColor, "", false);
    }

    /**
     * Called again with one more vertex each time while a polygon is being drawn. Fewer than three
     * points draw a line. At three, the remembered construction lines are taken down. Above three,
     * the previous polygon, its label and the last temporary line are removed before redrawing.
     * Removal pops entries from the end of mapObjectList, so it relies on the previous step's
     * objects being the last ones added; changing what a step adds means changing these counts.
     */
    public boolean drawPolygon(ArrayList<LlgLocation> latLons, ArrayList<MapObject> mapObjectList, int color,
                               int lineWidth, int shadeArgb, boolean isDashedLine, boolean polygonUnderConstruction, String blackLineTinyName) {
        if (latLons == null) {
            return false;
        }

        if (latLons.size() < 3) {
            drawLine(latLons, mapObjectList, color, HIGHLIGHT_LINE_WIDTH, isDashedLine, true, false);
            if (polyLinesForPolygonUnderConstruction == null) {
                polyLinesForPolygonUnderConstruction = new ArrayList<>();
            }
            if (mapObjectList != null) {
                if (mapObjectList.size() > 0) {
                    // With two points the line is the last entry, because drawLine adds the spot
                    // marker before the line.
                    if (latLons.size() == 2) {
                        polyLinesForPolygonUnderConstruction.add((MapPolyline) mapObjectList.get(mapObjectList.size()-1));
                    }
                }
            }
            return true;
        } else if (latLons.size() == 3) {
            if (polyLinesForPolygonUnderConstruction != null) {
                for (MapPolyline mapPolyline : polyLinesForPolygonUnderConstruction) {
                    map.removeMapObject(mapPolyline);
                    if (mapObjectList != null) {
                        if (mapObjectList.size() > 0) {
                            // One entry is popped per remembered line, on the assumption that they
                            // are still at the end of the list.
                            mapObjectList.remove(mapObjectList.size() - 1);
                        }
                    }
                }
            }
            polyLinesForPolygonUnderConstruction = null;
        }

        if (polygonUnderConstruction && latLons.size() > 3) {
            if (this.polygonUnderConstruction != null) {
                if (mapObjectList != null) {
                    if (mapObjectList.size() > 0) {
                        mapObjectList.remove(mapObjectList.size() - 1);
                        if (blackLineTinyName != null) {
                            // drawPolygonwithGeoCoords adds the polygon and then its centroid
                            // label, so a label means a second entry to pop.
                            if (mapObjectList.size() > 0 && LlgConstants.IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY) {
                                mapObjectList.remove(mapObjectList.size()-1);
                            }
                        }
                    }
                }
                map.removeMapObject(this.polygonUnderConstruction);
                this.polygonUnderConstruction = null;
                if (LlgConstants.IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY) {
                    map.removeMapObject(centroidTextMarker);
                    centroidTextMarker = null;
                }
            }
            if (tempMapPolyline != null) {
                if (mapObjectList != null) {
                    if (mapObjectList.size() > 0) {
                        mapObjectList.remove(mapObjectList.size() - 1);
                        if (mapObjectList.size() > 0) {
                            mapObjectList.remove(mapObjectList.size() - 1);
                        }
                    }
                }
                map.removeMapObject(tempMapPolyline);
                tempMapPolyline = null;
            }
        }

        ArrayList<GeoCoordinate> latLonCoords = new ArrayList<>();
        ArrayList<PointF> focusPixels = new ArrayList<>();
        for (LlgLocation latLon : latLons) {
            GeoCoordinate gc = new GeoCoordinate(latLon.lat, latLon.lon,0.0);
            latLonCoords.add(gc);
            PointF pf = llgGeoToPixel(gc);
            focusPixels.add(pf);
        }
        // An invalid ring is closed and passed on, and drawPolygonwithGeoCoords draws a line
        // instead whenever the map rejects the ring. isPolygonInvalid records the outcome for
        // callers.
        if (!isValidPolygon(latLons)) {
            if (!latLonCoords.get(0).equals(latLonCoords.get(latLonCoords.size()-1))) {
                latLonCoords.add(latLonCoords.get(0));  // push on anoher endpoint.
            }
            isPolygonInvalid = true;
        } else {
            isPolygonInvalid = false;
        }
        // Without the watermark flag, clearing the pixels and the name stops
        // drawPolygonwithGeoCoords from placing a centroid label.
        if (!LlgConstants.IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY) {
            focusPixels.clear();
            blackLineTinyName = null;
        }
        drawPolygonwithGeoCoords(latLonCoords, mapObjectList, color, lineWidth, shadeArgb, polygonUnderConstruction, blackLineTinyName, focusPixels);
        return true;
    }
}
