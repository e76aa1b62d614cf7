/*
 * Abstract callback that receives each start-up step's success or failure Response; it is
 * Parcelable yet writes nothing into the parcel.
 */
package com.zalrobex.llgsdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrobex.llgsdk.sdkframelayout.misc.Response;

public abstract class SDKInitializerListener implements Parcelable {

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Response response);


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
