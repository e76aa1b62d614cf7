package com.zalrobex.llgsdk.heremaps.model;

import android.graphics.PointF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.List;

/**
 * Adapts HERE map gestures to LlgHMGestureListener. Returning true from a handler stops the map's
 * default handling of that gesture; returning false lets it run.
 */
public class LlgHMGestureRecogniser implements MapGesture.OnGestureListener{
    private static final String TAG = "LlgHMGestureRecogniser.class" ;
    private Map theHereMap;
    private LlgHMGestureListener listener;
    //Set while a multi-finger manipulation is in progress
    private boolean enableRotate = false;

    public boolean zoomDisabled = false;

    /*-------------------------------------------------------------------
     * Constructor, remember the map control we will be gesturing over
     *------------------------------------------------------------------*/
    public LlgHMGestureRecogniser(Map oh_so_here_map){
        theHereMap = oh_so_here_map;
    }

    /**
     * Consumed without zooming while taps or zoom are disabled, or once the zoom level has reached
     * the max limit.
     */
    public boolean onDoubleTapEvent(PointF point) {
        if (!listener.isTapsEnabled()) {
            return true ;
        }

        if (zoomDisabled) {
             return true;
        }

        double zoomLevel = theHereMap.getZoomLevel();

        //If we have a max zoom limit (-1 means none), ignore the event once it is reached
        double maxZoom = listener.maxZoomLevel();
        if(maxZoom != -1) {
            if ( zoomLevel >= maxZoom) return true;
        }

        //if we get here then we can fire double zoom
        float scaleFactor = 1.1f;
        // 1.1 is above 1, so onZoomEvent takes the zoom-in branch. It only snaps back if the level
        // is already past the max.
        return onZoomEvent(scaleFactor, point);
    }

    /**
     * Returns true only after snapping an out-of-range level back to the limit; otherwise false,
     * so the map applies the scale itself. A limit of -1 means none. A scaleFactor of exactly 1
     * checks no limits. The comparisons are strict, so a level exactly at the limit is left alone.
     */
    private boolean onZoomEvent(float scaleFactor, PointF atThisPoint) {
        if (zoomDisabled) {
             return true;
        }

        double zoomLevel = theHereMap.getZoomLevel();
        double minZoomLevel = listener.minZoomLevel();
        double maxZoomLevel = listener.maxZoomLevel();

        if ( scaleFactor > 1 ) {
            if(maxZoomLevel != -1) {
                // E.g. level 18.5 with max 18: the level is set to 18 with zoomOut false and the
                // gesture is consumed.
                if(zoomLevel > maxZoomLevel){
                    //And revert to maxZoomLevel
                    listener.setZoomLevelToLimit(maxZoomLevel, false);
                    return true;
                }
            }
        }else if ( scaleFactor < 1 ) {
            if(minZoomLevel != -1) {
                //Check that we have not gone below the min zoom level
                if(zoomLevel < minZoomLevel) {
                    //Revert to zoomLevel.
                    listener.setZoomLevelToLimit(minZoomLevel, true);
                    return true;
                }
            }
        }
        return false;
    }

    public void onLongPressRelease() {
    }

    // tells the listener we have long pressed our finger to the map
    public boolean onLongPressEvent(PointF point) {
        //Convert to geo coordinates
        GeoCoordinate underLocation = theHereMap.pixelToGeo(point);
        // Presses that do not map to a valid coordinate are consumed without notifying the
        // listener.
        if(underLocation != null && underLocation.isValid())
        {
            listener.onLongPressEventLlgHMGestureRecogniser(underLocation.getLatitude(),underLocation.getLongitude() , theHereMap.getZoomLevel());
        }

        return true;
    }

    //if they rotate the map
    public boolean onRotateEvent(float event){
        // Rotation is forwarded only between the multi-finger start and end callbacks.
        if(enableRotate && listener != null) listener.onRotateEventLlgHMGestureRecogniser(event);
        return true;
    }

    public void onRotateLocked() {
    }

    //if they pinch the map ie Zoom
    public boolean onPinchZoomEvent(float scaleFactor, PointF atThisPoint)
    {
        // The listener is notified before limits are checked, even while zoom is disabled.
        listener.onPinchZoomEvent();
        return onZoomEvent(scaleFactor, atThisPoint);
    }

    public void onPinchLocked() {
        Trace.d(TAG, "Pinch Locked");
    }

    public boolean onTapEvent(PointF pointF){
        //If taps are currently disabled then ignore this gesture
        if(!listener.isTapsEnabled()){
            Trace.d(TAG, "Tap Ignored" );
            return true ;
        }

        //Convert to geo coordinates
        GeoCoordinate underLocation = theHereMap.pixelToGeo(pointF);

        // Selected objects are handed over on every enabled tap, before and regardless of the
        // location check.
        listener.setViewObjects(theHereMap.getSelectedObjects(pointF));

        if(null != underLocation && underLocation.isValid()) {
            // The listener's layer check decides whether the tap is reported.
            if( listener.onCheckMultiLayerAtLocation(pointF) ) {
                listener.onTapEventLlgHMGestureRecogniser(underLocation, theHereMap.getZoomLevel());
            }
        }

        // False keeps the map's own tap handling running.
        return false ;
    }

    public boolean onTiltEvent(float value) {
        return true;
    }

    public boolean onTwoFingerTapEvent(PointF pointF){
        return false;
    }

    public boolean onMapObjectsSelected(List<ViewObject> objects){
        listener.onMapObjectsSelectedLlgHMGestureRecogniser(objects);

        return false;
    }

    public void onMultiFingerManipulationStart() {
        enableRotate = true;
    }

    public void onMultiFingerManipulationEnd() {
        enableRotate = false;
    }

    /**
     * Must be set before gestures arrive; most handlers dereference the listener without a null
     * check.
     */
    public void setListener(LlgHMGestureListener listener) {this.listener = listener;}

    public void onPanEnd() { listener.onPanEnd(); }
    public void onPanStart() { listener.onPanStart(); }

    //Interface to expose the gestures back to the client
    public interface LlgHMGestureListener {
        boolean isTapsEnabled();
        public void onTapEventLlgHMGestureRecogniser(GeoCoordinate underLocation, double zoomLevel);
        public void onLongPressEventLlgHMGestureRecogniser(double lat, double lon, double zoomLevel);
        public void onRotateEventLlgHMGestureRecogniser(float value);
        public void onMapObjectsSelectedLlgHMGestureRecogniser(List<ViewObject> objects);
        boolean onCheckMultiLayerAtLocation(PointF pointF);
        void onPanStart();
        void onPanEnd();
        /**
         * zoomOut is true when reverting to the min limit, false for the max.
         */
        void setZoomLevelToLimit(double limit, boolean zoomOut);
        double minZoomLevel();
        /**
         * -1 means no limit; the same applies to minZoomLevel.
         */
        double maxZoomLevel();
        void setViewObjects(List<ViewObject> objects);
        void onPinchZoomEvent();

        boolean onDoubleTapEvent();
    }

}
