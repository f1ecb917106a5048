/*
 * Static helpers for the reader: running work on the main thread, cached screen facts (status bar
 * height and concave screen), the user id with a fallback, the common HTTP request parameters, and
 * launching the reader or the charge and login flows. The two screen values are cached in static
 * fields after the first lookup, so later calls ignore the view or activity they are passed.
 */
package com.iqiyi.lightning.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.lightning.reader.ReaderActivity;

import java.util.HashMap;

public class EnvironmentUtils {

    /**
     * -1 means not yet computed; the first getStatusBarHeight call fills it and later calls reuse
     * it.
     */
    public static int statusBarHeight = -1;
    /**
     * Cache for isConcaveScreen(View); only a call that finds 0 queries ScreenUtils, and it then
     * stores 1 or -1.
     */
    public static int isConcaveScreen = 0; //0 unknown, 1 concave, -1 flat screen

    /**
     * Runs inline when already on the main looper, so the runnable has finished before this
     * returns; otherwise it posts the runnable and returns at once.
     */
    public static void runOnUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    public static String getUserId() {
        String userId = UserInfoModule.getUserId();
        if (TextUtils.isEmpty(userId)) {
            // Fallback id used when UserInfoModule returns null or an empty string.
            userId = "lightning";
        }
        return userId;
    }

    public static boolean isConcaveScreen(View anyView) {
        if (isConcaveScreen == 0) {
            isConcaveScreen = ScreenUtils.isConcaveScreen(anyView) ? 1 : -1;
        }

        return isConcaveScreen == 1;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight < 0) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        }
        return statusBarHeight;
    }

    public static void toCharge(Context context) {
        UserInfoModule.charge(context);
    }

    public static void toLogin(Context context) {
        UserInfoModule.login(context);
    }

    /**
     * Builds a fresh map on each call; userId and authCookie are added only when logged in. If
     * anything in the try block throws, the stack trace is printed and the map is returned with
     * every entry put before the failure.
     */
    public static HashMap<String, String> getCommonRequestParam() {
        HashMap<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("agentVersion", HttpConstants.AGENT_VERSION);
        commonParams.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        commonParams.put("appVer", HttpConstants.APP_VERSION);
        commonParams.put("appVersion", ComicUtilsModule.getAppVersion());
        commonParams.put("targetX", "app");

        commonParams.put("platform", "Android");
        commonParams.put("appChannel", AppInitializer.getExportKey());
        try {
            commonParams.put("qiyiId", QYContextModule.getQiyiId(AppConstants.mAppContext));
            if (UserInfoModule.isLogin()) {
                commonParams.put("userId", UserInfoModule.getUserId());
                commonParams.put("authCookie", UserInfoModule.getAuthCookie());
            }
            commonParams.put("targetX", "app");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    public static void gotoReader(Context context, String bookId, String chapterId, String jumpFrom, boolean nextChapter) {
        Intent intent = new Intent(context, ReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", bookId);
        // chapterId must parse as a long; Long.valueOf throws NumberFormatException on null or
        // non-numeric text before the activity starts.
        bundle.putLong("key_should_open_chapter_id", Long.valueOf(chapterId));
        bundle.putInt("key_page_index", 0);
        bundle.putBoolean("key_next_chap", nextChapter);
        bundle.putString("key_reader_jump_from", jumpFrom);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
