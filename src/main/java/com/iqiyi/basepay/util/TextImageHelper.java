package com.iqiyi.basepay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;

import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * Backgrounds for the pay pages' views: a fill with a stroke and rounded corners, a plain colour,
 * or the theme's picture.
 */
public class TextImageHelper {

    /** The picture at url as the view's background; the view keeps its background until it comes. */
    public static void loadTextBackground(Context context, final View view, String url, float radius, float borderWidth) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader2.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
            }
        });
    }

    /**
     * The picture at url as the text's icon on its left, width and height in dp; the text shows
     * without an icon until the picture comes.
     */
    public static void setTextIcon(Context context, final TextView textView, String url, final float width, final float height) {
        if (textView == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader2.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    BitmapDrawable icon = new BitmapDrawable(textView.getResources(), bitmap);
                    icon.setBounds(0, 0, (int) dpToPx(textView, width), (int) dpToPx(textView, height));
                    textView.setCompoundDrawables(icon, null, null, null);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
            }
        });
    }

    /** Corner radii in px, clockwise from the top left. */
    public static void setCornersBackground(View view, int strokeWidth, int solidColor, int strokeColor,
                                            int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    public static void setBackgroundColorWithPadding(View view, int color, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(color);
        view.setPadding(left, top, right, bottom);
    }

    /** The colour with its alpha scaled by alpha (0 to 1). */
    public static void setColorBackground(View view, int color, float alpha) {
        if (view == null) {
            return;
        }
        int a = Math.round(Color.alpha(color) * alpha);
        view.setBackgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** A one-pixel stroke round a rounded fill, radius in px. */
    public static void setStrokeBackground(View view, int color, int strokeColor, int radius) {
        setCornersBackground(view, 1, color, strokeColor, radius, radius, radius, radius);
    }

    /** A rounded fill, radius in dp. */
    public static void setRoundBackground(View view, int color, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(view, radius));
        view.setBackground(drawable);
    }

    /** A fill with its own radius at each corner, in dp, clockwise from the top left. */
    public static void setCornerBackground(View view, int color, float topLeft, float topRight,
                                           float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        setGradientBackground(view, color, color, dpToPx(view, topLeft), dpToPx(view, topRight),
                dpToPx(view, bottomRight), dpToPx(view, bottomLeft));
    }

    /** A left-to-right gradient with rounded corners, radius in dp. */
    public static void setGradientBackground(View view, int startColor, int endColor, int radius) {
        if (view == null) {
            return;
        }
        float r = dpToPx(view, radius);
        setGradientBackground(view, startColor, endColor, r, r, r, r);
    }

    /** A left-to-right gradient; corner radii in px, clockwise from the top left. */
    public static void setGradientBackground(View view, int startColor, int endColor,
                                             float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    /**
     * A gradient whose direction the caller picks: 1 runs from the top to the bottom, any other
     * value from left to right; corner radii in px, clockwise from the top left.
     */
    public static void setGradientBackground(View view, int orientation, int startColor, int endColor,
                                             float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(orientation == 1
                ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    private static float dpToPx(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }
}
