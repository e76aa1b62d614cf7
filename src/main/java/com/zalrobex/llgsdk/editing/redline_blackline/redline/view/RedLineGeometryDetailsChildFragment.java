/*
 * Draws the geometry of one redline inside a child fragment. The position in its arguments picks
 * an entry from the shared redline list, and each point is projected to Mercator coordinates. The
 * shape is then shifted and scaled to fit a dialog-sized area, and a DrawView is added to the
 * layout. Once resumed, it asks its parent fragment, which must be a RedLineListingDialogFragment,
 * to update.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class RedLineGeometryDetailsChildFragment extends Fragment{

    public static Fragment newInstance(Bundle data){
        Fragment fragment = new RedLineGeometryDetailsChildFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.view_redline_geometry_details, container, false);

        // requireArguments throws if the fragment was built without a bundle, so callers go
        // through newInstance; the position must also index the shared list, or get throws.
        int redLineNotePosition = requireArguments().getInt(RedLineListingActivity.REDLINE_NOTE_ITEM_POSITION);
        LlgBlackline redLineObject = RedLineNoteSingleTon.getInstance().
                getRedLineObjects().
                get(redLineNotePosition);

        LinearLayout linearLayout = layoutView.findViewById(R.id.geometry_details_ll);

        // The drawing area comes from resource dimensions, not the measured view: the help dialog
        // size less the header and footer height (counted twice) and one content margin.
        float mHeaderFooterHeight = getResources().getDimension(R.dimen.dimen_dialog_h_and_f_height)*2;
        float mContentsSpace = getResources().getDimension(R.dimen.dimen_dialog_default_content_space);
        float mScreenWidth = getResources().getDimension(R.dimen.dimen_help_dialog_width)- mContentsSpace;
        float mScreenHeight = getResources().getDimension(R.dimen.dimen_help_dialog_height)- mHeaderFooterHeight - mContentsSpace;

        ArrayList<PointF> points = new ArrayList<>();
        // All the points are transformed into the Cartesian Mercator Projection
        // and then saved into an ArrayList, and thereby draw
        int count = redLineObject.points.size();

        // The bounds start far apart so the first point overwrites all four; with no points the
        // spans come out negative, but nothing is drawn.
        float minX = 1e8f;
        float minY = 1e8f;
        float maxX = -1e8f;
        float maxY = -1e8f;

        for (int i = 0; i < count; ++i) {
            PointF point = WorldMapAdapter.locationToCartesianMercator(redLineObject.points.get(i));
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
        // The smaller ratio keeps both spans inside the area. For example, a 400 by 300 area with
        // dx 200 and dy 50 gives ratioX 2 and ratioY 6, so ratio is 2 and the shape fills the
        // width. A zero span in one direction gives an infinite ratio there, which the minimum
        // discards.
        if (ratioY < ratioX) {
            ratio = ratioY;
        } else {
            ratio = ratioX;
        }
        if (Double.isInfinite(ratio)) {
            // Every point coincides, so each offset is zero and any finite scale draws it centred.
            ratio = 1.0;
        }
        int pointCount = points.size();
        // Each point is moved so its bounding box is centred on the origin, scaled, then offset
        // into the area; y is negated last because view y grows downward.
        for (int i = 0; i < pointCount; i++) {
            PointF point = points.get(i);
            point.x = point.x - minX;
            point.y = point.y - minY;
            point.x = point.x - (dx / 2.0f);
            point.y = point.y - (dy / 2.0f);
            point.x = (float) (point.x * ratio);
            point.y = (float) (point.y * ratio);
            point.x = point.x + (mScreenWidth / 2.0f) + (mContentsSpace / 4.0f);
            point.y = point.y - (mScreenWidth / 2.0f) + (mContentsSpace / 4.0f);
            point.y = point.y * -1;
        }

        DrawView dv = new DrawView(getActivity(), points, redLineObject.getGeomType());
        linearLayout.addView(dv);

        return layoutView;
    }
    @Override
    public void onResume() {

        super.onResume();
        ((RedLineListingDialogFragment)Objects.requireNonNull(getParentFragment())).update();
    }
}
