/*
 * Runs the first of two chained requests for a video's mp4 address. It parses that reply for a
 * vid, then starts a second Mp4UrlTask keyed by the vid, with a DashUrlCallback that reads this
 * object's fields. Both stages report failures through notifyFail, which logs, records a code and
 * calls the caller's onFail. Only the second stage calls onSuccess.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import com.iqiyi.video.download.coderate.DashCodeRateMp4Info;
import com.iqiyi.video.download.coderate.ErrorCodes;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import java.util.Hashtable;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;

final class Mp4UrlCallback extends IfaceTask.ResponseCallback
{
    /**
     * aid, tvid and rate are reused to build the second stage's info object; resType is forwarded
     * to the second request.
     */
    final String aid;
    final Callback callback;
    final int rate;
    final int resType;
    final String tvid;

    Mp4UrlCallback(final String aid, final String tvid, final int rate, final int resType, final Callback callback) {
        this.aid = aid;
        this.tvid = tvid;
        this.rate = rate;
        this.resType = resType;
        this.callback = callback;
    }

    @Override
    public void onFailure(final HttpException ex) {
        DebugLog.d("IfaceGetMp4Url", "vd onNetWorkException");
        // -2 is the only code that notifyFail maps to its fixed value 80110001.
        this.notifyFail(-2, String.valueOf(ex));
    }

    @Override
    public void onSuccess(final String s) {
        if (!Mp4UrlTask.getProtectedValue(s)) {
            DebugLog.d("IfaceGetMp4Url", "vd !hasContent");
            // Unlike other failures, an empty string is reported here instead of the body.
            this.notifyFail(-3, "");
        }
        else {
            final DashCodeRateMp4Info dashCodeRateMp4Info = new DashCodeRateMp4Info(this.aid, this.tvid, this.rate);
            final int mp4Response = dashCodeRateMp4Info.parseMp4Response(s, 0);
            DebugLog.log("IfaceGetMp4Url", "Dash state,", mp4Response);
            // A vid that is empty or equal to "0" counts as missing.
            final boolean b = TextUtils.isEmpty(dashCodeRateMp4Info.vid) || "0".equals(dashCodeRateMp4Info.vid);
            // A retryable status wins over a successful parse and fails with its negated value.
            if (ErrorCodes.isRetryableError(dashCodeRateMp4Info.status)) {
                DebugLog.log("IfaceGetMp4Url", "DashCodeSt,", dashCodeRateMp4Info.status);
                this.notifyFail(-dashCodeRateMp4Info.status, s);
            }
            else if (mp4Response == 0 && !b) {
                // the first response only yields the vid; a second request with it fetches the mp4 url
                DebugLog.d("IfaceGetMp4Url", "vid ", dashCodeRateMp4Info.vid);
                // The vid becomes tvSource, and it is never "0" here, so getSourceType requests
                // type "1" for this call.
                final Mp4UrlTask mp4UrlTask = new Mp4UrlTask(dashCodeRateMp4Info.vid);
                mp4UrlTask.appKey = "757014024163328";
                mp4UrlTask.setRequestHeader(new Hashtable(2));
                // The same resType, aid, tvid and rate are sent again; only the source and
                // callback differ from the first request.
                mp4UrlTask.todoWithoutAppendParam(this.resType, QyContext.getAppContext(), "mp4", new DashUrlCallback(this, dashCodeRateMp4Info), this.aid, this.tvid, this.rate, 0L);
            }
            else {
                DebugLog.d("IfaceGetMp4Url", "dash isUrlInValid");
                // -18 covers a non-zero parse result or a missing vid.
                this.notifyFail(-18, s);
            }
        }
    }

    /**
     * n is a negative code and s is the context logged with it. recordTime gets 80111000 - n, e.g.
     * -3 gives 80111003 and -18 gives 80111018; -2 instead gets 80110001. onFail is called last,
     * after logging and recording.
     */
    void notifyFail(final int n, final String s) {
        DownloadInfoMonitor.postLog("[mp4" + n + "@" + this.url + "@" + s + "]\n");
        if (n == -2) {
            recordTime(80110001L, s);
        }
        else {
            recordTime(80111000 - n, s);
        }
        this.callback.onFail(n);
    }
}
