/*
 * Gives the popover a white background by default and a darker color for the dark theme, plus
 * skins keyed under base_view_popover_1 for the background, icons and text. It also turns on the
 * full-screen mask window and turns off the bubble layout's own drawn mask. The background color
 * is chosen while the super constructor is still running, which works because mThemeName is
 * assigned before init calls the hook.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.context.theme.ThemeUtils;

public class PopupViewPopOver1 extends PopupOverView {

    public PopupViewPopOver1(Context context) {
        super(context);
        mNeedMask = true;
        getContentView().setEnableDrawMask(false);
    }

    public PopupViewPopOver1(Context context, String theme) {
        super(context, theme);
        mNeedMask = true;
        getContentView().setEnableDrawMask(false);
    }

    @Override
    public void renderBackground(Context context) {
        int color = Color.WHITE;
        // The dark color is used when the theme is "dark", or when it is neither "dark" nor
        // "light" and the app is in night mode. An empty theme therefore follows night mode.
        if (TextUtils.equals(mThemeName, "dark") ||
                (!TextUtils.equals(mThemeName, "light") &&
                        ThemeUtils.isAppNightMode(context))) {
            color = 0xFF1E2126;
        }
        mRootLinearLayout.setPaintColor(color);
        // The skin is applied after the paint color, so a matching skin entry can override it.
        renderWithSkin(mContext, mRootLinearLayout, "base_view_popover_1_bg", mThemeName);
    }


    @Override
    protected void renderIcon(ImageView imageView) {
        renderWithSkin(mContext, imageView, "base_view_popover_1_ico", mThemeName);
    }

    @Override
    protected void renderText(TextView textView, boolean selected) {
        // Only this popover uses a separate skin key for selected rows.
        String skinKey = selected ? "base_view_popover_1_text_selected" : "base_view_popover_1_text";
        renderWithSkin(mContext, textView, skinKey, mThemeName);
    }
}
