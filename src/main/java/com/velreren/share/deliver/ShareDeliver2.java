package com.velreren.share.deliver;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;

/**
 * 分享模块的行为 pingback（点击 20、区块展示 21）：rpage / block / rseat / t，第五个参数是附加参数
 * （"k=v&k2=v2"，可为空），带 ShareBean 的还会带上影片的 r 和 c1。
 */
public class ShareDeliver2 {
    public static final String T_CLICK = "20";
    public static final String T_SHOW = "21";

    private ShareDeliver2() {
    }

    public static void report(String rpage, String block, String rseat, String t, String extra) {
        send(rpage, block, rseat, t, extra, null);
    }

    public static void deliverClick(String rpage, String block, String rseat, String t, String extra) {
        send(rpage, block, rseat, t, extra, null);
    }

    public static void sendPingback(String rpage, String block, String rseat, String t, String extra) {
        send(rpage, block, rseat, t, extra, null);
    }

    public static void sendClickPingback(String rpage, String block, String rseat, String t, String extra) {
        send(rpage, block, rseat, t, extra, null);
    }

    public static void sendPingbackWithBean(String rpage, String block, String rseat, String t, String extra,
            ShareBean bean) {
        send(rpage, block, rseat, t, extra, bean);
    }

    public static void sendBlockPingback(String rpage, String block, String rseat, String t, String extra,
            ShareBean bean) {
        send(rpage, block, rseat, t, extra, bean);
    }

    /**
     * 分享结果的点击 pingback：rseat 为 share_success / share_fail / share_cancel，block 为分享渠道。
     */
    public static void deliverResult(ShareBean bean, int resultCode) {
        if (bean == null) {
            return;
        }
        send(bean.getRpage(), bean.getChannel(), resultSeat(resultCode), T_CLICK, "", bean);
    }

    /**
     * 分享成功（支付宝、QQ、泡泡等在自身回调里确认成功时调用）。
     */
    public static void deliverShareSuccess(Context context, ShareBean bean) {
        deliverResult(bean, 1);
    }

    /**
     * 微博分享回到应用（SinaEntryActivity）：结果由 ShareResultTransfer 再报，这里只报回流。
     */
    public static void deliverSinaResult(Context context, ShareBean bean) {
        if (bean == null) {
            return;
        }
        send(bean.getRpage(), "xlwb", "share_back", T_CLICK, "", bean);
    }

    public static String getDfp() {
        return PingbackParameters.getDfp(QyContext.getAppContext());
    }

    static String resultSeat(int resultCode) {
        switch (resultCode) {
            case 1:
                return "share_success";
            case 3:
                return "share_cancel";
            default:
                return "share_fail";
        }
    }

    static void send(String rpage, String block, String rseat, String t, String extra, ShareBean bean) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(extra)) {
            for (String pair : extra.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        if (bean != null) {
            putIfNotEmpty(params, "r", TextUtils.isEmpty(bean.getTvid()) ? bean.getR() : bean.getTvid());
            putIfNotEmpty(params, "c1", bean.getC1());
            putIfNotEmpty(params, "shrtp", bean.getShrtp());
            putIfNotEmpty(params, "shrtgt", bean.getShrtgt());
            putIfNotEmpty(params, "bstp", bean.getBstp());
        }
        PingbackMaker.act(TextUtils.isEmpty(t) ? T_CLICK : t, emptyToNull(rpage), emptyToNull(block),
                emptyToNull(rseat), params).send();
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
