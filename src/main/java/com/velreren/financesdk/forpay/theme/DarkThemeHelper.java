/*
 * Provides day and night resources on top of FDarkThemeAdapter. When this class is initialized, a
 * static block registers day-to-night drawable pairs in the inherited nightDrawableMap. The
 * getters delegate to FDarkThemeAdapter's static color and drawable lookups. applyDarkBackground
 * sets plain background colors directly, without using that map.
 */
package com.velreren.financesdk.forpay.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;

public class DarkThemeHelper extends FDarkThemeAdapter {
    static {
        // Each entry maps a day drawable id to its night counterpart. These entries exist only
        // once DarkThemeHelper has been initialized, for example by a first call to one of its
        // static methods.
        nightDrawableMap.put(R.drawable.p_draw_10dp_rb_ff7e00, R.drawable.p_draw_10dp_rb_ff7e00_night);
        nightDrawableMap.put(R.drawable.p_draw_10dp_white, R.drawable.p_draw_10dp_white_night);
        nightDrawableMap.put(R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector, R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector_night);
        nightDrawableMap.put(R.drawable.f_w_draw_radius45_ff7e00_ffd8b2, R.drawable.f_w_draw_radius45_ff7e00_ffd8b2_night);
        nightDrawableMap.put(R.drawable.p_w_protocol_check_bg, R.drawable.p_w_protocol_check_bg_night);
        nightDrawableMap.put(R.drawable.p_w_draw_3dp_right_selector, R.drawable.p_w_draw_3dp_right_selector_night);
        nightDrawableMap.put(R.drawable.p_w_draw_oval_radius_19dp_selector, R.drawable.p_w_draw_oval_radius_19dp_selector_night);
        nightDrawableMap.put(R.drawable.p_w_draw_3dp_left_selector, R.drawable.p_w_draw_3dp_left_selector_night);
        nightDrawableMap.put(R.drawable.p_arrow_11, R.drawable.p_arrow_11_night);
        nightDrawableMap.put(R.drawable.p_w_draw_circle_dot_d7d7d7, R.drawable.p_w_draw_circle_dot_d7d7d7_night);
        nightDrawableMap.put(R.drawable.p_draw_10dp_ff7e00, R.drawable.p_draw_10dp_ff7e00_night);
    }

    @ColorInt
    public static int getDarkColor(Context context, @ColorRes int colorRes) {
        return FDarkThemeAdapter.getColor(context, colorRes);
    }

    public static Drawable getDarkDrawable(Context context, @DrawableRes int id) {
        return FDarkThemeAdapter.getDrawable(context, id);
    }

    /**
     * A null context, a null array or an empty array does nothing. Otherwise each view gets
     * f_dark_bg when isDark is true and white when it is false. Every element must be non-null,
     * since a null view throws.
     */
    public static void applyDarkBackground(Context context, boolean isDark, View... views) {
        if (context == null || views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            view.setBackgroundColor(isDark ? ContextCompat.getColor(context, R.color.f_dark_bg) : ContextCompat.getColor(context, R.color.white));
        }
    }

}
