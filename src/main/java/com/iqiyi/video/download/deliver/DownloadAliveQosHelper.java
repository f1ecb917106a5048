/*
 * Sends the download module's QoS pings as HTTP GET requests: one startup ping and repeated
 * heartbeats. Both go through buildQosUrl and differ only by the qt value and by the hcnt
 * parameter, which only heartbeats carry. sendStartupPingback sets the shared static sessionId and
 * resets heartbeatCount. Every later heartbeat reuses that id and increments the count, so the
 * startup ping should come first. Each request allows one retry, skips the library's automatic
 * parameters in favour of appendCommonParamsAllSafe, and only logs the outcome.
 */
package com.iqiyi.video.download.deliver;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.operator.DigestUtil;

import java.util.Random;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 下载模块的心跳及启动qos上报
 */
public class DownloadAliveQosHelper {

    /**
     * Base endpoint for both ping types; useOverseasUrl replaces it for every later call.
     */
    private static String qosUrl = "http://msg.example/v6/qos";
    /**
     * Reset to 0 by the startup ping and incremented before each heartbeat's URL is built, so the
     * first heartbeat after startup reports hcnt=1.
     */
    private static int heartbeatCount = 0;
    /**
     * Sent as the de parameter; before any startup ping it is null, and StringBuilder then appends
     * the text "null".
     */
    private static String sessionId;

    public static void sendHeartbeat(final Context context) {
        // Counted before the URL is built so this heartbeat is included in its own hcnt.
        heartbeatCount++;
        String urlHb = buildQosUrl(context, qosUrl, 1);

        // Passing type 1 makes the URL carry qt=hb and hcnt; the callback only logs, and nothing
        // is retried beyond maxRetry(1).
        new Request.Builder<String>().url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(urlHb, context, 0b00000011))
                      .method(Request.Method.GET).maxRetry(1).disableAutoAddParams().build(String.class)
                      .sendRequest(new IHttpCallback<String>() {
                          @Override
                          public void onErrorResponse(HttpException e) {
                              DebugLog.e("DownloadAliveQosHelper", "download module send heartbeat pingback failed!");
                          }

                          @Override
                          public void onResponse(String response) {
                              DebugLog.i("DownloadAliveQosHelper", "download module send heartbeat pingback success!");
                          }
                      });
    }

    public static void sendStartupPingback(Context context) {
        // A fresh id for each startup, digested from the user id concatenated with the current
        // milliseconds, so two startups in different milliseconds get different ids.
        sessionId = DigestUtil.digest(QyContext.getQiyiId(context) + String.valueOf(System.currentTimeMillis()));
        // The startup URL carries no hcnt, but resetting here makes the next heartbeat report 1
        // again under the new session.
        heartbeatCount = 0;
        String urlStp = buildQosUrl(context, qosUrl, 0);

        new Request.Builder<String>().url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(urlStp, context, 0b00000011))
                      .method(Request.Method.GET).maxRetry(1).disableAutoAddParams().build(String.class)
                      .sendRequest(new IHttpCallback<String>() {
                          @Override
                          public void onErrorResponse(HttpException e) {
                              DebugLog.e("DownloadAliveQosHelper", "download module send start up pingback failed!");
                          }

                          @Override
                          public void onResponse(String response) {
                              DebugLog.i("DownloadAliveQosHelper", "download module send start up pingback success!");
                          }
                      });
    }

    /**
     * Maps the operator to a short code; UNKNOWN gives OVERSEA, and any other enum value leaves ""
     * so isptp is sent empty.
     */
    private static String getOperatorCode(Context context) {
        String operatorCode = "";
        OperatorUtil.OPERATOR operatorType = OperatorUtil.getOperatorType(context);

        switch (operatorType) {
            case CHINA_MOBILE:
                operatorCode = "CM";
                break;
            case CHINA_TELECOM:
                operatorCode = "CT";
                break;
            case CHINA_UNICOM:
                operatorCode = "CU";
                break;
            case UNKNOWN:
                operatorCode = "OVERSEA";
                break;
            default:
                break;
        }
        return operatorCode;
    }

    /**
     * 根据类型区分心跳和启动pingback
     */
    private static String buildQosUrl(Context context, String qosUrl, final int type) {
        // The parameter shadows the static field; both callers pass that field. A URL that already
        // holds a query gets '&' instead of '?'.
        StringBuilder builder = new StringBuilder(qosUrl);
        if (!qosUrl.contains("?")) {
            builder.append('?');
        } else {
            builder.append('&');
        }
        // Seeded from the current time and bounded by Integer.MAX_VALUE, so rn is non-negative.
        int rn = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);

        builder.append("t=11");
        builder.append("&qt=");
        // Type 0 gives stp and any other value gives hb, e.g. "...qos?t=11&qt=stp&u=...".
        builder.append(type == 0 ? "stp" : "hb");

        builder.append("&u=");
        builder.append(QyContext.getQiyiId(context));

        builder.append("&rn=");
        builder.append(String.valueOf(rn));

        builder.append("&p1=");
        builder.append("2_22_508");

        builder.append("&v=");
        builder.append(QyContext.getClientVersion(context));

        builder.append("&pgv=");
        // pgv is always sent with an empty value.
        builder.append("");

        builder.append("&mod=");
        builder.append(ModeContext.getPingbackMode());

        builder.append("&isptp=");
        builder.append(getOperatorCode(context));

        builder.append("&de=");
        builder.append(sessionId);

        // hcnt 心跳次数（只在心跳中添加）
        if (type == 1) {
            builder.append("&hcnt=");
            builder.append(String.valueOf(heartbeatCount));
        }

        return builder.toString();
    }

    /**
     * Switches both ping types to the overseas endpoint for the rest of the process; nothing shown
     * switches back.
     */
    public static void useOverseasUrl() {
        qosUrl = "http://msg-intl.example/v6/qos";
    }
}
