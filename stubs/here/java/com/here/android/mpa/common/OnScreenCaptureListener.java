// Stand-in for the HERE Android SDK interface com.here.android.mpa.common.OnScreenCaptureListener.
package com.here.android.mpa.common;

import android.graphics.Bitmap;

public interface OnScreenCaptureListener {
    void onScreenCaptured(Bitmap bitmap);
}
