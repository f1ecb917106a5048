package com.iqiyi.commoncashier.utils;

import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/** Rounded backgrounds drawn in code; radii in dp from the top left, clockwise. */
public class BackgroundUtil {

    public static void setStrokeFillBackground(View view, int strokeDp, int strokeColor, int fillColor,
                                               float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = rounded(view, topLeft, topRight, bottomRight, bottomLeft);
        drawable.setColor(fillColor);
        drawable.setStroke(BaseCoreUtil.dip2px(view.getContext(), strokeDp), strokeColor);
        view.setBackground(drawable);
    }

    public static void setFillBackground(View view, int fillColor, float topLeft, float topRight, float bottomRight,
                                         float bottomLeft) {
        GradientDrawable drawable = rounded(view, topLeft, topRight, bottomRight, bottomLeft);
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }

    /** A left-to-right gradient from startColor to endColor. */
    public static void setGradientBackground(View view, int startColor, int endColor, float topLeft, float topRight,
                                             float bottomRight, float bottomLeft) {
        GradientDrawable drawable = rounded(view, topLeft, topRight, bottomRight, bottomLeft);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{startColor, endColor});
        view.setBackground(drawable);
    }

    /** Clips the view to a rounded rectangle of radiusPx. */
    public static void clipToRound(View view, final int radiusPx) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        view.setClipToOutline(true);
    }

    private static GradientDrawable rounded(View view, float topLeft, float topRight, float bottomRight,
                                            float bottomLeft) {
        float tl = BaseCoreUtil.dip2px(view.getContext(), topLeft);
        float tr = BaseCoreUtil.dip2px(view.getContext(), topRight);
        float br = BaseCoreUtil.dip2px(view.getContext(), bottomRight);
        float bl = BaseCoreUtil.dip2px(view.getContext(), bottomLeft);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }
}
