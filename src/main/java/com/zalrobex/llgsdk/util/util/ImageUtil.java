/*
 * Image file helpers. They copy a file, show a file in an ImageView through Picasso, decode a file
 * into an ARGB_8888 bitmap, and re-encode a sketch as JPEG to send to SpatialData as an attachment
 * on a background thread. They also save an image into the shared Pictures collection and take the
 * file name from a path. saveImageToGallery depends on getBitmap for decoding.
 */
package com.zalrobex.llgsdk.util.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Copies raw bytes in 1 KB chunks. Errors are only logged, so the caller is not told, and a
     * partly written output file may remain. The finally block closes again; a second close has no
     * effect on these streams.
     */
    public static void copyFile(String inputPath, String outputPath) {


        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, and only the bytes actually read are written. For
            // example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            Trace.d(TAG, "Copied file to : " + outputPath);
        } catch (Exception e) {

            Trace.d(TAG, e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * NO_CACHE skips reading from and writing to Picasso's memory cache, so a file rewritten at
     * the same path is shown with its new content.
     */
    public void fromMemory(String imageURL, final ImageView imageview) {

        Picasso.get().load(Uri.fromFile(new File(imageURL))).fit().centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageview);
    }


    /**
     * Returns null when the file is missing or cannot be decoded; exceptions are caught and
     * printed.
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void imageFileTostring(String sketch_path, final SDMResponse.Listener <String> listener,
                                  final SDMResponse.ErrorListener<SDMErrorResponse> errorListener) {

        // Each call gets its own single-thread executor. shutdown right after execute still lets
        // the queued task finish before the thread ends. Both listeners are called on that
        // background thread, not the main thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            //Background work here
            Bitmap bitmap = BitmapFactory.decodeFile(sketch_path);
            // A file that cannot be decoded goes only to the error listener, and the task stops.
            if (bitmap == null) {
                SpatialData.getInstance().sdmErrorResponse(errorListener,
                        new IOException("Could not decode image: " + sketch_path));
                return;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Re-encodes at quality 80. The bitmap is recycled right after, since only the encoded
            // bytes are used from then on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            bitmap.recycle();
            byte[] imageArr = byteArrayOutputStream.toByteArray();

            try {
                byteArrayOutputStream.close();
            } catch (IOException ioException) {
                SpatialData.getInstance().sdmErrorResponse(errorListener, ioException);
            }

            // Passes the bytes to SpatialData and hands its result to the success listener.
            listener.onSuccessResponse(SpatialData.getInstance().sdmAddAttachment(imageArr));
        });

        executorService.shutdown();
    }

    /**
     * RequiresApi restricts callers to Android R or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String saveImageToGallery(String imagePath, Context mContext, String imageName) {

        OutputStream fos = null;
        Uri imageUri = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // Creates the gallery entry first, then writes into it. A null Uri makes
            // requireNonNull throw, which leads into the catch and a "null" result.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            Bitmap bitmap = getBitmap(imagePath);
            // A null bitmap from getBitmap throws here, and the catch then removes the entry.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Deleting the inserted entry keeps an empty or partial image out of the gallery when
            // the write fails.
            if (imageUri != null) {
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                mContext.getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }
        // Returns the text "null" rather than a null reference on failure.
        return imageUri != null ? imageUri.toString() : "null";
    }

    /**
     * Unlike SketchImageFileUtil's version, this keeps the extension. For example, "/a/b/s1.jpg"
     * gives "s1.jpg".
     */
    public String getSketchNameFromPath(String sketchPath) {

        String[] pathParts = sketchPath.split("/");
        return pathParts[pathParts.length - 1];
    }

}
