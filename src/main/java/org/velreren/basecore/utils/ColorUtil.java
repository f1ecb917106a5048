package org.velreren.basecore.utils;

import android.content.res.Resources;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import android.view.View;

import com.velreren.baselib.utils.b.b;

/**
  Utility class that provides common color manipulation APIs
  <p>
  Have the same API as {@link com.velreren.baselib.utils.b.b}.
 */

@Deprecated
public class ColorUtil {

    /**
     * Every method here forwards unchanged to b. This overload uses 0 as the fallback colour.
     */
    public static int parseColor(String colorString) {
        return parseColor(colorString, 0);
    }

    public static int parseColor(String src, int defaultColor) {
        return b.parseColor(src, defaultColor);
    }

    public static int alphaColor(float alpha, int color) {
        return b.alphaColor(alpha, color);
    }

    @ColorInt
    public static int getColor(Resources res, @ColorRes int id, int alpha) {
        return b.getColor(res, id, alpha);
    }

    public static void setAlpha(View view, int minAlpha, int maxAlpha) {
        b.setAlpha(view, minAlpha, maxAlpha);
    }

    public static int getMedianColor(int colorFrom, int colorTo) {
        return b.getMedianColor(colorFrom, colorTo);
    }

    /**
     * The ratio is passed straight through to b, so its range and meaning are set there.
     */
    public static int getMedianColor(int colorFrom, int colorTo, float ratio) {
        return b.getMedianColor(colorFrom, colorTo, ratio);
    }
}
