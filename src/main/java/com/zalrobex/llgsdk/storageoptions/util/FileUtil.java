/*
 * Finds three candidate storage directories for SDK data: the app-private "llg" directory, the
 * app's external files directory, and a removable SD card path found by write-probing. It also
 * checks free space and existing data under the llg_data folder of the root saved in the
 * "StorageDirectoryPrefsFile" preferences. Directories are copied or moved through a background
 * task that reports start, progress and completion to a FileCopyAsyncListener. The lazily created
 * singleton keeps the most recent task, so cancelAsyncTask can stop it. The run order is
 * startFileCopyAsyncTask, then onPreExecute, then doInBackground publishing progress per chunk,
 * then onPostExecute.
 */
package com.zalrobex.llgsdk.storageoptions.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FileUtil sFileUtil;
    /**
     * Holds only the latest task; each startFileCopyAsyncTask replaces the reference.
     */
    private FileCopyAsyncTask mFileAsyncTask;

    /**
     * Used as indices into the getStorageDirectories list and as saved storage type values.
     */
    public static final int INTERNAL_PRIVATE = 0;
    public static final int EXTERNAL_ONBOARD = 1;
    public static final int SDCARD_REMOVABLE = 2;

    private FileUtil() {
    }

    /**
     * This method returns whether we can write file on external storage or not
     */
    private String canCreateFile(String directory) {
        // Probes by writing 1024 zero bytes to writetest.txt inside the directory; the file is
        // left there. Returns the directory on success and null on any exception.
        String filePath = directory + File.separator + "writetest.txt";
        try {
            File file = new File(filePath);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] byteToWrite = new byte[1024];
                fileOutputStream.write(byteToWrite);
                fileOutputStream.flush();
            }
            Trace.d(TAG, "Can write file on this directory: " + filePath);
            return directory;//CAN WRITE
        } catch (Exception e) {
            Trace.d(TAG, "Write file error: " + e.getMessage());
            return null;//CAN'T WRITE
        }
    }

    /**
     * Example: 50 MB usable leaves a 40 MB limit, so a 45 MB copy returns false. With no saved
     * root the usable space is 0, the limit is negative, and even a zero-byte copy returns false.
     */
    public static boolean canStore(Activity activity, long filesSizeToCopy){
        // keeps 10 MB in reserve
        return filesSizeToCopy <= usableSpaceCurrentTarget(activity)-(10*1048576);
    }

    /**
     * Depth-first, so children are removed before their directory; File.delete only removes empty
     * directories.
     */
    private static void deleteDirectory(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            for (String temp : files) {
                File fileDelete = new File(file, temp);
                deleteDirectory(fileDelete);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * True only when the directory is non-empty and has a direct entry, file or folder, named
     * exactly "config".
     */
    public static boolean folderHasLLGData(String path) {
        if (isEmptyDirectory(path)) {
            return false;
        }

        File selectedDir = new File(path);
        File[] filesAndDirs = selectedDir.listFiles();

        for (File file : filesAndDirs) {
            if (file.getName().equals("config")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for both a null and an empty array, so callers must treat null as "no files".
     */
    private ArrayList<String> getFileNames(File[] files) {
        if (files == null) {
            Trace.d(TAG, "getFileNames File object is null !");
            return null;
        }

        ArrayList<String> fileNameList = new ArrayList<String>();
        if (files.length == 0) {
            return null;
        } else {

            for (File file : files) {
                fileNameList.add(file.getName());
            }
        }
        return fileNameList;
    }

    public static FileUtil getInstance() {
        if (sFileUtil == null) {
            sFileUtil = new FileUtil();
        }
        return sFileUtil;
    }

    /**
     * Calls StorageManager.getVolumeList through reflection; any failure is printed and null is
     * returned.
     */
    public static StorageVolume[] getStorageVolumes(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            return (StorageVolume[]) getVolumeList.invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requires a saved root that is not empty and a root/llg_data folder holding a config entry.
     */
    public static boolean haveLLGData(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
        String root = sharedPreferences.getString("storageDirectoryPath", null);
        if (root == null) {
            return false;
        }

        String dataFolder = root + "/llg_data";

        if (isEmptyDirectory(root) || !folderHasLLGData(dataFolder)) {
            return false;
        }
        return true;
    }

    /**
     * Non-directories (including missing paths), unlistable directories and empty ones all count
     * as empty; each entry of a non-empty directory is logged.
     */
    public static boolean isEmptyDirectory(String directoryPath) {
        File directory = new File(directoryPath);

        if (!directory.isDirectory())
            return true;

        if (!directory.exists())
            return true;

        File[] files = directory.listFiles();
        if (null == files) {
            return true;
        } else if (files.length == 0) {
            return true;
        }

        for (File file : files) {
            Trace.d("File: ", file.getPath());
        }
        return false;
    }

    /**
     * Each pass tries one candidate and returns the first writable one. If the app has a files
     * directory on a second volume, that same path is tried on every pass; otherwise the
     * environment variables are tried in key order 0 to 4.
     */
    private String isRemovableSDCardAvailable(Context context) {
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        String storageDocomo = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String externalSdCardStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String externalSdStorage = System.getenv("EXTERNAL_SD_STORAGE");
        String externalStorage = System.getenv("EXTERNAL_STORAGE");

        Map<Integer, String> externalStorageDirectories = new HashMap<Integer, String>();
        externalStorageDirectories.put(0, secondaryStorage);
        externalStorageDirectories.put(1, storageDocomo);
        externalStorageDirectories.put(2, externalSdCardStorage);
        externalStorageDirectories.put(3, externalSdStorage);
        externalStorageDirectories.put(4, externalStorage);
        String path = "";
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 1 of getExternalFilesDirs is the app's directory on a secondary volume, when one
        // is present.
        File outDirs = (dirs != null && dirs.length > 1 && dirs[1] != null) ? dirs[1] : null;
        int n = externalStorageDirectories.size();
        for (int i = 0; i < n; i++) {
            if (outDirs != null) {
                path = outDirs.getAbsolutePath();
            } else {
                path = externalStorageDirectories.get(i);
            }
            // only directories that can be written to are accepted
            path = canCreateFile(path);

            // The last candidate, EXTERNAL_STORAGE, is accepted only if its path contains "mnt";
            // otherwise the search ends with null.
            if (((null != path) && (0 != path.length()))
                    && i == n - 1) {
                if (path.contains("mnt")) {
                    Trace.d(TAG, "SD Card's directory: " + path);
                    return path;
                } else {
                    return null;
                }

            } else if (((null != path) && (0 != path.length())) && path != null) {
                Trace.d(TAG, "SD Card's directory: " + path);
                return path;
            }
        }

        return null;
    }

    /**
     * Measured on root/llg_data. The result is 0 when no root is saved, and File.getUsableSpace
     * also returns 0 for a path that does not exist.
     */
    public static long usableSpaceCurrentTarget(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
        String root = sharedPreferences.getString("storageDirectoryPath", null);
        if (root == null) {
            return 0;
        }

        root = root + "/llg_data";

        File location = new File(root);
        return location.getUsableSpace();
    }

    public void cancelAsyncTask() {
        if (mFileAsyncTask != null) {
            // With true the worker thread is interrupted; the copy loop also checks isCancelled
            // between reads.
            mFileAsyncTask.cancel(true);
        }
    }

    public Uri getContentUriForFile(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above a content URI is built through FileProvider; the authority
            // string must match a provider declared in the manifest.
            return FileProvider.getUriForFile(activity, "com.zalrobex.file_provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public ArrayList<String> getListOfExistedFiles(String path, ArrayList<String> selectedFileList) {
        // Keeps the selected names found directly in path, not recursively, in selection order.
        // The result is empty when the directory is missing or empty.
        ArrayList<String> listOfExistedFile = new ArrayList<>();
        File dir = new File(path);
        ArrayList<String> fileNames = getFileNames(dir.listFiles());

        for (int i = 0; i < selectedFileList.size(); i++) {
            if (fileNames != null && fileNames.contains(selectedFileList.get(i))) {
                listOfExistedFile.add(selectedFileList.get(i));
                Trace.d(TAG, "FILE CONTAINS:-- YES");
            }
        }
        Trace.d(TAG, "EXISTED FILES:-- " + listOfExistedFile);
        return listOfExistedFile;
    }

    //INTERNAL_PRIVATE,EXTERNAL_ONBOARD, SD_REMOVABLE_CARD
    public ArrayList<String> getStorageDirectories(Activity activity) {
        // Order matches the constants. Index 2 is null when no writable SD card path is found, and
        // requireNonNull throws if the external files directory is unavailable.
        ArrayList<String> fileDirList = new ArrayList<>();

        //Get three default directories if available
        String dir1 = activity.getDir("llg", Context.MODE_PRIVATE).getAbsolutePath();
        String dir2 = Objects.requireNonNull(activity.getExternalFilesDir(null)).getAbsolutePath();
        String dir3 = isRemovableSDCardAvailable(activity);

        fileDirList.add(dir1);
        fileDirList.add(dir2);
        fileDirList.add(dir3);

        Trace.d(TAG, "ListOfTHREEDirectories : " + fileDirList);
        return fileDirList;
    }

    public long getTotalDirSize(File directory) {
        // Sums file lengths recursively: a file gives its own length and a missing path gives 0.
        long totalDirSize = 0;

        if (directory.exists()) {
            if (directory.isFile()) {
                totalDirSize += directory.length();
            } else {
                for (File dir : directory.listFiles()) {
                    if (dir.isDirectory()) {
                        totalDirSize += getTotalDirSize(dir);
                    } else {
                        totalDirSize += dir.length();
                    }
                }
            }
            return totalDirSize;
        } else {
            return 0;
        }
    }

    public void startFileCopyAsyncTask(Activity activity, FileCopyAsyncListener listener, String destinationPath, String action, long selectedFilesSize, String[] listOfSelectedDirectories) {
        // AsyncTask.execute must be called on the main thread; the directories become
        // doInBackground's params.
        mFileAsyncTask = new FileCopyAsyncTask(activity, listener, destinationPath, action, selectedFilesSize);
        mFileAsyncTask.execute(listOfSelectedDirectories);
    }

    /**
     * An inner class so it can call the enclosing deleteDirectory and TAG.
     */
    private class FileCopyAsyncTask extends AsyncTask<String, Integer, String> {
        private Activity activity;
        private FileCopyAsyncListener mListener;
        private String mToPath;
        private String mAction;
        private long totalSelectedFilesSize;
        /**
         * Accumulates across every directory in one run, so the percentage covers the whole
         * selection. Example: 50 MB copied of 200 MB gives 25.
         */
        private long byteSum = 0;
        private String mProgressMessage;
        /**
         * Reset for each top-level directory and set on an IOException; a failed copy blocks
         * deletion of that source.
         */
        private boolean mCopyFailed;

        public FileCopyAsyncTask(Activity activity, FileCopyAsyncListener listener, String toPath, String action, long totalSelectedFilesSize) {
            this.activity = activity;
            this.mToPath = toPath;
            this.mListener = listener;
            this.mAction = action;
            this.totalSelectedFilesSize = totalSelectedFilesSize;
        }

        private void copyDirectoryOneLocationToAnotherLocation(Activity activity, File sourceLocation, File targetLocation, String action, long totalFilesSize) {
            Trace.d(TAG, "SourceLocation<--->DestinationLocation:***** " + sourceLocation.getAbsolutePath() + " <---> " + targetLocation.getAbsolutePath());
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    // Parents are created before children by the recursion order, so a
                    // single-level mkdir is enough.
                    targetLocation.mkdir();
                }

                String[] children = sourceLocation.list();
                for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                    copyDirectoryOneLocationToAnotherLocation(activity, new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]), action, totalFilesSize);
                }
            } else {
                // Set per file before copying; onProgressUpdate sends whichever message is
                // current.
                mProgressMessage = "File:-  " + sourceLocation.getName() + "\nSize:- " + Formatter.formatFileSize(activity, sourceLocation.length());
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(sourceLocation);
                    out = new FileOutputStream(targetLocation);

                    // Copy the bits from input stream to output stream
                    int bufferSize = 1024;
                    // Files over 1 MB use a 1 MB buffer; smaller files use 1 KB.
                    if (sourceLocation.length() > 1048576) {
                        bufferSize = 1048576;
                    }
                    byte[] buf = new byte[bufferSize];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        if (isCancelled()) {
                            // Removes the partial target file. Remaining files are still visited
                            // and stop at the same check on their first read.
                            targetLocation.delete();
                            break;
                        } else {
                            byteSum += len;
                            // Skips progress when the total is 0 to avoid dividing by zero; the
                            // multiplication is done in long.
                            if (totalFilesSize != 0) {
                                int percentage = (int) ((byteSum * 100) / totalFilesSize);
                                publishProgress(percentage);
                            }
                            out.write(buf, 0, len);
                        }
                    }

                    Trace.d(TAG, "TotalByteSum:- " + byteSum);
                    out.flush();
                    // The finally block closes the streams again, which has no effect on file
                    // streams that are already closed.
                    out.close();
                    in.close();

                } catch (IOException e) {
                    mCopyFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "onPreExecute():--> we need to start the progress dialog");
            //notify callback about performing file operation
            mListener.onStartFileOperation();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Trace.d(TAG, "doInBackGround:--> we need to copy or move  the files");
            for (String dir : params) {
                File fromDir = new File(dir);
                // The destination is mToPath plus the source's last path segment. Example:
                // "/a/b/llg_data" copied to "/x" becomes "/x/llg_data".
                File toDir = new File(mToPath, dir.substring(new File(dir).getAbsolutePath().lastIndexOf("/") + 1));

                mCopyFailed = false;
                copyDirectoryOneLocationToAnotherLocation(activity, fromDir, toDir, mAction, totalSelectedFilesSize);

                // Any action other than the copy label is treated as a move: the source is deleted
                // after copying unless the task was cancelled or a file failed to copy.
                if (!mAction.equalsIgnoreCase(activity.getString(R.string.lbl_copy)) && !this.isCancelled() && !mCopyFailed)// delete the moved source
                    deleteDirectory(fromDir);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Trace.d(TAG, "onPostExecute:--> we need to dismiss the progress dialog");
            //notify callback about dismissing progress dialog
            mListener.onCompletionOfFileOperation();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Trace.d(TAG, "onProgressUpdate:--> we need to update the progress of the progress dialog");
            // progress[0] is the percentage from publishProgress, sent together with the latest
            // file message.
            mListener.onProgressUpdate(progress[0], mProgressMessage);
            super.onProgressUpdate(progress);
        }
    }

    /**
     * All three callbacks run on the main thread, through onPreExecute, onPostExecute and
     * onProgressUpdate.
     */
    public interface FileCopyAsyncListener {
        void onStartFileOperation();

        void onCompletionOfFileOperation();

        void onProgressUpdate(int percentageProgress, String progressMessage);
    }
}
