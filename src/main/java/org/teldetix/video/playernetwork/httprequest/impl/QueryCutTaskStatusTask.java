/*
 * Builds the URL that polls the state of a cut job. The first argument must be a String task id,
 * otherwise "" is returned, and the id is appended after the common parameters.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * query cut video task status
 */
public class QueryCutTaskStatusTask extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        if (objs == null || objs.length == 0 || !(objs[0] instanceof String)) {
            return "";
        }
        StringBuffer url = new StringBuffer(
                "http://iface2.videoservice.example/video/3.0/v_cut_query");
        UrlAppendCommonParamTool.appendCommonParamsAllSafe(url, context, 3);

        url.append('&');
        // The task id is appended as given, without URL encoding, and the whole URL is logged at
        // debug level.
        url.append("task_id").append('=').append(objs[0]);

        String cutVideoTaskUrl = url.toString();
        PlayerLog.logDebug("QueryCutVideoTaskStatusRequest", "cut video query url = ", cutVideoTaskUrl);
        return cutVideoTaskUrl;
    }
}
