package com.melbetix.util.geom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A polygon made of its own contour plus inner polygons. The own contour is the vertex list read
 * by getNumPoints, getX and getY, kept open (the first vertex is not repeated at the end). Inner
 * polygons marked as holes cut out of the own contour; the others are further separate parts.
 * The boolean operations are done by Clip.
 */
public class PolyDefault implements Poly {

    private final List<Point2D> points = new ArrayList<>();
    private final List<Poly> innerPolys = new ArrayList<>();
    private boolean isHole = false;
    /**
     * The loc indexes set to not contributing; every other index contributes.
     */
    private final Set<Integer> notContributing = new HashSet<>();

    public PolyDefault() {
    }

    public void add(Point2D p) {
        points.add(p);
    }

    public void add(double x, double y) {
        add(new Point2D(x, y));
    }

    public void add(Poly p) {
        innerPolys.add(p);
    }

    public int getNumPoints() {
        return points.size();
    }

    public boolean isEmpty() {
        return points.isEmpty() && innerPolys.isEmpty();
    }

    /**
     * The area covered: the own contour less its holes, plus the separate parts.
     */
    public double getArea() {
        return Clip.toGeometry(this).getArea();
    }

    public void clear() {
        points.clear();
        innerPolys.clear();
        notContributing.clear();
        isHole = false;
    }

    public double getX(int p) {
        return points.get(p).getX();
    }

    public double getY(int p) {
        return points.get(p).getY();
    }

    public Poly getInnerPoly(int i) {
        return innerPolys.get(i);
    }

    public int getNumInnerPoly() {
        return innerPolys.size();
    }

    public boolean isHole() {
        return isHole;
    }

    public void setIsHole(boolean isHole) {
        this.isHole = isHole;
    }

    public boolean isContributing(int loc) {
        return !notContributing.contains(loc);
    }

    public void setContributing(int loc, boolean value) {
        if (value) {
            notContributing.remove(loc);
        } else {
            notContributing.add(loc);
        }
    }

    public Poly union(Poly p) {
        return Clip.union(this, p);
    }

    public Poly intersection(Poly p) {
        return Clip.intersection(this, p);
    }

    public Poly xor(Poly p) {
        return Clip.xor(this, p);
    }

    public Rectangle2D getBounds() {
        org.locationtech.jts.geom.Envelope env = Clip.toGeometry(this).getEnvelopeInternal();
        return new Rectangle2D(env.getMinX(), env.getMinY(), env.getWidth(), env.getHeight());
    }
}
