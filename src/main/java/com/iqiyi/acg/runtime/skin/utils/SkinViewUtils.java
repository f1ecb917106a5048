/*
 * Applies a PrioritySkin's colors and drawables to views by looking them up by key. Each setter
 * leaves the view untouched when the skin has no value for the key, and its boolean result tells
 * the caller whether the skin was applied, so the caller can fall back to its own styling.
 * Gradient backgrounds can be shared through a caller-supplied cache.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.basecore.utils.ColorUtil;

import java.util.Map;

public final class SkinViewUtils {
    public static Drawable getBgSkinImage(@NonNull PrioritySkin skin, String key) {
        return skin.getSkinDrawable(key);
    }

    /**
     * Returns null unless both colors are present. The cache key joins the two color keys with
     * '#', so "top" and "bottom" give "top#bottom"; entries are keyed by key names rather than
     * color values, so a cached gradient is returned as long as the caller keeps the map.
     */
    public static Drawable getBgGradientSkinColor(@NonNull PrioritySkin skin,
                                                  @Nullable Map<String, Drawable> drawableCache,
                                                  String startColorKey, String endColorKey) {
        String startColor = skin.getSkinColor(startColorKey);
        String endColor = skin.getSkinColor(endColorKey);

        if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
            String key = startColorKey + '#' + endColorKey;
            if (drawableCache != null && drawableCache.containsKey(key)) {
                return drawableCache.get(key);
            }
            Drawable drawable = SkinUtils.createGradientDrawable(ColorUtil.parseColor(startColor),ColorUtil.parseColor(endColor));
            if (drawableCache != null && drawable != null) {
                drawableCache.put(key, drawable);
            }
            return drawable;
        }

        return null;
    }



    /**
     * Recolors the given drawable with the skin color, then installs it as the view background; a
     * null drawable or a missing color returns false and leaves the background unchanged.
     */
    public static boolean setBgDrawableSkinColor(@NonNull PrioritySkin skin, @NonNull View view, Drawable drawable, String colorKey) {
        if (drawable != null) {
            String color = skin.getSkinColor(colorKey);
            if (!TextUtils.isEmpty(color)) {
                setBgDrawableColor(view, drawable, color);
                view.setBackgroundDrawable(drawable);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses SkinUtils' white fallback if the skin color string cannot be parsed.
     */
    public static boolean setBgSkinColor(@NonNull PrioritySkin skin, @NonNull View view, String colorKey) {
        String color = skin.getSkinColor(colorKey);
        if (!TextUtils.isEmpty(color)) {
            SkinUtils.setBackgroundColor(view, color);
            return true;
        }
        return false;
    }

    public static void setBgDrawableColor(View view, Drawable drawable, String color) {
        setBgDrawableColor(view, drawable, color, -1);
    }

    /**
     * mutate() gives this drawable its own state, so recoloring does not spread to other views
     * that share the same resource. For a LayerDrawable only layer 0 is recolored, and only if it
     * is a GradientDrawable, and the color int is stored on the view under ANIMATION_THEME_TAG. A
     * plain GradientDrawable is recolored without setting the tag, and any other drawable type is
     * left alone.
     */
    public static void setBgDrawableColor(View view, Drawable drawable, String color, @ColorInt int defaultColor) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                int colorInt = ColorUtil.parseColor(color, defaultColor);
                gradientDrawable.setColor(colorInt);
                view.setTag(SkinUtils.ANIMATION_THEME_TAG, colorInt);
            }
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            int colorInt = ColorUtil.parseColor(color, defaultColor);
            gradientDrawable.setColor(colorInt);
        }
    }
}
