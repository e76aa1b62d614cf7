/*
 * Shows a grid of sketch image paths for the user to pick from, then writes the chosen image's
 * saved path into a feature link and hands that link back to a FeatureActionProcessing.
 * onCreateView sets up the dialog window and calls intiView, which binds the views, including the
 * error label, and then fills the grid. The choice is held in selectedImage through
 * setSelectedImage; the adapter receives this fragment when it is built. On Done, the image is
 * saved or copied first and the link is rebuilt after, so the link always holds the saved path,
 * never the source path.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.adapter.ImageGalleryRecycleView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class SketchImageGalleryDialogFragment extends DialogFragment {
    private FeatureActionProcessing featureActionProcessing;
    /**
     * Stays null until setSelectedImage is called, and Done treats null as "no edit chosen".
     */
    private String selectedImage = null;
    ImageGalleryRecycleView adapter;
    private Context context;
    private ArrayList<String> listOfImagesToDisplay;
    private String url;
    private String inputUrl;
    private TextView sketch_error_message;

    public SketchImageGalleryDialogFragment() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    public SketchImageGalleryDialogFragment(FeatureActionProcessing featureActionProcessing, ArrayList<String> listOfImagesFromInternalMemory, String url, String inputUrl) {
        this.featureActionProcessing = featureActionProcessing;
        this.listOfImagesToDisplay = listOfImagesFromInternalMemory;
        this.url = url;
        this.inputUrl = inputUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves the dependencies null, so a re-created instance
        // closes itself before Done could use the missing processor.
        if (featureActionProcessing == null) {
            dismissAllowingStateLoss();
        }
    }

    private void displayImageGalleryRecycleView(final RecyclerView imageGalleryRecyclerView,
                                                final ArrayList<String> listOfImagesToDisplay) {

        // A null or empty list replaces the initial prompt with this one, and no adapter or layout
        // manager is set.
        if (listOfImagesToDisplay == null || listOfImagesToDisplay.size() <= 0) {
            displayErrorMessage("Create an edit (sketch) first. Tap 'Done' if none required.", R.color.primaryColorRed);
        } else {
            adapter = new ImageGalleryRecycleView(this, listOfImagesToDisplay);
            int gridViewSpanCount;
            // Tablets get three columns and other devices get two.
            if (ThisDevice.isTablet(context)) {
                gridViewSpanCount = 3;
            } else {
                gridViewSpanCount = 2;
            }

            imageGalleryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridViewSpanCount));
            imageGalleryRecyclerView.setAdapter(adapter);
        }
    }

    private void intiView(View view) {

        TextView header = view.findViewById(R.id.fd_header_tv);
        header.setText("Select an edit");

        // Find the RecyclerView resource.
        RecyclerView imageGalleryRecyclerView = (RecyclerView) view.findViewById(R.id.rv_ImageGallery);
        // This must be bound before displayErrorMessage runs, because that method writes to it
        // with no null check; onStart also depends on it.
        sketch_error_message = view.findViewById(R.id.sketch_error_message);
        context = view.getContext();
        displayErrorMessage("No edit (sketch) selected. Tap 'Done' if none required.", R.color.primaryColorRed);

        Button cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(v -> dismiss());

        Button done = view.findViewById(R.id.sketch_btn_done);
        done.setOnClickListener(v -> {
            // When nothing is saved, the literal text "null" (not a null reference) is what ends
            // up in the link.
            String savedImage = "null";
            // On API 30 (R) and up, the path returned by ImageUtil.saveImageToGallery is used.
            // Below that, the file is copied into the fixed Pictures folder. Both branches skip
            // the save when there is no selection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String selectedImageName = getSketchImageName(this.getSelectedImage());
                if (selectedImageName != null) {
                    savedImage = new ImageUtil().saveImageToGallery(getSelectedImage(), context, selectedImageName);
                }
            } else {
                if (this.getSelectedImage() != null) {
                    savedImage = updateSketchImagePath(this.getSelectedImage());
                    ImageUtil.copyFile(this.getSelectedImage(), savedImage);
                }
            }
            // Runs even when nothing was selected, so Done always rebuilds and sends the link.
            updateFeatureLinkData(featureActionProcessing, url, inputUrl, savedImage);
            dismiss();
        });

        displayImageGalleryRecycleView(imageGalleryRecyclerView, this.listOfImagesToDisplay);
    }

    private void updateFeatureLinkData(FeatureActionProcessing featureActionProcessing, String url, String inputUrl, String savedImage) {
        // The url is JSON turned into an insertion-ordered map. The first entry whose value equals
        // "sketchFileName", ignoring case, is the placeholder. Only its value is replaced, so the
        // keys and their order are kept when the map is serialised back.
        LinkedHashMap linkedHashMap = Json.jsonToLinkedHashMap(url);
        for (Iterator<Map.Entry<String,String>> it = linkedHashMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String,String> entry = it.next();
            String value = entry.getValue();
            if (value.equalsIgnoreCase("sketchFileName")) {
                String key = entry.getKey();
                System.out.println("The key for value sketchFileName is " + key);
                linkedHashMap.put(key, savedImage);
                break;
            }
        }
        Json.linkedHashMapToJson(linkedHashMap);
        // inputUrl goes along unchanged with the rewritten JSON.
        featureActionProcessing.setFeatureLinkLaunchURL(Json.linkedHashMapToJson(linkedHashMap), inputUrl);
    }


    private String updateSketchImagePath(final String selectedImage) {
        // For example, "/data/x/sketch_1.png" becomes "/storage/emulated/0/Pictures/sketch_1.png".
        return "/storage/emulated/0/Pictures/" + getSketchImageName(selectedImage);
    }

    public void displayErrorMessage(final String message, final int color) {
        sketch_error_message.setTextColor(getResources().getColor(color));
        sketch_error_message.setText(message);
    }


    public String getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(final String selectedImage) {
        this.selectedImage = selectedImage;
    }

    /**
     * Returns the last '/'-separated segment: "a/b/c.png" gives "c.png", and a path with no slash
     * is returned whole. String.split drops trailing empty parts, so "a/b/" gives "b".
     */
    public String getSketchImageName(final String imagePath) {
        if (imagePath == null) {
            return null;
        }
        String[] imagePaths = imagePath.split("/");
        return imagePaths[imagePaths.length - 1];
    }

    /***
     * This method sets the custom position to the custom dialog.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The window has to be configured before the content view is inflated and set.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP | Gravity.END);
        Objects.requireNonNull(this.getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        View view = inflater.inflate(R.layout.sketchimagegalleryview, container, false);
        intiView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /***
     * set the customized dimensions for the dialog box
     * for mobile - the dialog fills the width and the error message text is smaller.
     */
    @Override
    public void onStart() {
        // With no dialog there is no window to size, so only the base start runs.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        int dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        // On phones the dialog fills the width and the message text drops to 13sp. The label was
        // bound in onCreateView, which runs before onStart.
        if (ThisDevice.isMobile(getActivity())) {
            dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
            sketch_error_message.setTextSize(13);
        }
        // The size is set before super.onStart shows the dialog, so it takes effect on first
        // display.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(dialogWidth, dialogHeight);
        super.onStart();
    }

}
