package com.melbetix.util.geom;

import org.locationtech.jts.geom.Coordinate;

/**
 * A polygon vertex. It is a JTS Coordinate, so Clip hands vertices to JTS as they are.
 */
public class Point2D extends Coordinate {

    private static final long serialVersionUID = 1L;

    public Point2D(double x, double y) {
        super(x, y);
    }
}
