/*
 * Shows a picture note with its own rename, photo red line and delete controls, built on the
 * platform Fragment class and driven by a hosting RedLineListingActivity. onCreateView reads the
 * object index from the arguments, fills the name field and sets the photo red line indicator from
 * RedLineNoteSingleTon's photo map. It then Base64-decodes the note text and decodes a sampled
 * bitmap sized toward the dialog dimensions. onResume stores the activity reference and sets its
 * header; every click is passed to that activity.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import org.json.JSONObject;

/**
 * <p>
 * A simple {@link Fragment} subclass.
 */

public class RedLinePictureDetailsFragment extends Fragment implements View.OnClickListener {

    private int mSelectedPosition;
    private EditText renameNotesEditText;
    private LlgBlackline poaLlgBlackline;
    /**
     * Assigned only in onResume, so the click handlers depend on the fragment having resumed
     * first.
     */
    private RedLineListingActivity redLineListingActivity;

    public RedLinePictureDetailsFragment() {
    }

    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment f = new RedLinePictureDetailsFragment();
        f.setArguments(redlineDetailsBundle);
        return f;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Passes the typed name to the activity and then drops focus so the field stops taking
        // input.
        if (id == R.id.picture_rename_btn) {
            String renameNotes = renameNotesEditText.getText().toString();
            redLineListingActivity.renameButtonResponse(renameNotes);
            renameNotesEditText.setFocusable(false);
        } else if (id == R.id.picture_rename_edt) {
            renameNotesEditText.setFocusableInTouchMode(true);
            // A new restricted-character filter is created on each tap of the field.
            renameNotesEditText.setFilters(new InputFilter[]{new RestrictedCharsUtil(getActivity())});
        } else if (id == R.id.picture_redline_for_photos) {
            String photoId = poaLlgBlackline.getLlgUniqueID();
            redLineListingActivity.photoRedLineRequest(photoId);
        } else if (id == R.id.picture_delete_ibtn) {
            // Deletes by list position rather than by object, with a null note type.
            redLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_redline_picture_detials, container, false);

        mSelectedPosition = getArguments().getInt(RedLineListingDialogFragment.REDLINE_NOTE_ITEM_POSITION);

        poaLlgBlackline =
                RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        renameNotesEditText = v.findViewById(R.id.picture_rename_edt);
        renameNotesEditText.setText(poaLlgBlackline.name);
        renameNotesEditText.setOnClickListener(this);
        Button renameNotesButton = v.findViewById(R.id.picture_rename_btn);
        renameNotesButton.setOnClickListener(this);

        ImageButton picturesRedLineForPhotosIB = v.findViewById(R.id.picture_redline_for_photos);
        ImageButton pictureDeleteIB = (ImageButton) v.findViewById(R.id.picture_delete_ibtn);
        picturesRedLineForPhotosIB.setOnClickListener(this);
        pictureDeleteIB.setOnClickListener(this);

        TextView mPhotoHasRedLinesIndicator;
        mPhotoHasRedLinesIndicator = v.findViewById(R.id.picture_redline_indicator);

        JSONObject photoRedLineFeatureObjectWithThisID = RedLineNoteSingleTon.getInstance().getPhotoRedLineMap().get(poaLlgBlackline.getLlgUniqueID());
        // Shown only when a valid feature collection is stored for this photo's unique ID; this is
        // checked once when the view is built.
        if (LlgBlackline.isFeatureCollectionValid(photoRedLineFeatureObjectWithThisID)) {
            mPhotoHasRedLinesIndicator.setVisibility(View.VISIBLE);
        } else {
            mPhotoHasRedLinesIndicator.setVisibility(View.GONE);
        }
        String blob_string_text = poaLlgBlackline.note.text;

        byte[] decodedString = Base64.decode(blob_string_text, Base64.NO_WRAP);
        ImageView imageView = v.findViewById(R.id.picture_details_iv);

        int targetW = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_width);
        int targetH = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_height);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // First pass reads only the image bounds, without allocating a bitmap.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        print(photoW, photoH);


        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        bmOptions.inJustDecodeBounds = false;
        // A factor of 0 or 1 still gives sample size 2, so even small photos are decoded at
        // reduced size.
        bmOptions.inSampleSize = scaleFactor > 1 ? scaleFactor : 2;
        bmOptions.inPurgeable = true;

        Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, bmOptions);


        print(bmOptions.outWidth, bmOptions.outHeight);

        imageView.setImageBitmap(bm);

        return v;
    }

    private void print(int photoW, int photoH) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be RedLineListingActivity; the header then shows this
        // object's name.
        redLineListingActivity = (RedLineListingActivity) getActivity();
        redLineListingActivity.updateHeader(poaLlgBlackline.name);
    }

}
