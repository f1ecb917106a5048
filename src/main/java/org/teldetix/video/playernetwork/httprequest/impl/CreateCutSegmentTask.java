/*
 * Builds the GET URL that submits a video cut job. A CutSegmentParams passed as the first argument
 * supplies the video id, start and end times, token and dfp, and the user id and auth cookie come
 * from the passport utilities. A wrong argument shape or an empty tvId yields an empty string
 * instead of a URL. The logged copy of the URL has the cookie and token masked, but the returned
 * URL keeps them.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 提交创建剪辑任务
 */
public class CreateCutSegmentTask extends PlayerRequestSafeImpl {

    /**
     * Plain holder for the request arguments; fields default to empty or zero, so values a caller
     * never sets still append as text.
     */
    public static final class CutSegmentParams {
        public String tvId = "";
        public long startTime = 0;
        public long endTime = 0;
        public String token = "";
        public String dfp = "";
    }

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        if (objs == null || objs.length == 0 || !(objs[0] instanceof CutSegmentParams)) {
            return "";
        }
        CutSegmentParams params = (CutSegmentParams) objs[0];
        if (StringUtils.isEmpty(params.tvId)) {
            return "";
        }

        StringBuffer url = new StringBuffer(
            "http://iface2.videoservice.example/video/3.0/v_cut_create");
        UrlAppendCommonParamTool.appendCommonParamsAllSafe(url, context, 3);

        url.append('&');
        // tvId must be a decimal number: Long.valueOf normalises it, so "0042" is sent as 42, and
        // a non-numeric id throws NumberFormatException out of this method.
        url.append("tv_id").append('=').append(Long.valueOf(params.tvId));
        url.append('&');
        url.append("start_time").append('=').append(params.startTime);
        url.append('&');
        url.append("end_time").append('=').append(params.endTime);
        url.append('&');
        url.append("uid").append('=').append(PlayerPassportUtils.getUserId());
        url.append('&');
        String authCookie = PlayerPassportUtils.getAuthCookie();
        url.append("authcookie").append('=').append(authCookie);
        url.append('&');
        url.append("token").append('=').append(params.token);

        url.append('&');
        url.append("dfp").append('=').append(params.dfp);

        String cutVideoTaskUrl = url.toString();
        // The cookie is masked before the token. maskValue skips an empty value because
        // String.replace with an empty target would insert the mask between every character.
        PlayerLog.logInfo("CreateCutSegmentTaskRequest", "create cut video task URL = ",
                maskValue(maskValue(cutVideoTaskUrl, authCookie), params.token));
        return cutVideoTaskUrl;
    }

    private static String maskValue(String text, String value) {
        return StringUtils.isEmpty(value) ? text : text.replace(value, "***");
    }

    @Override
    public Map getRequestHeader() {
        // Headers come from the global application context, not from the Context given to
        // buildRequestUrl.
        return Utility.getCaptureSecurityHeader(PlayerGlobals.appContext);
    }
}
