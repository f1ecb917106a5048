/*
 * Adds device, network, OS, location and client query parameters to a web page URL, keeping any
 * fragment at the end.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.algorithm.AESAlgorithm;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CommonWebViewUtils {

    /**
     * Builds the parameter string first, then splices it in; for example "page?a=1#top" becomes
     * "page?a=1&deviceId=…&platform=GPhone#top".
     */
    public static String getUrlWithCommonParams(Context context, String baseUrl) {
        String deviceId = QyContext.getIMEI(context);
        String network = NetWorkTypeUtils.getNetWorkType(context);
        String os = DeviceUtil.getOSVersionInfo();
        String encryptDeviceId = deviceId;


        StringBuffer paramsBuffer = new StringBuffer();

        // Only a non-empty id is AES-encrypted; an empty or null id is appended as is, and a null
        // shows up as the text null.
        if (!TextUtils.isEmpty(deviceId)) {
            encryptDeviceId = AESAlgorithm.encrypt(deviceId);
        }
        paramsBuffer.append("deviceId=");
        paramsBuffer.append(encryptDeviceId);
        paramsBuffer.append("&qyid=");
        paramsBuffer.append(QyContext.getQiyiId(context));
        paramsBuffer.append("&network=");
        paramsBuffer.append(network);
        paramsBuffer.append("&ov=");
        paramsBuffer.append(os);
        paramsBuffer.append("&location=");
        // Falls back to 0.000000,0.000000 when no GPS info is stored.
        paramsBuffer.append(SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", "0" +
                ".000000,0" + ".000000"));
        // src and platform are added only when the base URL lacks them, so the caller's own values
        // are not duplicated.
        if (Uri.parse(baseUrl).getQueryParameter("src") == null) {
            paramsBuffer.append("&src=");
            paramsBuffer.append("android");
        }

        if (Uri.parse(baseUrl).getQueryParameter("platform") == null) {
            paramsBuffer.append("&platform=");
            paramsBuffer.append("GPhone");
        }

        String tail = "";
        String params = paramsBuffer.toString();
        // The fragment is cut off the base URL and moved after the parameters, so they land in the
        // query, not in the fragment.
        int index = baseUrl.indexOf("#");
        if (index > -1) {
            tail = baseUrl.substring(index);
            baseUrl = baseUrl.substring(0, index);
            params += tail;
        }

        // No separator is added when the URL already ends in ? or &; & joins an existing query,
        // and ? starts a new one.
        if (baseUrl.contains("?")) {
            if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
                baseUrl += params;
            } else {
                baseUrl += "&" + params;
            }
        } else {
            baseUrl += "?" + params;
        }

        return baseUrl;
    }
}
