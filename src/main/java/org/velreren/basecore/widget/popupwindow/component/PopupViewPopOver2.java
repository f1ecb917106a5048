/*
 * Styles the popover with a translucent dark background whose shade depends on the theme, and
 * applies skins keyed under base_view_popover_2. Its constructors give the bubble layout a mask
 * rectangle of 120 by 90 dp starting at the origin. mNeedMask keeps its false default, so no
 * full-screen mask window is added when the popover is shown.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.context.theme.ThemeUtils;

public class PopupViewPopOver2 extends PopupOverView {

    public PopupViewPopOver2(Context context) {
        super(context);
        // The rectangle is converted with the constructor's context, so its pixel size depends on
        // that context's density.
        getContentView().setMaskRect(new Rect(0, 0, DensityUtils.dip2px(context, 120f), DensityUtils.dip2px(context, 90f)));
    }

    public PopupViewPopOver2(Context context, String theme) {
        super(context, theme);
        getContentView().setMaskRect(new Rect(0, 0, DensityUtils.dip2px(context, 120f), DensityUtils.dip2px(context, 90f)));
    }

    @Override
    protected void renderBackground(Context context) {
        int color = 0xF0384359;
        // Same theme rule as PopupViewPopOver1: "dark" forces the alternate color, "light" forces
        // the default, and any other value follows the app's night mode.
        if (TextUtils.equals(mThemeName, "dark") ||
                (!TextUtils.equals(mThemeName, "light") &&
                        ThemeUtils.isAppNightMode(context))) {
            color = 0xF0464F61;
        }
        mRootLinearLayout.setPaintColor(color);
        renderWithSkin(mContext, mRootLinearLayout, "base_view_popover_2_bg", mThemeName);
    }

    @Override
    protected void renderIcon(ImageView imageView) {
        renderWithSkin(mContext, imageView, "base_view_popover_2_ico", mThemeName);
    }

    @Override
    protected void renderText(TextView textView, boolean selected) {
        // The selected flag is ignored, so selected and normal rows share one text skin.
        renderWithSkin(mContext, textView, "base_view_popover_2_text", mThemeName);
    }
}
