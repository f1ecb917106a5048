/*
 * Builds the big-core vplay request URL, with buildRequestUrl taking the VPlayParam as its first
 * argument. It starts from the fixed endpoint, with common parameters when the param asks for
 * them, and appends a long run of key=value pairs. These come from the param, the player strategy,
 * device state, shared preferences and codec status. It can then rewrite the scheme, host, path
 * and query from the UriSource given at construction. When common parameters are requested, the
 * final URL gets a second common-parameter pass before it is logged and returned.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.util.AppConstants2;
import com.iqiyi.video.qyplayersdk.util.UrlParamAppender;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayRequest;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceArchChecker;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import org.teldetix.video.constants.SdkVersion;
import org.teldetix.video.mode.CodecConfigManager;
import org.teldetix.video.playernetwork.httprequest.UrlParamUtils2;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

final class BigCoreVPlayRequest extends VPlayRequest {

    /**
     * May be null, in which case no part of the built URL is overridden.
     */
    private UriSource hostInfo;
    /**
     * Keys the debug info manager when debug logging is on; may be null.
     */
    private String tag;

    BigCoreVPlayRequest(Context context, UriSource hostInfo, String tag) {
        super(context);
        this.hostInfo = hostInfo;
        this.tag = tag;
    }

    @Override
    public String buildRequestUrl(@NonNull Context context, Object... args) {
        // Without a VPlayParam as first argument, the result is an empty string and the
        // work-thread callback flag is left unset.
        if (StringUtils.isEmptyArray(args, 1)
                || !(args[0] instanceof VPlayParam)) {
            return "";
        }
        setCallbackOnWorkThread(true);
        // Initial capacity of 1500 chars; the buffer grows beyond it when the query is longer.
        StringBuffer url = new StringBuffer(1500);
        VPlayParam vPlayParam = (VPlayParam) args[0];
        // With common params the base comes from UrlParamAppender; otherwise it is the bare
        // endpoint plus '?', and every field below is added as '&key=value'.
        if (vPlayParam.isNeedCommonParam()) {
            url.append(UrlParamAppender.appendCommonParams("http://vplay.example/video/3.0/v_play", context, vPlayParam.getPassportAdapter()));
        } else {
            url.append("http://vplay.example/video/3.0/v_play").append('?');
        }
        String contentType = vPlayParam.getContentType();
        String play_tvid = vPlayParam.getTvId();
        String pre_tvid = vPlayParam.getPreTvId();
        String play_aid = vPlayParam.getAlbumId();
        String play_plistId = vPlayParam.getPlistId();
        String h5Url = vPlayParam.getH5Url();
        String rpage = vPlayParam.getRpage();
        String ylt = vPlayParam.getYlt();
        String cldPreviewId = vPlayParam.getCldPreviewId();
        // An empty rpage falls back to full_ply on tablets and half_ply otherwise, and an empty
        // block falls back to its fixed default.
        if (TextUtils.isEmpty(rpage)) {
            if (DeviceUtils.isTablet(QyContext.getAppContext())) {
                rpage = "full_ply";
            } else {
                rpage = "half_ply";
            }
        }
        String block = vPlayParam.getBlock();
        block = TextUtils.isEmpty(block) ? "bofangqi1" : block;
        String s2 = vPlayParam.getS2();
        String s3 = vPlayParam.getS3();
        // Without a passport adapter the uid is sent empty.
        String uid = vPlayParam.getPassportAdapter() != null ? vPlayParam.getPassportAdapter().getUserId() : "";
        // abiFilter stays 0 unless a strategy flag applies. The 64-bit check runs last, so on a
        // 64-bit capable device using the 64-bit lib the value is 1 even when ArmV7 is also
        // chosen, overwriting the 2.
        int abiFilter = 0;
        if (PlayerStrategy.getInstance().isUseArmV7()) {
            abiFilter = 2;
        }
        if (DeviceArchChecker.is64BitCapable(context) && PlayerStrategy.getInstance().isUse64bitLib()) {
            abiFilter = 1;
        }
        String abTest = FeatureConfigHolder.getUserAgent();

        url.append('&').append("app_p")
                .append('=').append(AppConstants2.isGpadPlatform() ? "gpad" : "gphone");

        // Null ids are sent as empty values. contentType, s2, s3, uid and ab_test further down are
        // appended unchecked, so a null there becomes the text null.
        url.append('&').append("album_id").append('=').append(play_aid == null ? "" : play_aid);

        url.append('&').append("tv_id").append('=').append(play_tvid == null ? "" : play_tvid);

        url.append('&').append("pre_tvid").append('=').append(pre_tvid == null ? "" : pre_tvid);

        url.append('&').append("plist_id").append('=').append(StringUtils.isEmpty(play_plistId) ? "" : play_plistId);

        url.append('&').append("play_retry").append('=').append(0);

        url.append('&').append("content_type").append('=').append(contentType);

        url.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));

        // Rate type and IP come from shared preferences, defaulting to 0 and to an empty string.
        url.append('&').append("play_res").append('=')
                .append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));

        url.append('&').append("play_core").append('=').append(1);

        url.append('&').append("sdk_v").append('=').append("14.7.0.1");

        url.append('&').append("k_client_type").append('=').append(PlayerStrategy.getInstance().getKClientType());

        url.append('&').append("abiFilter").append('=').append(abiFilter);

        url.append('&').append("sdk_ctrl_v").append('=').append(SdkVersion.version);

        url.append('&').append("dev_mem").append('=')
                .append(DeviceUtil.getTotalMemoryMb(QyContext.getAppContext()));

        url.append('&').append("net_ip").append('=')
                .append(SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", ""));

        // ctl_dubi is 0 when the codec runtime status has dolbyShow equal to 1, and 2 for any
        // other value.
        url.append('&').append("ctl_dubi").append('=')
                .append((DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1) ? 0 : 2);

        url.append('&').append("src").append('=')
                .append(PlayerStrategy.getInstance().getIQIYIClientType().getValue());

        url.append('&').append("rpage").append('=').append(rpage);

        url.append('&').append("block").append('=').append(block);

        url.append('&').append("s2").append('=').append(s2);

        url.append('&').append("s3").append('=').append(s3);

        url.append('&').append("uid").append('=').append(uid);

        url.append('&').append("ab_test").append('=').append(abTest);

        url.append('&').append("version").append('=').append(QyContext.getClientVersion(QyContext.getAppContext()));

        // Only h5_url is URL-encoded here; the other values are appended as they are.
        if (!StringUtils.isEmpty(h5Url)) {
            String escapedH5Url = StringUtils.encodeUrl(h5Url);
            url.append('&').append("h5_url").append('=').append(escapedH5Url);
        }

        // ylt is reduced to a flag: any non-empty value sends 1, never the value itself.
        if (!TextUtils.isEmpty(ylt)) {
            url.append('&').append("ylt").append('=').append("1");
        }

        url.append('&').append("adid").append('=').append(vPlayParam.getAdId());

        // rate, app_mod and cld_preview_id are added only when their source is present or set.
        String h265BitStreams = CodecConfigManager.getH265BitStreams();
        if (!TextUtils.isEmpty(h265BitStreams)) {
            url.append('&').append("rate").append('=').append(h265BitStreams);
        }

        if (FeatureConfigHolder.isRotated()) {
            url.append('&').append("app_mod").append('=').append("1");
        }

        if (!TextUtils.isEmpty(cldPreviewId)) {
            url.append('&').append("cld_preview_id").append('=').append(cldPreviewId);
        }

        String vPlayUrl = url.toString();

        // The override is applied to a parsed copy, and path, scheme and authority are each
        // replaced only when non-empty. So a UriSource holding just a host keeps the default path
        // and scheme. Its host string becomes the whole authority, so any port has to be part of
        // that string.
        if (hostInfo != null) {
            Uri.Builder uriBld = Uri.parse(url.toString()).buildUpon();
            if (!TextUtils.isEmpty(hostInfo.getPath())) {
                uriBld.path(hostInfo.getPath());
            }
            if (!TextUtils.isEmpty(hostInfo.getScheme())) {
                uriBld.scheme(hostInfo.getScheme());
            }
            if (!TextUtils.isEmpty(hostInfo.getHost())) {
                uriBld.authority(hostInfo.getHost());
            }

            vPlayUrl = uriBld.toString();

            if (hostInfo.getQueryParams() != null) {
                // Query params from the UriSource are then applied to the rebuilt URL through
                // UrlParamUtils2.
                vPlayUrl = UrlParamUtils2.replaceParams(vPlayUrl, hostInfo.getQueryParams());
            }
        }

        // This second common-parameter pass runs after the override, so it acts on the final host
        // and path.
        if (vPlayParam.isNeedCommonParam()) {
            vPlayUrl = UrlAppendCommonParamTool.appendCommonParamsToUrlSafe(QyContext.getAppContext(), vPlayUrl, 3);
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_V_PLAY", "BigCoreVPlayRequest; url len = ", vPlayUrl.length(), ", url = " + vPlayUrl);

        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(tag).setAlbumId(vPlayUrl);
        }

        return vPlayUrl;
    }
}
