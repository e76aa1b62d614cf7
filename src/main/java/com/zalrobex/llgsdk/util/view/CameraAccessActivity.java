package com.zalrobex.llgsdk.util.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;

import java.io.File;

/**
 * This class opens the camera and result is passed back to the parent project using Intent.
 *
 */
public class CameraAccessActivity extends AppCompatActivity {

    /**
     * Request code of the camera capture.
     */
    private static final int CONTENT_REQUEST = 200;

    /**
     * Saved state key of the image file path.
     */
    private static final String KEY_IMAGE_PATH = "imageFilePath";

    /**
     * View model instance.
     */
    private CameraActivityViewModel cameraActivityViewModel;

    /**
     * Image file instance.
     */
    private File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity.
        cameraActivityViewModel = new ViewModelProvider(this).get(CameraActivityViewModel.class);

        // Restore the capture target when the activity is recreated while the camera is open.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_IMAGE_PATH) != null) {
            imageFile = new File(savedInstanceState.getString(KEY_IMAGE_PATH));
        }

        // An empty builder installs a VM policy with no checks, replacing any VM policy already
        // set for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Both callbacks are invoked on the view model's worker thread, not the main thread.
        if (imageFile == null) {
            cameraActivityViewModel.getImageFile(result -> uriToFile(result),
                    response -> returnErrorMessage(response.getErrorMessage()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString(KEY_IMAGE_PATH, imageFile.getPath());
        }
    }

    /**
     * Method to handle the error.
     */
    private void returnErrorMessage(String errorMessage) {
        // The error text is stored under the string resource as its key, so the caller must read
        // it with the same string.
        String activity = getString(R.string.msg_error_message);
        Intent intent = new Intent();
        // The path is returned even on failure, so the caller can find a file that was already
        // created.
        if (imageFile != null) {
            intent.putExtra("Path", imageFile.getPath());
        }
        intent.putExtra(activity, errorMessage);
        // Creation errors and a cancelled capture both end with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * This method launches the camera with the content Uri of the given file as output.
     */
    private void uriToFile(File file) {
        imageFile = file;
        Uri imageUri = FileUtil.getInstance().getContentUriForFile(this, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this Uri. The result intent carries no image, so
        // onActivityResult works from imageFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CONTENT_REQUEST);
    }

    /**
     * This callback method is called when the user exits the camera.
     * If the user captures the photo then after returning, return the result as the intent. Otherwise, handle it with
     * the error message.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode == CONTENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Returns the same path when no rotation was needed or the rotation failed.
                File file = cameraActivityViewModel.changeOrentation(imageFile);
                Intent resultData = new Intent();
                resultData.putExtra("Path", file.getPath());
                setResult(Activity.RESULT_OK, resultData);
                finish();
            } else {
                returnErrorMessage(getString(R.string.msg_action_cancelled));
            }
        }
    }
}
