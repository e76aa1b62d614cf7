package com.zalrobex.llgsdk.help.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Help text items including descriptive text and a small icon image to be displayed on a view such as HelpItemView.
 */
public class HelpItem implements Parcelable {

    /**
     * Bundle key under which a HelpItem is passed as a fragment argument.
     */
    public static final String DESCRIPTION = "Description";
    private int helpTypeIconRes;
    private String heading;
    private String subHeading;

    /**
     * Creates an item to be displayed in a view such as HelpItemView.
     * @param helpTypeIconRes the resource of the small icon image.
     * @param heading the title of the help item.
     * @param subHeading the description of the help item.
     */
    public HelpItem(int helpTypeIconRes, String heading, String subHeading) {
        this.helpTypeIconRes = helpTypeIconRes;
        this.heading = heading;
        this.subHeading = subHeading;
    }

    /**
     * @return the title of this help entry.
     */
    public String getHeading() {
	return heading;
    }

    /**
     * @return the resource for the small icon image for this help entry.
     */
    public int getHelpTypeIconRes() {
	return helpTypeIconRes;
    }

    /**
     * @return the description of this help entry.
     */
    public String getSubHeading() {
	return subHeading;
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in HelpItem(Parcel).
        dest.writeInt(helpTypeIconRes);
        dest.writeString(heading);
        dest.writeString(subHeading);
    }

    /**
     * Android looks up this static CREATOR to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<HelpItem> CREATOR = new Parcelable.Creator<HelpItem>() {

        @Override
        public HelpItem createFromParcel(Parcel in) {
            return new HelpItem(in);
        }

        @Override
        public HelpItem[] newArray(int size) {
            return new HelpItem[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; changing one side alone scrambles the
     * item.
     */
    public HelpItem(Parcel source) {
        helpTypeIconRes = source.readInt();
        heading = source.readString();
        subHeading = source.readString();


    }

    @Override
    public int describeContents() {
        return 0;
    }
}
