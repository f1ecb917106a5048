/*
 * Skinnable text view whose background follows the theme. When the theme supplies a
 * "home_topbar_text_selected" color, the background becomes a selector built from two rounded,
 * stroked outlines. One outline is created from an empty color string and the other from that
 * theme color. When default colors apply, a fixed selector drawable resource is used instead.
 */
package com.iqiyi.acg.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.common.AppConstants;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.view.SkinTextView;
import com.velreren.baselib.utils.ui.ColorUtils;

/**
 * 番剧page周列表item
 * 边框的颜色根据 主题色skin里的
 */
public class ChaseDateSkinTextView extends SkinTextView {
    public ChaseDateSkinTextView(Context context) {
        super(context);

    }

    public ChaseDateSkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChaseDateSkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyThemeSkin(@NonNull PrioritySkin theme) {
        super.applyThemeSkin(theme);

        String themeSelectedColor = theme.getSkinColor("home_topbar_text_selected");
        // Without the theme color, the background left by the parent's skin handling is kept.
        if (TextUtils.isEmpty(themeSelectedColor)) {
            return;
        }

        setBackground(SkinDrawableUtils.createSelector(createStrokedDrawable(""), createStrokedDrawable(theme.getSkinColor("home_topbar_text_selected"))));
    }

    /**
     * Outline only, with no fill: 15dp corner radius and a 2dp stroke in the parsed color, both
     * converted with the application context.
     */
    Drawable createStrokedDrawable(String color) {
        float radius = ScreenUtils.dipToPx(AppConstants.appContext, 15);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(ScreenUtils.dipToPx(AppConstants.appContext, 2), ColorUtils.parseColor(color));
        return drawable;
    }

    @Override
    protected void applyDefaultColor() {
        super.applyDefaultColor();
        setBackground(getResources().getDrawable(com.iqiyi.acg.chasecomponent.R.drawable.bg_chase_cartoon_title_item_selector));
    }
}
