/*
 * Guides the user toward a target location on a HERE map. It draws a grey line from the current
 * position to the target and a red arrow along part of that line, and it turns the map to follow
 * the device's compass heading. engageGuidanceModeForLocation stores the target, turns on
 * geolocation and registers the magnetometer and accelerometer listeners.
 * drawGuidanceIndicatorFromLocation then records each new position and redraws the line and arrow.
 * onSensorChanged turns paired sensor readings into a smoothed true heading, sets the map
 * orientation and redraws when the zoom changes, and disengageGuidanceMode undoes all of this.
 */
package com.zalrobex.llgsdk.guidance.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapPolyline;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geometry.controller.GeoConnect;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.guidance.model.SimpleLowPassFilter;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.Objects;

public class LlgGuidance implements SensorEventListener {

    private static final String TAG = "LlgGuidance";

    /**
     * Packed ARGB colour ints handed straight to mapUtils.drawLine for the guide line and the
     * arrow.
     */
    private static final int GUIDELINE_COLOUR = 0xaaa0a0a0;
    private static final int ARROW_COLOUR =     0xffff0000;
    /**
     * The arrow is drawn only when the zoom level is strictly greater than this, so at exactly 5.0
     * no arrow appears.
     */
    private static final double DISPLAY_ARROW_ZOOM_MIN = 5.0;
    /**
     * Base distance passed to GeoConnect.connectionDisplayPoint to place the shaft's end;
     * arrowHeadDisplayOffset adds a part that grows with the map scale factor.
     */
    private static final double ARROWHEAD_DISPLAY_OFFSET_DEFAULT = 0.00017;

    private LatLonGO latlongo;
    private Context context;
    private SensorManager sensorManager;
    private Sensor   magnetometer;
    private Sensor   accelerometer;
    /**
     * Latest sensor readings; onSensorChanged clears both after each heading update, so the next
     * heading needs a fresh reading from each sensor.
     */
    private float[]  gravityValues;
    private float[]  geoMagneticValues;
    private SimpleLowPassFilter  lowPassFilter;

    private ArrayList<LlgLocation> guideLine;
    private LlgLocation            guideTarget;
    private MapPolyline            guidanceLine;
    private MapPolyline            arrowShaft;
    /**
     * Two slots, but drawArrow fills only index 0, because the whole head is one three-point
     * polyline; removeArrow still clears both.
     */
    private MapPolyline[]          arrowHead = new MapPolyline[2];
    private LlgLocation            currentLocation;

    /**
     * Updated by every drawGuidanceLine call and stays 0 until the first one.
     */
    private double distanceToTargetInM = 0;

    /**
     * Example: scale factor 1000 gives 1000 * 12.5 / 100000000 = 0.000125, so the offset is
     * 0.00017 + 0.000125 = 0.000295. A zero scale factor is logged and the bare default is
     * returned.
     */
    private double arrowHeadDisplayOffset() {

        int scaleFactor = latlongo.mapUtils.getScaleFactor();
        double fudge = 12.5;
        double denominator = 100000000;
        double offset = ARROWHEAD_DISPLAY_OFFSET_DEFAULT;
        if (scaleFactor != 0) {
            offset += (scaleFactor * fudge)/denominator;
        }
        else {
            Trace.d(TAG, "Error - Scale Factor is zero");
        }
        return offset;
    }

    /**
     * The point is computed with y growing upward and then negated for the screen's downward y.
     * The negation also flips the start point's y, and the only caller passes (0,0). Example:
     * distance 50 at -120 degrees gives (-25, -43.3), returned as (-25, 43.3).
     */
    private PointF pointAtDistanceAndAngleFromPoint(PointF thisPointInPixels, int distanceInPixels, double angleInRadians) {
        double x = (Math.cos(angleInRadians) * distanceInPixels) + thisPointInPixels.x;
        double y = (Math.sin(angleInRadians) * distanceInPixels) + thisPointInPixels.y;
        PointF resultPoint = new PointF();
        resultPoint.x = (float) x;
        resultPoint.y = -1f * (float) y;

        return resultPoint;
    }

    /**
     * Rebuilds the arrow on each call. The shaft runs from guideLine's first point (the current
     * position) to a point along the guide line. The head is built at the pixel origin, rotated to
     * the shaft's angle, moved to the shaft's end pixel and converted back to map locations.
     */
    private void drawArrow() {
        if (guideLine == null) {
            return;
        }

        // Old arrow objects are removed before the zoom check, so zooming out to 5.0 or below
        // hides any arrow already shown.
        removeArrow();
        double displayZoom = latlongo.mapUtils.getZoomLevel();
        if (displayZoom <= DISPLAY_ARROW_ZOOM_MIN) {
            return;
        }

        // A null result means no display point was found, and then no arrow is drawn.
        LlgLocation pointOnPolyLineToWhereWeWantArrowToGo = GeoConnect.connectionDisplayPoint(
                guideLine.get(0),
                guideLine,
                this.arrowHeadDisplayOffset(),
                true);
        if (pointOnPolyLineToWhereWeWantArrowToGo != null) {
            ArrayList<LlgLocation> arrowShaftLine = new ArrayList<LlgLocation>();
            arrowShaftLine.add(guideLine.get(0));
            arrowShaftLine.add(pointOnPolyLineToWhereWeWantArrowToGo);
            Trace.d(TAG, "drawing arrow shaft: "+
                    String.format("0:%f, %f 1:%f, %f",
                            arrowShaftLine.get(0).lat, arrowShaftLine.get(0).lon,
                            arrowShaftLine.get(1).lat, arrowShaftLine.get(1).lon));

            int lineWidth = 8;
            arrowShaft = latlongo.mapUtils.drawLine(arrowShaftLine,
                    ARROW_COLOUR,
                    lineWidth,
                    false,
                    false,
                    false);
            // Returning here means a head is never drawn without its shaft.
            if (arrowShaft != null) {
                latlongo.mapUtils.map.addMapObject(arrowShaft);
            }
            else {
                Trace.e(TAG, "drawing arrow shaft failed");
                return;
            }
            // The head shape points up the screen at rest, so the rotation below uses this negated
            // angle minus PI/2 to turn it toward the shaft's direction.
            double arrowShaftAngle = latlongo.mapUtils.angleOfStraightLineWithXaxis(arrowShaftLine) * (-1);

            ArrayList<PointF> arrowHeadInPixelsAtOrigin = arrowHeadAtOrigin();
            PointF targetPointInPixels = latlongo.mapUtils.llgLocationtoPixel(arrowShaftLine.get(1));
            PointF origin = new PointF();
            origin.x = 0f;
            origin.y = 0f;
            // Rotation is done about (0,0) while the tip still sits at the origin, and only then
            // is each point shifted. Shifting first would swing the head around the wrong pivot.
            for (int i = 0; i < arrowHeadInPixelsAtOrigin.size(); i++) {
                PointF thisPoint = arrowHeadInPixelsAtOrigin.get(i);
                PointF newPoint = latlongo.mapUtils.rotatePoint(thisPoint, arrowShaftAngle - (Math.PI/2), origin);
                arrowHeadInPixelsAtOrigin.set(i, newPoint);
            }
            // Translating by the shaft end's pixel position puts the head's tip exactly on the end
            // of the shaft.
            for (PointF thisPoint : arrowHeadInPixelsAtOrigin) {
                thisPoint.x += targetPointInPixels.x;
                thisPoint.y += targetPointInPixels.y;
            }

            // Points come in order left arm, tip, right arm, so one polyline draws the V of the
            // head.
            ArrayList<LlgLocation> arrowHeadLine = lineInPixelsToLlgLocations(arrowHeadInPixelsAtOrigin);
            this.arrowHead[0] = latlongo.mapUtils.drawLine(arrowHeadLine,
                    ARROW_COLOUR,
                    lineWidth,
                    false,
                    false,
                    false);
            if (this.arrowHead[0] != null) {
                latlongo.mapUtils.map.addMapObject(this.arrowHead[0]);
            }
            else {
                Trace.e(TAG, "drawing arrow head failed");
                return;
            }
        }
    }

    /**
     * Both arm ends lie 50 px from the tip. At -120 and -60 degrees they come out near (-25, 43.3)
     * and (25, 43.3), below the tip at (0,0).
     */
    private ArrayList<PointF> arrowHeadAtOrigin() {

        int pixelsFromOriginTo = 50; // How long should the ends of the head be?
        PointF origin = new PointF();
        origin.x = 0;
        origin.y = 0;
        PointF topLeft = pointAtDistanceAndAngleFromPoint(origin, pixelsFromOriginTo, -2.0943951023931953); // -120 degrees
        PointF topRight = pointAtDistanceAndAngleFromPoint(origin, pixelsFromOriginTo, -1.0471975511965979); // -60 degrees
        ArrayList<PointF> result = new ArrayList<PointF>();
        result.add(topLeft);
        result.add(origin);
        result.add(topRight);
        return result;
    }

    /**
     * guideLine is replaced with a fresh two-point list from the given origin to guideTarget. The
     * previous line and arrow are removed before the new line is drawn. The distance is recomputed
     * even if drawLine returns null.
     */
    private void drawGuidanceLine(double latitudeOrigin, double longitudeOrigin) {

        guideLine = new ArrayList<LlgLocation>();
        LlgLocation origin = new LlgLocation(latitudeOrigin, longitudeOrigin);
        guideLine.add(origin);
        guideLine.add(guideTarget);
        removeGuidanceIndicator();
        int lineWidth = 8;
        guidanceLine = latlongo.mapUtils.drawLine(guideLine,
                GUIDELINE_COLOUR,
                lineWidth,
                false,
                false,
                false);
        if (guidanceLine != null) {
            latlongo.mapUtils.map.addMapObject(guidanceLine);
        }
        distanceToTargetInM = LlgHereMapUtils.lengthPolyLine(guideLine);
    }

    /**
     * Adds the local magnetic declination, taken at sea level and the current time, to the
     * heading. Example: 0.5 rad magnetic with 2 degrees of declination gives 0.5 + 0.0349 = 0.5349
     * rad.
     */
    private double magneticToTrueRadians(double magneticHeadingRadians, double latitude, double longitude) {
        GeomagneticField field = new GeomagneticField(
                (float) latitude,
                (float) longitude,
                0,
                System.currentTimeMillis()
        );
        double declinationInDegrees = field.getDeclination();
        double result = magneticHeadingRadians + Math.toRadians(declinationInDegrees);
        return result;
    }

    /**
     * Each field is nulled after removal, so calling this again removes nothing twice.
     */
    private void removeArrow() {
        if (arrowShaft != null) {
            latlongo.mapUtils.map.removeMapObject(arrowShaft);
            arrowShaft = null;
        }
        if (arrowHead != null && arrowHead.length > 1) {
            if (arrowHead[0] != null) {
                latlongo.mapUtils.map.removeMapObject(arrowHead[0]);
                arrowHead[0] = null;
            }
            if (arrowHead[1] != null) {
                latlongo.mapUtils.map.removeMapObject(arrowHead[1]);
                arrowHead[1] = null;
            }
        }
    }

    /**
     * Takes the guide line and the arrow off the map together; drawGuidanceLine relies on this
     * before it draws a new line.
     */
    private void removeGuidanceIndicator() {
        if (guidanceLine != null) {
            latlongo.mapUtils.map.removeMapObject(guidanceLine);
            guidanceLine = null;
        }
        removeArrow();
    }

    /**
     * geoLocationON is only requested when geolocation is not already enabled.
     */
    public void turnGeoLocationON() {
        if (!isGeoLocationEnabled()) {
            GeoLocationManager.INSTANCE.geoLocationON();
        }
    }

    private boolean isGeoLocationEnabled() {

        return GeoLocationManager.INSTANCE.isGeoLocationEnabled();
    }

    /**
     * Converts each screen point through the map's current projection and keeps the input order.
     */
    private ArrayList<LlgLocation> lineInPixelsToLlgLocations(ArrayList<PointF> thisLineInPixels) {

        ArrayList<LlgLocation> resultingLine = new ArrayList<LlgLocation>();
        for (PointF thisPoint : thisLineInPixels) {
            resultingLine.add( latlongo.mapUtils.pixelToLlgLocation(thisPoint));
        }

        return resultingLine;
    }

    /**
     * Handles the answer to the GPS prompt shown by onResume. Declining keeps guidance only if GPS
     * was turned on anyway. Accepting opens the system location settings. Neutral and any other
     * button do nothing.
     */
    private DialogInterface.OnClickListener mDialogInterfaceOnClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_NEGATIVE: {
                            // If the user declined to open the GPS Settings and the GPS has
                            // still not been enabled, then leave guidance mode.
                            if (!ThisDevice.isGPSEnabled(latlongo.getActivity())) {
                                latlongo.mGuidanceTv.setVisibility(View.GONE);
                                disengageGuidanceMode();
                            }
                            else {
                                turnGeoLocationON();
                            }
                            break;
                        }
                        case DialogInterface.BUTTON_POSITIVE: {
                            final Intent intent =
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            latlongo.startActivity(intent);
                            break;
                        }
                        case DialogInterface.BUTTON_NEUTRAL: {
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

            };

    /**
     * Zoom levels last acted on by onSensorChanged. The first tracks changes over 0.1 for the zoom
     * display, and the second tracks changes over 0.2 for redrawing. Both are reset in
     * engageGuidanceModeForLocation.
     */
    private double saveZoomLevelOne;
    private double saveZoomLevelTwo;

    // Public methods

    public LlgGuidance(LatLonGO parent) {
        // The context is read from Globals once, at construction, and used later for sensor
        // access.
        latlongo = parent;
        context = Globals.llgActivitycontext;
    }

    /**
     * Clears isGuiding and the target and unregisters this listener from all sensors. The sensor
     * fields are nulled so a later engage registers them again. Map objects are removed,
     * geolocation is turned off, and the filter is dropped so old headings are not averaged into a
     * new session.
     */
    public void disengageGuidanceMode() {

        latlongo.isGuiding = false;
        guideTarget = null;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        magnetometer = null;
        accelerometer = null;
        sensorManager = null;

        removeGuidanceIndicator();
        GeoLocationManager.INSTANCE.geoLocationOFF();

        lowPassFilter = null;
    }

    /**
     * currentLocation is kept so redrawGuidanceIndicator can redraw from the last known position
     * when the zoom changes.
     */
    public void drawGuidanceIndicatorFromLocation(double latitude, double longitude) {

        Trace.d(TAG,"drawGuidanceIndicatorFromLocation()");
        if (currentLocation == null) {
            currentLocation = new LlgLocation();
        }
        currentLocation.lat = latitude;
        currentLocation.lon = longitude;
        drawGuidanceLine(latitude, longitude);
        drawArrow();
    }

    /**
     * Both zoom baselines start at the current zoom, so sensor events redraw only after the zoom
     * really moves. The filter is replaced on every call, which restarts the smoothing.
     */
    public void engageGuidanceModeForLocation(double latitude, double longitude) {

        saveZoomLevelOne = saveZoomLevelTwo = latlongo.mapUtils.getZoomLevel();
        if (guideTarget == null) {
            guideTarget = new LlgLocation();
        }
        guideTarget.lat = latitude;
        guideTarget.lon = longitude;

        // With geolocation enabled and the geolock view hidden, the view is shown. Otherwise
        // turnGeoLocationON is called, which does nothing if geolocation is already enabled.
        if (isGeoLocationEnabled() && latlongo.mGeolockTv.getVisibility() != View.VISIBLE) {
            latlongo.mGeolockTv.setVisibility(View.VISIBLE);
        } else {
            turnGeoLocationON();
        }

        // Without a magnetometer no sensors are registered, so the map never rotates, but the line
        // and arrow still work.
        if (ThisDevice.hasMagnetometer(context)) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (magnetometer == null) {
                // The null checks on each sensor field keep a repeated engage from registering the
                // same sensor twice. requireNonNull throws if no sensor service was returned.
                magnetometer = Objects.requireNonNull(sensorManager).getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Objects.requireNonNull(sensorManager).registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (accelerometer == null) {
                accelerometer = Objects.requireNonNull(sensorManager).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Objects.requireNonNull(sensorManager).registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        // Initialize the low-pass filter.
        lowPassFilter = new SimpleLowPassFilter();

        latlongo.isGuiding = true;
    }

    /**
     * Length in metres of the guide line from the last drawGuidanceLine call.
     */
    public double getDistanceToTargetInM() {
        return distanceToTargetInM;
    }

    /**
     * Only logs accuracy changes; the reliability filtering happens in onSensorChanged.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            Trace.d(TAG, "Magnetometer Accuracy changed to: " + accuracy);
        }
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            Trace.d(TAG, "Accelerometer Accuracy changed to: " + accuracy);
        }
    }

    /**
     * When GPS is off, asks the user through a dialog handled by mDialogInterfaceOnClickListener;
     * otherwise makes sure geolocation is on.
     */
    public void onResume() {
        if (!ThisDevice.isGPSEnabled(latlongo.getActivity())) {
            ThisDevice.askUserToOpenGPSSettings(latlongo.getActivity(), mDialogInterfaceOnClickListener);
        }
        else {
            turnGeoLocationON();
        }
    }

    /**
     * Each event starts with hasOrientation false, and the map is turned only when this event
     * completed a valid rotation matrix.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double oldheading = 0;
        double smoothHeading = 0;
        boolean hasOrientation = false;

        // Unreliable accelerometer data is still used; other sensors' unreliable data is ignored.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE &&
                event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            Trace.d(TAG, "Received: Sensor Data unreliable");
            return;
        }

        // Get a local copy of the raw magnetic values from the device sensor.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geoMagneticValues = event.values.clone();
        }

        // Get a local copy of the raw gravity values from the device sensor.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravityValues = event.values.clone();
        }

        // Both readings must be present. Because they are cleared after each successful update,
        // one fresh reading from each sensor is needed per heading.
        if (geoMagneticValues != null && gravityValues != null) {
            float[] rotationMatrix = new float[9];
            // getRotationMatrix returns false when the readings cannot give an orientation, such
            // as in free fall, and the heading is then skipped.
            hasOrientation = SensorManager.getRotationMatrix(
                    rotationMatrix,
                    null,
                    gravityValues,
                    geoMagneticValues);

            if (hasOrientation == true) {
                int xAxis = SensorManager.AXIS_X;
                int yAxis = SensorManager.AXIS_Y;

                int screenRotation = latlongo.getActivity().
                        getWindowManager().getDefaultDisplay().getRotation();
                // Remapping the axes for the screen rotation makes the azimuth follow the top of
                // the displayed screen. Any other value keeps the unrotated axes.
                switch (screenRotation) {
                    case Surface.ROTATION_0: {
                        xAxis = SensorManager.AXIS_X;
                        yAxis = SensorManager.AXIS_Y;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        xAxis = SensorManager.AXIS_Y;
                        yAxis = SensorManager.AXIS_MINUS_X;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        xAxis = SensorManager.AXIS_MINUS_X;
                        yAxis = SensorManager.AXIS_MINUS_Y;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        xAxis = SensorManager.AXIS_MINUS_Y;
                        yAxis = SensorManager.AXIS_X;
                        break;
                    }

                }

                float[] remapMatrix = new float[9];
                SensorManager.remapCoordinateSystem(
                        rotationMatrix,
                        xAxis,
                        yAxis,
                        remapMatrix);

                float[] orientationVals = new float[3];
                // Index 0 is the azimuth, in radians, around the vertical axis.
                SensorManager.getOrientation(remapMatrix, orientationVals);
                oldheading = orientationVals[0];
                smoothHeading = oldheading;
                // The filter exists only while guidance is engaged. Without it the raw magnetic
                // azimuth is used and no declination correction is made.
                if (lowPassFilter != null) {
                    lowPassFilter.add((float) oldheading);
                    smoothHeading = lowPassFilter.average();
                    // Declination is taken at the map centre, not at currentLocation.
                    LlgLocation centerOfMap = latlongo.mapUtils.getCenter();
                    smoothHeading = magneticToTrueRadians(smoothHeading, centerOfMap.lat, centerOfMap.lon);
                }
            }

            /*
            Get current zoom level
             */
            double workingZoomLevel = latlongo.mapUtils.getZoomLevel();

            // Example: saved 10.0 and now 10.15 passes the 0.1 test, so the zoom display updates
            // and the first baseline becomes 10.15. The 0.2 test still fails against 10.0 until
            // the zoom passes 10.2, and then the indicator is redrawn. These checks run even when
            // hasOrientation is false.
            if (workingZoomLevel > saveZoomLevelOne + 0.1 ||
                    workingZoomLevel < saveZoomLevelOne - 0.1) {
                latlongo.displayZoomLevel();
                saveZoomLevelOne = workingZoomLevel;
            }

            if (workingZoomLevel > saveZoomLevelTwo + 0.2 ||
                    workingZoomLevel < saveZoomLevelTwo - 0.2) {
                saveZoomLevelTwo = workingZoomLevel;
                redrawGuidanceIndicator();
            }
        }

        // The map takes the heading in degrees, and the readings are cleared only after an
        // orientation was actually applied.
        if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) && hasOrientation) {

            double rotation = Math.toDegrees(smoothHeading);

            latlongo.theHereMap.setOrientation((float) rotation, Map.Animation.LINEAR);
            geoMagneticValues = null;
            gravityValues = null;
        }
    }

    /**
     * Does nothing until drawGuidanceIndicatorFromLocation has stored a position.
     */
    public void redrawGuidanceIndicator() {
        if (currentLocation != null) {
            Trace.d(TAG, "redrawGuidanceIndicator()");
            drawGuidanceLine(currentLocation.lat, currentLocation.lon);
            if (guideLine != null) {
                drawArrow();
            }
        }
    }

    /**
     * Registers again only when both sensors are still held, which means guidance was engaged on a
     * device with a magnetometer. It pairs with unregisterListener, which keeps the sensor
     * references.
     */
    public void resisterListeners() {
        if (sensorManager != null) {
            if ((magnetometer != null) && (accelerometer != null)) {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Unlike disengageGuidanceMode, this keeps the sensors, target and map objects, so
     * resisterListeners can resume updates later.
     */
    public void unregisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
