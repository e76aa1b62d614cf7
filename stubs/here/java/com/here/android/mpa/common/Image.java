// Stand-in for the HERE Android SDK class com.here.android.mpa.common.Image: a bitmap for markers.
package com.here.android.mpa.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class Image {
    private Bitmap bitmap;

    public Image() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageResource(int resourceId) throws IOException {
        Context context = ApplicationContext.sAndroidContext;
        if (context == null) throw new IOException("no application context for resource " + resourceId);
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (decoded == null) throw new IOException("resource " + resourceId + " is not a bitmap");
        bitmap = decoded;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
