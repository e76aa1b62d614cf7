/*
 * Draws a map scale bar as a text view: the distance label is painted as an outline stroke, then
 * as filled black text, and two ticks and a horizontal line are painted over it. The host calls
 * setCurrentZoomLevel with the map scale, zoom and unit system. That call picks a round ground
 * distance that fits a fixed physical length on screen and turns it into pixels with the display
 * density. It then sets the label and view width, moves the bar's right end and asks for a redraw.
 * onDraw reads the right-end coordinates stored by that call. Outline size, outline colour and
 * shadow come from the TextViewOutline attributes, which the constructor reads once.
 */
package com.zalrobex.llgsdk.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.navigation.util.FormatterUtil;

/**
 * A text view that draws a scale bar and labels it with the matching distance.
 */
public class ScaleBarView extends AppCompatTextView {
    /**
     * Bar lengths on screen, in meters (1 cm to 2.55 cm). Multiplied by the map scale, they bound
     * the ground distance the bar may show.
     */
    private static final double MIN_BARLENGTH = 0.010;
    private static final double MAX_BARLENGTH = 0.0255;
    private static final int
            DEFAULT_OUTLINE_SIZE = 0,
            DEFAULT_OUTLINE_COLOR = Color.TRANSPARENT;
    private static final float
            METERS_PER_INCH = 0.0254f,
            METERS_PER_FEET = 0.3048f,
            FEETS_PER_METER = 3.28084f;
    private static final int GAP_ON_SIDES = 10;// Min left and right padding at two sides
    /**
     * Fixed left-tick coordinates; only the right end's x values move with the bar length.
     */
    private static final float
            mFvStartX = 5.0f, mFvStartY = 1.0f,
            mSvStartY = 1.0f,
            mFvStopX = 5.0f;
    private final float mFvStopY, mSvStopY;
    private float mSvStartX = 5.0f, mSvStopX = 5.0f;
    /**
     * Candidate ground lengths in ascending order. The meters follow a 1-2-5 series; from 10560
     * on, the feet values are whole miles (2, 5, 10, 20, 50 …), so formatDistanceInFeets prints
     * round mile figures.
     */
    private static final double[]
            mRangePreferedMeters = new double[]{1, 2, 5,
            10, 20, 50,
            100, 200, 500,
            1000, 2000, 5000,
            10000, 20000, 50000,
            100000, 200000, 500000,
            1000000, 2000000, 5000000,
            10000000, 20000000},
            mRangePreferedFeets = new double[]{2, 5, 10,
                    20, 50, 100,
                    200, 500, 1000,
                    2000, 5000, 10560,
                    26400, 52800, 105600,
                    264000, 528000, 1056000,
                    2640000, 5280000, 10560000,
                    26400000};

    private float mShadowRadius, mShadowDx, mShadowDy;
    private int mOutlineSize, mOutlineColor, mShadowColor;
    private float mVlHieight;


    public ScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVlHieight = getResources().getDimension(R.dimen.dimen_scalebar_hight);
        getPaint().setColor(Color.BLACK);
        super.setShadowLayer(0, 0, 0, 0);
        mVlHieight = getResources().getDimension(R.dimen.dimen_scalebar_hight);
        mOutlineSize = DEFAULT_OUTLINE_SIZE;
        mOutlineColor = DEFAULT_OUTLINE_COLOR;

        // These final fields must be set before the early return below, which is taken when there
        // are no XML attributes; in that case the outline and shadow defaults are kept.
        mFvStopY = mVlHieight;
        mSvStopY = mFvStopY;
        if (attrs == null)
            return;
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.TextViewOutline);
        if (a.hasValue(R.styleable.TextViewOutline_textOutlineSize))
            mOutlineSize = (int) a.getDimension(R.styleable.TextViewOutline_textOutlineSize, DEFAULT_OUTLINE_SIZE);
        if (a.hasValue(R.styleable.TextViewOutline_textOutlineColor))
            mOutlineColor = a.getColor(R.styleable.TextViewOutline_textOutlineColor, DEFAULT_OUTLINE_COLOR);
        // If any one shadow attribute is present, all four are read, with 0 for those left out;
        // otherwise the shadow fields stay 0 and no shadow is drawn.
        if (
                a.hasValue(R.styleable.TextViewOutline_android_shadowRadius)
                        ||
                        a.hasValue(R.styleable.TextViewOutline_android_shadowDx)
                        ||
                        a.hasValue(R.styleable.TextViewOutline_android_shadowDy)
                        ||
                        a.hasValue(R.styleable.TextViewOutline_android_shadowColor)
                ) {
            mShadowRadius = a.getFloat(
                    R.styleable.TextViewOutline_android_shadowRadius,
                    0
            );
            mShadowDx = a.getFloat(
                    R.styleable.TextViewOutline_android_shadowDx,
                    0
            );
            mShadowDy = a.getFloat(
                    R.styleable.TextViewOutline_android_shadowDy,
                    0
            );
            mShadowColor = a.getColor(
                    R.styleable.TextViewOutline_android_shadowColor,
                    0
            );
        }
        a.recycle();
    }

    /**
     * Formats a distance given in feet; from 5280 feet (one mile) on it is shown in miles.
     *
     * @param context  The app context.
     * @param distance The distance to be formatted.
     * @return String formatted.
     */
    private static String formatDistanceInFeets(Context context, int distance) {
        // Below one mile the value is shown in feet; from 5280 on it is divided and rounded to
        // whole miles, e.g. 26400 gives 5 and 7920 rounds 1.5 to 2.
        if (distance < 5280) {
            return context.getString(R.string.format_distance_integer, distance, " " + context.getString(R.string.format_feets));
        } else {
            return context.getString(R.string.format_distance_integer, Math.round(distance / 5280f), " " + context.getString(R.string.format_miles));
        }
    }

    /**
     * First text pass: the glyphs are stroked at mOutlineSize in mOutlineColor with the shadow
     * cleared. With the defaults (size 0, transparent), this pass leaves nothing visible.
     */
    private void setPaintToOutline() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mOutlineSize);
        super.setTextColor(mOutlineColor);
        super.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * Second text pass: filled black glyphs, with the shadow from the attributes put back.
     */
    private void setPaintToRegular() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DEFAULT_OUTLINE_SIZE);
        super.setTextColor(Color.parseColor("#000000"));
        super.setShadowLayer(
                mShadowRadius,
                mShadowDx,
                mShadowDy,
                mShadowColor
        );
    }

    /**
     * Moves the right end of the scale bar to the given width from its left end.
     *
     * @param hostingMapScaledWidth length of the bar in pixels.
     */
    private void updateScaleBarDimen(float hostingMapScaledWidth) {
        // The bar's left end is at x = 5 (mFvStartX), so its right end is 5 plus the bar length.
        // Start and stop are equal, which keeps the right tick vertical.
        mSvStartX = 5.0f + hostingMapScaledWidth;
        mSvStopX = 5.0f + hostingMapScaledWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn before the fill, so the black fill covers the inner half of the
        // stroke and leaves the outline showing around each glyph.
        setPaintToOutline();
        super.onDraw(canvas);
        setPaintToRegular();
        super.onDraw(canvas); // TextView text color
        Paint paint = getPaint();

        // The lines use fill paint of width 2. With a bar height H of 20 px, both ticks run from y
        // = 21/4 = 5.25 to 21/2 = 10.5, and the horizontal line sits at y = 10.5.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        super.setShadowLayer(
                mShadowRadius,
                mShadowDx,
                mShadowDy,
                mShadowColor
        );

        //Vertical Line Left
        canvas.drawLine(
                mFvStartX,
                (mSvStopY + mSvStartY) / 4,
                mFvStopX,
                (mSvStopY + mSvStartY) / 2,
                paint);
        //Vertical Line Right
        canvas.drawLine(
                mSvStartX,
                (mSvStopY + mSvStartY) / 4,
                (mSvStartX + mSvStopX) / 2,
                (mSvStopY + mSvStartY) / 2,
                paint);
        //Horizontal Line
        canvas.drawLine(
                mFvStartX,
                (mFvStopY + mFvStartY) / 2,
                (mSvStartX + mSvStopX) / 2,
                (mSvStopY + mSvStartY) / 2,
                paint);

        // Draws the text once more, after the lines and with the current paint (fill, width 2,
        // shadow on), so the label sits over them.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the outline paint, the same state the first onDraw pass starts from.
        setPaintToOutline();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param OriginMapActualSizedWidth map scale, ground meters per meter on screen.
     * @param mapZoomLevel   Actual current map zoom level
     * @param unitSystem     "metric" for meters, anything else for feet and miles.
     */
    public void setCurrentZoomLevel(float OriginMapActualSizedWidth, double mapZoomLevel, String unitSystem) {

        boolean isLandscapeMode;
        DisplayMetrics dm;
        float dpi, mHostingMapScaledWidth = 0;
        double hostingMapCalScaledWidth;

        // The zoom is rounded first, so 3.5 counts as 4 and shows the bar, while 3.49 hides it.
        if ((int) Math.round(mapZoomLevel) >= 4) {
            // A zero scale would be a divisor below, so the bar is hidden instead.
            if (OriginMapActualSizedWidth == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                dm = getResources().getDisplayMetrics();
                // Portrait uses the vertical dpi and landscape the horizontal dpi to turn inches
                // on screen into pixels.
                dpi = dm.ydpi;
                isLandscapeMode = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscapeMode) {
                    dpi = dm.xdpi;
                }
                // A null unitSystem skips both branches: the text stays as it was and the bar
                // length stays 0.
                if (unitSystem != null) {
                    if (unitSystem.equalsIgnoreCase("metric")) { // UnitSystem.METRIC
                        // Example: a scale of 10000 gives a range of 100 to 255 m, and the first
                        // candidate above 100 and at most 255 is 200 m.
                        double
                                minScaleBarLengthInMeters = OriginMapActualSizedWidth * MIN_BARLENGTH,
                                maxScaleBarLengthInMeters = OriginMapActualSizedWidth * MAX_BARLENGTH,
                                preferedScaleRuleLength = 0;
                        // Ascending order plus break keeps the smallest candidate that fits. If
                        // none fits, the length stays 0, the bar shrinks to its left tick and 0 is
                        // formatted.
                        for (double axisScaleLength : mRangePreferedMeters) {
                            if (axisScaleLength <= maxScaleBarLengthInMeters && axisScaleLength > minScaleBarLengthInMeters) {
                                preferedScaleRuleLength = axisScaleLength;
                                break;
                            }
                        }
                        // Ground meters / scale gives screen meters, / 0.0254 gives inches, × dpi
                        // gives pixels: 200 / 10000 = 0.02 m ≈ 0.787 in, or 314.96 px at 400 dpi.
                        hostingMapCalScaledWidth = preferedScaleRuleLength / OriginMapActualSizedWidth / METERS_PER_INCH;
                        mHostingMapScaledWidth = dpi * (float) hostingMapCalScaledWidth;
                        // Set the text as the formatted scale rule length
                        setText(FormatterUtil.formatDistanceInMeters(getContext(), (int) (preferedScaleRuleLength)));
                    } else { // UnitSystem.IMPERIAL
                        // The same range in feet: a scale of 10000 gives about 328 to 837 ft, so
                        // only 500 fits.
                        double
                                minScaleBarLengthInFeets = OriginMapActualSizedWidth * MIN_BARLENGTH * FEETS_PER_METER,
                                maxScaleBarLengthInFeets = OriginMapActualSizedWidth * MAX_BARLENGTH * FEETS_PER_METER,
                                preferedScaleRuleLength = 0;
                        // With no break, this loop keeps the last, and so the largest, fitting
                        // candidate, while the metric loop keeps the first.
                        for (double axisScaleLength : mRangePreferedFeets) {
                            if (axisScaleLength <= maxScaleBarLengthInFeets && axisScaleLength > minScaleBarLengthInFeets) {
                                preferedScaleRuleLength = axisScaleLength;
                            }
                        }
                        // Ground feet / scale gives screen feet, × 0.3048 gives meters, / 0.0254
                        // gives inches: 500 / 10000 × 12 = 0.6 in, or 240 px at 400 dpi.
                        hostingMapCalScaledWidth = preferedScaleRuleLength / OriginMapActualSizedWidth * METERS_PER_FEET / METERS_PER_INCH;
                        mHostingMapScaledWidth = dpi * (float) hostingMapCalScaledWidth;
                        // Set the text as the formatted scale rule length
                        setText(formatDistanceInFeets(getContext(), (int) (preferedScaleRuleLength)));
                    }
                }
                updateScaleBarDimen(mHostingMapScaledWidth);
                // Bar length plus GAP_ON_SIDES, truncated: 314.96 px gives a 324 px wide view.
                // With the bar starting at x = 5, that leaves about 5 px on each side.
                int mWrapValue = (int) (mHostingMapScaledWidth + (GAP_ON_SIDES));
                setWidth(mWrapValue);
            }
        } else {
            setVisibility(View.GONE);
        }
        // Runs on every path, including the hidden ones, so the next onDraw uses the new right-end
        // x.
        invalidate();
    }
}
