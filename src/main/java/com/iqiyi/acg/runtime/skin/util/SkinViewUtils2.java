/*
 * Applies skin values to views. It asks SkinController for the SCOPE_ALL skin, resolves color and
 * drawable names through a PrioritySkin, and builds gradients, state-list drawables and color
 * state lists from the results. Background helpers return whether the skin defined the requested
 * color and leave the view unchanged when it did not, and in those helpers an unparseable color
 * falls back to a default, which is white unless one is given. Theme queries combine the current
 * skin's type with the global SkinFlags flag, which is set while a skin package is loaded.
 */
package com.iqiyi.acg.runtime.skin.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.theme.SkinFlags;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.Map;

public class SkinViewUtils2 {
    /**
     * Tag key under which setDrawableColorOrDefault stores the color it gave to the first layer of
     * a LayerDrawable.
     */
    public static final int ANIMATION_TAG_KEY = R.id.animation_theme_tag;

    public static boolean isDefaultSkin() {
        PrioritySkin skin = getCurrentSkin();
        // A missing skin is treated the same as the default skin.
        return skin == null || skin.getSkinType() == SkinType.TYPE_DEFAULT;
    }

    public static PrioritySkin getCurrentSkin() {
        return SkinController.getInstance().getSkin(SkinScope.SCOPE_ALL);
    }

    public static Drawable getSkinDrawable(String drawableName) {
        PrioritySkin skin = SkinController.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin == null) {
            return null;
        }
        return resolveDrawable(skin, drawableName);
    }

    public static Drawable resolveDrawable(@NonNull PrioritySkin skin, String drawableName) {
        return skin.getSkinDrawable(drawableName);
    }

    /**
     * @param skin
     * @param colorCache  Key=start#end, Value=Drawable
     * @param startColor
     * @param endColor
     * @return
     */
    public static Drawable getGradientDrawable(@NonNull PrioritySkin skin,
                                               @Nullable Map<String, Drawable> colorCache,
                                               String startColor,
                                               String endColor) {
        String startSkinColor = skin.getSkinColor(startColor);
        String endSkinColor = skin.getSkinColor(endColor);

        // Both names must resolve through the skin; if either one is missing, no drawable is built
        // and the cache is not consulted.
        if (TextUtils.isEmpty(startSkinColor) || TextUtils.isEmpty(endSkinColor)) {
            return null;
        }
        // The key is built from the color names, not the resolved values: names "start" and "end"
        // give "start#end". A cache hit returns the stored drawable without building a new one.
        String key = startColor + '#' + endColor;
        if (colorCache != null && colorCache.containsKey(key)) {
            return colorCache.get(key);
        }

        GradientDrawable drawable = createGradientDrawable(ColorUtils2.parseColor(startSkinColor), ColorUtils2.parseColor(endSkinColor));
        if (colorCache != null && drawable != null) {
            colorCache.put(key, drawable);
        }
        return drawable;
    }

    public static boolean applyDrawableBackground(@NonNull PrioritySkin skin,
                                                  @NonNull View view, Drawable drawable, String colorName) {
        if (drawable == null) {
            return false;
        }
        // The parameter is replaced by the resolved color value; if the skin has no such color,
        // the drawable is not applied.
        colorName = skin.getSkinColor(colorName);
        if (!TextUtils.isEmpty(colorName)) {
            setDrawableColor(view, drawable, colorName);
            view.setBackgroundDrawable(drawable);
            return true;
        }
        return false;
    }

    public static boolean applyColorBackground(@NonNull PrioritySkin skin,
                                                  @NonNull View view, String colorName) {
        colorName = skin.getSkinColor(colorName);
        if (!TextUtils.isEmpty(colorName)) {
            setBackgroundColorSkin(view, colorName);
            return true;
        }
        return false;
    }

    /**
     * 背景色（支持Drawable）
     */
    public static void setDrawableColor(View tv, Drawable drawable, String colorName) {
        setDrawableColorOrDefault(tv, drawable, colorName, Color.WHITE);
    }

    /**
     * @param tv
     * @param drawable
     * @param colorName
     * @param defaultColor 默认颜色
     */
    public static void setDrawableColorOrDefault(View tv, Drawable drawable,
                                                 String colorName, @ColorInt int defaultColor) {
        if (drawable instanceof LayerDrawable) {
            // mutate gives the drawable its own state, so recoloring does not change other
            // drawables loaded from the same resource.
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                // Only the first layer is recolored, and only when it is a GradientDrawable;
                // drawable types other than these two are left unchanged.
                GradientDrawable gd1 = (GradientDrawable) layerDrawable.getDrawable(0);
                int color = ColorUtils2.parseColorOrDefault(colorName, defaultColor);
                gd1.setColor(color);
                // The applied color is stored on the view only in the layered case; a plain
                // GradientDrawable is recolored without setting the tag.
                tv.setTag(ANIMATION_TAG_KEY,color);
            }
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradDrawable = (GradientDrawable) drawable.mutate();
            gradDrawable.setColor(ColorUtils2.parseColorOrDefault(colorName, defaultColor));
        }
    }
    /**
     * @param colorNormal 默认状态
     * @param colorPress  选中状态
     */
    public static ColorStateList getColorStateList(String colorNormal, String colorPress) {
        // These colors are parsed without a fallback, and the press color is used for checked and
        // selected states, not for pressed.
        final int normal = ColorUtils2.parseColor(colorNormal);
        final int press = ColorUtils2.parseColor(colorPress);

        return createColorStateList(normal, press);
    }

    public static StateListDrawable createStateDrawable(@NonNull Drawable srcDrawable,
                                                        @NonNull Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first matching entry, so the empty state set must come last
        // to catch everything else; views that are selected or pressed show pressedDrawable.
        drawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[0], srcDrawable);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(@ColorInt int start, @ColorInt int end) {
        // A top-to-bottom linear gradient running from start to end.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{start, end});// 画GradientDrawable
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);// 设置线性渐变
        return gradientDrawable;
    }

    /**
     * Checked or selected states get press and all others get normal; the state rows pair by index
     * with the color array, and the empty set comes last as the default.
     */
    private static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int press) {
        // 颜色组
        int[][] colors = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // 颜色数组
        int[] color = new int[]{press, press, normal};
        // 生成ColorStateList对象
        return new ColorStateList(colors, color);
    }

    /**
     * 设置皮肤颜色,解析失败时使用传入的默认颜色，主要用于设置View的背景颜色。
     *
     * @param view
     * @param skinColor
     */
    private static void applyBackgroundColor(View view, String skinColor, @ColorInt int defaultColor) {
        if (view != null) {
            view.setBackgroundColor(ColorUtils2.parseColorOrDefault(skinColor, defaultColor));
        }
    }


    /**
     * 设置皮肤颜色,使用默认白色，主要用于设置View的背景颜色。
     *
     * @param view
     * @param skinColor
     */
    public static void setBackgroundColorSkin(View view, String skinColor) {
        applyBackgroundColor(view,skinColor,Color.WHITE);
    }

    /**
     * 获取皮肤的主题
     *
     * @return @defaultValue
     */
    public static int getThemeValue(int defaultValue) {
        PrioritySkin skin = SkinController.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin == null || skin.getSkinType() == SkinType.TYPE_DEFAULT) {
            return defaultValue;
        }
        // SkinFlags.enabled is set from the package theme's statusBarDarkTheme value; true gives 0
        // and false gives 1.
        return SkinFlags.enabled ? 0 : 1;
    }

    public static int getThemeFlag() {
        return getThemeValue(1);
    }

    // 当前皮肤 黑色主题
    public static boolean isStatusBarDark() {
        // True when there is no skin or the skin is the default, since the default of 1 is then
        // returned, and true for any other skin when SkinFlags.enabled is false, because that case
        // maps to 1.
        return getThemeValue(1) == 1;
    }
}
