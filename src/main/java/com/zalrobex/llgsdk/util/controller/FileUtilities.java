package com.zalrobex.llgsdk.util.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class FileUtilities {
    public static final String DATA_DIRECTORY_NAME = "llg_data";
    public static final String PREFS_NAME_STORAGE_DIRECTORY = "StorageDirectoryPrefsFile";
    public static final String PREFS_KEY_STORAGE_TYPE = "storageType";
    public static final String PREFS_KEY_STORAGE_DIRECTORY_PATH = "storageDirectoryPath";
    private static final String TAG = "FileUtilities";
    private String errMsg = null;

    /**
     * Creates fp/llg_data when missing. If creation fails, that is only logged and the File is
     * still returned, so callers must not assume it exists.
     */
    public static File appendLLGDataDirectory(File fp) {
        File ret = new File(fp, DATA_DIRECTORY_NAME);
        if (!ret.exists()) {
            if (!ret.mkdirs()) {
                Trace.d(TAG, "unable to create dir: " +
                        ret.toString());
            }
        }
        return ret;
    }

    /**
     * copy a file from srcPath to dstPath
     *
     * @param srcPath - file to be copy
     * @param dstPath - destiny where will file copied
     */
    public static void copyFile(String srcPath, String dstPath) {
        File src;
        File dst;
        File parent;

        src = new File(srcPath);
        dst = new File(dstPath);
        // Keeps only the part of dst's parent after the last backslash. With no backslash,
        // lastIndexOf returns -1 and the whole parent path is kept; "C:\data\out" becomes the
        // relative "out". A dstPath with no parent makes getParent() null and throws here. mkdirs
        // creates every missing level.
        parent = new File(dst.getParent().substring(dst.getParent().lastIndexOf("\\") + 1, dst.getParent().length()));
        if (!parent.exists())
            parent.mkdirs();

        try {
            // IOException is printed and swallowed, so callers get no failure signal.
            copyFile(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the directory named by DATA_DIRECTORY_NAME inside the
     * storage directory saved in the preferences, or inside the app's
     * private "llg" directory if none is saved
     *
     * @return - the data directory
     */
    public static File documentDirectory() {
        File ret;

        // Globals.llgActivitycontext must be set before any method that resolves a directory is
        // called.
        SharedPreferences llgPreferenceUtils =
                Globals.llgActivitycontext.getSharedPreferences
                        (PREFS_NAME_STORAGE_DIRECTORY, Context.MODE_PRIVATE);

        String storageDirectoryPath_Pref = llgPreferenceUtils.getString(
                PREFS_KEY_STORAGE_DIRECTORY_PATH, null);

        int storageType_Pref = llgPreferenceUtils.getInt(
                PREFS_KEY_STORAGE_TYPE, -1);

        // The saved location is used only when both the path and the type were saved. -1 is the
        // "never saved" default for the type.
        if (TextUtils.isEmpty(storageDirectoryPath_Pref) || storageType_Pref == -1) {
            ret = Globals.llgActivitycontext.getDir("llg", Context.MODE_PRIVATE);
        } else {
            ret = new File(Objects.requireNonNull(storageDirectoryPath_Pref));
        }
        // The result is always <base>/llg_data, created if possible.
        ret = appendLLGDataDirectory(ret);

        return ret;
    }

    public static String documentDirectoryName() {
        String ret = null;
        File fp = documentDirectory();
        if (fp != null) {
            ret = fp.toString();
        }
        return ret;
    }

    public static String getConnectionLogFile() {
        // E.g. ".../llg_data/latlongo.log".
        return documentDirectoryName() + "/latlongo.log";
    }

    public static String getDataDirectory() {
        String result = null;
        try {
            // The canonical path resolves symlinks and "..". It is null if resolution fails.
            result = FileUtilities.documentDirectory().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * @return name of the temp directory for that app
     */
    public static String getTempDirectory() {
        String result = null;
        try {
            result = FileUtilities.internalDocumentDirectory().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Call documentDirectory() and return a list of the files in that directory.
     *
     * @return - array of full paths to files in documentDirectory()
     */
    public static String[] getFileListingDocumentDirectory() {
        File fp;
        fp = documentDirectory();
        return getFileListingForDirectory(fp);
    }

    public static String[] getFileListingForDirectory(File fp) {
        String[] ret = null;
        // listFiles gives null when fp is not a directory or cannot be read; this method then
        // returns null. An empty directory gives an empty array.
        File[] fileList = fp.listFiles();
        if (fileList != null) {
            ret = new String[fileList.length];
            int fileCount = 0;
            while (fileCount < fileList.length) {
                ret[fileCount] = fileList[fileCount].toString();
                ++fileCount;
            }
        }
        return ret;
    }

    /**
     * Returns the directory named by DATA_DIRECTORY_NAME inside the
     * app's private "llg" directory.
     * The directory is created if it does not exist.
     *
     * @return - File pointer to created directory.
     */
    public static File internalDocumentDirectory() {
        File ret;
        // Same base as the fallback in documentDirectory but ignores the preferences, so temp and
        // data directories are the same place when nothing is saved.
        String path = Globals.llgActivitycontext.getDir("llg",Context.MODE_PRIVATE).getAbsolutePath();
        ret = new File(path);
        ret = appendLLGDataDirectory(ret);
        return ret;
    }

    public static String getExternalTempDir() {
        File storageDir = Globals.llgActivitycontext.getExternalFilesDir(null);
        if(storageDir == null) return null;
        // The returned path ends in '/', so file names can be appended directly. The isDirectory
        // check covers both a fresh and an existing directory, since the mkdirs result is not
        // checked.
        String outputPath = storageDir.toString() + "/Temp/";
        File pathDir = new File(outputPath);
        pathDir.mkdirs();
        if (!pathDir.isDirectory())
            return null;
        else
            return outputPath;
    }

    /**
     * Write string to file. file can exist or not,
     * if it does not exist, it gets created.
     *
     * @param str  - some string you want converted to .txt file
     * @param file - full path to some file
     */
    public static void stringToFile(String str, String file) {
        try {
            // FileWriter truncates an existing file and uses the platform default charset.
            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            try {
                // Every "form {" gets a centering margin inserted, so the file content differs from
                // str.
                String tmp = str.replace("form {", "form { margin: 0 auto 0 auto;");
                out.write(tmp);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Every failure, including a null str, is printed and swallowed.
            e.printStackTrace();
        }
    }

    public String getErrorMessage() {
        // Never returns null; no message yields "".
        if (errMsg == null) {
            errMsg = "";
        }
        return errMsg;
    }

    /**
     * Copy one file to another via channels
     *
     * @param sourceFile file to copy
     * @param destFile   file to copy into, created if missing
     * @throws IOException if the copy fails
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destination before the copy.
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Given a file path to some txt file, converts
     * the contents of the txt file to a string.
     * doesn't catch any exceptions so the caller
     * needs to handle the exceptions
     *
     * @param fp - some file path
     * @return - the input file's text converted to a string.
     * @throws IOException in case it cant open the fp file
     */
    public static String textFileToString(String fp) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(fp));
        try {
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                // Every line, including the last, ends in "\n", and "\r\n" endings become "\n". An
                // empty file gives "".
                sb.append("\n");
                line = reader.readLine();
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Update the preferences to reflect the selected storage option,
     * then re-initialize the SDM and reset its config.
     *
     * @param context                      activity used to access the preferences
     * @param selectedStorageType          selected storage type
     * @param selectedStorageDirectoryName selected storage directory path
     * @param isNewStorageLocationExist    not used
     */
    public static void updateStorageDirectoryPrefs(Activity context, int selectedStorageType, String selectedStorageDirectoryName, boolean isNewStorageLocationExist) {
        SharedPreferences llgpu = context.getSharedPreferences(PREFS_NAME_STORAGE_DIRECTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor pe = llgpu.edit();
        String selectedStorageDirectoryPathOld = llgpu.getString(PREFS_KEY_STORAGE_DIRECTORY_PATH, null);
        // The default is 0 here but -1 in documentDirectory. A null old path never equals the new
        // name, so the first call always saves. A null selectedStorageDirectoryName throws.
        Integer selectedStorageTypeOld = llgpu.getInt(PREFS_KEY_STORAGE_TYPE, 0);
        Boolean flag = false;

        if (selectedStorageType == selectedStorageTypeOld && selectedStorageDirectoryName.equals(selectedStorageDirectoryPathOld)) {
            flag = true;//this is for checking if both path&type are equal then no change is required.
        }

        if (!flag) {
            pe.putString(PREFS_KEY_STORAGE_DIRECTORY_PATH, selectedStorageDirectoryName);
            pe.putInt(PREFS_KEY_STORAGE_TYPE, selectedStorageType);
            // apply updates the in-memory preferences at once, so getDataDirectory below already
            // sees the new path even though the disk write is asynchronous.
            pe.apply();
        }
        // Re-initializes even when nothing changed.
        SpatialData.getInstance().initialize(getDataDirectory(), FileUtilities.getTempDirectory(), ThisDevice.getDeviceInfo());
        // The config is reset only after the credentials are set again; errors on either step are
        // ignored.
        SpatialData.getInstance().getCredentials(credentials -> SpatialData.getInstance().setCredentials(credentials, sdReponse -> SDMConfigProcessor.getInstance().resetSDMConfig(), sdmErrorResponse -> {

        }), sdmErrorResponse -> {
        });
    }
}
