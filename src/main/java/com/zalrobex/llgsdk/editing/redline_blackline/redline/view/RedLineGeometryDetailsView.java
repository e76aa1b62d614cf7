package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;

import java.util.ArrayList;

/**
 * This class serves the details view within the <b>redline</b> dialog box.
 * It reads the geometry point values of the given redline and draws
 * the <b>redline</b>. This class uses {@link DrawView}
 * class to draw
 */
public class RedLineGeometryDetailsView {

    /**
     * Returns the DrawView itself, with no surrounding layout. Bounds and scale follow the same
     * steps as the detail pages.
     */
    public View onCreateView(Activity activity, LlgBlackline redlineInstance){

        float mHeaderFooterHeight = activity.getResources().getDimension(R.dimen.dimen_dialog_h_and_f_height)*2;
        float mContentsSpace = activity.getResources().getDimension(R.dimen.dimen_dialog_default_content_space);
        float mScreenWidth = activity.getResources().getDimension(R.dimen.dimen_help_dialog_width)- mContentsSpace;
        float mScreenHeight = activity.getResources().getDimension(R.dimen.dimen_help_dialog_height)- mHeaderFooterHeight - mContentsSpace;

        ArrayList<PointF> points = new ArrayList<>();
        // All the points are transformed into the Cartesian Mercator Projection
        // and then saved into an ArrayList, and thereby draw
        int count = redlineInstance.points.size();

        // Sentinels: the first point replaces them if its coordinates lie within plus or minus
        // 1e8.
        float minX = 1e8f;
        float minY = 1e8f;
        float maxX = -1e8f;
        float maxY = -1e8f;

        for (int i = 0; i < count; ++i) {
            PointF point = WorldMapAdapter.locationToCartesianMercator(redlineInstance.points.get(i));
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y < minY) {
                minY = point.y;
            }
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
            points.add(point);
        }
        float dx = maxX - minX;
        double ratioX = mScreenWidth / dx;
        float dy = maxY - minY;
        double ratioY = mScreenHeight / dy;
        double ratio;
        // The smaller scale fits both axes. Example: a 200 by 100 span in a 400 by 300 area gives
        // ratio 2.
        if (ratioY < ratioX) {
            ratio = ratioY;
        } else {
            ratio = ratioX;
        }
        if (Double.isInfinite(ratio)) {
            // Both spans are zero: every point sits at the centre.
            ratio = 0;
        }
        int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            PointF point = points.get(i);
            // Centre the shape on zero before scaling.
            point.x = point.x - minX;
            point.y = point.y - minY;
            point.x = point.x - (dx / 2.0f);
            point.y = point.y - (dy / 2.0f);
            point.x = (float) (point.x * ratio);
            point.y = (float) (point.y * ratio);
            point.x = point.x + (mScreenWidth / 2.0f) + (mContentsSpace / 4.0f);
            point.y = point.y - (mScreenWidth / 2.0f) + (mContentsSpace / 4.0f);
            // Negating flips y, so a larger projected y draws higher.
            point.y = point.y * -1;
        }

        DrawView dv = new DrawView(activity, points, redlineInstance.getGeomType());
        return dv;
    }
}
