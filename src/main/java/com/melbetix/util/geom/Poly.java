package com.melbetix.util.geom;

/**
 * This is the basic polygon interface. All polygons implement this interface.
 */
public interface Poly {

    /** Adds a point to the polygon */
    public void add(Point2D p);

    /** Adds a point to the polygon */
    public void add(double x, double y);

    /** Adds a poly to the polygon */
    public void add(Poly p);

    /** Gets the number of vertices that make up this polygon */
    public int getNumPoints();

    /** Returns whether the polygon is empty */
    public boolean isEmpty();

    /** Gets the area of the polygon */
    public double getArea();

    /** Clears the polygon and resets it to original (creation) state */
    public void clear();

    /** Return the vertex's x coordinate (0 based) */
    public double getX(int p);

    /** Return the vertex's y coordinate (0 based) */
    public double getY(int p);

    /** Get the interior "hole" polygons */
    public Poly getInnerPoly(int i);

    /** Get the number of interior "holes" in the polygon */
    public int getNumInnerPoly();

    /** Get whether a polygon is inside or outside the current contour */
    public boolean isHole();

    /** Set whether a polygon is inside or outside the current contour */
    public void setIsHole(boolean isHole);

    /** Helper routines that execute a boolean func between 2 polygons */
    public boolean isContributing(int loc);
    /**
     * Counterpart of isContributing, taking the same loc index; the flag stored here for a loc is
     * the one isContributing reports for it.
     */
    public void setContributing(int loc, boolean value);

    /** Helper functions to take the union of this poly with another */
    public Poly union(Poly p);

    /** Helper function to intersect this poly with another */
    public Poly intersection(Poly p);

    /** Helper function to take the xor of this poly with another */
    public Poly xor(Poly p);

    /**
     * Gets the bounding box enclosing the polygon
     */
    public Rectangle2D getBounds();

}
