/*
 * Takes a stored URL and adds the error-message version, app channel key, client version and
 * system language as query parameters. Each one is added only when the URL lacks that key, so
 * values already present win. If parsing or rebuilding throws, the stored URL is returned
 * unchanged.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

public class ErrorUrlParamTask extends PlayerRequestSafeImpl {
    private long errorMsgVersion;
    private String url;

    public ErrorUrlParamTask(long errorMsgVersion, String url) {
        this.errorMsgVersion = errorMsgVersion;
        this.url = url;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        // The version is sent as its decimal text, so 7 becomes "7".
        String ev = errorMsgVersion + "";
        String ak = QyContext.getAppChannelKey();
        String av = QyContext.getClientVersion(context);
        String lg = ModeContext.getSysLangString();
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // getQueryParameter returns null only when the key is absent; an empty value such as
            // "lang=" counts as present and is kept.
            if(uri.getQueryParameter("errmsg_v") == null){
                builder.appendQueryParameter("errmsg_v", ev);
            }
            if(uri.getQueryParameter("app_k") == null){
                builder.appendQueryParameter("app_k", ak);
            }
            if(uri.getQueryParameter("app_v") == null){
                builder.appendQueryParameter("app_v", av);
            }
            if(uri.getQueryParameter("lang") == null){
                builder.appendQueryParameter("lang", lg);
            }
            return builder.toString();
        } catch (Exception e) {
            return url;
        }
    }
}
