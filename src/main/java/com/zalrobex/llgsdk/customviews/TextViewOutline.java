package com.zalrobex.llgsdk.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrobex.llgsdk.R;

/**
 * A text view that draws its text twice, a stroked outline first and the normal fill on top, so
 * map labels stay readable on any background. Outline size and colour come from the
 * TextViewOutline attributes; the fill keeps the text colour given in the layout.
 */
public class TextViewOutline extends AppCompatTextView {
    private static final int
            DEFAULT_OUTLINE_SIZE = 0,
            DEFAULT_OUTLINE_COLOR = Color.TRANSPARENT;

    private float mShadowRadius, mShadowDx, mShadowDy;
    private int mOutlineSize, mOutlineColor, mShadowColor;
    private ColorStateList mTextColors;
    /**
     * True while onDraw swaps the paint, so the colour changes made there do not ask for another
     * draw.
     */
    private boolean mIsDrawing = false;

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColors = getTextColors();
        mOutlineSize = DEFAULT_OUTLINE_SIZE;
        mOutlineColor = DEFAULT_OUTLINE_COLOR;
        // Without attrs, outline and shadow keep their defaults, and zero shadow values mean no
        // shadow.
        if (attrs == null)
            return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewOutline);
        if (a.hasValue(R.styleable.TextViewOutline_textOutlineSize))
            mOutlineSize = (int) a.getDimension(R.styleable.TextViewOutline_textOutlineSize, DEFAULT_OUTLINE_SIZE);
        if (a.hasValue(R.styleable.TextViewOutline_textOutlineColor))
            mOutlineColor = a.getColor(R.styleable.TextViewOutline_textOutlineColor, DEFAULT_OUTLINE_COLOR);
        mShadowRadius = a.getFloat(R.styleable.TextViewOutline_android_shadowRadius, 0);
        mShadowDx = a.getFloat(R.styleable.TextViewOutline_android_shadowDx, 0);
        mShadowDy = a.getFloat(R.styleable.TextViewOutline_android_shadowDy, 0);
        mShadowColor = a.getColor(R.styleable.TextViewOutline_android_shadowColor, 0);
        a.recycle();
    }

    private void setPaintToOutline() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mOutlineSize);
        super.setTextColor(mOutlineColor);
        super.setShadowLayer(0, 0, 0, 0);
    }

    private void setPaintToRegular() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DEFAULT_OUTLINE_SIZE);
        super.setTextColor(mTextColors);
        super.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
    }

    @Override
    public void invalidate() {
        if (!mIsDrawing) {
            super.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        mIsDrawing = true;
        setPaintToOutline();
        super.onDraw(canvas);
        setPaintToRegular();
        super.onDraw(canvas);
        mIsDrawing = false;
    }
}
