/*
 * Inflates a picture-details view and fills its image with an attachment fetched from SpatialData,
 * using the blackline's note text as the key. The bytes are decoded twice. The first pass reads
 * only the image size. The second decodes pixels at a sample size computed against two dimension
 * resources, so the shown bitmap is always downsampled by at least 2.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;

public class RedLinePictureDetailsView {
    public View onCreateView(Activity activity, LlgBlackline mRedLineObject) {
        View root = LayoutInflater.from(activity).inflate(R.layout.view_redline_picture_detials, null);
        // The note text serves as the attachment key here, not as displayed text.
        byte[] bitmapBuffer = SpatialData.getInstance().sdmGetAttachment(mRedLineObject.note.text);
        ImageView redlinePictureIV = root.findViewById(R.id.picture_details_iv);
        int heDimenW = activity.getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_width);
        int heDimenH = activity.getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_height);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // In bounds-only mode the decoder allocates no pixels and returns null; only outWidth and
        // outHeight are filled in.
        bitmapOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length,
                bitmapOptions);
        int outWidth = bitmapOptions.outWidth;
        int outHeight = bitmapOptions.outHeight;
        // Integer division picks the smaller shrink factor, e.g. a 4000x3000 image against 800x600
        // dimensions gives min(5, 5) = 5.
        int inSampleSize = Math.min(outWidth / heDimenW, outHeight / heDimenH);
        bitmapOptions.inJustDecodeBounds = false;
        // Ratios of 0 or 1 (an image no larger than about the dialog size) are raised to 2.
        if (inSampleSize <= 1) {
            inSampleSize = 2;
        }
        bitmapOptions.inSampleSize = inSampleSize;
        bitmapOptions.inPurgeable = true;
        bmp = BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length,
                bitmapOptions);
        redlinePictureIV.setImageBitmap(bmp);
        return root;
    }
}
