/*
 * Reports one connection result as a request to a fixed pingback URL, made on a new thread so the
 * caller returns at once, with every failure caught and printed.
 */
package com.iqiyi.impushservice.pingback;

import android.os.Build;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImPingBackAgent {

    private static void sendConnectionStatistics(String retCode, String deviceId, String deviceVersion, boolean isNewPushMode) {
        try {
            String url = "http://pingback.example/v5/ypt/push";
            List<NameValuePair> dataList = new ArrayList<>();
            dataList.add(new BasicNameValuePair("t", "pushcnt"));
            dataList.add(new BasicNameValuePair("p1", "2_22_222"));
            dataList.add(new BasicNameValuePair("u", deviceId));
            dataList.add(new BasicNameValuePair("pu", ""));
            dataList.add(new BasicNameValuePair("pushv", "v3.1.7"));
            dataList.add(new BasicNameValuePair("result", retCode));
            dataList.add(new BasicNameValuePair("clientmd", Build.MODEL));
            dataList.add(new BasicNameValuePair("qyidv2", deviceVersion));
            // The channel parameter, value 2, is added only in the new push mode.
            if (isNewPushMode) {
                dataList.add(new BasicNameValuePair("channel", String.valueOf(2)));
            }
            // Parameters are appended to the URL by HttpUtils.appendParams and sent with
            // doGetRequestForString; the response text is only logged.
            String surl = HttpUtils.appendParams(url, dataList);
            LogUtils.logd("ImPingBackAgent", "sendConnectionStatistics url = " + surl);
            String res = HttpUtils.doGetRequestForString(surl);
            LogUtils.logd("ImPingBackAgent", "sendConnectionStatistics res = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new thread for each call; the third argument is sent as qyidv2.
     */
    public static void sendConnectionStatisticsAsync(final String errorCode, final String deviceId, final String qiyiId, final boolean isNewPushMode) {
        new Thread() {
            public void run() {
                sendConnectionStatistics(errorCode, deviceId, qiyiId, isNewPushMode);
            }
        }.start();
    }


}
