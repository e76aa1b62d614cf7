/*
 * Checks, point by point, that a polygon being drawn has no crossing edges. Accepted points build
 * up in points. isValidPolygon tests the edge from the last point to the new one, and the closing
 * edge from the first point to it, against the stored edges, and stores the point only if both are
 * clear. lastPointValidPolygon runs the same test on a given list by swapping it in for a moment;
 * clear and undo edit the stored points.
 */
package com.zalrobex.llgsdk.geometry.controller;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PolylineChecker {

    private List<PointF> points;
    /**
     * Slack added to the bounding-box tests so that rounding error at segment ends still counts as
     * contact.
     */
    static final double COMP_BUF = 1E-8;


    public PolylineChecker(){

        points=new ArrayList<>();
    }


    public void clear(){


        points.clear();

    }

    /**
     * Returns false, without storing anything, for a point that would make the outline cross
     * itself. The first three points are accepted unchecked, since a triangle cannot cross itself.
     */
    public boolean isValidPolygon(PointF point){

        if(points.size()<=2) {
            points.add(point);
            return true;
        }

        boolean valid=true;
        try{
            LineSegment potentialEdge = new LineSegment(points.get(points.size() - 1), point);
            LineSegment closingEdge = new LineSegment(points.get(0), point);

            valid =!intersects(potentialEdge);
            // Example: with A, B, C stored and D added, C-D is tested only against A-B, and A-D
            // only against B-C. The other edges share an endpoint with these and would always
            // count as touching.
            valid=valid&&(!intersects(closingEdge,true));
            if(valid)
                points.add(point);

        }

        catch (NullPointerException e){

            // A null point, new or stored, throws this exception when its coordinates are read,
            // and is reported as invalid.
            valid=false;
        }



        return valid;
    }


    /**
     * Tests whether the last point of pts could be added to the rest, then puts the stored points
     * back. Lists of up to three points are always valid.
     */
    public boolean lastPointValidPolygon(List<PointF>pts){

        if(pts.size()<=2)
            return true;

        boolean valid=true;

        try{

            List<PointF>tmp=points;
            // A fresh list, so any point that isValidPolygon appends lands here and not in pts.
            points= new ArrayList<>(pts.subList(0,pts.size()-1));

            valid=isValidPolygon(pts.get(pts.size()-1));

            points=tmp;
        }

        catch (NullPointerException e){

            valid=false;
        }



        return valid;
    }

    /**
     * Drops the last accepted point, and does nothing when none are stored.
     */
    public void undo() {
        int len = points.size();
        if (len > 0) {
            points.remove(len-1);
        }
    }

    private class LineSegment {
        private PointF p1;
        private PointF p2;

        public LineSegment(PointF p1, PointF p2) {
            this.p1 = p1;
            this.p2 = p2;
        }

        /**
         * A bounding-box test, which is enough once (x, y) is known to lie on the segment's line.
         */
        public boolean contains(double x, double y) {
            return Math.min(p1.x, p2.x) <= x+COMP_BUF
                    && x <= Math.max(p1.x, p2.x)+COMP_BUF
                    && Math.min(p1.y, p2.y) <= y+COMP_BUF
                    && y <= Math.max(p1.y, p2.y)+COMP_BUF;
        }

        public boolean intersects(LineSegment other) {
            // both segments as lines a*x + b*y = c, solved with Cramer's rule
            double otherA = other.p2.y - other.p1.y;
            double otherB = other.p1.x - other.p2.x;
            double otherC = other.p1.x * otherA + other.p1.y * otherB;
            double thisA = p2.y - p1.y;
            double thisB = p1.x - p2.x;
            double thisC = p1.x * thisA + p1.y * thisB;
            double denom = otherA * thisB - thisA * otherB;
            // Parallel lines, collinear ones included, never count as crossing.
            if (denom == 0.0) { // Lines are parallel.
                return false;
            }
            double px = (thisB * otherC - otherB * thisC) / denom;
            double py = (otherA * thisC - thisA * otherC) / denom;
            // Shared endpoints count as crossing, which is why the loop below skips the edges next
            // to the one being tested.
            return contains(px, py) && other.contains(px, py);
        }

        @Override
        public String toString() {
            return "("+p1.x+", "+p1.y+")-->("+p2.x+", "+p2.y+")";
        }
    }


    private boolean intersects(LineSegment potentialEdge) {
        return intersects(potentialEdge, false);
    }

    /**
     * With ignoreFirstPoint false, the loop skips the last stored edge, which shares the last
     * point with potentialEdge. With true, it skips the first edge, which shares the first point,
     * and covers the last one instead.
     */
    private boolean intersects(LineSegment potentialEdge, boolean ignoreFirstPoint) {

        if(points.size()<=2)
            return false;

        int start = ignoreFirstPoint ? 1 : 0;
        for (int i=start; i<points.size()-(ignoreFirstPoint ? 1 : 2); i++) {
            LineSegment edge = new LineSegment(points.get(i), points.get(i+1));
            if (edge.intersects(potentialEdge)) {
                return true;
            }
        }
        return false;
    }

}
