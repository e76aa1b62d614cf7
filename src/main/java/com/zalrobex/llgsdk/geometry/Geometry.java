package com.zalrobex.llgsdk.geometry;

import java.util.ArrayList;

/**
 * Plane geometry on plain coordinate arrays.
 */
public class Geometry {

    /**
     * Tolerance on the segment parameters, so a crossing exactly at a segment end is kept.
     */
    static final double COMP_BUF = 1E-8;

    /**
     * Finds where the segment (x0, y0)-(x1, y1) crosses the edges of a polygon.
     *
     * @param x  the vertex x values
     * @param y  the vertex y values; the ring may be open or closed, its closing edge is included
     * @return   the crossings as flat x, y pairs in edge order, or null when there are none. A
     *           crossing through a vertex is met on both edges and kept once, and edges parallel
     *           to the segment give no crossing.
     */
    public static double[] findLinePolygonIntersections_modified(double[] x, double[] y,
                                                                 double x0, double y0,
                                                                 double x1, double y1) {
        ArrayList<double[]> hits = new ArrayList<>();
        int n = x.length;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double ex = x[j] - x[i];
            double ey = y[j] - y[i];
            double dx = x1 - x0;
            double dy = y1 - y0;
            double denom = dx * ey - dy * ex;
            if (denom == 0.0) continue;
            // t runs along the segment, u along the edge; both must lie within [0, 1].
            double t = ((x[i] - x0) * ey - (y[i] - y0) * ex) / denom;
            double u = ((x[i] - x0) * dy - (y[i] - y0) * dx) / denom;
            if (t < -COMP_BUF || t > 1 + COMP_BUF || u < -COMP_BUF || u > 1 + COMP_BUF) continue;
            double px = x0 + t * dx;
            double py = y0 + t * dy;
            boolean seen = false;
            for (double[] hit : hits) {
                if (Math.abs(hit[0] - px) <= COMP_BUF && Math.abs(hit[1] - py) <= COMP_BUF) seen = true;
            }
            if (!seen) hits.add(new double[]{px, py});
        }
        if (hits.isEmpty()) return null;

        double[] xyList = new double[hits.size() * 2];
        for (int k = 0; k < hits.size(); k++) {
            xyList[k * 2] = hits.get(k)[0];
            xyList[(k * 2) + 1] = hits.get(k)[1];
        }
        return xyList;
    }
}
