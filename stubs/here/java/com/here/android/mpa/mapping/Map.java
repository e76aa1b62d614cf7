// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.Map.
// No renderer: the map keeps its state (centre, zoom, orientation, tilt, scheme, layers, objects,
// raster tile sources) and converts between pixels and coordinates with Web Mercator on 256 px
// tiles over the size of the view it belongs to.
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.common.ViewRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {
    public static final float MOVE_PRESERVE_ORIENTATION = -1.0f;
    static final double TILE_SIZE = 256.0;
    static final double MAX_LATITUDE = 85.05112878;
    /** How far (pixels) from a line or a point a tap still selects it. */
    static final float SELECT_TOLERANCE = 12f;

    public enum Animation { NONE, LINEAR, BOW }

    public enum LayerCategory { BACKGROUND }

    public enum FleetFeature { CONGESTION_ZONES, TRUCK_RESTRICTIONS }

    public enum Projection { GLOBE }

    public interface OnTransformListener {
        void onMapTransformStart();

        void onMapTransformEnd(MapState mapState);
    }

    /** A pixel position computed for a coordinate. */
    public static class PixelResult {
        private final PointF result;

        PixelResult(PointF result) {
            this.result = result;
        }

        public PointF getResult() {
            return result;
        }
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnTransformListener> transformListeners = new CopyOnWriteArrayList<>();
    private final List<MapObject> mapObjects = new ArrayList<>();
    private final List<MapRasterTileSource> rasterTileSources = new ArrayList<>();
    private GeoCoordinate center = new GeoCoordinate(0, 0);
    private double zoomLevel = 2.0;
    private float orientation;
    private float tilt;
    private PointF transformCenter;
    private String mapScheme = "normal.day";
    private EnumSet<LayerCategory> visibleLayers = EnumSet.allOf(LayerCategory.class);
    private EnumSet<FleetFeature> fleetFeatures = EnumSet.noneOf(FleetFeature.class);
    private boolean trafficInfoVisible;
    private boolean cartoMarkersVisible = true;
    private boolean extrudedBuildingsVisible = true;
    private boolean extendedZoomLevelsEnabled;
    private Projection projection;
    private boolean transformEndPending;

    /** A map drawn into view; its size is the view's size. */
    public Map(View view) {
        this.view = view;
    }

    // ---- size and projection ----

    public int getWidth() {
        if (view != null && view.getWidth() > 0) return view.getWidth();
        DisplayMetrics dm = view != null ? view.getResources().getDisplayMetrics() : null;
        return dm != null ? dm.widthPixels : 0;
    }

    public int getHeight() {
        if (view != null && view.getHeight() > 0) return view.getHeight();
        DisplayMetrics dm = view != null ? view.getResources().getDisplayMetrics() : null;
        return dm != null ? dm.heightPixels : 0;
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoomLevel);
    }

    static double worldX(double lon, double worldSize) {
        return (lon + 180.0) / 360.0 * worldSize;
    }

    static double worldY(double lat, double worldSize) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * worldSize;
    }

    private static double lonOf(double x, double worldSize) {
        double lon = x / worldSize * 360.0 - 180.0;
        return ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    private static double latOf(double y, double worldSize) {
        double n = Math.PI * (1 - 2 * y / worldSize);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Metres covered by one pixel at latitude lat. */
    double metresPerPixel(double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137.0 / worldSize();
    }

    /** Screen pixel of a coordinate (orientation applied about the transform centre). */
    PointF toPixel(GeoCoordinate c) {
        double ws = worldSize();
        double dx = worldX(c.getLongitude(), ws) - worldX(center.getLongitude(), ws);
        double dy = worldY(c.getLatitude(), ws) - worldY(center.getLatitude(), ws);
        if (dx > ws / 2) dx -= ws;
        if (dx < -ws / 2) dx += ws;
        double t = Math.toRadians(orientation);
        PointF tc = getTransformCenter();
        return new PointF((float) (tc.x + dx * Math.cos(t) + dy * Math.sin(t)),
                (float) (tc.y - dx * Math.sin(t) + dy * Math.cos(t)));
    }

    /** World pixel (at the current zoom) under a screen pixel. */
    private double[] toWorld(float px, float py) {
        double ws = worldSize();
        PointF tc = getTransformCenter();
        double sx = px - tc.x, sy = py - tc.y, t = Math.toRadians(orientation);
        double dx = sx * Math.cos(t) - sy * Math.sin(t);
        double dy = sx * Math.sin(t) + sy * Math.cos(t);
        return new double[] {worldX(center.getLongitude(), ws) + dx, worldY(center.getLatitude(), ws) + dy};
    }

    public GeoCoordinate pixelToGeo(PointF point) {
        double ws = worldSize();
        double[] w = toWorld(point.x, point.y);
        if (w[1] < 0 || w[1] > ws) return null;
        return new GeoCoordinate(latOf(w[1], ws), lonOf(w[0], ws));
    }

    public PixelResult projectToPixel(GeoCoordinate coordinate) {
        return new PixelResult(toPixel(coordinate));
    }

    public GeoBoundingBox getBoundingBox() {
        double ws = worldSize();
        float w = getWidth(), h = getHeight();
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (float[] corner : new float[][] {{0, 0}, {w, 0}, {0, h}, {w, h}}) {
            double[] p = toWorld(corner[0], corner[1]);
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        minY = Math.max(0, minY);
        maxY = Math.min(ws, maxY);
        double west = maxX - minX >= ws ? -180 : lonOf(minX, ws);
        double east = maxX - minX >= ws ? 180 : lonOf(maxX, ws);
        return new GeoBoundingBox(new GeoCoordinate(latOf(minY, ws), west), new GeoCoordinate(latOf(maxY, ws), east));
    }

    // ---- camera ----

    public GeoCoordinate getCenter() {
        return new GeoCoordinate(center.getLatitude(), center.getLongitude());
    }

    public void setCenter(GeoCoordinate point, Animation animation) {
        setCenter(point, animation, zoomLevel, orientation, tilt);
    }

    /** A negative zoom, orientation or tilt keeps the current value. */
    public void setCenter(GeoCoordinate point, Animation animation, double level, float orientation, float tilt) {
        GeoCoordinate c = new GeoCoordinate(point.getLatitude(), point.getLongitude());
        double z = level < 0 ? zoomLevel : clampZoom(level);
        float o = orientation < 0 ? this.orientation : orientation % 360f;
        float t = tilt < 0 ? this.tilt : tilt;
        if (c.equals(center) && z == zoomLevel && o == this.orientation && t == this.tilt) return;
        transformStart();
        center = c;
        zoomLevel = z;
        this.orientation = o;
        this.tilt = t;
        transformEnd();
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double level) {
        setCenter(center, Animation.NONE, level, orientation, tilt);
    }

    /**
     * The animation is dropped here too, so the zoom is set at once rather than animated as in the
     * HERE SDK.
     */
    public void setZoomLevel(double level, Animation animation) {
        setZoomLevel(level);
    }

    public double getMaxZoomLevel() {
        return extendedZoomLevelsEnabled ? 22.0 : 20.0;
    }

    private double clampZoom(double level) {
        return Math.max(0.0, Math.min(getMaxZoomLevel(), level));
    }

    public float getOrientation() {
        return orientation;
    }

    public void setOrientation(float orientation) {
        setCenter(center, Animation.NONE, zoomLevel, ((orientation % 360f) + 360f) % 360f, tilt);
    }

    /**
     * As with zoom, the animation is dropped and the new orientation applies at once.
     */
    public void setOrientation(float orientation, Animation animation) {
        setOrientation(orientation);
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        setCenter(center, Animation.NONE, zoomLevel, orientation, Math.max(0f, tilt));
    }

    /** Centres the box and picks the largest zoom at which it fits the view. */
    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        zoomTo(box, animation, orientation, tilt);
    }

    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation, float tilt) {
        float o = orientation < 0 ? this.orientation : orientation;
        double spanX = worldX(box.getBottomRight().getLongitude(), TILE_SIZE) - worldX(box.getTopLeft().getLongitude(), TILE_SIZE);
        double spanY = worldY(box.getBottomRight().getLatitude(), TILE_SIZE) - worldY(box.getTopLeft().getLatitude(), TILE_SIZE);
        double t = Math.toRadians(o);
        double rotX = Math.abs(spanX * Math.cos(t)) + Math.abs(spanY * Math.sin(t));
        double rotY = Math.abs(spanX * Math.sin(t)) + Math.abs(spanY * Math.cos(t));
        double z = getMaxZoomLevel();
        if (rotX > 0 || rotY > 0) {
            double fit = Math.min(rotX > 0 ? getWidth() / rotX : Double.MAX_VALUE, rotY > 0 ? getHeight() / rotY : Double.MAX_VALUE);
            z = Math.log(fit) / Math.log(2);
        }
        double midY = (worldY(box.getTopLeft().getLatitude(), TILE_SIZE) + worldY(box.getBottomRight().getLatitude(), TILE_SIZE)) / 2;
        GeoCoordinate mid = new GeoCoordinate(latOf(midY, TILE_SIZE), box.getCenter().getLongitude());
        setCenter(mid, animation, clampZoom(z), o, tilt);
    }

    public PointF getTransformCenter() {
        return transformCenter != null ? new PointF(transformCenter.x, transformCenter.y)
                : new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public void setTransformCenter(PointF point) {
        transformCenter = new PointF(point.x, point.y);
    }

    // ---- transform listeners ----

    public void addTransformListener(OnTransformListener listener) {
        if (!transformListeners.contains(listener)) transformListeners.add(listener);
    }

    private void transformStart() {
        if (transformEndPending) return;
        for (OnTransformListener l : transformListeners) l.onMapTransformStart();
    }

    /** One end is reported, on the main looper, for the changes made before it runs. */
    private void transformEnd() {
        if (transformEndPending) return;
        transformEndPending = true;
        handler.post(() -> {
            transformEndPending = false;
            MapState state = new MapState(getCenter(), zoomLevel, orientation, tilt);
            for (OnTransformListener l : transformListeners) l.onMapTransformEnd(state);
        });
    }

    // ---- appearance ----

    public String getMapScheme() {
        return mapScheme;
    }

    public void setMapScheme(String scheme) {
        mapScheme = scheme;
    }

    public EnumSet<LayerCategory> getVisibleLayers() {
        return EnumSet.copyOf(visibleLayers);
    }

    public void setVisibleLayers(EnumSet<LayerCategory> layers, boolean visible) {
        if (visible) visibleLayers.addAll(layers);
        else visibleLayers.removeAll(layers);
    }

    public EnumSet<FleetFeature> getFleetFeaturesVisible() {
        return EnumSet.copyOf(fleetFeatures);
    }

    public void setFleetFeaturesVisible(EnumSet<FleetFeature> features) {
        fleetFeatures = EnumSet.noneOf(FleetFeature.class);
        fleetFeatures.addAll(features);
    }

    public void setTrafficInfoVisible(boolean visible) {
        trafficInfoVisible = visible;
    }

    public void setCartoMarkersVisible(boolean visible) {
        cartoMarkersVisible = visible;
    }

    public void setExtrudedBuildingsVisible(boolean visible) {
        extrudedBuildingsVisible = visible;
    }

    public void setExtendedZoomLevelsEnabled(boolean enabled) {
        extendedZoomLevelsEnabled = enabled;
        if (zoomLevel > getMaxZoomLevel()) setZoomLevel(getMaxZoomLevel());
    }

    public void setProjectionMode(Projection projection) {
        this.projection = projection;
    }

    // ---- raster tile sources ----

    public boolean addRasterTileSource(MapRasterTileSource source) {
        if (source == null || rasterTileSources.contains(source)) return false;
        return rasterTileSources.add(source);
    }

    public boolean removeRasterTileSource(MapRasterTileSource source) {
        return rasterTileSources.remove(source);
    }

    // ---- map objects ----

    public boolean addMapObject(MapObject object) {
        if (object == null || mapObjects.contains(object)) return false;
        return mapObjects.add(object);
    }

    public boolean addMapObjects(List<MapObject> objects) {
        boolean all = true;
        for (MapObject o : objects) all &= addMapObject(o);
        return all;
    }

    public boolean removeMapObject(MapObject object) {
        return mapObjects.remove(object);
    }

    public boolean removeMapObjects(List<MapObject> objects) {
        boolean all = true;
        for (MapObject o : new ArrayList<>(objects)) all &= removeMapObject(o);
        return all;
    }

    /** The visible objects at a pixel, the last added first. */
    public List<ViewObject> getSelectedObjects(PointF point) {
        List<ViewObject> hits = new ArrayList<>();
        for (MapObject o : visibleObjects()) {
            if (o.hit(this, point.x, point.y)) hits.add(o);
        }
        return hits;
    }

    /** The visible objects whose drawn extent meets the pixel rectangle, the last added first. */
    public List<ViewObject> getSelectedObjects(ViewRect rect) {
        RectF area = new RectF(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        List<ViewObject> hits = new ArrayList<>();
        for (MapObject o : visibleObjects()) {
            RectF b = o.pixelBounds(this);
            if (b != null && RectF.intersects(area, b)) hits.add(o);
        }
        return hits;
    }

    private List<MapObject> visibleObjects() {
        List<MapObject> out = new ArrayList<>();
        for (MapObject o : mapObjects) o.collectVisible(out);
        Collections.reverse(out);
        return out;
    }
}
