/*
 * An activity registered with the router under the danmaku URI and the listed keys. It reads the
 * "reg_key" intent extra as ACGJumpData JSON, asks BizJumpFactory for the action that matches the
 * sub id, and merges the extend params (a JSON object) with the statistics params (key=value pairs
 * joined by &) into one map. It then runs the action and finishes itself in every case.
 */
package com.iqiyi.danmaku.bizjump;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.runtime.basemodel.ACGJumpData;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.router.annotation.RouterMap;

/**
 * 跳转分发
 */
@RouterMap(value = "iqiyi://router/danmaku",
        registry = {"106_1", "106_104", "106_105", "106_106", "106_107", "106_108", "106_200"})
public class RouterActivity extends Activity {

    // Invalid JSON is logged, and a null or empty result is replaced with a new empty HashMap, so
    // callers always get a writable map.
    private Map<String, String> getExtParams(String bizExtendParamsStr) {
        Map<String, String> bizExtendParams = null;
        Gson gson = new Gson();
        try {
            bizExtendParams = gson.fromJson(bizExtendParamsStr, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku]", "getExtParams error:%s", e);
        }
        if (CollectionUtils.isEmpty(bizExtendParams)) {
            bizExtendParams = new HashMap<>();
        }
        return bizExtendParams;
    }

    @NonNull
    private Map<String, String> getParams(@NonNull ACGJumpData.BizParamsEntity params) {
        Map<String, String> result = new HashMap<>();
        // Statistics are added after the extend params, so on a duplicate key the statistics value
        // wins.
        result.putAll(getExtParams(params.getBiz_extend_params()));
        result.putAll(getStatisticParams(params.getBiz_statistics()));
        return result;
    }

    // Pairs whose split on "=" does not give exactly two parts are skipped. For example,
    // "from=push& page = home &x" yields from=push and page=home, and "x" is dropped; "k=" also
    // splits to one part and is dropped.
    private Map<String, String> getStatisticParams(String bizStatistics) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bizStatistics)) {
            String[] keyPairs = bizStatistics.split("&");
            for (String s : keyPairs) {
                String[] entry = s.split("=");
                if (entry.length == 2) {
                    String key = entry[0] == null ? "" : entry[0];
                    String value = entry[1] == null ? "" : entry[1];
                    params.put(key.trim(), value.trim());
                }
            }
        }
        return params;
    }

    // Returns null for empty input, for a JSON parse failure, or when biz_params is missing.
    private ACGJumpData.BizParamsEntity parseBizJumpData(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ACGJumpData data = null;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(json, ACGJumpData.class);
        } catch (JsonParseException e) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku]", "parseBizJumpData error:%s", e);
        }
        if (data == null || data.getBiz_params() == null) {
            DanmakuLog.debug("[danmaku]", "BizJumpData -> error");
            return null;
        }

        DanmakuLog.debug("[danmaku]", "BizJumpData = %s", json);
        return data.getBiz_params();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ACGJumpData.BizParamsEntity params = parseBizJumpData(getIntent().getStringExtra("reg_key"));

        if (params != null) {
            BizJumpAction action = BizJumpFactory.createAction(params.getBiz_sub_id());

            if (action != null) {
                action.perform(this, getParams(params));
            }
        }

        // finish runs even when parsing fails or no action matches, so the activity does not
        // remain open.
        finish();
    }
}
