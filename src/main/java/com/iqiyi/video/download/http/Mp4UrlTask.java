/*
 * Issues requests for a video's mp4 address. requestMp4Url checks aid and tvid, then starts the
 * first request with tvSource "0" and an Mp4UrlCallback. The class is reused for the follow-up
 * request with a vid as tvSource, which switches the source type.
 */
package com.iqiyi.video.download.http;

import org.velreren.basecore.utils.StringUtils;
import java.util.Hashtable;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class Mp4UrlTask extends IfaceGetDashInfo {
    /** The app key the mp4 address request is made with. */
    public String appKey;

    /**
     * True for any non-null reply, including an empty string.
     */
    protected static boolean getProtectedValue(final String s) {
        return s != null;
    }

    /**
     * n is the resType, s the aid, s2 the tvid and n2 the rate. An empty aid or tvid fails at once
     * with -1, before any request is made.
     */
    public static void requestMp4Url(final int n, final String s, final String s2, final int n2, final Callback<String> callback) {
        if (StringUtils.isEmpty(s) || StringUtils.isEmpty(s2)) {
            DebugLog.d("IfaceGetMp4Url", "aid tvid null");
            callback.onFail(-1);
            return;
        }
        // "0" keeps the default source type for this first request.
        final Mp4UrlTask mp4UrlTask = new Mp4UrlTask("0");
        mp4UrlTask.appKey = "757014024163328";
        mp4UrlTask.setRequestHeader(new Hashtable(2));
        // Mp4UrlCallback takes its arguments as aid, tvid, rate, resType and callback, which
        // differs from this method's own order.
        mp4UrlTask.todoWithoutAppendParam(n, QyContext.getAppContext(), "mp4", new Mp4UrlCallback(s, s2, n2, n, callback), s, s2, n2, 0L);
    }

    public Mp4UrlTask(final String tvSource) {
        this.tvSource = tvSource;
    }

    @Override
    protected String getPlatformCode() {
        return super.getPlatformCode();
    }

    // "0" keeps the default source type, any other value requests type "1"
    @Override
    protected String getSourceType() {
        if ("0".equals(this.tvSource)) {
            return super.getSourceType();
        }
        return "1";
    }

}
