package org.velreren.basecore.utils;

import android.content.res.Resources;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import android.view.View;

import com.velreren.baselib.utils.b.ColorHelper;

/**
  Utility class that provides common color manipulation APIs
  <p>
  Have the same API as {@link com.velreren.baselib.utils.b.ColorHelper}.
 */

@Deprecated
public class ColorUtil {

    /**
     * Every method here forwards unchanged to ColorHelper. This overload uses 0 as the fallback colour.
     */
    public static int parseColor(String colorString) {
        return parseColor(colorString, 0);
    }

    public static int parseColor(String src, int defaultColor) {
        return ColorHelper.parseColor(src, defaultColor);
    }

    public static int alphaColor(float alpha, int color) {
        return ColorHelper.alphaColor(alpha, color);
    }

    @ColorInt
    public static int getColor(Resources res, @ColorRes int id, int alpha) {
        return ColorHelper.getColor(res, id, alpha);
    }

    public static void setAlpha(View view, int minAlpha, int maxAlpha) {
        ColorHelper.setAlpha(view, minAlpha, maxAlpha);
    }

    public static int getMedianColor(int colorFrom, int colorTo) {
        return ColorHelper.getMedianColor(colorFrom, colorTo);
    }

    /**
     * The ratio is passed straight through to ColorHelper, so its range and meaning are set there.
     */
    public static int getMedianColor(int colorFrom, int colorTo, float ratio) {
        return ColorHelper.getMedianColor(colorFrom, colorTo, ratio);
    }
}
