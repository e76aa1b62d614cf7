/*
 * Shows one geometry redline as a page of RedLineListingActivity. It draws the shape, offers an
 * editable name field and a delete button, and hands both actions to the hosting activity. The
 * position argument indexes the shared redline list. The activity reference is only assigned in
 * onResume, so click handling relies on the fragment having resumed first; on resume the header
 * also shows the redline's name.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.ArrayList;

public class RedLineGeometryDetailsFragment extends Fragment implements View.OnClickListener{

    /**
     * Entry from the shared list at mSelectedPosition; its name seeds the rename field and the
     * header.
     */
    private LlgBlackline mRedLineObject;
    /**
     * Cast in onResume; the cast fails if the fragment is attached to another activity type.
     */
    private RedLineListingActivity mRedLineListingActivity;
    private int mSelectedPosition;
    private EditText mRenameNotes;

    public static Fragment newInstance(Bundle markupDetailsBundle) {
        Fragment fragment = new RedLineGeometryDetailsFragment();
        fragment.setArguments(markupDetailsBundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        // The activity checks and applies the new name; afterwards the field stops taking focus
        // until it is tapped again.
        if (itemId == R.id.geometry_rename_btn) {
            /*
             * Rename button is handled by the constituent activity, in which the editText
             * is visible
             * */
            String changedText = mRenameNotes.getText().toString();
            mRedLineListingActivity.renameButtonResponse(changedText);
            mRenameNotes.setFocusable(false);
        } else if (itemId == R.id.geometry_rename_et) {
            mRenameNotes.setFocusableInTouchMode(true);
            mRenameNotes.setFilters(new InputFilter[]{new RestrictedCharsUtil(getActivity())});
        } else if (itemId == R.id.geometry_delete_imgbtn) {
            // Passing null text makes the activity mark the list as modified and finish with
            // request tag 602 and this position.
            mRedLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition, null);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_redline_geometry_details, container, false);

        // getArguments is null if the fragment was not built through newInstance, and this line
        // then throws.
        mSelectedPosition = getArguments().getInt(RedLineListingActivity.REDLINE_NOTE_ITEM_POSITION);
        mRedLineObject = RedLineNoteSingleTon.getInstance().
                getRedLineObjects().
                get(mSelectedPosition);

        LinearLayout linearLayout = layoutView.findViewById(R.id.geometry_details_ll);

        mRenameNotes = layoutView.findViewById(R.id.geometry_rename_et);
        mRenameNotes.setText(mRedLineObject.name);
        mRenameNotes.setOnClickListener(this);
        Button renameBtn = layoutView.findViewById(R.id.geometry_rename_btn);
        renameBtn.setOnClickListener(this);
        ImageButton imageButton = layoutView.findViewById(R.id.geometry_delete_imgbtn);
        imageButton.setOnClickListener(this);

        // Start Drawing shapes
        float mHeaderFooterHeight = getResources().getDimension(R.dimen.dimen_dialog_h_and_f_height)*2.0f;
        float mContentsSpace = getResources().getDimension(R.dimen.dimen_dialog_default_content_space);
        float mScreenWidth = getResources().getDimension(R.dimen.dimen_help_dialog_width)- mContentsSpace;
        float mScreenHeight = getResources().getDimension(R.dimen.dimen_help_dialog_height)- mHeaderFooterHeight - mContentsSpace;

        ArrayList<PointF> points = new ArrayList<>();
        // All the points are transformed into the Cartesian Mercator Projection
        // and then saved into an ArrayList, and thereby draw
        int count = mRedLineObject.points.size();

        float minX = 1e8f;
        float minY = 1e8f;
        float maxX = -1e8f;
        float maxY = -1e8f;

        for (int i = 0; i < count; ++i) {
            PointF point = WorldMapAdapter.locationToCartesianMercator(mRedLineObject.points.get(i));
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
        // The smaller ratio keeps both spans inside the area; for example, dx 100 and dy 100 in a
        // 400 by 300 area give 4 and 3, so ratio is 3.
        if (ratioY < ratioX) {
            ratio = ratioY;
        } else {
            ratio = ratioX;
        }
        // When both spans are zero every point sits at the centre, so no scaling is needed.
        if (Double.isInfinite(ratio)) {
            // Zero is enough here because, when both spans are zero, each offset from the centre
            // is already zero before scaling.
            ratio = 0;
        }
        int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            PointF point = points.get(i);
            point.x = point.x - minX;
            point.y = point.y - minY;
            point.x = point.x - (dx / 2.0f);
            point.y = point.y - (dy / 2.0f);
            point.x = (float) (point.x * ratio);
            point.y = (float) (point.y * ratio);
            // The margin offset here is half the content space, where the child fragment adds a
            // quarter.
            point.x = point.x + (mScreenWidth / 2.0f) + (mContentsSpace / 2.0f);
            point.y = point.y - (mScreenWidth / 2.0f) + (mContentsSpace / 2.0f);
            // Negating y makes larger projected y values draw higher, since view y grows downward.
            point.y = point.y * -1;
        }

        DrawView dv = new DrawView(getActivity(), points, mRedLineObject.getGeomType());
        linearLayout.addView(dv);

        return layoutView;
    }

    @Override
    public void onResume() {

        super.onResume();
        mRedLineListingActivity = (RedLineListingActivity) getActivity();
        // With only one redline in the list, this overload hides the back button.
        mRedLineListingActivity.updateHeader(mRedLineObject.name);
    }
}
