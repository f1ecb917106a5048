package com.iqiyi.acg.biz.cartoon.utils;

import android.app.Activity;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;

/**
 * Pages the biz screens open from their title bars.
 */
public class CartoonUiUtils {

    /**
     * The question mark of a title bar: the app's help page, as the records screen's question mark
     * opens it.
     */
    public static void showIntro(Activity activity) {
        WebViewActivity.startTargetUrl(activity, "帮助与反馈", "https://h5.comics-app.example/manhua_h5/fun/help_feedback");
    }
}
