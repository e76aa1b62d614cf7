/*
 * Planar polygon helpers over lists of PointF, where x is longitude and y is latitude. They
 * compute signed area and centroid with the shoelace formula, test whether a point is inside by
 * counting ray crossings, compare points and rings within a tolerance, take unions through the
 * Clip library, split a ring along a segment, and widen a two-point line into a closed ring of
 * LlgLocation. Many methods append the first point to close the caller's list and remove it again
 * before returning, so the list changes during the call. closePolygon and unclosePolygon return
 * whether they changed the list, so each caller undoes only its own change.
 */
package com.zalrobex.llgsdk.geometry.model;

import android.graphics.PointF;

import com.melbetix.util.geom.Clip;
import com.melbetix.util.geom.Poly;
import com.melbetix.util.geom.PolyDefault;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

// longitude = x
// latitude = y

public class Polygon {

    /**
     * Default tolerance that isIdentical and polygonsIdentical use when the caller passes zero.
     */
    final static double COMP_BUF = 0.00000001;

    /**
     * Sums the cross product of each pair of consecutive vertices, including the wrap-around edge,
     * and halves it. The sign is positive for counter-clockwise order. Example: square
     * (0,0),(1,0),(1,1),(0,1) gives terms 0,1,1,0, a sum of 2 and an area of 1.
     */
    public static double area(List<PointF> pts) {
        double area = 0.0;
        // True only when this call appended the closing point, so an already closed list keeps its
        // last point afterwards.
        boolean unclose = closePolygon(pts);
        for (int i = 0; i < pts.size() - 1; i++) {
            PointF p1 = pts.get(i);
            PointF p2 = pts.get(i+1);
            area += (p1.x * p2.y) - (p2.x * p1.y);
        }
        if (unclose) unclosePolygon(pts);

        return(area * 0.5);
    }


    /**
     * Centroid = sum((xi+xi+1)·cross)/(6A), and the same for y. For the unit square the x sum is
     * 0+2+1+0=3 and 6A=6, which gives 0.5. Because the sums and the area carry the same sign,
     * winding order cancels out.
     */
    public static PointF centroid(List<PointF>pts) {
        if (pts == null) return(null);
        boolean unclose = closePolygon(pts);

        double x = 0.0;
        for (int i = 0; i < pts.size() - 1; i++) {
            PointF p1 = pts.get(i);
            PointF p2 = pts.get(i+1);
            x += (p1.x + p2.x) * ((p1.x * p2.y) - (p2.x * p1.y));
        }

        double y = 0.0;
        for (int i = 0; i < pts.size() - 1; i++) {
            PointF p1 = pts.get(i);
            PointF p2 = pts.get(i+1);
            y += (p1.y + p2.y) * ((p1.x * p2.y) - (p2.x * p1.y));
        }
        if (unclose) unclosePolygon(pts);

        // Called after the list is restored, because area closes and reopens it by itself. Zero
        // area, as with collinear points, makes this double division produce NaN or infinity.
        double area = Polygon.area(pts) * 6.0;
        x /= area;
        y /= area;
        return(new PointF((float)x, (float)y));
    }


    /**
     * Appends the same PointF object that sits at index 0. Null, empty or already closed input
     * (ends within 1e-7 on each axis) is left unchanged and returns false.
     */
    public static boolean closePolygon(List<PointF> pts) {
        if (pts == null || pts.size() == 0) return(false);
        if (pointsEqual(pts.get(0), pts.get(pts.size() - 1))) return(false);
        pts.add(pts.get(0));
        return(true);
    }


    public static boolean containsPoint(List<PointF> pts, PointF p) {
        // Removes a duplicate closing point so minx and the edge list count each vertex once. Only
        // if this call removed it is it added back before returning.
        boolean unclose = unclosePolygon(pts);
        int count = 0;
        ArrayList<LineSegment> lines = polygonToLineSegments(pts);
        // build a horz line segment which starts at the point and goes to
        // the leftmost point in the polygon
        LineSegment ls = new LineSegment(new PointF((float)minx(pts), p.y), new PointF(p.x, p.y));

        // find out how many lines in the polygon the horz line intersects, an odd number is "in"
        for (LineSegment line : lines) {
            count += (line.intersection(ls) != null) ? 1 : 0;
        }

        if (unclose) closePolygon(pts);
        // An odd crossing count means inside. For example, a point inside a square crosses only
        // the left edge, so count is 1.
        return(count % 2 == 0 ? false : true);
    }


    // get all the points of polyA that lie inside polyB
    public static ArrayList<PointF> intersection(List<PointF> polyA, List<PointF> polyB) {
        // Tests only the vertices of polyA and keeps their order. The result holds the same PointF
        // objects, not copies.
        ArrayList<PointF> result = new ArrayList<PointF>();
        for (PointF p : polyA) {
            if (Polygon.containsPoint(polyB, p)) {
                result.add(p);
            }
        }
        return(result);
    }


    /**
     * An inclusive box test on each axis. A zero tolerance is replaced by COMP_BUF, so an exact
     * match cannot be requested.
     */
    public static boolean isIdentical(PointF p1, PointF p2, double comp_buf) {
        if (p1 == null || p2 == null) return false;

        if (comp_buf == 0) {
            comp_buf = COMP_BUF;
        }

        if ((p1.x <= (p2.x + comp_buf)) && (p1.x >= (p2.x - comp_buf)) &&
            (p1.y <= (p2.y + comp_buf)) && (p1.y >= (p2.y - comp_buf))) {
            return true;
        }
        return false;
    }


    /**
     * Copies both lists into Clip polygons and reads the union's points back in order, narrowing
     * each coordinate to float.
     */
    public static ArrayList<PointF> merge(ArrayList<PointF> poly1, ArrayList<PointF> poly2) {

        Poly a = new PolyDefault();
        for (PointF pt : poly1) a.add(pt.x, pt.y);

        Poly b = new PolyDefault();
        for (PointF pt : poly2) b.add(pt.x, pt.y);

        Poly c = Clip.union(a, b);

        ArrayList<PointF> ret = new ArrayList<>(c.getNumPoints());
        for (int pt = 0; pt < c.getNumPoints(); ++pt) {
            PointF p = new PointF();
            p.x = (float)c.getX(pt);
            p.y = (float)c.getY(pt);
            ret.add(p);
        }

        return ret;
    }


    /**
     * Needs at least one point, because get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private static double minx(List<PointF> pts) {
        double minx = pts.get(0).x;
        for (PointF p : pts) {
            if (p.x < minx) minx = p.x;
        }
        return(minx);
    }


    /**
     * Uses a strict comparison with a tolerance of 1e-7. It decides only whether a ring is already
     * closed.
     */
    private static boolean pointsEqual(PointF p1, PointF p2) {
        double buf = .0000001;
        if (p1.x < p2.x + buf && p1.x > p2.x - buf && p1.y < p2.y + buf && p1.y > p2.y - buf) return(true);
        return(false);
    }


    /**
     * One segment per pair of consecutive vertices plus the closing edge. The segments refer to
     * the list's own PointF objects.
     */
    private static ArrayList<LineSegment> polygonToLineSegments(List<PointF> pts) {
        boolean unclose = closePolygon(pts);

        ArrayList<LineSegment> lines = new ArrayList<LineSegment>();
        for (int i = 0; i < pts.size() - 1; i++) {
            lines.add(new LineSegment(pts.get(i), pts.get(i+1)));
        }
        if (unclose) unclosePolygon(pts);
        return(lines);
    }

    /**
     * Matches rings that hold the same vertices from any starting point, in either direction. It
     * finds the first index in polyTwo that matches polyOne's first point and then compares
     * forward, then backward. Example: A,B,C against C,B,A gives startIndex 2; the forward pass
     * fails, and the backward pass checks indexes 2,1,0 and succeeds.
     */
    public static boolean polygonsIdentical(ArrayList<PointF> polyOne, ArrayList<PointF> polyTwo, double comp_tolerance) {

        if (comp_tolerance == 0) {
            comp_tolerance = COMP_BUF;
        }

        if ((polyOne == null) || (polyTwo == null)) return false;

        if ((polyOne.size() == 0) || (polyTwo.size() == 0)) return false;

        if (polyOne.size() != polyTwo.size()) return false;

        //is first pt in two at point x in polyOne
        int startIndex = 0;
        PointF start = null;
        for (int p = 0; p < polyTwo.size(); ++p) {
            if (isIdentical(polyOne.get(0), polyTwo.get(p), comp_tolerance)) {
                start = new PointF();
                start.x = polyOne.get(p).x;
                start.y = polyOne.get(p).y;
                startIndex = p;
                break;
            }
        }

        // start only marks that a match was found; its coordinates are not read afterwards.
        if (start == null) return false;

        boolean allsame = true;
        for (int index = 0; index <  polyOne.size(); ++index) {
            int check = index + startIndex;
            // Wraps the offset index. Example: size 4, startIndex 3, index 2 gives 5, which
            // becomes 1.
            if (check >= polyTwo.size()) check -= polyTwo.size();
            if (!isIdentical(polyOne.get(index), polyTwo.get(check), comp_tolerance)) allsame = false;
        }

        if (allsame) return true;

        //go in reverse order
        allsame = true;
        for (int index = 0; index <  polyOne.size(); ++index) {
            int check = startIndex - index;
            if (check < 0) check += polyTwo.size();

            if (!isIdentical(polyOne.get(index), polyTwo.get(check), comp_tolerance)) allsame = false;
        }

        return allsame;
    }


    // return all of the polygons that result when the polygon is split by lineSegment
    public static ArrayList<ArrayList<PointF>> split(ArrayList<PointF> gpsPoly, PointF sp, PointF ep) {

        // The private split walks the edges of a closed ring, so the list is closed for the call
        // and restored afterwards.
        boolean unclose = closePolygon(gpsPoly);

        LineSegment split = new LineSegment(sp, ep);
        ArrayList<ArrayList<PointF>> result = new ArrayList<ArrayList<PointF>>();

        split(gpsPoly, split, result);

        if (unclose) unclosePolygon(gpsPoly);

        return(result);
    }


    /**
     * Returns null unless the line has exactly two points. Otherwise it returns five points: the
     * two line ends shifted diagonally by bufInDegrees to one side, then to the other side in
     * reverse, then the first point again.
     */
    public static ArrayList<LlgLocation> straightLineToPolygon(ArrayList<LlgLocation> line, double bufInDegrees) {
        if (line == null || line.size() != 2) return(null);

        double diffLat = line.get(1).lat - line.get(0).lat;
        double diffLon = line.get(1).lon - line.get(0).lon;

        double radians;
        if (diffLat < 0) {
            radians = -Math.PI / 2.0;
        } else {
            radians = Math.PI / 2.0;
        }
        // Angle of lat over lon. atan gives (-π/2, π/2), and adding π to negative values maps it
        // into [0, π). When lon does not change, the angle stays ±π/2, and -π/2 falls into the
        // first branch.
        if (diffLon != 0) {
            double dxn = diffLat / diffLon;
            radians = Math.atan(dxn);
            if (radians < 0) {
                radians += Math.PI;
            }
        }

        ArrayList<LlgLocation> poly = new ArrayList<LlgLocation>();
        ArrayList<LlgLocation> poly2 = new ArrayList<LlgLocation>();

        // Example: (0,0) to (1,1) gives atan(1)=π/4, which takes this branch.
        if ((radians >= -Math.PI / 2.0 && radians <= Math.PI / 2.0) || (radians > Math.PI && radians <= -Math.PI / 2.0 + 2 * Math.PI)) {
            for (LlgLocation locOne : line) {
                poly.add(new LlgLocation(locOne.lat + bufInDegrees, locOne.lon - bufInDegrees));
            }
            for (LlgLocation locTwo : line) {
                poly2.add(new LlgLocation(locTwo.lat - bufInDegrees, locTwo.lon + bufInDegrees));
            }
        }

        if ((radians > Math.PI / 2.0 && radians <= Math.PI) || (radians > -Math.PI / 2.0 + 2 * Math.PI && radians <= 2 * Math.PI)) {
            for (LlgLocation locOne : line) {
                poly.add(new LlgLocation(locOne.lat + bufInDegrees, locOne.lon + bufInDegrees));
            }
            for (LlgLocation locTwo : line) {
                poly2.add(new LlgLocation(locTwo.lat - bufInDegrees, locTwo.lon - bufInDegrees));
            }
        }

        // Appending the second side in reverse makes the ring run up one side and back down the
        // other, so its edges don't cross.
        int sz = poly2.size();
        for (int i = 0; i < sz; i++) {
            poly.add(poly2.get(sz-1-i));
        }

        if (!poly.isEmpty()) {
            poly.add(poly.get(0));
        }

        return(poly);
    }


    /**
     * Mirrors closePolygon and returns true only when it removed a point. A one-point list matches
     * itself and becomes empty.
     */
    public static boolean unclosePolygon(List<PointF> pts) {
        if (pts == null || pts.size() == 0) return(false);
        if (!pointsEqual(pts.get(0), pts.get(pts.size() - 1))) return(false);
        pts.remove(pts.size() - 1);
        return(true);
    }


    /**
     * Intersect a polygon with a line
     *
     * @param     polyPoints     The polygon to intersect
     * @param     splitLine      The line; its first two points are used
     *
     * @return    A set of points that are on both the polygon and line.
     */
    public ArrayList<PointF> intersectionsWithLine(ArrayList<PointF> polyPoints, ArrayList<PointF> splitLine) {

        // Copies the ring into parallel x and y arrays. Only the first two points of splitLine are
        // used, so it needs at least two.
        double[] x = new double[polyPoints.size()];
        double[] y = new double[polyPoints.size()];
        for (int p = 0; p < polyPoints.size(); ++p) {
            x[p] = polyPoints.get(p).x;
            y[p] = polyPoints.get(p).y;
        }

        double[] xyList = Geometry.findLinePolygonIntersections_modified(x, y, splitLine.get(0).x, splitLine.get(0).y, splitLine.get(1).x , splitLine.get(1).y);

        if (xyList == null) return new ArrayList<PointF>();

        // The result holds x,y pairs one after another. Example: length 6 gives 3 points, and an
        // odd trailing value is dropped.
        int numPointsInList = xyList.length / 2;
        ArrayList<PointF> intersectionsPoly = new ArrayList<PointF>();
        for (int i = 0; i < numPointsInList; ++i) {
            PointF splitPt = new PointF();
            splitPt.x = (float)(xyList[i * 2]);
            splitPt.y = (float)(xyList[(i * 2) + 1]);
            intersectionsPoly.add(splitPt);
        }

        return intersectionsPoly;
    }


    /**
     * Makes at most one cut and expects a closed ring. The piece between two crossings is added
     * only when the midpoint of the chord lies inside poly, which rejects chords that pass outside
     * a concave shape.
     */
    private static void split(ArrayList<PointF> poly, LineSegment split, ArrayList<ArrayList<PointF>> result) {
        // With fewer than three points, including the closing one, nothing is added.
        if (poly.size() <= 2) return;

        ArrayList<PointF> poly1 = new ArrayList<PointF>(poly);
        ArrayList<PointF> poly2 = new ArrayList<PointF>();

        ArrayList<PointF> intersections = new ArrayList<PointF>();

        boolean firstPoly = true;
        int startSet2 = -1;
        for (int l = 0; l < poly.size() - 1; ++l) {
            PointF p1 = poly.get(l);
            PointF pt = split.intersection(p1, poly.get(l + 1));

            // Vertices after the first crossing go into poly2, and each edge's start is added
            // before its crossing is checked.
            if (!firstPoly) poly2.add(p1);

            if (pt != null) {
                intersections.add(pt);

                if (firstPoly) {
                    poly2.add(pt);
                    firstPoly = false;
                    startSet2 = l + 1;
                } else {

                    boolean containsInPolyA = Polygon.containsPoint(poly, LineSegment.midpoint(pt, poly2.get(0)));
                    if (containsInPolyA) {
                        poly2.add(pt);
                        PointF repeat = poly2.get(0);
                        // Example: square ring v0..v3,v0 with crossings c1 on edge 0 and c2 on
                        // edge 2. startSet2=1 and l=2, so v1 and v2 are removed and c1 and c2
                        // inserted, giving v0,c1,c2,v3,v0. Meanwhile poly2 becomes c1,v1,v2,c2,c1.
                        poly1.subList(startSet2, l+1).clear();
                        poly1.add(startSet2, repeat);
                        startSet2 = startSet2 + 1;
                        poly1.add(startSet2, pt);

                        Polygon.closePolygon(poly2);
                        result.add(poly2);
                        break;
                    } else {
                        // The chord lies outside the ring, so poly2 restarts from this crossing.
                        poly2.clear();
                        poly2.add(pt);
                        startSet2 = l + 1;
                    }
                }
            }
        }
        // Always added, so a ring that is not cut comes back as a single copy.
        result.add(poly1);
    }
}
