package com.iqiyi.vipcashier.util;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;

/**
 * The icons of the pre-buy page, in the day or night look: its detail and close buttons and the
 * episodes' selection mark.
 */
public class ViewUtils {

    public static void applyDetailIcon(Context context, ImageView imageView) {
        ThemeViews.setImageResMode(imageView, R.drawable.p_info_2_light, R.drawable.p_info_2_light);
    }

    public static void applyCloseIcon(Context context, ImageView imageView) {
        ThemeViews.setImageResMode(imageView, R.drawable.p_close_7_light, R.drawable.p_close_7_dark);
    }

    /** The checked mark when selected, the empty box otherwise. */
    public static void applySelectAllIcon(Context context, ImageView imageView, boolean selected) {
        if (selected) {
            ThemeViews.setImageResMode(imageView, R.drawable.p_check_20dp_light, R.drawable.p_check_20dp_dark);
        } else {
            ThemeViews.setImageResMode(imageView, R.drawable.p_uncheck, R.drawable.p_uncheck);
        }
    }
}
