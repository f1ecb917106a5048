/*
 * Handles the reply to the second mp4 request, the one made with a vid that Mp4UrlCallback already
 * obtained, and reports through that owner. It builds a fresh info object from the owner's aid,
 * tvid and rate plus the stored vid, then parses the reply. It either passes the mp4 url to the
 * owner's callback or hands a negative failure code to owner.notifyFail.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import com.iqiyi.video.download.coderate.DashCodeRateMp4Info;
import com.iqiyi.video.download.coderate.ErrorCodes;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.net.exception.HttpException;

class DashUrlCallback extends IfaceTask.ResponseCallback
{
    /**
     * Supplies aid, tvid, rate, the caller's callback and the shared failure reporting.
     */
    final  Mp4UrlCallback owner;
    /**
     * Holds the result of the first request; only its vid is read here.
     */
    final DashCodeRateMp4Info vidInfo;

    DashUrlCallback(final Mp4UrlCallback owner, final DashCodeRateMp4Info vidInfo) {
        this.owner = owner;
        this.vidInfo = vidInfo;
    }

    @Override
    public void onFailure(final HttpException ex) {
        DebugLog.d("IfaceGetMp4Url", "dash onNetWorkException");
        // -5 marks a network failure on this second request, as opposed to -2 on the first.
        this.owner.notifyFail(-5, String.valueOf(ex));
    }

    @Override
    public void onSuccess(final String s) {
        if (!Mp4UrlTask.getProtectedValue(s)) {
            DebugLog.d("IfaceGetMp4Url", "dash !hasContent");
            // getProtectedValue only rejects null, so an empty string still goes on to parsing.
            this.owner.notifyFail(-6, s);
        }
        else {
            final DashCodeRateMp4Info dashCodeRateMp4Info = new DashCodeRateMp4Info(this.owner.aid, this.owner.tvid, this.owner.rate);
            dashCodeRateMp4Info.vid = this.vidInfo.vid;
            // Mode 1 is used here, where the first request parses with mode 0.
            final int mp4Response = dashCodeRateMp4Info.parseMp4Response(s, 1);
            DebugLog.log("IfaceGetMp4Url", "Dash state,", mp4Response);
            final boolean empty = TextUtils.isEmpty(dashCodeRateMp4Info.mp4Url);
            // The status check runs before the parse result, so a retryable status fails even when
            // a url was parsed; the code sent is the negated status.
            if (ErrorCodes.isRetryableError(dashCodeRateMp4Info.status)) {
                // The logged value is -10000 minus the status, e.g. status 5 logs -10005.
                DebugLog.log("IfaceGetMp4Url", "DashCodeSt,", -10000 - dashCodeRateMp4Info.status);
                this.owner.notifyFail(-dashCodeRateMp4Info.status, s);
            }
            else if (mp4Response == 0 && !empty) {
                DebugLog.d("IfaceGetMp4Url", "mp4Url ", dashCodeRateMp4Info.mp4Url);
                this.owner.callback.onSuccess(dashCodeRateMp4Info.mp4Url);
            }
            else {
                DebugLog.d("IfaceGetMp4Url", "dash isUrlInValid");
                // -8 covers both a non-zero parse result and an empty url.
                this.owner.notifyFail(-8, s);
            }
        }
    }
}
