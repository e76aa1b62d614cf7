/*
 * A package-private straight segment between two PointF ends, with helpers for crossing, angle,
 * incidence, length and midpoints. The intersection methods solve both segments' lines by Cramer's
 * rule. A solution is accepted only if it falls inside both segments' bounding boxes widened by
 * COMP_BUF. incident applies the parallel test from dot first.
 */
package com.zalrobex.llgsdk.geometry.model;

import android.graphics.PointF;

class LineSegment {

    public PointF p1, p2;
    static final double COMP_BUF= 1E-8;

    public LineSegment(PointF p1, PointF p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     * Returns the cross product of the two direction vectors, thisdy*thatdx - thatdy*thisdx. It is
     * zero exactly when they are parallel or either has zero length.
     */
    private double dot(LineSegment that) {
        double thatDy = that.p2.y - that.p1.y;
        double thatDx = that.p1.x - that.p2.x;
        double thisDy = this.p2.y - this.p1.y;

        return thatDy * (this.p1.x - this.p2.x) - thisDy * thatDx;
    }

    /**
     * Angle in radians, from 0 to pi, between the p1-to-p2 directions of the two segments. A
     * zero-length segment gives 0/0 and so NaN.
     */
    public double angle(LineSegment that) {
        double dx1 = this.p2.x - this.p1.x;
        double dy1 = this.p2.y - this.p1.y;
        double dx2 = that.p2.x - that.p1.x;
        double dy2 = that.p2.y - that.p1.y;
        double mag1 = Math.sqrt(dx1*dx1 + dy1*dy1);
        double mag2 = Math.sqrt(dx2*dx2 + dy2*dy2);
        return Math.acos((dx1*dx2 + dy1*dy2) / (mag1 * mag2));
    }

    public boolean contains(double x, double y) {
        return Math.min(this.p1.x, this.p2.x) <= x+COMP_BUF
                && x <= Math.max(this.p1.x, this.p2.x)+COMP_BUF
                && Math.min(this.p1.y, this.p2.y) <= y+COMP_BUF
                && y <= Math.max(this.p1.y, this.p2.y)+COMP_BUF;
    }

    public boolean contains(PointF p) {
        return contains(p.x, p.y);
    }

    /**
     * True only when the directions are exactly parallel and an endpoint of either segment lies
     * inside the other's widened bounding box. This includes segments that share an endpoint.
     */
    public boolean incident(LineSegment that) {
        if (dot(that) != 0.0) {
            return false;
        }
        return that.contains(this.p1)
                || that.contains(this.p2)
                || this.contains(that.p1)
                || this.contains(that.p2);
    }

    public boolean incident(PointF a, PointF b) {
        return incident(new LineSegment(a, b));
    }

    public PointF intersection(PointF a, PointF b) {
        return this.intersection(new LineSegment(a, b));
    }

    /**
     * Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom 8 and px = py = 1, so (1,1) is
     * returned. Parallel lines, or a crossing outside either segment, give null.
     */
    public PointF intersection(LineSegment that) {
        // both segments as lines a*x + b*y = c, solved with Cramer's rule
        double thatA = that.p2.y - that.p1.y;
        double thatB = that.p1.x - that.p2.x;
        double thatC = that.p1.x * thatA + that.p1.y * thatB;
        double thisA = this.p2.y - this.p1.y;
        double thisB = this.p1.x - this.p2.x;
        double thisC = this.p1.x * thisA + this.p1.y * thisB;
        double denom = thatA * thisB - thisA * thatB;
        if (denom == 0.0) { // Lines are parallel.
            return null;
        }
        double px = (thisB * thatC - thatB * thisC) / denom;
        double py = (thatA * thisC - thisA * thatC) / denom;
        if (contains(px, py) && that.contains(px, py)) {
            // The coordinates are narrowed to float to fit PointF.
            return new PointF((float)px, (float)py);
        }
        return null;
    }

    /**
     * Uses only its arguments, not this segment's ends.
     */
    public double length(PointF a, PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        return Math.sqrt((dx*dx) + (dy*dy));
    }

    public static PointF midpoint(PointF p1, PointF p2) {
        return new PointF((float)((p1.x+p2.x) / 2.0), (float)((p1.y+p2.y) / 2.0));
    }

    public PointF midpoint() {
        return new PointF((float)((this.p1.x+this.p2.x) / 2.0), (float)((this.p1.y+this.p2.y) / 2.0));
    }

    @Override
    public String toString() {
        return "("+this.p1.x+", "+this.p1.y+")-->("+this.p2.x+", "+this.p2.y+")";
    }
}
