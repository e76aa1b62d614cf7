package com.zalrobex.llgsdk.util.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMResponse;
import com.zalrobex.llgsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is used as ViewModel for CameraAccessActivity. It gets the image path and create the file for storing
 * the image that will be captured using the camera.
 */
public class CameraActivityViewModel extends AndroidViewModel {

    /**
     * Image file name prefix.
     */
    private static final String JPEG_FILE_PREFIX = "LLG_RL_";

    /**
     * Image extension.
     */
    private static final String JPEG_FILE_SUFFIX = ".jpeg";

    /**
     * TAG for logging purpose.
     */
    private static final String TAG = "CameraActivityViewModel";

    /**
     * Image file instance.
     */
    private File imageFile = null;

    /**
     * Constructor.
     *
     * @param application Application instance.
     */
    public CameraActivityViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * This method creates the temp image file.
     * @return Newly created temp file.
     */
    private File createImageFile(@NonNull final SDMResponse.ErrorListener<SDMErrorResponse> errorListener) throws IOException {
        // File names look like LLG_RL_<stamp>_<random>.jpeg, because createTempFile inserts a
        // generated part between the prefix and the suffix. The stamp uses the default locale.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir(errorListener);
        // createTempFile always makes a new, uniquely named file, so two captures in the same
        // second do not collide. It throws IOException if the directory is missing, and
        // getImageFile catches that.
        imageFile = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        if (!imageFile.exists()) {
            SDMErrorResponse errorResponse = new SDMErrorResponse();
            errorResponse.setErrorMessage(getApplication().getString(R.string.msg_failed_to_create_image_file));
            errorListener.onErrorResponse(errorResponse);
        }
        return imageFile;
    }

    /**
     * This method returns the album directory.
     * @return Album directory.
     */
    private File getAlbumDir(@NonNull final SDMResponse.ErrorListener<SDMErrorResponse> errorListener) {
        // This is an app-specific directory under DCIM, and getExternalFilesDir creates the DCIM
        // level itself.
        File storageDir = new File(getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM),
                getApplication().getString(R.string.lbl_LatLonGO));
        if (!storageDir.exists()) {
            // Make sure the album directory exists.
            if (!storageDir.mkdir()) {
                SDMErrorResponse errorResponse = new SDMErrorResponse();
                errorResponse.setErrorMessage(getApplication()
                        .getString(R.string.msg_failed_to_create_photo_storage_directory));
                // The path is still returned on failure. createTempFile then throws and
                // getImageFile reports the error.
                errorListener.onErrorResponse(errorResponse);
            }
        }
        return storageDir;
    }

    /**
     * This method will rotate the captured image.
     * @param sourceBitmap image bitmap
     * @param angle rotation angle
     * @return rotated bitmap
     */
    public static Bitmap rotateImage(final Bitmap sourceBitmap, final float angle) {
        // For 90 or 270 degrees, width and height swap, e.g. 4000x3000 becomes 3000x4000.
        // createBitmap moves the rotated image back into view, and filtering smooths the result.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), matrix, true);
    }

    /**
     * This method will handle change of orientation.
     * @param file image file
     * @return rotated file
     */
    public File changeOrentation(final File file) {
        File rotatedFile;
        try {
            final ExifInterface exif = new ExifInterface(file.getCanonicalPath());
            // Defaults to 0 when the tag is missing. Normal, undefined and mirrored orientations
            // fall through with both bitmaps null.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Bitmap result = null;
            Bitmap rotatedBitmap = null;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = BitmapFactory.decodeFile(file.getCanonicalPath());
                    rotatedBitmap = rotateImage(result, 90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = BitmapFactory.decodeFile(file.getCanonicalPath());
                    rotatedBitmap = rotateImage(result, 180f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = BitmapFactory.decodeFile(file.getCanonicalPath());
                    rotatedBitmap = rotateImage(result, 270f);
                    break;
            }

            // Also covers decodeFile returning null for a file it cannot decode. In every such
            // case the untouched input is returned.
            if (result == null || rotatedBitmap == null) {
                return file;
            }
            // The path is read first and reused, so the caller gets the same location
            // back.
            final String path = file.getCanonicalPath();
            rotatedFile = new File(path);
            final File tempFile = new File(path + ".tmp");
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                    // Quality 100. The encoded JPEG carries no EXIF orientation, which matches pixels
                    // that are already upright.
                    if (!rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, fileOutputStream)) {
                        throw new IOException("Image could not be encoded");
                    }
                    fileOutputStream.flush();
                }
                if (!tempFile.renameTo(rotatedFile)) {
                    throw new IOException("Image could not be replaced");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tempFile.delete();
                return file;
            }
            return rotatedFile;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }


    /**
     * Method to get the image file. The file is created on a background thread and passed to the listener.
     */
    public void getImageFile(@NonNull final SDMResponse.Listener<File> result,
                             @NonNull final SDMResponse.ErrorListener<SDMErrorResponse> errorListener) {
        // At first build the work queue
        final ExecutorService executorService = Executors.newSingleThreadExecutor();

        // Run the task
        executorService.execute(() -> {
            // Runs on a new single-thread executor. It is shut down right after queuing, so it
            // ends once this task finishes.
            try {
                // Overwrites the stored imageFile on every call.
                imageFile = createImageFile(errorListener);
                result.onSuccessResponse(imageFile);
            } catch (Exception e) {
                SDMErrorResponse errorResponse = new SDMErrorResponse();
                // Any exception is reported as cancelled. The exception is then also passed to
                // SpatialData with the same listener.
                errorResponse.setErrorMessage(getApplication().getString(R.string.msg_action_cancelled));
                errorListener.onErrorResponse(errorResponse);
                SpatialData.getInstance().sdmErrorResponse(errorListener, e);
            }
        });

        // Shutdown the service after the task is completed
        executorService.shutdown();
    }
}
