package com.melbetix.util.geom;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.OverlayNGRobust;

import java.util.ArrayList;
import java.util.List;

/**
 * Boolean operations between polygons, done by JTS (org.locationtech.jts): the Poly operands are
 * turned into JTS polygons, combined, and the result turned back into a PolyDefault. The result's
 * own contour is the outer ring of the first resulting polygon, its holes become inner hole
 * polygons and any further resulting polygons become inner parts.
 */
public class Clip {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    public static Poly union(Poly p1, Poly p2) {
        return clip(p1, p2, OverlayNG.UNION);
    }

    public static Poly intersection(Poly p1, Poly p2) {
        return clip(p1, p2, OverlayNG.INTERSECTION);
    }

    public static Poly xor(Poly p1, Poly p2) {
        return clip(p1, p2, OverlayNG.SYMDIFFERENCE);
    }

    private static Poly clip(Poly p1, Poly p2, int op) {
        return toPoly(OverlayNGRobust.overlay(toGeometry(p1), toGeometry(p2), op));
    }

    /**
     * The own contour with its hole polygons as one JTS polygon, unioned with the other inner
     * polygons. A contour of fewer than three vertices adds nothing.
     */
    static Geometry toGeometry(Poly p) {
        List<Geometry> parts = new ArrayList<>();
        List<LinearRing> holes = new ArrayList<>();
        for (int i = 0; i < p.getNumInnerPoly(); i++) {
            Poly inner = p.getInnerPoly(i);
            if (inner.isHole()) {
                LinearRing hole = toRing(inner);
                if (hole != null) holes.add(hole);
            } else {
                parts.add(toGeometry(inner));
            }
        }
        LinearRing shell = toRing(p);
        if (shell != null) {
            parts.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
        }
        if (parts.isEmpty()) return FACTORY.createPolygon();
        return OverlayNGRobust.union(parts, FACTORY);
    }

    /**
     * The closed ring through the contour's vertices, or null below three vertices. A contour
     * that already repeats its first vertex at the end is not closed a second time.
     */
    private static LinearRing toRing(Poly p) {
        List<Coordinate> coords = new ArrayList<>();
        for (int i = 0; i < p.getNumPoints(); i++) {
            coords.add(new Coordinate(p.getX(i), p.getY(i)));
        }
        if (coords.size() > 1 && coords.get(0).equals2D(coords.get(coords.size() - 1))) {
            coords.remove(coords.size() - 1);
        }
        if (coords.size() < 3) return null;
        coords.add(new Coordinate(coords.get(0)));
        return FACTORY.createLinearRing(coords.toArray(new Coordinate[0]));
    }

    private static Poly toPoly(Geometry g) {
        PolyDefault result = new PolyDefault();
        boolean first = true;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (!(part instanceof Polygon) || part.isEmpty()) continue;
            Polygon polygon = (Polygon) part;
            PolyDefault target = first ? result : new PolyDefault();
            addRing(target, polygon.getExteriorRing().getCoordinates());
            for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                PolyDefault hole = new PolyDefault();
                hole.setIsHole(true);
                addRing(hole, polygon.getInteriorRingN(h).getCoordinates());
                target.add(hole);
            }
            if (!first) result.add(target);
            first = false;
        }
        return result;
    }

    /**
     * Adds the ring's vertices without the closing repeat of the first one.
     */
    private static void addRing(PolyDefault target, Coordinate[] ring) {
        for (int i = 0; i < ring.length - 1; i++) {
            target.add(ring[i].x, ring[i].y);
        }
    }
}
