/*
 * Turns a JSON style description and GeoRSS channel data into map symbols. createSymbology
 * produces one Bitmap: either an image downloaded from "externalGraphic", or a circle drawn from
 * pointRadius, stroke and fill settings. getImageSymbology walks a channel's items and builds HERE
 * map objects for them. A polygon item gets a polygon (or a fallback polyline) plus a marker at
 * its center, while a point item gets just a marker. Style values come through small getters that
 * fall back to the public defaults, and getARGB merges a "#rrggbb" color with a 0 to 1 opacity.
 * Markers take their bitmap from the shared static cache keyed by URL, which this class only
 * reads.
 */
package com.zalrobex.llgsdk.georss.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolygon;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.geometry.model.Polygon;
import com.zalrobex.llgsdk.georss.model.GeoRssChannel;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.util.controller.InternetUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoRssSymbology {

    private static final String TAG = "GeoRssSymbology";
    /**
     * Radii are in dp; getPointRadius clamps any configured radius into the range set by
     * minPointRadius and maxPointRadius.
     */
    public static final float defaultPointRadius = 25;
    public static final float minPointRadius = 6;
    public static final float maxPointRadius = 50;
    public static final float defaultStrokeWidth = 5;
    /**
     * Opacities use the 0 to 1 scale that getARGB converts to an alpha byte.
     */
    public static final float defaultFillOpacity = 0.2f;
    public static final float defaultStrokeOpacity = 0.5f;
    public static final String defaultStrokeLinecap = "round";
    public static final String defaultFillColor = "#00ff00";
    public static final String defaultStrokeColor = "#0000ff";

    /**
     * Keyed by the icon URL passed to getImageSymbology; getMapMarker reads it, and a missing key
     * makes the marker use the launcher image.
     */
    public static final HashMap<String, Bitmap> imageSymbologyCache = new HashMap<>();


    /**
     * Returns null only when the download yields no stream; an image that downloads but fails to
     * decode is replaced by the launcher icon instead.
     */
    public static Bitmap createSymbology(
            JSONObject symbologyJsonObject,
            Context context
    ) throws JSONException, IOException {

        Bitmap bm;

        if (symbologyJsonObject.has("externalGraphic")) {

            InputStream imageInputStream = InternetUtil.downloadUrl(symbologyJsonObject.getString("externalGraphic"));
            if (imageInputStream == null) return null;
            bm = BitmapFactory.decodeStream(imageInputStream);
            InternetUtil.closeStream(imageInputStream);

            if (bm == null) {
                bm = BitmapFactory.decodeResource(context.getResources(), ImgRepo.ic_launcher);
            }

            int graphicHeight = symbologyJsonObject.optInt("graphicHeight");
            int graphicWidth = symbologyJsonObject.optInt("graphicWidth");

        } else {

            Paint vectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            float pointRadiusDp = getPointRadius(symbologyJsonObject);
            float strokeWidthDp = getStrokeWidth(symbologyJsonObject);
            float scale = context.getResources().getDisplayMetrics().density;

            float pointRadiusPx = pointRadiusDp * scale;
            float strokeWidthPx = strokeWidthDp * scale;

            // Leaves room for the half of the stroke that lies outside the circle, plus half a
            // pixel. Radius 25 dp, stroke 5 dp and density 2 give 5 + 0.5 + 50 = 55.5, which
            // rounds to 56, so the bitmap is 112x112 and the stroke's outer edge (55 px) fits.
            float width = strokeWidthPx / 2 + 0.5f + pointRadiusPx;

            bm = Bitmap.createBitmap(
                    Math.round(width) * 2,
                    Math.round(width) * 2,
                    Bitmap.Config.ARGB_8888
            );

            float mX = bm.getWidth() / 2f;
            float mY = bm.getHeight() / 2f;

            Canvas vectorCanvas = new Canvas(bm);
            vectorPaint.setDither(true);

            String strokeColor = getStrokeColor(symbologyJsonObject);
            double strokeOpacity = getStrokeOpacity(symbologyJsonObject);
            String linecap = getStrokeLinecap(symbologyJsonObject);
            // A linecap other than these three leaves the Paint's default cap in place.
            if (linecap.equalsIgnoreCase("round")) {
                vectorPaint.setStrokeCap(Paint.Cap.ROUND);
            } else if (linecap.equalsIgnoreCase("butt")) {
                vectorPaint.setStrokeCap(Paint.Cap.BUTT);
            } else if (linecap.equalsIgnoreCase("square")) {
                vectorPaint.setStrokeCap(Paint.Cap.SQUARE);
            }
            vectorPaint.setColor(getARGB(strokeColor, strokeOpacity));
            vectorPaint.setStrokeWidth(strokeWidthPx);
            vectorPaint.setStyle(Paint.Style.STROKE);
            // The stroke ring is drawn first; the fill drawn next on the same circle covers the
            // inner half of the stroke and blends with it.
            vectorCanvas.drawCircle(mX, mY, pointRadiusPx, vectorPaint);

            String fillColor = getFillColor(symbologyJsonObject);
            double fillOpacity = getFillOpacity(symbologyJsonObject);
            vectorPaint.setColor(getARGB(fillColor, fillOpacity));
            vectorPaint.setStyle(Paint.Style.FILL);
            vectorCanvas.drawCircle(mX, mY, pointRadiusPx, vectorPaint);

        }

        return bm;

    }

    /*
     ARGB handles opacity on a scale between 0 and 255
     OL handles a range of 0 to 1
     So here we convert as follows
     OL    |    ARGB
     1    255
     0    0
    */
    private static int getARGB(String strokeKey, double opacityVal) {
        // Out-of-range opacity, including the NaN that optDouble returns for non-numeric text,
        // skips to the else branch and uses the color unchanged.
        if (opacityVal >= 0 && opacityVal <= 1) {
            // Opacity 0.5 gives round(127.5) = 128, i.e. "80", so "#0000ff" becomes "#800000ff";
            // 0.2 gives 51, i.e. "33".
            long hex = Math.round(opacityVal * 255);
            String hexAlpha = Long.toHexString(hex);
            // Values below 16 give a single hex digit, e.g. 0.02 * 255 rounds to 5, which must
            // become "05" to keep the string the right length.
            if (hexAlpha.length() == 1) {
                hexAlpha = "0" + hexAlpha;
            }
            // The alpha is spliced in after the '#', so the input must be "#rrggbb"; a named color
            // such as "red" has no '#' and is parsed fully opaque.
            String strokeString = strokeKey.replace("#", "#" + hexAlpha);
            return Color.parseColor(strokeString);
        } else {
            return Color.parseColor(strokeKey);
        }
    }

    private static String getFillColor(JSONObject optionsObj) {
        String fillColor = optionsObj.has("fillColor") ? optionsObj.optString("fillColor") : defaultFillColor;
        // A key that is present but empty also falls back to the default color.
        return !fillColor.isEmpty() ? fillColor : defaultFillColor;
    }

    private static double getFillOpacity(JSONObject optionsObj) {
        double fillOpacity;
        if (optionsObj.has("fillOpacity")) {
            // Non-numeric values come back as NaN, which makes getARGB ignore the opacity.
            fillOpacity = optionsObj.optDouble("fillOpacity");
        } else {
            fillOpacity = defaultFillOpacity;
        }
        return fillOpacity;
    }


    private static GeoCoordinate getGeoCoordinate(String geoPoint) {
        // Expects "lat lon" separated by exactly one space, the form GeoRssXmlParser normalizes
        // points to.
        String[] locationArray = geoPoint.split(" ");
        double lat = Double.valueOf(locationArray[0]);
        double lon = Double.valueOf(locationArray[1]);
        return new GeoCoordinate(lat, lon);
    }

    /**
     * Polygon items add a shape followed by a marker. They add nothing if both shape constructions
     * fail or the style JSON cannot be parsed. All other items add one marker, whose bitmap is
     * looked up by fileUrl.
     */
    public static ArrayList<MapObject> getImageSymbology(
            String fileUrl,
            GeoRssChannel rssChannel,
            String symbologyString
    ) {

        ArrayList<MapObject> mapObjectList = new ArrayList<>();

        for (GeoRssItem item : rssChannel.getRssItems()) {

            GeoCoordinate geoCoordinateCenter;

            if (item.getGeoRssPolygon() != null) {

                Trace.d(TAG, "get image symb - " + item.getGeoRssPolygon());
                String geoPolygon = item.getGeoRssPolygon();

                double lat;
                double lon;

                String[] values = geoPolygon.split(" ");

                // Values are read as lat/lon pairs; a trailing odd value is ignored, so "10 20 30
                // 40 50" yields two points.
                PointF[] pointFArray = new PointF[values.length / 2];

                for (int i = 0; i + 1 < values.length; i += 2) {
                    try {
                        lat = Double.parseDouble(values[i]);
                        lon = Double.parseDouble(values[i + 1]);
                        // Stores latitude in x and longitude in y; a pair that fails to parse
                        // leaves a null slot, which the next loop skips.
                        pointFArray[i / 2] = new PointF((float) lat, (float) lon);
                    } catch (NumberFormatException nf) {
                        Trace.e(TAG, "Georss polygon format: " + nf.toString());
                    }

                }

                ArrayList<GeoCoordinate> geoCoordinateList = new ArrayList<>();
                ArrayList<LlgLocation> llgLocationList = new ArrayList<>();

                for (PointF p : pointFArray) {

                    if (p == null) continue;
                    geoCoordinateList.add(new GeoCoordinate(p.x, p.y, 0));
                    llgLocationList.add(new LlgLocation(p.x, p.y));

                }

                // With no parsable vertex there is no center, because polygonLocation needs a
                // non-empty list.
                if (geoCoordinateList.size() > 0) {
                    LlgLocation centerLocation = polygonLocation(llgLocationList);
                    geoCoordinateCenter = new GeoCoordinate(centerLocation.lat, centerLocation.lon);
                } else {
                    geoCoordinateCenter = null;
                }

                // Fall back to a polyline when the coordinates don't form a valid polygon
                boolean polygon = true;
                MapPolygon mapPolygon = null;
                MapPolyline mapPolyline = null;
                try {
                    GeoPolygon geoPolygon2 = new GeoPolygon(geoCoordinateList);
                    mapPolygon = new MapPolygon(geoPolygon2);
                } catch (Exception e) {
                    try {
                        GeoPolyline geoPolyline = new GeoPolyline(geoCoordinateList);
                        mapPolyline = new MapPolyline(geoPolyline);
                        polygon = false;
                    } catch (Exception e2) {
                        // The item is skipped entirely, including its marker.
                        continue;
                    }
                }

                try {

                    // The style string is parsed again for every polygon item; a parse failure
                    // drops only this item's shape and marker.
                    JSONObject symbologyJsonObject = new JSONObject(symbologyString);

                    // optInt truncates a fractional width (2.7 becomes 2) and gives 0 when the key
                    // is missing, unlike createSymbology, which falls back to defaultStrokeWidth.
                    double strokeWidth = symbologyJsonObject.optInt("strokeWidth");
                    int mStrokeColor = getARGB(
                            getStrokeColor(symbologyJsonObject),
                            getStrokeOpacity(symbologyJsonObject));

                    int fillColor = getARGB(
                            getFillColor(symbologyJsonObject),
                            getFillOpacity(symbologyJsonObject));

                    if (polygon) {
                        mapPolygon.setLineColor(mStrokeColor);
                        mapPolygon.setLineWidth((int) strokeWidth);
                        mapPolygon.setFillColor(fillColor);
                        mapObjectList.add(mapPolygon);
                    } else {
                        // A polyline has no interior, so the fill color is not applied.
                        mapPolyline.setLineColor(mStrokeColor);
                        mapPolyline.setLineWidth((int) strokeWidth);
                        mapObjectList.add(mapPolyline);
                    }

                    mapObjectList.add(getMapMarker(fileUrl, geoCoordinateCenter));

                } catch (JSONException e) {
                    Trace.d("JSON Error: ", e.toString());
                }

            } else {

                // A georss point string takes priority over separate lat/long values; the parser
                // only keeps point-less items that have both lat and long set.
                if (item.getGeoRssPoint() != null) {

                    String geoPoint = item.getGeoRssPoint();
                    geoCoordinateCenter = getGeoCoordinate(geoPoint);

                } else {

                    double lat = item.getGeoLat();
                    double lon = item.getGeoLong();
                    geoCoordinateCenter = new GeoCoordinate(lat, lon);

                }
                mapObjectList.add(getMapMarker(fileUrl, geoCoordinateCenter));

            }



        }

        return mapObjectList;

    }

    /**
     * Uses the cached bitmap for the URL when present, otherwise the launcher resource; if loading
     * that resource throws, the marker is still created with an empty image.
     */
    private static MapMarker getMapMarker(String iconUrlStr, GeoCoordinate geoCoordinateCenter) {
        Image icon2 = new Image();
        if (imageSymbologyCache.containsKey(iconUrlStr)) {
            icon2.setBitmap(imageSymbologyCache.get(iconUrlStr));
        } else {
            try {
                icon2.setImageResource(ImgRepo.ic_launcher);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new MapMarker(geoCoordinateCenter, icon2);
    }


    private static float getPointRadius(JSONObject optionsObj) {
        // A radius of 80 is cut to 50 and a radius of 2 is raised to 6.
        float pointRadius = optionsObj.has("pointRadius") ? (float) optionsObj.optDouble("pointRadius") : defaultPointRadius;

        if (pointRadius > maxPointRadius) {
            pointRadius = maxPointRadius;
        }

        if (pointRadius < minPointRadius) {
            pointRadius = minPointRadius;
        }

        return pointRadius;
    }

    private static String getStrokeColor(JSONObject optionsObj) {
        String strokeColor = optionsObj.has("strokeColor") ? optionsObj.optString("strokeColor") : defaultStrokeColor;
        return !strokeColor.isEmpty() ? strokeColor : defaultStrokeColor;
    }

    private static String getStrokeLinecap(JSONObject optionsObj) {
        String linecap = optionsObj.has("strokeLinecap") ? optionsObj.optString("strokeLinecap") : defaultStrokeLinecap;
        return !linecap.isEmpty() ? linecap : defaultStrokeLinecap;
    }

    private static float getStrokeOpacity(JSONObject optionsObj) {
        // Unlike the radius, stroke opacity and width are not clamped here.
        float strokeOpacity = optionsObj.has("strokeOpacity") ? (float) optionsObj.optDouble("strokeOpacity") : defaultStrokeOpacity;
        return strokeOpacity;
    }

    private static float getStrokeWidth(JSONObject optionsObj) {
        float strokeWidth = optionsObj.has("strokeWidth") ? (float) optionsObj.optDouble("strokeWidth") : defaultStrokeWidth;
        return strokeWidth;
    }

    /**
     * Averages the vertices in Mercator plane coordinates, which is a vertex mean rather than an
     * area centroid. A ring that repeats its first vertex at the end counts that vertex twice. The
     * list must not be empty, because the first element is read unconditionally.
     */
    public static LlgLocation polygonLocation(ArrayList<LlgLocation> locations) {
        // Defaults to the first vertex; replaced by the centroid when it lies inside the polygon
        LlgLocation centroid = locations.get(0);

        // Projecting first lets the average and the inside test work on planar x/y values.
        ArrayList<PointF> points = WorldMapAdapter.locationArrayToCartesianMercator(locations);
        if (points == null || points.size() <= 0)
            return centroid;

        float sumX = 0.0f;
        float sumY = 0.0f;

        for (PointF point : points) {
            sumX += point.x;
            sumY += point.y;
        }

        PointF centroidPoint = new PointF(
                sumX / points.size(),
                sumY / points.size()
        );

        // For concave shapes such as an L or a crescent the mean can fall outside; the first
        // vertex is used then, so the marker always sits on the shape's boundary or inside it.
        if (Polygon.containsPoint(points, centroidPoint)) {
            LlgLocation weightedLocation = WorldMapAdapter.locationFromCartesionMercator(centroidPoint);
            if (weightedLocation != null)
                return weightedLocation;
        }

        return centroid;
    }

}
