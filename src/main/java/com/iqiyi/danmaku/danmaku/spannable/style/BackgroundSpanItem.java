/*
 * Holds a Gson-mapped background style for a text range and turns it into a BulletBackgroundSpan.
 * The style is a fill color, stroke colors, a stroke width and four padding values. The
 * constructor flattens the padding into four float fields, and toSpan rebuilds an
 * ImageDescription.Padding from them, so each call yields a new span from the stored values.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;

public class BackgroundSpanItem extends SpanItem {
    @SerializedName("bgColor")
    private int bgColor;

    @SerializedName("strokeColor")
    private int[] strokeColor;

    @SerializedName("strokeWidth")
    private int strokeWidth;

    @SerializedName("paddingLeft")
    private float paddingLeft;

    @SerializedName("paddingTop")
    private float paddingTop;

    @SerializedName("paddingRight")
    private float paddingRight;

    @SerializedName("paddingBottom")
    private float paddingBottom;

    /**
     * Reads all four sides of padding, so a null padding throws here. The strokeColor array is
     * stored by reference.
     */
    public BackgroundSpanItem(int bgColor, int[] strokeColor, int strokeWidth, ImageDescription.Padding padding) {
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        paddingLeft = padding.leftPadding;
        paddingTop = padding.topPadding;
        paddingRight = padding.rightPadding;
        paddingBottom = padding.bottomPadding;
    }

    @Override
    public Object toSpan() {
        ImageDescription.Padding padding = new ImageDescription.Padding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return new BulletBackgroundSpan(bgColor, strokeColor, strokeWidth, padding);
    }
}
