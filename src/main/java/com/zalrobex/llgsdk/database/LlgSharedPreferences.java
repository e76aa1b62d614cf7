/*
 * Persists app-level flags and a set of locked layer names in the private llg_shared_preferences
 * file through a lazily created singleton. Getters read one key each: every boolean defaults to
 * false and the locked-layer set defaults to null. Setters write through the single editor created
 * in the constructor and commit synchronously. clearSharedData works differently, using a fresh
 * editor and apply, so its wipe is written to disk in the background.
 */
package com.zalrobex.llgsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Set;

public class LlgSharedPreferences {
    /**
     * Built on the first getInstance call from that call's Context. Later calls return it
     * unchanged whatever context they pass.
     */
    private static LlgSharedPreferences mInstance;

    /**
     * Shared by all setters, and each setter commits immediately after its single put.
     */
    private SharedPreferences.Editor mPrefsEditor;
    private SharedPreferences mLLGSharedPrefs;

    private static final String LLG_IS_FIRST_RUN = "is_first_run";
    private static final String LLG_HAS_CONFIG = "login_success";
    private static final String LLG_SHARED_PREFS = "llg_shared_preferences";
    private static final String LLG_SDK_IS_ADVANCED = "llg_sdk_advanced";
    private static final String LLG_LOCKED_LAYERS = "llg_locked_layers";
    private static final String previousConfigState = "PreviousConfigState";
    /**
     * The text itself is the stored key, so changing this string makes values already saved under
     * the old text unreadable through this class.
     */
    private static final String INCORRECT_LICENSE_KEY = "HERE license expired/invalid";
    private static final String isBlackLine_RedlinesJson_migrateEditingJson = "isBlackLine_RedlinesJson_migrateEditingJson";
    private static final String isUpdatePublishStatusComplete = "isUpdatePublishStatusComplete";
    private static final String Sketch = "Sketch";

    private LlgSharedPreferences(@NonNull Context context) {

        mLLGSharedPrefs = context.getSharedPreferences(LLG_SHARED_PREFS, Context.MODE_PRIVATE);
        mPrefsEditor = mLLGSharedPrefs.edit();
    }

    public static LlgSharedPreferences getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new LlgSharedPreferences(context);
        }
        return mInstance;
    }

    /**
     * Removes every key in the file, the locked layers included, but only when a non-empty
     * locked-layer set is stored. With no set, or an empty set, nothing is cleared. Because it
     * uses apply, the method returns before the removal reaches disk.
     */
    public void clearSharedData() {
        if (getLockedLayers() != null && getLockedLayers().size() > 0) {
            mLLGSharedPrefs.edit().clear().apply();
        }
    }


    public boolean getFirstRun() {
        return mLLGSharedPrefs.getBoolean(LLG_IS_FIRST_RUN, false);
    }

    public boolean getHasConfig() {
        return mLLGSharedPrefs.getBoolean(LLG_HAS_CONFIG, false);
    }

    public boolean getIncorrectHereLicenceKey() {
        return mLLGSharedPrefs.getBoolean(INCORRECT_LICENSE_KEY, false);
    }

    public Set<String> getLockedLayers() {
        // Returns null when no set has ever been saved, so callers must check before iterating.
        return mLLGSharedPrefs.getStringSet(LLG_LOCKED_LAYERS, null);
    }

    public boolean getPreviousConfigState() {
        return mLLGSharedPrefs.getBoolean(previousConfigState, false);
    }

    public boolean isBlackLine_RedlinesJson_migrateEditingJson() {
        return mLLGSharedPrefs.getBoolean(isBlackLine_RedlinesJson_migrateEditingJson, false);
    }

    public boolean isExistingSDKAdvanced() {
        return mLLGSharedPrefs.getBoolean(LLG_SDK_IS_ADVANCED, false);
    }


    public boolean isSketchEnabled() {
        return mLLGSharedPrefs.getBoolean(Sketch, false);
    }

    public boolean isUpdatePublishStatusComplete() {
        return mLLGSharedPrefs.getBoolean(isUpdatePublishStatusComplete, false);
    }


    /**
     * Like every setter here, this blocks on commit until the value is written, so calling it on
     * the main thread performs disk I/O there.
     */
    public void saveBlackLine_RedlinesJson_migrateEditingJson(boolean selection) {
        mPrefsEditor.putBoolean(isBlackLine_RedlinesJson_migrateEditingJson, selection);
        mPrefsEditor.commit();

    }

    public void saveFirstRun(boolean selection) {
        mPrefsEditor.putBoolean(LLG_IS_FIRST_RUN, selection);
        mPrefsEditor.commit();
    }


    public void setExistingSDKAdvanced(boolean isAdvanced) {
        mPrefsEditor.putBoolean(LLG_SDK_IS_ADVANCED, isAdvanced);
        mPrefsEditor.commit();
    }


    public void setHasConfig(boolean success) {
        mPrefsEditor.putBoolean(LLG_HAS_CONFIG, success);
        mPrefsEditor.commit();
    }

    public void setIncorrectHereLicenceKey(boolean key) {
        mPrefsEditor.putBoolean(INCORRECT_LICENSE_KEY, key);
        mPrefsEditor.commit();
    }

    public void setLockedLayers(Set<String> lockedLayers) {
        mPrefsEditor.putStringSet(LLG_LOCKED_LAYERS, lockedLayers);
        mPrefsEditor.commit();
    }

    public void setPreviousConfigState(boolean success) {
        mPrefsEditor.putBoolean(previousConfigState, success);
        mPrefsEditor.commit();
    }


    public void setSketchEnabled(boolean success) {
        mPrefsEditor.putBoolean(Sketch, success);
        mPrefsEditor.commit();
    }

    public void setUpdatePublishStatusComplete(boolean selection) {
        mPrefsEditor.putBoolean(isUpdatePublishStatusComplete, selection);
        mPrefsEditor.commit();
    }


}
