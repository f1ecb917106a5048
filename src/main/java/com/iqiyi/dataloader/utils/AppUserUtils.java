/*
 * Static helpers for app run-time info: common request headers, the device id from QyContext,
 * login state and user id, underscore-joined keys, and a display line for a comic's update status.
 * getLoginUserId checks isLogin first and only reads the user module's id when a user is logged
 * in.
 */
package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.util.HashMap;

import org.velreren.context.QyContext;

/**
 * 存放跟app相关的一些运行信息,如login等
 */
public class AppUserUtils {
    @Deprecated
    public static HashMap<String, String> getHeaders() {
        return AcgHttpUtil.getCommonParams();
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(AppGlobals.appContext);
    }

    public static String getLoginUserId() {
        if (!isLogin()) {
            // A logged-out caller gets the literal "0" instead of whatever the user module
            // currently holds.
            return "0";
        } else {
            return UserInfoModule.getUserId();
        }
    }

    public synchronized static boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public static String joinKeys(String key1, String key2) {
        // Example: joinKeys("123", "456") gives "123_456"; a null part is concatenated as "null".
        return key1 + "_" + key2;
    }

    public static String getUpdateStatusText(ComicDetailNBean comic) {
        String updateStatus = "";
        if (comic != null) {
            if (comic.serializeStatus == 1) { // 完结
                // Finished comic with 12 episodes gives "全部12话".
                updateStatus = "全部"+comic.episodeCount+"话";
            } else {
                String title = comic.updateScheduleTitle;
                if (TextUtils.isEmpty(title)) {
                    // With no schedule title, the relative date of lastUpdateTime plus "更新" is
                    // used, so the text reads "更新至N话，<date>更新".
                    title = ComicTextFormatter.getRelativeDateText(comic.lastUpdateTime) + "更新";
                }
                updateStatus = "更新至"+comic.episodeCount+"话，" + title;
            }
        }
        // A null comic yields the empty string.
        return updateStatus;
    }
}
