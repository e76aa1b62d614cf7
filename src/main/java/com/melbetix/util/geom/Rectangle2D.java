package com.melbetix.util.geom;

import org.locationtech.jts.geom.Envelope;

/**
 * An axis-aligned box given by its lower left corner and its size. It is a JTS Envelope, which
 * supplies the bounds and the tests on them.
 */
public class Rectangle2D extends Envelope {

    private static final long serialVersionUID = 1L;

    public Rectangle2D(double x, double y, double width, double height) {
        super(x, x + width, y, y + height);
    }
}
