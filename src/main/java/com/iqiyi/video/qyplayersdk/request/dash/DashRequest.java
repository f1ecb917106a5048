package com.iqiyi.video.qyplayersdk.request.dash;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.download.exbean.DownloadConstance;

import java.util.List;
import java.util.UUID;

/**
 * The system core's address request: the dash answer for a video at one bit rate, whose selected
 * stream's url (DashResponseUtils.getM3u8Url) the system player plays. It goes through the
 * player's request channel (PlayerRequestManager) to the dash address (DownloadConstance.sDashUrl)
 * and hands the answer on as text.
 */
public class DashRequest {

    private static final String TAG = "{DashRequest}";

    /**
     * The rate to ask for: among the video's mp4 rates, the one the play data asks for; else the
     * first the v-play answer lists; else the asked rate with no vid of its own.
     */
    public PlayerRate resolveRate(PlayerVideoInfo videoInfo, PlayData playData) {
        int wanted = playData != null ? playData.getBitRate() : 0;
        List<PlayerRate> rates = videoInfo != null ? videoInfo.getMp4Res() : null;
        if (rates != null) {
            PlayerRate first = null;
            for (PlayerRate rate : rates) {
                if (rate == null) {
                    continue;
                }
                if (rate.getRate() == wanted) {
                    return rate;
                }
                if (first == null) {
                    first = rate;
                }
            }
            if (first != null) {
                return first;
            }
        }
        return new PlayerRate(wanted);
    }

    /** Asks for tvId's dash answer at rate (vid: that rate's video id, if known). */
    public void requestRealAddress(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        PlayerLog.logDebugFormatted("PLAY_SDK", TAG, " request real address tvId=", tvId, " vid=", vid, " rate=", rate);
        PlayerRequestManager.sendRequest(QyContext.getAppContext(), new DashAddressRequest(), callback, tvId, vid, rate);
    }

    /** The dash url: args tvId, vid, rate. */
    static final class DashAddressRequest extends PlayerRequestImpl<String> {

        @Override
        public String buildRequestUrl(Context context, Object... args) {
            String tvId = args.length > 0 ? StringUtils.maskNull((String) args[0]) : "";
            String vid = args.length > 1 ? StringUtils.maskNull((String) args[1]) : "";
            String rate = args.length > 2 ? String.valueOf(args[2]) : "";
            StringBuilder sb = new StringBuilder(DownloadConstance.sDashUrl);
            sb.append('?').append("tvid").append('=').append(tvId);
            sb.append('&').append("vid").append('=').append(vid);
            sb.append('&').append("bid").append('=').append(rate);
            sb.append('&').append("src").append('=').append(PlatformUtil.getPlatformCode(context));
            sb.append('&').append("uid").append('=').append(StringUtils.maskNull(PlayerPassportUtils.getUserId()));
            sb.append('&').append("messageId").append('=').append(UUID.randomUUID().toString().replace("-", ""));
            return UrlAppendCommonParamTool.appendCommonParamsToUrlSafe(context, sb.toString(), 3);
        }
    }
}
