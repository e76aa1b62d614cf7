/*
 * Holds one named redline entry for a list: its name, checked state, config name, creation and
 * last-edit timestamps, and blackline and upload flags. The comparators sort these items by name
 * or creation time, and RedLinesNamesAdapter shows them. Through Parcelable, instances can go into
 * a Parcel: writeToParcel and the private Parcel constructor must handle the fields in the same
 * order, and the platform rebuilds items through CREATOR.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedLineNameItem implements Parcelable{

    private String redLineName;
    private boolean isChecked;
    /**
     * Starts as an empty string, but a setter or a parcel round trip can leave it null.
     */
    private String configName = "";
    /**
     * ISO8601Comparator parses this value; when it is null or empty, the item compares as equal to
     * any other.
     */
    private String createDateTimeStamp;
    private String lastEditDateTimeStamp;
    /**
     * RedLinesNamesAdapter colours the name from these three flags, but only when this one is
     * true.
     */
    private boolean isBlackline = false;
    private boolean isUploadRequested = false;
    private boolean isUploadComplete = false;

    public String getName() {
        return redLineName;
    }

    public void setName(String mName) {
        this.redLineName = mName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setLastEditDateTimeStamp(String lastEditDateTimeStamp) {
        this.lastEditDateTimeStamp = lastEditDateTimeStamp;
    }

    public String getLastEditDateTimeStamp() {
        return lastEditDateTimeStamp;
    }

    public String getCreateDateTimeStamp() {
        return createDateTimeStamp;
    }

    public void setCreateDateTimeStamp(String createDateTimeStamp) {
        this.createDateTimeStamp = createDateTimeStamp;
    }

    public boolean isBlackline() {
        return isBlackline;
    }

    public void setIsBlackline(boolean isBlackline) {
        this.isBlackline = isBlackline;
    }

    public void setUploadRequested(boolean isUploadRequested) {
        this.isUploadRequested = isUploadRequested;
    }

    public boolean isUploadRequested() {
        return isUploadRequested;
    }

    public boolean isUploadComplete() {
        return isUploadComplete;
    }

    public void setUploadComplete(boolean isUploadComplete) {
        this.isUploadComplete = isUploadComplete;
    }

    public String getConfigName() {
        return configName;
    }

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the private constructor at the same
        // position, or every later field is read from the wrong place.
        dest.writeString(redLineName);
        // Each boolean is written as one byte, 1 or 0, because the reader treats any non-zero byte
        // as true.
        dest.writeByte((byte) (isChecked? 1 : 0));
        dest.writeString(configName);
        dest.writeString(createDateTimeStamp);
        dest.writeString(lastEditDateTimeStamp);
        dest.writeByte((byte) (isBlackline ? 1 : 0));
        dest.writeByte((byte) (isUploadRequested ? 1 : 0));
        dest.writeByte((byte) (isUploadComplete ? 1 : 0));
    }

    /**
     * Parcelable requires a public static field with exactly this name to rebuild instances.
     */
    public static final Creator<RedLineNameItem> CREATOR = new Creator<RedLineNameItem>() {
        @Override
        public RedLineNameItem createFromParcel(Parcel source) {
            return new RedLineNameItem(source);
        }

        @Override
        public RedLineNameItem[] newArray(int size) {
            return new RedLineNameItem[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: the name first, then the checked byte (non-zero
     * means checked), then config name, timestamps, blackline and upload bytes.
     */
    private RedLineNameItem(Parcel in){
        redLineName = in.readString();
        isChecked = in.readByte() != 0;
        configName = in.readString();
        createDateTimeStamp = in.readString();
        lastEditDateTimeStamp = in.readString();
        isBlackline = in.readByte() != 0;
        isUploadRequested = in.readByte() != 0;
        isUploadComplete = in.readByte() != 0;
    }

    /**
     * Fields keep their declared defaults: configName is empty, the three status flags are false,
     * and the strings are null until set.
     */
    public RedLineNameItem() {
    }
}
