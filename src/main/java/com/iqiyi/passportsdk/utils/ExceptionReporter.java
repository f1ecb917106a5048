package com.iqiyi.passportsdk.utils;

import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * The sign-in page switches kept in the passport preferences: whether the lite SMS sign-in takes
 * its two-step form (phone first, then the code on a page of its own). A switch never written is
 * off. And a view's size that follows the adapted font level.
 */
public class ExceptionReporter {
    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_SMS_LOGIN_SPLIT = "KEY_SMS_LOGIN_SPLIT_SWITCH";

    public static boolean isSplitEnabled() {
        return PBSP.getValue(KEY_SMS_LOGIN_SPLIT, false, SP_NAME);
    }

    /**
     * A square view (an icon) sized by the font level: level 1 takes the second size, level 2 the
     * third, any other level the first (in dp).
     */
    public static void setViewSizeByLevel(View view, int size, int level1Size, int level2Size) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        int level = FontSizeHelper.getFontTypeIndex();
        int dp = level == 1 ? level1Size : level == 2 ? level2Size : size;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = StringUtils2.dpToPx(dp);
        params.height = params.width;
        view.setLayoutParams(params);
    }

    /**
     * A text's size (in dp) by the font level, as setViewSizeByLevel sizes a view: level 1 takes the
     * second size, level 2 the third, any other level the first.
     */
    public static void setScaledTextSize(TextView view, int size, int level1Size, int level2Size) {
        if (view == null) {
            return;
        }
        int level = FontSizeHelper.getFontTypeIndex();
        int dp = level == 1 ? level1Size : level == 2 ? level2Size : size;
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
}
