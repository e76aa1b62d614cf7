/*
 * Saves sketch bitmaps as JPEG files in a "sketches" folder under the activity's internal files
 * directory, lists those files, and deletes them. getSketchesPathListForConfig narrows the listing
 * to sketches that EditingRepository links to the current config, matching on the file name
 * without ".jpg". The same recursive delete also removes a redlines.db path under the app's data
 * directory. Every method depends on the Activity passed to the constructor.
 */
package com.zalrobex.llgsdk.util.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SketchImageFileUtil {
    private static final String TAG = "SketchImageFileUtil";
    /**
     * The leading slash lets it be appended straight onto the files directory path. File(parent,
     * child) in saveToInternalStorage resolves it under the parent too, so writing and listing use
     * the same folder.
     */
    private final String SKETCH_FOLDER = "/sketches";
    /**
     * Takes the last path segment and cuts it at the first ".jpg" match, e.g.
     * "/data/files/sketches/s1.jpg" gives "s1". split() takes a regular expression, so the dot
     * is escaped to match only a literal dot.
     */
    private String getSketchNameFromPath(String sketchPath) {
        String[] pathParts = sketchPath.split("/");
        String sketchName = pathParts[pathParts.length - 1];
        sketchName = sketchName.split("\\.jpg")[0];

        return sketchName;
    }

    /**
     * Builds the same folder that saveToInternalStorage writes to, so listing and clearing see the
     * saved sketches.
     */
    private String getSketchDirectoryPath(){
        String directoryPath = activity.getFilesDir().getAbsolutePath() + SKETCH_FOLDER;
        return directoryPath;
    }

    private Activity activity;

    public SketchImageFileUtil(Activity activity) {
        this.activity = activity;
    }

    public void clearAllSketches(){
        String directoryPath = getSketchDirectoryPath();
        File directoryFile = new File(directoryPath);
        deleteDirectory(directoryFile);
    }

    /**
     * Deletes depth-first because File.delete fails on a directory that still has entries, so
     * children must go before their parent. A plain file skips the loop and is deleted directly,
     * which deleteRedlinesdb relies on. Delete results are ignored, and a missing path does
     * nothing.
     */
    public void deleteDirectory(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
            directory.delete();
        }
    }

    public void deleteRedlinesdb() {
        // This path names a database file, not a folder, so deleteDirectory just deletes it.
        String sourceDir = activity.getApplicationInfo().dataDir + "/app_llg/llg_data/redlines.db";
        deleteDirectory(new File(sourceDir));
    }

    /**
     * Returns null when listFiles returns null, for example when the folder has never been
     * created. It returns an empty list when the folder exists but holds no files, so callers must
     * handle both cases.
     */
    public ArrayList<String> getSketchesPathList(){
        ArrayList<String> sketchPathList = null;
        String directoryPath = getSketchDirectoryPath();
        File directoryFile = new File(directoryPath);
        File[] fileList = directoryFile.listFiles();
        if(fileList != null) {
            sketchPathList = new ArrayList<>();
            for (File file : fileList) {
                Trace.d(TAG, "FileName: " + file.getName());
                sketchPathList.add(file.getAbsolutePath());
            }
        }
        return sketchPathList;
    }

    /**
     * Returns null rather than an empty list when no sketch matches. For example,
     * "/…/sketches/s1.jpg" is checked as "s1".
     */
    public ArrayList<String> getSketchesPathListForConfig(){

        ArrayList<String> configPathList = new ArrayList<>();
        ArrayList<String> allSketchesPathList = getSketchesPathList();
        if(allSketchesPathList != null) {
            for (String sketchPath : allSketchesPathList) {

                String sketchName = getSketchNameFromPath(sketchPath);
                if (EditingRepository.getInstance().isSketchBelongsToConfig(sketchName))
                    configPathList.add(sketchPath);
            }
        }
        return  configPathList.size() > 0 ? configPathList : null;
    }

    /**
     * FileOutputStream truncates an existing file, so saving under an existing name replaces it.
     * If mkdirs fails, opening the stream throws, and the exception is only printed, so the caller
     * gets no sign that the save failed.
     */
    public void saveToInternalStorage(Bitmap bitmapImage , String sketchName){

        File directory = new File(activity.getFilesDir().getAbsolutePath(), SKETCH_FOLDER);
        directory.mkdirs();

        FileOutputStream fos = null;
        try {
            File mypath = new File(directory + "/" + sketchName + ".jpg");
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the file even when compress throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
