/*
 * Wraps HVTAgentStatistics to record one video's viewing: initVideo registers the video under a
 * fresh upId, sendHvtStartData reports the start, and the end record is either built and sent at
 * once or saved for later. processSavedHvtEndData reads the saved records back from
 * SharedPreferences and sends each one. Before sending, it starts a new initVideo for that
 * record's tvId, skipping any record whose upid is in the shared static
 * HVTAgentStatistics.sUpIdSet.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.irsearch;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.algorithm.MD5Algorithm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.statistics.HVTAgentStatistics;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 统计数据收集器，实现了部分方法用以读写数据
 */

public class IRHvtCollector {
    /**
     * Assigned once in the constructor, where new always yields an object.
     */
    private HVTAgentStatistics mHVTAgentStatistics;
    private Context mContext;

    public IRHvtCollector(Context context) {
        mContext = context;
        mHVTAgentStatistics = new HVTAgentStatistics(context);
    }

    /**
     * 初始化视频数据
     * @param tvId    视频 id
     * @param duration  视频时长
     */
    public void initVideo(String tvId, long duration) {
        // A new upId is made on each call, so calling initVideo twice for the same tvId registers
        // two separate identities.
        String upId = generateUpIdByTvId(tvId);
        if (mHVTAgentStatistics != null) {
            mHVTAgentStatistics.initVideo(tvId, upId, duration);
        }
    }

    /**
     * 发送开始数据
     * @param tvId        视频 id
     * @param duration    视频时长
    */
    public void sendHvtStartData(String tvId, long duration) {
        if (mHVTAgentStatistics != null) {
            mHVTAgentStatistics.sendHvtStartData(tvId, duration);
        }
    }

    /**
     * 生成结束数据对象,可用于缓存数据
     * @param tvId      视频 id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param duration  视频时长
     */
    public JSONObject generateEndOptionsObject(String tvId, long startTime, long endTime, long duration) {
        if (mHVTAgentStatistics != null) {
            return mHVTAgentStatistics.generateEndOptionsObject(tvId, startTime, endTime, duration);
        }
        return null;
    }

    /**
     * 发送结束数据
     * @param hvtData      视频信息 JSON 对象
     */
    public void sendHvtEndData(JSONObject hvtData) {
        if (mHVTAgentStatistics != null) {
            mHVTAgentStatistics.sendHvtEndData(hvtData);
        }
    }

    /**
     * 发送所有保存的数据，用于上报遗留数据
     */
    public void processSavedHvtEndData() {
        // Saved records are stored as one JSON array string under this key in the
        // qy_media_player_sp preferences file.
        String endDatas = SharedPreferencesFactory.get(mContext, "qy_media_player_ir_end_data", "", "qy_media_player_sp");

        // No saved data means nothing to send, and sUpIdSet is left untouched.
        if (TextUtils.isEmpty(endDatas)) return;
        // The key is removed before parsing, so each saved batch is read at most once, even when
        // it fails to parse.
        SharedPreferencesFactory.remove(mContext, "qy_media_player_ir_end_data", "qy_media_player_sp", true);

        JSONArray ja;
        try {
            ja = new JSONArray(endDatas);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject hvtData = ja.optJSONObject(i);
                String upId = hvtData.optString("upid", "");
                // Records whose upid is already in sUpIdSet are skipped, so they are not sent a
                // second time.
                if (!HVTAgentStatistics.sUpIdSet.contains(upId)) {
                    String tvId = getEndDataTvId(hvtData);
                    // Duration 0 is passed because the saved record already holds its own timing,
                    // and this call only registers a fresh upId for the tvId.
                    initVideo(tvId, 0);
                    sendHvtEndData(hvtData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The set is emptied after the loop, and also after a JSONException, since this runs
        // outside the try block.
        HVTAgentStatistics.sUpIdSet.clear();
    }

    /**
     * 暂存结束数据，之后由 processSavedHvtEndData 上报
     * @param tvId      视频 id
     * @param startTime   开始时间
     * @param endTime  结束时间
     * @param duration 视频时长
     */
    public void saveHvtEndData(String tvId, long startTime, long endTime, long duration) {
        if (mHVTAgentStatistics != null) {
            mHVTAgentStatistics.saveHvtEndData(tvId, startTime, endTime, duration);
        }
    }

    /**
     * 根据视频 id、IMEI 和当前时间生成 upId 的 md5
     * @param tvId 视频 id
     */
    private String generateUpIdByTvId(String tvId) {
        // Adding the current millisecond time makes the hash differ between calls, even for the
        // same tvId and device.
        return MD5Algorithm.md5(tvId + QyContext.getIMEI(mContext) + System.currentTimeMillis());
    }

    /**
     * 从结束数据里面取出 tvid
     * @param hvtEndData 结束数据
     * @return tvid，取不到时为空串
     */
    private String getEndDataTvId(JSONObject hvtEndData) {
        if (hvtEndData == null) {
            return "";
        }
        JSONObject info = hvtEndData.optJSONObject("info");
        // The tvid is nested at info.v_id, and an empty string comes back when either level is
        // missing.
        return (info != null) ? info.optString("v_id", "") : "";
    }
}
