/*
 * A background span whose own colour is transparent in two of its constructors, and which carries
 * data for other code to draw a bullet background: a text, a single colour value, or a colour with
 * a colour array and a mode, plus padding. Each constructor sets only its own subset, so the other
 * fields keep 0 or null. The alpha pair and the two scales are mutable through setters.
 */
package com.velreren.danmaku.bullet.style;

import android.graphics.Color;
import android.text.style.BackgroundColorSpan;

import com.velreren.danmaku.bullet.ImageDescription;

public class BulletBackgroundSpan extends BackgroundColorSpan {

    private String text;
    private ImageDescription.Padding padding;
    private int color;
    private int colorValue;
    private int[] colors;
    private int mode;
    /**
     * The defaults 0.4 and 0.6 apply until setLowAlpha or setHighAlpha replaces them.
     */
    private float lowAlpha = 0.4F;
    private float highAlpha = 0.6F;
    /** The background image's size against the text's box: 1 fills it. */
    private float verticalScale = 1F;
    /**
     * The same ratio as verticalScale, applied to width.
     */
    private float horizontalScale = 1F;

    public BulletBackgroundSpan(String text, ImageDescription.Padding padding) {
        // Passing transparent to the superclass means the standard span paints nothing itself.
        super(Color.TRANSPARENT);
        this.text = text;
        this.padding = padding;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public String getText() {
        return text;
    }

    public BulletBackgroundSpan(int colorValue, ImageDescription.Padding padding) {
        super(Color.TRANSPARENT);
        this.colorValue = colorValue;
        this.padding = padding;
    }

    public BulletBackgroundSpan(int color, int[] colors, int mode, ImageDescription.Padding padding) {
        // Unlike the other constructors, this one hands the colour to the superclass, so the
        // standard span paints it too.
        super(color);
        this.color = color;
        this.colors = colors;
        this.mode = mode;
        this.padding = padding;
    }

    public float getHighAlpha() {
        return highAlpha;
    }

    public float getLowAlpha() {
        return lowAlpha;
    }

    public int getColorValue() {
        return colorValue;
    }

    public int getColor() {
        return color;
    }

    public int[] getColors() {
        return colors;
    }

    public int getMode() {
        return mode;
    }

    public void setHighAlpha(float highAlpha) {
        this.highAlpha = highAlpha;
    }

    public void setLowAlpha(float lowAlpha) {
        this.lowAlpha = lowAlpha;
    }

    public float getVerticalScale() {
        return verticalScale;
    }

    public void setVerticalScale(float verticalScale) {
        this.verticalScale = verticalScale;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    public void setHorizontalScale(float horizontalScale) {
        this.horizontalScale = horizontalScale;
    }
}
