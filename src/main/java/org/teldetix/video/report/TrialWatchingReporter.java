package org.teldetix.video.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * Tells the server that a trial watch of a video ended (the player proxy calls it when a play
 * with a trial stops): the kind of trial (TrialWatchingData.trysee_type), the tv id, where the
 * trial started and who watched. Nothing is sent without a tv id or a trial kind.
 */
public final class TrialWatchingReporter {

    private static final String URL = "http://trysee.video.example/trial/report";

    private TrialWatchingReporter() {
    }

    public static void report(Context context, int trialWatchingType, String tvId, long position) {
        if (TextUtils.isEmpty(tvId) || trialWatchingType < 0) {
            return;
        }
        PlayerRequestManager.sendRequest(context, new ReportRequest(), null, tvId, trialWatchingType, position);
    }

    /** The report's GET request: its url carries the tv id, the trial kind and the position. */
    static final class ReportRequest extends PlayerRequestImpl<String> {
        @Override
        public String buildRequestUrl(Context context, Object... args) {
            return Uri.parse(URL).buildUpon()
                    .appendQueryParameter("tvid", String.valueOf(args[0]))
                    .appendQueryParameter("type", String.valueOf(args[1]))
                    .appendQueryParameter("position", String.valueOf(args[2]))
                    .appendQueryParameter("P00001", PlayerPassportUtils.getAuthCookie())
                    .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                    .build().toString();
        }
    }
}
