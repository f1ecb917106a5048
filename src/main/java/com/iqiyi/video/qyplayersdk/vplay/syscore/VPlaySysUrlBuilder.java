/*
 * Builds the request URL for the v_play_sys endpoint from a VPlayParam. It adds the album and
 * video ids, then device, codec and user settings read from shared preferences and global
 * singletons. A UriSource, if given, can then replace the scheme, host and path and add query
 * parameters. When the param asks for common parameters, they are added twice: once through
 * UrlParamAppender before the fixed fields, and again through UrlAppendCommonParamTool on the
 * finished URL. Bad arguments yield an empty string, and in debug builds the final URL is logged.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import java.util.LinkedHashMap;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.util.UrlParamAppender;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayRequest;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.CodecConfigManager;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.UrlParamUtils2;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Request builder whose only override is buildRequestUrl; with a null UriSource the default host
 * and path stand.
 */
final class VPlaySysUrlBuilder extends VPlayRequest {
    /**
     * Optional override for scheme, host, path and extra query parameters; it stays null when none
     * was passed in.
     */
    private UriSource uriSpec;
    /**
     * Key passed to DebugInfoManager.getInstance so the logged URL is filed under this builder's
     * tag.
     */
    private String logTag;

    VPlaySysUrlBuilder(Context context, UriSource uriSource, String logTag) {
        super(context);
        this.uriSpec = uriSource;
        this.logTag = logTag;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String val;
        // Returns an empty string unless the first argument is a VPlayParam.
        if (StringUtils.isEmptyArray(args, 1) || !(args[0] instanceof VPlayParam)) {
            return "";
        }
        VPlayParam param = (VPlayParam) args[0];
        StringBuilder sb = new StringBuilder();
        val = "http://" + URLConstants.getIface2Host() + "/video/3.0/v_play_sys";
        if (param.isNeedCommonParam()) {
            sb.append(UrlParamAppender.appendCommonParams(val, context, param.getPassportAdapter()));
        } else {
            // The bare '?' makes the next "&album_id=" yield a query like
            // "v_play_sys?&album_id=...", which keeps every later field in the same "&key=value"
            // form.
            sb.append(val).append('?');
        }
        sb.append('&').append("album_id").append('=');
        String albumId = param.getAlbumId();
        // Null ids become empty values, so the keys still appear, for example "&album_id=&tv_id=".
        if (albumId == null) {
            albumId = "";
        }
        sb.append(albumId);
        sb.append('&').append("tv_id").append('=');
        String tvId = param.getTvId();
        if (tvId == null) {
            tvId = "";
        }
        sb.append(tvId);
        String contentType = param.getContentType();
        String h5Url = param.getH5Url();
        sb.append('&').append("play_retry").append('=').append(0);
        // Unlike the ids, contentType is not null-checked, and StringBuilder writes a null String
        // as the text "null".
        sb.append('&').append("content_type").append('=').append(contentType);
        sb.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
        // Reads a stored IP string from the app context's preferences, or an empty value when none
        // is saved.
        sb.append('&').append("net_ip").append('=').append(SharedPreferencesFactory.get(PlayerGlobals.appContext, "PPS_IP_MESSAGE", ""));
        // ctl_dubi is 0 when the codec runtime's dolbyShow flag equals 1 and 2 for any other
        // value.
        if (DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1) {
            sb.append('&').append("ctl_dubi").append('=').append(0);
        } else {
            sb.append('&').append("ctl_dubi").append('=').append(2);
        }
        sb.append('&').append("src").append('=').append(PlayerStrategy.getInstance().getIQIYIClientType().getValue());
        sb.append('&').append("res_type").append('=').append(0);
        // res_usr is the user's stored rate type, 0 when nothing is saved.
        sb.append('&').append("res_usr").append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));
        // Produces the fixed value "1,32,2".
        sb.append('&').append("res_support").append('=').append(1).append(",").append(32).append(",").append(2);
        sb.append('&').append("qdv").append('=').append("1");
        // h5_url is sent only when present and is URL-encoded, so its own '?', '&' and '='
        // characters stay inside the one parameter.
        if (!StringUtils.isEmpty(h5Url)) {
            val = StringUtils.encodeUrl(h5Url);
            sb.append('&').append("h5_url").append('=').append(val);
        }
        // rate is appended only when the codec manager reports a non-empty H.265 bit-stream list.
        val = CodecConfigManager.getH265BitStreams();
        if (!TextUtils.isEmpty(val)) {
            sb.append('&').append("rate").append('=').append(val);
        }
        val = sb.toString();
        // The built URL is parsed again, so only the parts the UriSource sets are replaced and the
        // query already built is kept; authority() replaces host and port together.
        if (this.uriSpec != null) {
            Uri.Builder uriBuilder = Uri.parse(sb.toString()).buildUpon();
            if (!TextUtils.isEmpty(this.uriSpec.getPath())) {
                uriBuilder.path(this.uriSpec.getPath());
            }
            if (!TextUtils.isEmpty(this.uriSpec.getScheme())) {
                uriBuilder.scheme(this.uriSpec.getScheme());
            }
            if (!TextUtils.isEmpty(this.uriSpec.getHost())) {
                uriBuilder.authority(this.uriSpec.getHost());
            }
            val = uriBuilder.toString();
            if (this.uriSpec.getQueryParams() != null) {
                // The extra parameters are copied into a LinkedHashMap, so they are appended in
                // the UriSource map's iteration order.
                val = UrlParamUtils2.appendParams(val, new LinkedHashMap<>(this.uriSpec.getQueryParams()));
            }
        }
        if (param.isNeedCommonParam()) {
            // Runs after the UriSource rewrite, so these parameters also land on an overridden
            // host.
            val = UrlAppendCommonParamTool.appendCommonParamsToUrlSafe(QyContext.getAppContext(), val, 3);
        }
        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(this.logTag).logRequestUrl(val);
        }
        return val;
    }
}
