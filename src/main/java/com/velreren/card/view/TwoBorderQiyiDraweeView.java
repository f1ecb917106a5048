/*
 * An image view that draws two concentric ring borders, an inner and an outer stroke, on top of
 * its image, with colors and widths read from styled attributes. The constructor reads the
 * attributes, sets up both stroke paints and pads the view by the combined ring width so the image
 * sits inside the rings. onDraw then draws the rings after the image.
 */
package com.velreren.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoBorderQiyiDraweeView extends QiyiDraweeView {

    private int mInnerColor;
    private int mInnerWidth;
    private int mOuterColor;
    private int mOuterWidth;

    private final Paint mInnerPaint = new Paint();
    private final Paint mOuterPaint = new Paint();

    /**
     * Attributes that are not set default to color 0 and width 0.
     */
    public TwoBorderQiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ResourcesToolForPlugin resourcesToolForPlugin = ContextUtils
                .getHostResourceTool(context);
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs,
                        resourcesToolForPlugin.getResourceForStyleables("TwoBorderQiyiDraweeView"),
                        defStyle, 0);

        mInnerColor = a.getColor(
                resourcesToolForPlugin.getResourceForStyleable("TwoBorderQiyiDraweeView_innerColor"),
                0);
        mInnerWidth = a.getDimensionPixelSize(
                resourcesToolForPlugin.getResourceForStyleable("TwoBorderQiyiDraweeView_innerWidth"),
                0);
        mOuterColor = a.getColor(
                resourcesToolForPlugin.getResourceForStyleable("TwoBorderQiyiDraweeView_outerColor"),
                0);
        mOuterWidth = a.getDimensionPixelSize(
                resourcesToolForPlugin.getResourceForStyleable("TwoBorderQiyiDraweeView_outerWidth"),
                0);
        // The TypedArray is recycled once all four values have been read.
        a.recycle();

        initPaint();

        int widthAll = mInnerWidth + mOuterWidth;

        // E.g. an inner width of 4px and an outer width of 2px give 6px of padding on every side.
        setPadding(widthAll, widthAll, widthAll, widthAll);
    }

    public TwoBorderQiyiDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        this.mInnerPaint.setStyle(Paint.Style.STROKE);
        this.mInnerPaint.setAntiAlias(true);
        this.mInnerPaint.setColor(this.mInnerColor);
        this.mInnerPaint.setStrokeWidth(this.mInnerWidth);
        this.mOuterPaint.setStyle(Paint.Style.STROKE);
        this.mOuterPaint.setAntiAlias(true);
        this.mOuterPaint.setColor(this.mOuterColor);
        this.mOuterPaint.setStrokeWidth(this.mOuterWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int centerX = width >> 1;
        int centerY = height >> 1;
        // Both values are passed to drawCircle as radii and are derived from the width only.
        // Strokes are centered on the path, so half a stroke is subtracted to keep each ring
        // inside: width 100, outer 2 and inner 4 give an outer radius of 49 (stroke from 48 to 50)
        // and an inner radius of 46 (stroke from 44 to 48), so the rings meet.
        int innerDiameter =
                (width >> 1) - this.mOuterWidth - (this.mInnerWidth >> 1);
        int outerDiameter =
                (width >> 1) - (this.mOuterWidth >> 1);

        canvas.drawCircle(centerX, centerY, innerDiameter, this.mInnerPaint);
        canvas.drawCircle(centerX, centerY, outerDiameter, this.mOuterPaint);
    }

    public void setInnerColor(int innerColor) {
        this.mInnerColor = innerColor;
        this.mInnerPaint.setColor(this.mInnerColor);
    }

    /**
     * Feeds the radius calculation in onDraw.
     */
    public void setInnerWidth(int innerWidth) {
        this.mInnerWidth = innerWidth;
    }

    public void setOuterColor(int outerColor) {
        this.mOuterColor = outerColor;
        this.mOuterPaint.setColor(this.mOuterColor);
    }

    public void setOuterWidth(int outerWidth) {
        this.mOuterWidth = outerWidth;
    }
}
