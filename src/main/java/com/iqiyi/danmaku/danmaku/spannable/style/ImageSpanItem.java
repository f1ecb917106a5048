/*
 * Describes an image span and builds a BulletStyledImageSpan from it. The image comes from a URL
 * or a resource id and carries padding, a mask value, stroke colors and width, a round flag and
 * optional layout. Gson fills the annotated fields, while setBounds sets gravity, width, height
 * and the two rects. toSpan reads every field at call time, so setBounds must run before it for
 * the layout to apply.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletStyledImageSpan;

/**
 * 图片的样式
 */
public class ImageSpanItem extends SpanItem {

    /**
     * 图片的资源id
     */
    @SerializedName("resId")
    private int resId;

    /**
     * 图片的url
     */
    @SerializedName("url")
    private String url;

    @SerializedName("maskId")
    private int maskId;

    @SerializedName("paddingLeft")
    private float paddingLeft;

    @SerializedName("paddingRight")
    private float paddingRight;

    @SerializedName("paddingTop")
    private float paddingTop;

    @SerializedName("paddingBottom")
    private float paddingBottom;

    @SerializedName("strokeColor")
    private int[] strokeColor;

    @SerializedName("strokeWidth")
    private int strokeWidth;

    @SerializedName("isRound")
    private boolean isRound;

    private int gravity;

    private int width;

    private int height;

    private Rect bounds;
    private Rect clipBounds;

    public ImageSpanItem(String url, int maskId,
                         float paddingLeft, float paddingTop, float paddingRight, float paddingBottom,
                         boolean isRound) {
        this.url = url;
        this.maskId = maskId;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.isRound = isRound;
    }

    /**
     * The int parameter named width is stored as strokeWidth, not as the layout width. resId and
     * maskId stay 0.
     */
    public ImageSpanItem(String url, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, int width, int[] strokeColor, boolean isRound) {
        this.url = url;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.strokeColor = strokeColor;
        this.strokeWidth = width;
        this.isRound = isRound;
    }

    /**
     * Resource variant: url stays null, so toSpan takes the resId branch. The int width again
     * becomes strokeWidth.
     */
    public ImageSpanItem(int resId, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, int width, int[] strokeColor, boolean isRound) {
        this.resId = resId;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.strokeColor = strokeColor;
        this.strokeWidth = width;
        this.isRound = isRound;
    }

    @Override
    public Object toSpan() {
        BulletStyledImageSpan span;
        // A non-empty url wins over resId. A null or empty url falls back to resId, which is 0
        // when no constructor set it.
        if (!TextUtils.isEmpty(url)) {
            span = new BulletStyledImageSpan(null, url);
        } else {
            span = new BulletStyledImageSpan(null, resId);
        }
        ImageDescription.Padding padding = new ImageDescription.Padding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        span.setColor(maskId);
        span.setPadding(padding);
        span.setColors(strokeColor);
        span.setCustomFill(strokeWidth);
        span.setEnabled(isRound);
        // Passes whatever setBounds stored; without that call this is gravity 0, zero width and
        // height, and null rects.
        span.setLayout(gravity, width, height, bounds, clipBounds);
        return span;
    }

    /**
     * Only records the values for the next toSpan call; spans already returned are not touched by
     * this method.
     */
    public void setBounds(int gravity, int width, int height, Rect bounds, Rect clipBounds) {
        this.gravity = gravity;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.clipBounds = clipBounds;
    }
}
