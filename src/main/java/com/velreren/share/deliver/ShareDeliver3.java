package com.velreren.share.deliver;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * 分享流程的上报：面板展示与渠道点击（行为 pingback，rpage/block 取自 ShareBean，rseat 为渠道），
 * 以及分享 SDK 自身的质量统计（qos "share"：分享数据请求、海报、各渠道结果和失败原因）。
 */
public class ShareDeliver3 {
    private static final String QOS_SHARE = "share";

    /**
     * 最近一次参数检查失败的原因（ShareUtils / 各渠道的 canShare 写入，失败结果带上它）。
     */
    public static String failReason = "";

    private ShareDeliver3() {
    }

    /**
     * 分享面板展示（t=21）。
     */
    public static void deliverShareShow(ShareBean bean) {
        if (bean == null) {
            return;
        }
        ShareDeliver2.send(bean.getRpage(), bean.getBlock(), bean.getRseat(), ShareDeliver2.T_SHOW, "", bean);
    }

    public static void sendShowPingback(ShareBean bean) {
        deliverShareShow(bean);
    }

    /**
     * 面板上点击某个渠道（t=20，rseat 为渠道）。
     */
    public static void deliverShareClick(ShareBean bean, String channel) {
        if (bean == null) {
            return;
        }
        ShareDeliver2.send(bean.getRpage(), bean.getBlock(), channel, ShareDeliver2.T_CLICK, "", bean);
    }

    /**
     * 分享结果（1 成功，2 失败，3 取消），platform 为渠道，extra 为原因或结果附带的 json。
     */
    public static void deliverResult(ShareBean bean, int resultCode, String platform, String extra) {
        Map<String, String> params = beanParams(bean);
        params.put("step", "result");
        params.put("result", String.valueOf(resultCode));
        put(params, "platform", platform);
        put(params, "reason", extra);
        send(params);
    }

    public static void deliverShareResult(ShareBean bean, int resultCode, String channel, String reason) {
        deliverResult(bean, resultCode, channel, reason);
    }

    /**
     * 某一种分享（type：poster、report、chatroom ...）的状态，1 成功，2 失败。
     */
    public static void deliver(ShareBean bean, int status, String type, String reason) {
        Map<String, String> params = beanParams(bean);
        params.put("step", "status");
        params.put("result", String.valueOf(status));
        put(params, "type", type);
        put(params, "reason", reason);
        send(params);
    }

    public static void deliverShareStatus(ShareBean bean, int status, String type, String reason) {
        deliver(bean, status, type, reason);
    }

    /**
     * 分享关系上报：本次分享的子类型和来源。
     */
    public static void reportShareBean(ShareBean bean, String subtype, String appRefer) {
        Map<String, String> params = beanParams(bean);
        params.put("step", "relationship");
        put(params, "subtype", subtype);
        put(params, "appRefer", appRefer);
        send(params);
    }

    /**
     * 分享数据请求发出。
     */
    public static void reportShareRequest(String shareId, String aid, String shareType) {
        Map<String, String> params = requestParams(shareId, aid, shareType);
        params.put("step", "request");
        send(params);
    }

    public static void reportShareSuccess(String shareId, String aid, String shareType, String duration) {
        Map<String, String> params = requestParams(shareId, aid, shareType);
        params.put("step", "response");
        params.put("result", "1");
        put(params, "duration", duration);
        send(params);
    }

    public static void reportShareResult(String shareId, String aid, String shareType, String duration,
            String code, String msg) {
        Map<String, String> params = requestParams(shareId, aid, shareType);
        params.put("step", "response");
        params.put("result", "2");
        put(params, "duration", duration);
        put(params, "code", code);
        put(params, "reason", msg);
        send(params);
    }

    private static Map<String, String> requestParams(String shareId, String aid, String shareType) {
        Map<String, String> params = new HashMap<>();
        put(params, "shareId", shareId);
        put(params, "aid", aid);
        put(params, "shareType", shareType);
        return params;
    }

    private static Map<String, String> beanParams(ShareBean bean) {
        Map<String, String> params = new HashMap<>();
        if (bean != null) {
            put(params, "rpage", bean.getRpage());
            put(params, "block", bean.getBlock());
            put(params, "r", TextUtils.isEmpty(bean.getTvid()) ? bean.getR() : bean.getTvid());
            put(params, "shrtp", bean.getShrtp());
            put(params, "shrtgt", bean.getShrtgt());
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void send(Map<String, String> params) {
        PingbackMaker.qos(QOS_SHARE, params, 0L).send();
    }
}
