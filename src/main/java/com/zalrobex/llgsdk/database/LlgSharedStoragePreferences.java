/*
 * Remembers where the SDK keeps its data: a storage directory path and a numeric storage type,
 * held in the private StorageDirectoryPrefsFile through a lazily created singleton. Reads return
 * null or -1 until the matching setter has run. Each setter commits synchronously through the
 * editor opened in the constructor.
 */
package com.zalrobex.llgsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class LlgSharedStoragePreferences {

    public static final String PREFS_NAME_STORAGE_DIRECTORY = "StorageDirectoryPrefsFile";
    public static final String PREFS_KEY_STORAGE_DIRECTORY_PATH = "storageDirectoryPath";
    public static final String PREFS_KEY_STORAGE_TYPE = "storageType";
    public static final String DATA_DIRECTORY_NAME = "llg_data";

    private SharedPreferences llgSharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private static LlgSharedStoragePreferences mInstance;

    private LlgSharedStoragePreferences(@NonNull Context context) {
        llgSharedPrefs = context.getSharedPreferences(PREFS_NAME_STORAGE_DIRECTORY, Context.MODE_PRIVATE);
        mPrefsEditor = llgSharedPrefs.edit();
    }

    /**
     * The instance keeps preferences opened from the first caller's Context, and later context
     * arguments are ignored.
     */
    public static LlgSharedStoragePreferences getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new LlgSharedStoragePreferences(context);
        }
        return mInstance;
    }

    public String getStoragePath() {
        return llgSharedPrefs.getString(PREFS_KEY_STORAGE_DIRECTORY_PATH, null);
    }

    public int getStorageType() {
        // -1 means setStorageType has never been called, so it can be told apart from any stored
        // type.
        return llgSharedPrefs.getInt(PREFS_KEY_STORAGE_TYPE, -1);
    }

    public void setStoragePath(String storagePath) {
        mPrefsEditor.putString(PREFS_KEY_STORAGE_DIRECTORY_PATH, storagePath);
        mPrefsEditor.commit();
    }

    public void setStorageType(int storageType) {
        mPrefsEditor.putInt(PREFS_KEY_STORAGE_TYPE, storageType);
        mPrefsEditor.commit();
    }

}
