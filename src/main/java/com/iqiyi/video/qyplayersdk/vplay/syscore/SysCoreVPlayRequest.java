/*
 * Builds the query URL for a play-address request. buildRequestUrl expects a VPlayParam as its
 * first argument. It starts from the interface address, either with common parameters or with a
 * bare '?'. It then appends album and tv ids, content type, platform, a stored IP, a Dolby flag,
 * client type and resolution fields, followed by an optional encoded H5 URL and an H.265 rate.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.UrlParamAppender;
import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayRequest;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.PlayerCodecInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.utils.PlatformUtil;

final class SysCoreVPlayRequest extends VPlayRequest {
    SysCoreVPlayRequest(Context context) {
        super(context);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Gives an empty string instead of a URL when the params check fails or the first argument
        // is not a VPlayParam.
        if (StringUtils.isEmpty(params, 1) || !(params[0] instanceof VPlayParam)) {
            return "";
        }
        VPlayParam vPlayParam = (VPlayParam) params[0];
        StringBuffer builder = new StringBuffer();
        String ifaceAddr = QYContextUtil.getIFACE2_GETPLAYADDR();
        if (vPlayParam.isNeedCommonParam()) {
            builder.append(UrlParamAppender.appendCommonParams(ifaceAddr, context,
                    vPlayParam.getPassportAdapter()));
        } else {
            // Without common parameters the address ends in '?', and every later pair still starts
            // with '&', so the query begins "?&album_id=...".
            builder.append(ifaceAddr).append('?');
        }
        String tvId = vPlayParam.getTvId();
        String albumId = vPlayParam.getAlbumId();
        String contentType = vPlayParam.getContentType();
        String h5Url = vPlayParam.getH5Url();

        String encodedH5Url;
        // Null album and tv ids are sent as empty values rather than the text "null".
        builder.append('&').append("album_id").append('=').append(albumId == null ? "" : albumId);
        builder.append('&').append("tv_id").append('=').append((tvId == null ? "" : (tvId)));
        builder.append('&').append("play_retry");
        builder.append('=');
        builder.append(0);
        builder.append('&').append("content_type").append('=').append(contentType);
        builder.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType
                (context));
        builder.append('&').append("net_ip").append('=');
        // net_ip is read from preferences through the global player context, defaulting to an
        // empty value.
        builder.append(SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "PPS_IP_MESSAGE", ""));
        builder.append('&').append("ctl_dubi").append('=');
        // ctl_dubi is 0 when the codec runtime status has dolbyShow equal to 1, and 2 otherwise.
        builder.append((DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1) ? 0 : 2);
        builder.append('&').append("src").append('=');
        int iqiyiClientType = PlayerStrategy.getInstance().getIQIYIClientType().getValue();
        builder.append(iqiyiClientType);
        builder.append('&').append("res_type").append('=').append(0);
        builder.append('&').append("res_usr").append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));
        // Sent as the fixed list "1,32,2".
        builder.append('&').append("res_support").append('=').append(1).append(",").append(32).append(",").append(2);
        builder.append('&').append("qdv").append('=').append("1");
        // The H5 URL is added only when non-empty, and is encoded first so its own '&' or '='
        // cannot split the query.
        if (!StringUtils.isEmpty(h5Url)) {
            encodedH5Url = StringUtils.encoding(h5Url);
            builder.append('&').append("h5_url").append('=');
            builder.append(encodedH5Url);
        }

        String h265SupportedRate = PlayerCodecInfo.getH265SupportedRate();
        // rate is added only when the codec info reports a non-empty H.265 rate.
        if (!TextUtils.isEmpty(h265SupportedRate)) {
            builder.append("&rate").append('=').append(h265SupportedRate);
        }

        return builder.toString();
    }
}
