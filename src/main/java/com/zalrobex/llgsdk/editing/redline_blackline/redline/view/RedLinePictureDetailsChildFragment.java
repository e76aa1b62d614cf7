/*
 * Shows a picture note's image: reads the object index from its arguments, fetches the object from
 * RedLineNoteSingleTon, and Base64-decodes its note text into image bytes. The bytes are decoded
 * once for bounds only and again with a sample size, so the bitmap is cut down to roughly the
 * dialog's size. On resume it asks its parent RedLineListingDialogFragment to refresh its header
 * and footer, so it must be hosted in that dialog's child fragment manager.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.Objects;

public class RedLinePictureDetailsChildFragment extends Fragment {


    private int mSelectedPosition;


    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment f = new RedLinePictureDetailsChildFragment();

        f.setArguments(redlineDetailsBundle);

        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.view_redline_picture_detials, container, false);

        // Index set by launchDetailsFragment under REDLINE_NOTE_ITEM_POSITION; requireArguments
        // throws if no bundle was given.
        mSelectedPosition = requireArguments().getInt(RedLineListingDialogFragment.REDLINE_NOTE_ITEM_POSITION);

        LlgBlackline poaLlgBlackline =
                RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        String blob_string_text = poaLlgBlackline.note.text;

        byte[] decodedString = Base64.decode(blob_string_text, Base64.NO_WRAP);
        ImageView imageView = (ImageView) v.findViewById(R.id.picture_details_iv);

        int targetW = requireActivity().getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_width);
        int targetH = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_height);


        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the width and height are read into outWidth and
        // outHeight and no bitmap is built.
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        print(photoW, photoH);


        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        bmOptions.inJustDecodeBounds = false;
        // A factor of 0 or 1 still becomes 2, so a 1200x900 photo (min(1, 1) = 1) is decoded at
        // sample size 2.
        bmOptions.inSampleSize = scaleFactor > 1 ? scaleFactor : 2;
        bmOptions.inPurgeable = true;

        Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, bmOptions);


        print(bmOptions.outWidth, bmOptions.outHeight);

        imageView.setImageBitmap(bm);

        return v;
    }

    private void print(int photoW, int photoH) {
        // Logs the dimensions under the tag "TAG", both before and after sampling.
        Trace.d("TAG", photoW + "  X  " + photoH);
    }

    @Override
    public void onResume() {
        super.onResume();
        RedLineListingDialogFragment parentFragment =
                (RedLineListingDialogFragment) getParentFragment();
        // Lets the parent show this note's name and the picture footer each time the fragment
        // becomes visible.
        Objects.requireNonNull(parentFragment).update();
    }


}
