package com.velreren.zt.live.room.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The room's plain shapes. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A rectangle of the colour with rounded corners of the radius (px). */
    public static Drawable createRoundRectDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A left-to-right gradient of the colours with rounded corners of the radius (px). */
    public static Drawable createGradientDrawable(int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A circle of the colour, the size (px) across. */
    public static Drawable createRoundDrawable(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
