/*
 * Copies the cookies stored for the mobile video domain onto the TV CMS host once, guarded by a
 * flag persisted through SwitchHelper. migrateCookies sets the flag before copying, so a copy that
 * is skipped or fails is never retried. syncTvCookies reads the cookies of both hosts and writes
 * each semicolon-separated pair to the TV host. It then persists them with sync or flush,
 * depending on the Android version.
 */
package com.iqiyi.webview.baseline.helper;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

@SuppressWarnings("deprecation")
public class CookieMigrator {
    public static void migrateCookies(Context context) {
        if (!SwitchHelper.isTvCookieMigrated(context)) {
            SwitchHelper.markTvCookieMigrated(context);
            syncTvCookies(context);
        }
    }

    private static void syncTvCookies(Context context) {
        // Before Lollipop a CookieSyncManager instance must exist before the sync call at the end
        // can run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }

        CookieManager cookieManager = CookieManager.getInstance();

        String mobileCookie = cookieManager.getInstance().getCookie(".video.example");
        String tvCookie = cookieManager.getInstance().getCookie("cms.tv.example");
        // copy the mobile cookies unless the TV host already holds a "P00001" cookie
        if (!StringUtils.isNotEmpty(mobileCookie) || (!StringUtils.isEmpty(tvCookie) && tvCookie.contains("P00001"))) {
            return;
        }

        String[] cookieList = mobileCookie.split(";");
        for (String cookie : cookieList) {
            cookieManager.setCookie("cms.tv.example", cookie);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}
