/*
 * Turns a live-stream JSON string into an EPGLiveData through its Builder. It returns null for an
 * empty string or for text that is not a JSON object. Fields missing from msgBody and its nested
 * episode and boss objects fall back to the opt* defaults (0, empty string or false) unless
 * another default is given. Without msgBody the result carries only msgType.
 */
package com.iqiyi.video.qyplayersdk.player.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.data.model.BossInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：epg直播流信息的Parser
 */
public class EpgLiveDataParser {

    /**
     * 解析直播流的json数据
     *
     * @param jsonStr json 字符串
     */
    public EPGLiveData parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // 解析外层数据
        JSONObject whitelabelData = null;
        try {
            whitelabelData = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(whitelabelData == null) {
            return null;
        }

        EPGLiveData.Builder builder = new EPGLiveData.Builder();

        builder.msgType(whitelabelData.optString("msgType"));

        JSONObject msgBody = whitelabelData.optJSONObject("msgBody");
        if (msgBody != null) {
            // A missing "type" becomes "none" and a missing "is_charge" becomes false; missing
            // numbers become 0.
            builder.updateServerTime(msgBody.optLong("serverTime"))
                    .failType(msgBody.optString("type", "none"))
                    .vrsResult(msgBody.optString("vrsResult"))
                    .qd(msgBody.optInt("qd"))
                    .pd(msgBody.optInt("pd"))
                    .isCharge(msgBody.optBoolean("is_charge", false));

            JSONObject episodeInfo = msgBody.optJSONObject("eposideInfo");
            // A missing episode object leaves the builder's episode fields untouched rather than
            // setting them to defaults.
            parseEpisodeInfo(episodeInfo, builder);

            JSONObject bossInfo = msgBody.optJSONObject("bossInfo");
            builder.bossInfo(parseBossInfo(bossInfo));
        }

        EPGLiveData epgLiveData = builder.build();

        PlayerLog.logInfoFormatted(
                "PLAY_SDK",
                "EPGLiveDataParser",
                "; parse EPGLiveData ; result = ",
                epgLiveData
        );

        return epgLiveData;
    }

    private void parseEpisodeInfo(JSONObject episodeInfo, EPGLiveData.Builder builder) {
        if (episodeInfo == null || builder == null) {
            return;
        }

        builder.canReplay(episodeInfo.optBoolean("canReplay"))
                .channelId(episodeInfo.optString("channelID"))
                .tvId(episodeInfo.optString("tvID"))
                .vodId(episodeInfo.optString("vodID"));

        long serverTime = episodeInfo.optLong("serverTime");
        long startFillerTime = episodeInfo.optLong("startFillerTime");
        long startTime = episodeInfo.optLong("startTime");
        long endTime = episodeInfo.optLong("endTime");
        long liveWatchDuration = 0;

        // 结束时间晚于开始时间时才计算直播时长
        if (endTime > startTime) {
            liveWatchDuration = endTime - startTime;
        }
        // 没有时长或尚未结束时视为直播中
        boolean isLiving = (liveWatchDuration <= 0) || (endTime >= serverTime);

        builder.serverTime(serverTime)
                .startTime(startTime)
                .startFillerTime(startFillerTime)
                .endTime(endTime)
                .liveDuration(liveWatchDuration)
                .isLiving(isLiving);
    }

    /**
     * Returns null when the object is absent, so the builder receives a null BossInfo.
     */
    private BossInfo parseBossInfo(JSONObject bossInfo) {
        if (bossInfo == null) {
            return null;
        }

        int code = bossInfo.optInt("code");
        int responseCode = bossInfo.optInt("response_code");
        String serverCode = bossInfo.optString("server_code");
        String bossInfoStr = bossInfo.optString("boss_info");

        return new BossInfo(code, responseCode, serverCode, bossInfoStr);
    }

}
