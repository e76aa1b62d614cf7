/*
 * Drives precision placement of black line vertices at a crosshair drawn 175 pixels above the
 * finger. While the finger moves, the crosshair marker follows it. Once the listener's current
 * black line has points, a temporary line also joins the crosshair to that line, shaped by the
 * placement mode the listener reports. On release or cancel the temporary line is removed, and the
 * crosshair location, after the listener's snapping, is passed to OnPlacementComplete.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;

import java.util.ArrayList;

public class BlacklinePrecisonPointPlacement {

    private LatLonGO llgFrag;
    private LlgHereMapUtils hereMapUtils;
    /**
     * Temporary lines to the crosshair; only the newest is kept, because each move and the release
     * remove the previous one.
     */
    private ArrayList<MapObject> tempLinesToCrossHairsLineMapObject;
    private BlacklinePrecisonPointPlacement.blackLinePrecisonPointPlacementListener listener;

    public BlacklinePrecisonPointPlacement(LatLonGO llgFrag, LlgHereMapUtils hereMapUtils){
            this.llgFrag = llgFrag;
            this.hereMapUtils = hereMapUtils;
        }

        public void setListener(BlacklinePrecisonPointPlacement.blackLinePrecisonPointPlacementListener listener){
            this.listener = listener;
        }


    /**
     * Handles one touch event; setListener must be called before the first move or release reaches
     * it. Every path returns false.
     */
    public boolean touchResponseForPointerDragMotion(MotionEvent ev, LlgLocation dragOrigin, float touchAxisMajor){

        PointF touchPcnt;
        int np;
        int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if(tempLinesToCrossHairsLineMapObject==null)tempLinesToCrossHairsLineMapObject = new ArrayList<>();

                //only the first pointer is used
                for (np = 0; np < 1; np++) {
                    touchPcnt = new PointF(ev.getX(np), ev.getY(np));
                    // The location under the crosshair, 175 pixels above the touch, is what gets
                    // previewed; the release applies the same offset, so the placed point matches
                    // the last preview.
                    touchPcnt.y -= 175.0f;
                    LlgLocation potentialCoord = hereMapUtils.pixelToLlgLocation(touchPcnt);



                    if (potentialCoord != null) {


                        // With no vertices yet there is nothing to connect, so only the marker
                        // moves; break leaves the single-pass pointer loop.
                        if (listener.getCurrentBlackLine() == null || listener.getCurrentBlackLine().points.size() == 0) {

                            hereMapUtils.redlineSpotMarkerShow(potentialCoord.lat, potentialCoord.lon, true, true);
                            break;

                        } else if (listener.getCurrentBlackLine() != null && listener.getCurrentBlackLine().points.size() > 0) {
                            if (tempLinesToCrossHairsLineMapObject != null && tempLinesToCrossHairsLineMapObject.size() > 0) {
                                //remove the last drawn line to the crosshairs
                                int c = tempLinesToCrossHairsLineMapObject.size() - 1;
                                hereMapUtils.removeMapObject(tempLinesToCrossHairsLineMapObject.get(c));
                                tempLinesToCrossHairsLineMapObject.remove(c);
                            }
                        }



                        // The temporary line uses geometry type 2 whatever the mode.
                        LlgBlackline tmpBlackline = new LlgBlackline(true, 2);
                        // Polygon mode: last vertex to crosshair, closed back to the first vertex
                        // once there are at least two. For example, vertices A and B give the line
                        // B, crosshair, A.
                        if (listener.placingPrecisionPolygonVertex()) {

                            /*line from the last vertex to the potentialCoord, closed back to the first vertex
                            once the current black line has at least 2 points
                            */


                            tmpBlackline.points.add(listener.getCurrentBlackLine().points.get(listener.getCurrentBlackLine().points.size() - 1));
                            tmpBlackline.points.add(potentialCoord);


                            if (listener.getCurrentBlackLine() != null && listener.getCurrentBlackLine().points.size() >= 2) {
                                tmpBlackline.points.add(listener.getCurrentBlackLine().points.get(0));
                            }
                        }

                        // Polyline mode draws only from the last vertex to the crosshair.
                        if (listener.placingPrecisionPolyLine()) {
                            tmpBlackline.points.add(listener.getCurrentBlackLine().points.get(listener.getCurrentBlackLine().points.size() - 1));
                            tmpBlackline.points.add(potentialCoord);
                        }
                        // Split mode always anchors at the first vertex. When the line has more
                        // than one point, undoLastSegment is called on every move before the
                        // crosshair point is added.
                        if (listener.placingPrecisionSplitLine()) {
                            tmpBlackline.points.add(listener.getCurrentBlackLine().points.get(0));

                            if (listener.getCurrentBlackLine() != null && listener.getCurrentBlackLine().points.size() > 1) {
                                listener.undoLastSegment();
                            }



                            tmpBlackline.points.add(potentialCoord);
                        }





                        // Drawn in the listener's colour at width 8 into the temporary list, so
                        // the next move or the release can remove it.
                        hereMapUtils.drawLine(tmpBlackline.points, tempLinesToCrossHairsLineMapObject, listener.getLineColor(), 8, true, false, false);

                        /*stop and place a crosshairs centre of the current potentialCoord coordinate*/
                         hereMapUtils.redlineSpotMarkerShow(potentialCoord.lat, potentialCoord.lon, true, true);

                    }

                }

                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Gesture state is reset on the fragment before the placement is handled, even
                // when the release maps to no location.
                llgFrag.setDragOrigin(null);
                llgFrag.setAllowedGestures();

                //turn the screen touch point into the geocoordinate where its touched
                for (np = 0; np < 1; np++) {
                    touchPcnt = new PointF(ev.getX(np), ev.getY(np));
                    touchPcnt.y -= 175.0f;
                    LlgLocation potentialCoord = hereMapUtils.pixelToLlgLocation(touchPcnt);

                    // The temporary line is removed in every case, including cancel.
                    if (tempLinesToCrossHairsLineMapObject != null && tempLinesToCrossHairsLineMapObject.size() > 0) {
                        //remove the last drawn line to the crosshairs
                        int c = tempLinesToCrossHairsLineMapObject.size() - 1;
                        hereMapUtils.removeMapObject(tempLinesToCrossHairsLineMapObject.get(c));
                        tempLinesToCrossHairsLineMapObject.remove(c);
                    }
                    if (potentialCoord != null) {
                        /*stop and place a crosshairs centre of the current touch point coordinate*/
                        LlgLocation actualCoord = listener.snappedToGeolocationWhenEnabled(potentialCoord);


                        listener.OnPlacementComplete(actualCoord.lat, actualCoord.lon, 0);
                        hereMapUtils.removeRedLineSpotMarker();
                        hereMapUtils.redlineSpotMarkerShow(actualCoord.lat, actualCoord.lon, false, false);
                        break;

                    } else {
                        // No location under the crosshair, so the marker is removed and nothing is
                        // placed.
                        hereMapUtils.removeRedLineSpotMarker();
                        break;
                    }

                }

                return false;

            default:
                return false;
        }
    }


    /**
     * Supplied by the editor that owns the current black line: it reports the placement mode, line
     * colour and snapping, and receives the finished placement.
     */
    public interface blackLinePrecisonPointPlacementListener {

        public void undoLastSegment();
        public boolean placingPrecisionSplitLine();
        public boolean placingPrecisionPolyLine();
        public boolean placingPrecisionPolygonVertex();
        public void OnPlacementComplete(double lat, double lon, double zoom);
        public int getLineColor();
        public LlgLocation snappedToGeolocationWhenEnabled(LlgLocation locationToTestConnections);
        public LlgBlackline getCurrentBlackLine();
    }

}
