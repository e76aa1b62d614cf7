/*
 * Renders an ordered list of screen points as a red, 5-pixel, anti-aliased path. When the geometry
 * type is 2, the path is also closed and filled with translucent yellow. The points and the type
 * are fixed at construction and read again on every draw.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;

public class DrawView extends View {

    private ArrayList<PointF> mPointFs;
    private int mGeomType;
    private Paint mFillPaint;
    private Paint mStrokePaint;
    private Path mPolygonPath;

    public DrawView(Context context, ArrayList<PointF> pointFs, int geomType) {
        super(context);
        mPointFs = pointFs;
        mGeomType = geomType;
        mPolygonPath = new Path();
        mFillPaint = new Paint();
        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.RED);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(5);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The list must hold at least one point, because the path starts at index 0; a single
        // point gives a path with no segments.
        int i, size = mPointFs.size();
        // move to first point
        mPolygonPath.moveTo(mPointFs.get(0).x, mPointFs.get(0).y);
        // for all remaining points
        for (i=1; i<size; i++) {
            mPolygonPath.lineTo(mPointFs.get(i).x, mPointFs.get(i).y);
        }
        // geometry type 2 is a polygon
        if (mGeomType == 2) {
            // Fill polygon
            mFillPaint.setColor(0x66FFFF00);                  // transparent Yellow
            mFillPaint.setStyle(Paint.Style.FILL);
            // Close polygon
            mPolygonPath.close();
            // The fill is drawn before the stroke below, so the red border stays visible on top of
            // the yellow.
            canvas.drawPath(mPolygonPath, mFillPaint);
        }
        // Draws line or border of polygon
        canvas.drawPath(mPolygonPath, mStrokePaint);
    }
}
