/*
 * A FrameLayout subclass that adds no behaviour of its own. Its four constructors pass straight to
 * FrameLayout, so it can be built in code or inflated from XML with attributes, a default style
 * attribute or a style resource. The four-argument form needs API level 21 or later.
 */
package com.zalrobex.llgsdk.sdkframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LlgSDKFrameLayout extends FrameLayout {


    public LlgSDKFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LlgSDKFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LlgSDKFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LlgSDKFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
