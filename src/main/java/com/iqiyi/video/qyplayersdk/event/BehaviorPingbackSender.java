/*
 * Builds flat string maps of QoS pingback parameters for playback events and sends them under the
 * "plycomm" name. Each public sender first checks shouldSend. It then puts biztype "105", its own
 * key1 code and any event-specific keys, adds the shared content keys through fillCommonParams,
 * logs the map when debug logging is on, and hands it to sendPingback. sendPingback adds keys
 * built from the static fields, so those fields act as process-wide state read by every send.
 */
package com.iqiyi.video.qyplayersdk.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * 行为数据点
 */
public class BehaviorPingbackSender {
    // base time for key2
    public static long startTime = 0;
    public static long lastEventTime = 0;
    public static long elapsedTime = 0;

    public static boolean isActive = false;
    /**
     * Sent as key3 on every pingback: "1" when true, "0" when false.
     */
    public static boolean key3Flag = false;

    // sent as key31; when set, every pingback is sent
    private static String extraValue = "";

    /**
     * Gate used by every public sender: null data never sends, a non-empty extraValue always
     * sends, and otherwise only statistics whose from-type is 19, 20 or 27 pass. For example,
     * from-type 20 sends, while 21 or missing statistics drop the event.
     */
    private static boolean shouldSend(@Nullable PlayData data) {
        if (null == data) {
            return false;
        }
        if (!TextUtils.isEmpty(extraValue)) {
            return true;
        }
        PlayerStatistics pdata = data.getPlayerStatistics();

        return null != pdata
                && (pdata.getFromType() == 19
                || pdata.getFromType() == 20
                || pdata.getFromType() == 27);
    }

    public static void sendPrepareMoviePingback(PlayData data) {
        if(!shouldSend(data)){
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "6");
        fillCommonParams(paramMap, data);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendPrepareMoviePingback = ", paramMap);
        }
        sendPingback(paramMap);
    }

    public static void sendVPlayBeforePlayPingback(PlayData data) {
        if(!shouldSend(data)){
            return;
        }

        // 有H5地址时发H5地址，否则发播放地址
        String url = TextUtils.isEmpty(data.getH5Url()) ? data.getPlayAddress() : data.getH5Url();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "2");
        paramMap.put("key30", url);
        fillCommonParams(paramMap, data);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendVPlayBeforePlayPingback = ", paramMap);
        }
        sendPingback(paramMap);
    }

    public static void sendVPlayDataError(PlayData data) {
        if(!shouldSend(data)){
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "5");
        fillCommonParams(paramMap, data);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendVPlayDataError = ", paramMap);
        }
        sendPingback(paramMap);
    }

    public static void sendVPlayError(PlayData data) {
        if(!shouldSend(data)){
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "4");
        fillCommonParams(paramMap, data);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendVPlayError = ", paramMap);
        }
        sendPingback(paramMap);
    }

    public static void sendVPlaySuccess(PlayData data) {
        if(!shouldSend(data)){
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "3");
        fillCommonParams(paramMap, data);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendVPlaySuccess = ", paramMap);
        }
        sendPingback(paramMap);
    }

    /**
     * Adds the keys shared by all events. When the statistics object is null, key28 and key29 fall
     * back to "0" instead of failing. It runs after the event-specific keys and overwrites none of
     * them.
     */
    private static void fillCommonParams(Map<String, String> paramMap, PlayData data) {
        int fromType = 0;
        int fromSubType = 0;
        if (null != data.getPlayerStatistics()) {
            fromType = data.getPlayerStatistics().getFromType();
            fromSubType = data.getPlayerStatistics().getFromSubType();
        }
        paramMap.put("key24", data.getAlbumId());
        paramMap.put("key25", data.getTvId());
        // 视频内容类型
        paramMap.put("key26", String.valueOf(data.getCtype()));
        // 二级分类
        paramMap.put("key28", fromType + "");
        // 三级分类
        paramMap.put("key29", fromSubType + "");
        paramMap.put("key32", data.getS2());
        paramMap.put("key33", data.getS3());
        paramMap.put("key34", data.getS4());
    }

    public static void sendPlayOnErrorPingback(PlayData data, PlayerErrorInfo error) {
        if(!shouldSend(data)){
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", "105");
        paramMap.put("key1", "8");
        // error is dereferenced with no null check, so callers must pass a non-null
        // PlayerErrorInfo; key27 holds its code.
        paramMap.put("key27", error.getCode());

        fillCommonParams(paramMap, data);

        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil", "sendPlayOnErrorPingback = ", paramMap);
        }
        sendPingback(paramMap);
    }

    public static void sendConfirmCoreTypePingback(PlayData playData, boolean isBefore, long time) {
        if(!shouldSend(playData)){
            return;
        }
        Map paramMap = new HashMap<String, String>();
        paramMap.put("biztype", "105");
        // One method covers both sides of the core-type confirmation: key1 is "12" when isBefore
        // is true and "13" otherwise, and key4 carries the caller's time as a decimal string.
        paramMap.put("key1", isBefore ? "12" : "13");
        paramMap.put("key4", time + "");
        fillCommonParams(paramMap, playData);
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PushBehaviorPingbackUtil",
                    "sendConfirmCoreTypePingback. beforeConfirm:", isBefore, "; paramMap:", paramMap);
        }
        sendPingback(paramMap);
    }

    /**
     * Adds the keys common to every send and dispatches. It writes into the caller's map, so that
     * map must be mutable.
     */
    private static void sendPingback(@NonNull Map<String, String> paramMap) {
        // key2 is the milliseconds since startTime; for example, startTime 1000 and now 4500 give
        // "3500". While startTime is still 0, it is the raw epoch time.
        paramMap.put("key2", String.valueOf((System.currentTimeMillis() - BehaviorPingbackSender.startTime)));
        paramMap.put("key3", key3Flag ? "1" : "0");
        // key31 is present only when extraValue is non-empty, the same condition that lets
        // shouldSend skip the from-type filter.
        if(!TextUtils.isEmpty(extraValue)) {
            paramMap.put("key31", extraValue);
        }

        // Dispatched with retry enabled at a count of 3.
        PingbackMaker.qos("plycomm", paramMap, 0L)
                .enableRetry(3)
                .send();
    }
}
