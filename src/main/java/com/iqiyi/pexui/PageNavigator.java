/*
 * Static helpers that open pages on a PUIPageActivity and do nothing when the activity is null.
 * openPage opens by page id, and openAccountManagement opens a fixed web page in PWebViewActivity
 * with a localized title.
 */
package com.iqiyi.pexui;

import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

/**
 * 全局页面点击事件 页面跳转
 */

public class PageNavigator {
    /**
     * 跳转到指定页面
     */
    public static void openPage(PUIPageActivity activity, int pageId) {
        if (activity == null) {
            return;
        }
        activity.openUIPage(pageId);
    }

    /**
     * 跳转相关账号管理
     */
    public static void openAccountManagement(PUIPageActivity activity) {
        if (activity == null) {
            return;
        }
        String url = "https://www.videoportal.example/mobile/accountManagement.html";
        PWebViewActivity.start(activity, url, 4, activity.getString(R.string.psdk_relate_account_manage));
    }


}
