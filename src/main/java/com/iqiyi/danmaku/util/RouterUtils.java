/*
 * Builds the JSON descriptions the app router understands and uses them to open a half-screen
 * player, a page rendered from a data URL, a user page or a topic panel, or returns them for
 * callers to start. Most payloads share one shape: a top-level biz_plugin and biz_id, plus a
 * nested biz_params object holding biz_sub_id and query-style parameter strings. A JSONException
 * while building is caught and printed, which either skips navigation or leaves a partly filled
 * JSON.
 */
package com.iqiyi.danmaku.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import org.velreren.basecore.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.danmaku.exbean.player.model.ShowRNPanelEvent;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;

public class RouterUtils {
    public static void startHalfScreenPlayer(Context context, String aid, String tvid, long progress) {
        try {
            // The same query string is sent as both biz_params and biz_dynamic_params, and tvid
            // and aid are inserted as given, without URL encoding.
            String biz_dynamic = String.format("tvid=%s&aid=%s&ctype=0&from_type=%s&from_sub_type=%s&video_type=0",
                    tvid, aid, "502", "0");
            // The resume position goes through clampOffset before it is appended.
            String biz_extend = "screenMode=1&check_rc=0&to=3&progress=" + clampOffset(progress);

            JSONObject json = new JSONObject();
            json.put("biz_plugin", "qiyibase");
            json.put("biz_id", "102");

            JSONObject param = new JSONObject();
            param.put("biz_sub_id", "101");
            param.put("biz_params", biz_dynamic);
            param.put("biz_statistics", "");
            param.put("biz_extend_params", biz_extend);
            param.put("biz_dynamic_params", biz_dynamic);

            json.put("biz_params", param);
            ActivityRouter.getInstance().start(context, json.toString());
            DebugLog.d("goHalfScreenPlayer", json.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private static long clampOffset(long progress) {
        // Steps back 15 and never returns less than 1: 100 gives 85, 16 gives 1, and 15 or
        // anything smaller, negatives included, gives 1.
        return progress > 15 ? progress - 15 : 1;
    }

    public static void startKaleidoscope(Activity activity, String dgtId, String dgmId) {
        JSONObject param = new JSONObject();
        // This try and the next one are separate, so a failure while filling param still lets the
        // partly filled param be encoded into initParams.
        try {
            param.put("uid", dgtId);
            param.put("from_type", "57");
            param.put("from_sub_type", "40");
            param.put("code", dgmId);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        JSONObject initParams = new JSONObject();
        try {
            // The whole param object is serialized and passed through StringUtils.encode, so it
            // can travel as one query value of the data URL.
            initParams.put("dataUrl", "http://lequ-qfe.video.example/mb/page/nc/render/4239?recall=" + StringUtils.encode(param.toString()));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Here RegistryJsonBuilder produces the router JSON instead of hand-built objects, and
        // initParams travels as a dynamic parameter string.
        String intentString = new RegistryJsonBuilder(100, 106)
                .bizPlugin("qiyibase")
                .addBizParams("bizId", "kaleidoscope")
                .addBizParams("componentName", "kaleidoscope")
                .addBizDynamicParams("initParams", initParams.toString())
                .build();
        ActivityRouter.getInstance().start(activity, intentString);
    }

    public static String buildBizJsonWithCode(String code, String tvId, String aid) {
        JSONObject json = new JSONObject();
        try {
            // style is always 1. Apart from the code value, this payload differs from
            // buildBizJsonWithStyle only in using biz_sub_id 5 instead of 1.
            String biz_dynamic = String.format("tvid=%s&aid=%s&style=%s&code=%s", tvId, aid, 1, code);

            json.put("biz_plugin", "qiyibase");
            json.put("biz_id", "131");

            JSONObject param = new JSONObject();
            param.put("biz_sub_id", "5");
            param.put("biz_params", biz_dynamic);
            param.put("biz_statistics", "");
            param.put("biz_dynamic_params", biz_dynamic);

            json.put("biz_params", param);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // If a put fails, the JSON built so far is still returned, possibly without biz_params.
        return json.toString();
    }

    public static String buildBizJsonWithStyle(String tvId, String aid) {
        JSONObject json = new JSONObject();
        try {
            String biz_dynamic = String.format("tvid=%s&aid=%s&style=%s", tvId, aid, 1);

            json.put("biz_plugin", "qiyibase");
            json.put("biz_id", "131");

            JSONObject param = new JSONObject();
            param.put("biz_sub_id", "1");
            param.put("biz_params", biz_dynamic);
            param.put("biz_statistics", "");
            param.put("biz_dynamic_params", biz_dynamic);

            json.put("biz_params", param);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return json.toString();
    }

    public static void startUserPage(Context context, String uid) {
        // A null or empty uid returns without navigating.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Here biz_id and biz_sub_id are numbers, whereas the other payloads use strings.
            json.put("biz_id", 113);
            json.put("biz_plugin", "qiyimp");

            JSONObject param = new JSONObject();
            param.put("biz_sub_id", 1);
            param.put("biz_params", "");
            param.put("biz_dynamic_params", "uid=" + uid);

            json.put("biz_params", param);

            ActivityRouter.getInstance().start(context, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void postTopicPanelEvent(DanmakuPlayerInfo playerInfo, String topicId) {
        // Nothing happens unless both a topic id and player info are present.
        if (!TextUtils.isEmpty(topicId) && playerInfo != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("biz_id", 100);
                json.put("biz_plugin", "");

                JSONObject param = new JSONObject();
                param.put("biz_sub_id", 106);
                param.put("biz_params", "bizId=rnfeed&componentName=RNFeed");

                JSONObject initParamsJson = new JSONObject();
                initParamsJson.put("topicid", topicId);
                initParamsJson.put("pageName", "Topic");
                initParamsJson.put("mode", "3");

                // initParams is embedded as raw JSON text, not URL-encoded as in
                // startKaleidoscope.
                param.put("biz_dynamic_params", "initParams=" + initParamsJson.toString());
                param.put("biz_statistics", "s2=iqiyi");
                param.put("biz_extend_params", "");

                json.put("biz_params", param);

                ShowRNPanelEvent showRNPanelEvent = new ShowRNPanelEvent();
                showRNPanelEvent.setRNJson(json.toString());
                // This JSON is not routed here; it is posted inside a ShowRNPanelEvent through the
                // player info.
                playerInfo.postEvent(showRNPanelEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
