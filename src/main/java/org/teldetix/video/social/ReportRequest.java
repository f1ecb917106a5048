/*
 * Builds the report URL from six positional arguments (user id, reported id, content id, tvId,
 * type and content), each URL-encoded, plus the current time in milliseconds.
 */
package org.teldetix.video.social;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.util.DanmakuLog;

public class ReportRequest extends HttpRequestWrapper {

    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        String reportUrl = null;
        // With fewer than six arguments the URL stays null, and null is both logged and returned;
        // arguments past the sixth are ignored.
        if (objects != null && objects.length >= 6) {
            Object userId = objects[0];
            Object reportById = objects[1];
            Object danmuId = objects[2];
            Object tvId = objects[3];
            Object type = objects[4];
            Object content = objects[5];
            reportUrl = "https://bar-i.videoplatform.example/myna-api/report?authcookie=" + enc(userId) + "&reportedid=" + enc(reportById) + "&contentid=" + enc(danmuId) + "&tvid=" + enc(tvId) + "&reportType=" + enc(type) + "&content=" + enc(content) + "&reportTime=" + System.currentTimeMillis();
        }
        // the auth cookie is masked before logging
        DanmakuLog.debug("ReportSpitslotTask", "Report spitslot Url = %s",
                reportUrl == null ? null : reportUrl.replaceFirst("authcookie=[^&]*", "authcookie=***"));
        return reportUrl;
    }

    /**
     * String.valueOf turns a null argument into the text null before encoding. Encoding also turns
     * any ampersand in the cookie into %26, so the masking pattern stops exactly at the next real
     * parameter.
     */
    private static String enc(Object value) {
        return Uri.encode(String.valueOf(value));
    }

}
