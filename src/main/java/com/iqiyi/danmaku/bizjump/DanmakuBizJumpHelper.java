/*
 * Static entry points that start router jumps. Most of them build an ACGJumpData whose biz params
 * carry a sub id and a JSON string, serialize it with Gson and hand it to ActivityRouter;
 * gotoOutsideBizPager passes a raw URL instead. The source-one and source-two variants both go
 * through startBizPagerWithSource with sub id "104" and a {"source": n} payload.
 */
package com.iqiyi.danmaku.bizjump;

import android.content.Context;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.ACGJumpData;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 业务跳转助手
 */
public class DanmakuBizJumpHelper {

    /**
     * 跳转路由接口
     *
     * @param context  上下文
     * @param bizSubId 业务子id
     */
    public static void gotoDanmakuBizPagerWithParams(Context context, String bizSubId) {
        // Any exception is written to the feedback log instead of reaching the caller.
        try {
            ACGJumpData data = new ACGJumpData();
            // An empty extend-params string means the jump carries only the sub id.
            data.setBizParams(bizSubId, "");
            ActivityRouter.getInstance().start(context, new Gson().toJson(data));
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("DanmakuBizJumHelp", "gotoDanmakuBizPager error:%s", e.getMessage());
        }

    }

    /**
     * 以来源1跳转
     *
     * @param context
     */
    public static void gotoDanmakuBizPagerSourceOne(Context context) {
        startBizPagerWithSource(context, 1);
    }

    /**
     * url跳转
     *
     * @param context 上下文
     * @param url     url
     */
    public static void gotoOutsideBizPager(Context context, String url) {
        try {
            ActivityRouter.getInstance().start(context, url);
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("DanmakuBizJumHelp", "gotoOutsideBizPager error:%s", e.getMessage());
        }
    }

    /**
     * 以来源2跳转
     *
     * @param context
     */
    public static void gotoDanmakuBizPagerSourceTwo(Context context) {
        startBizPagerWithSource(context, 2);
    }

    /**
     * 跳转
     *
     * @param context 上下文
     * @param source  场景
     */
    private static void startBizPagerWithSource(Context context, int source) {
        try {
            ACGJumpData data = new ACGJumpData();
            JSONObject params = new JSONObject();
            // For example, source 1 produces the extend params string {"source":1}.
            params.put("source", source);
            data.setBizParams("104", params.toString());
            ActivityRouter.getInstance().start(context, new Gson().toJson(data));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
