/*
 * An image span that carries styling and layout data for other code to read: a type or a text,
 * colours, an optional custom fill, padding and the line placement last set through setLayout. The
 * constructors differ only in what identifies the span and in whether padding defaults to zero on
 * all sides or comes from the caller. setCustomFill also sets the enabled flag, while setEnabled
 * can change it independently. The class itself draws nothing beyond what ImageSpan does.
 */
package com.velreren.danmaku.bullet.style;

import android.content.Context;
import android.graphics.Rect;
import android.text.style.ImageSpan;

import com.velreren.danmaku.bullet.ImageDescription;

public class BulletStyledImageSpan extends ImageSpan {

    private int spanType;
    private String text;
    private int color;
    private int[] colors;
    private int customFill;
    /**
     * Stays false until setCustomFill or setEnabled(true) is called.
     */
    private boolean enabled = false;
    private ImageDescription.Padding padding;
    private int lineStart;
    private int lineEnd;
    private int lineIndex;
    private Rect startRect;
    private Rect endRect;

    public BulletStyledImageSpan(Context context, int spanType) {
        // spanType is also passed to ImageSpan as the drawable resource id.
        super(context, spanType);
        this.spanType = spanType;
        this.padding = new ImageDescription.Padding(0, 0, 0, 0);
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public int getSpanType() {
        return spanType;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCustomFill() {
        return customFill;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    /**
     * Storing a fill also marks it enabled, so a caller does not need a separate setEnabled call.
     */
    public void setCustomFill(int color) {
        this.customFill = color;
        this.enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLineStart() {
        return lineStart;
    }

    public int getLineEnd() {
        return lineEnd;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public Rect getStartRect() {
        return startRect;
    }

    public Rect getEndRect() {
        return endRect;
    }

    /**
     * The two rectangles are stored by reference, so later changes to them by the caller show
     * through the getters.
     */
    public void setLayout(int lineStart, int lineEnd, int lineIndex, Rect startRect, Rect endRect) {
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.lineIndex = lineIndex;
        this.startRect = startRect;
        this.endRect = endRect;
    }

    public BulletStyledImageSpan(Context context, String text) {
        super(context, 0);
        this.text = text;
        this.padding = new ImageDescription.Padding(0, 0, 0, 0);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike the other constructors, this one takes padding from the caller instead of defaulting
     * to zero.
     */
    public BulletStyledImageSpan(Context context, String text, ImageDescription.Padding padding) {
        super(context, 0);
        this.text = text;
        this.padding = padding;
    }

}
