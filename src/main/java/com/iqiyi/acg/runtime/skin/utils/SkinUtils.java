/*
 * Builds state-based drawables and color lists, and top-to-bottom gradients, for skinned views,
 * and applies parsed background colors with a fallback. Also reports the status-bar text color
 * type from the current all-scope skin and the static ThemeSkinFields.STATUS_BAR_IS_DARK flag,
 * which ZipFileUtils sets while parsing skin JSON.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.view.View;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.QYSkinManager;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.impl.theme.ThemeSkinFields;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.basecore.utils.ColorUtil;

public class SkinUtils {
    /**
     * View tag key under which SkinViewUtils.setBgDrawableColor records the color int it applied
     * to a layered background.
     */
    public final static int ANIMATION_THEME_TAG = R.id.animation_theme_tag;

    /**
     * StateListDrawable uses the first state set that matches, so the empty catch-all set must be
     * added last; selected and pressed both show selectedDrawable.
     */
    public static StateListDrawable createStateListDrawable(@NonNull Drawable normalDrawable, @NonNull Drawable selectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    public static ColorStateList createColorStateList(String colorNormal, String colorSelected) {
        return createColorStateList(ColorUtil.parseColor(colorNormal), ColorUtil.parseColor(colorSelected));
    }

    /**
     * Same order rule: checked or selected give colorSelected, and the empty last set makes
     * colorNormal the fallback for every other state.
     */
    public static ColorStateList createColorStateList(@ColorInt int colorNormal, @ColorInt int colorSelected) {
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};

        int colors[] = {colorSelected, colorSelected, colorNormal};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    public static GradientDrawable createGradientDrawable(int startColor, int endColor) {
        // TOP_BOTTOM puts startColor at the top edge and endColor at the bottom.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gradient;
    }

    /**
     * A null view is ignored; defaultColor is handed to ColorUtil.parseColor as its fallback
     * value.
     */
    public static void setBackgroundColor(View view, String color, @ColorInt int defaultColor) {
        if (view != null) {
            view.setBackgroundColor(ColorUtil.parseColor(color, defaultColor));
        }
    }

    public static void setBackgroundColor(View view, String color) {
        // The fallback -1 is the ARGB int 0xFFFFFFFF, opaque white.
        setBackgroundColor(view, color, -1);
    }

    /**
     * 获取皮肤的 statusBar 文字颜色类型
     * 使用默认皮肤时返回 1
     */
    public static int getSkinStatusBarTextColor() {
        return getSkinStatusBarTextColor(1);
    }

    /**
     * 获取皮肤的 statusBar 文字颜色类型
     * 返回0表示皮肤的 statusBar 为深色主题
     * 返回1表示皮肤的 statusBar 不是深色主题
     *
     * @param defaultValue 当没有皮肤或使用默认皮肤时返回的值
     */
    public static int getSkinStatusBarTextColor(int defaultValue) {
        // Returns defaultValue when there is no skin or it is the default type; otherwise 0 if the
        // last parsed skin marked the status bar dark, else 1.
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        return (skin == null || skin.getSkinType() == SkinType.TYPE_DEFAULT)
                ? defaultValue : !ThemeSkinFields.STATUS_BAR_IS_DARK ? 1 : 0;
    }
}
