/*
 * Callback base that receives a step's success or failure response. It is Parcelable so it can
 * travel inside the builder's arguments, but it writes no fields of its own.
 */
package com.zalrobex.llgsdk.splashscreen.ui.splashscreen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrobex.llgsdk.sdkframelayout.misc.Response;

public abstract class OnCompleteListener implements Parcelable {
    public abstract void onSuccess(Response response);

    public abstract void onFailure(Response response);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
