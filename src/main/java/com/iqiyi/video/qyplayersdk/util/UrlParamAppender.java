/*
 * Appends a fixed set of common query parameters to a URL. It creates a CommonParamGenerator
 * around the given passport adapter and reads user, client, device, network, screen and service
 * values from it. It then writes them as key=value pairs in a fixed order. The app channel key
 * comes from AppConstants2 and the API version from UrlAppendCommonParamTool, not from the
 * generator. The first pair either opens the query string or extends an existing one; used_skinid
 * appears only for a real skin id.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * @file UrlParamAppender
 * @brief 封装播放器中拼接 URL 公共参数的工具
 */
public class UrlParamAppender {
    /**
     * 拼接 URL 公共参数
     */
    public static String appendCommonParams(String originalUrl, Context context, IPassportAdapter passportAdapter) {
        // A null or empty URL is returned unchanged and no parameters are computed.
        if (TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        }

        // A new generator is made on every call, so values reflect the state at call time.
        CommonParamGenerator paramProvider = new CommonParamGenerator(passportAdapter);

        StringBuilder urlBuilder = new StringBuilder(originalUrl);

        String userId = paramProvider.getUserId();
        String cookie = paramProvider.getUserCookie();
        // Boolean values are sent as "1" or "0", as is unlog_sub.
        String vipFlag = paramProvider.isVip() ? "1" : "0";
        String appVersion = paramProvider.getClientVersion(context);
        String platformId = paramProvider.getPlatformId(context);
        String cupidVersion = paramProvider.getCupidVersion();
        String devOs = paramProvider.getOSVersion();
        String devUa = paramProvider.getMobileModel();
        String netSts = paramProvider.getNetWorkType(context);
        String qyid = paramProvider.getQYId(context);
        String screenScale = paramProvider.getScreenScale(context);
        String secureP = paramProvider.getPlatformType(context);
        // secure_v is always "1".
        String secureV = "1";
        String core = paramProvider.getCoreParams();
        String profile = paramProvider.getProfile(context);
        String unlogSub = paramProvider.isUnlogSub(context) ? "1" : "0";
        String custCount = paramProvider.getCustCount(context);
        String devHw = paramProvider.getDevHW();
        String dvi = paramProvider.getDeviceId(context);
        String netIp = paramProvider.getNetIP(context);
        int screenSts = paramProvider.getScrnSts();
        String scrnRes = paramProvider.getScreenRes(context);
        int scrnDpi = paramProvider.getScreenDpi(context);
        String appT = paramProvider.getAppT(context);
        String provinceId = paramProvider.getProvinceId(context);
        String usedSkinId = paramProvider.getSkinId();
        String serviceFilter = paramProvider.getServiceFilter();
        String serviceSort = paramProvider.getServiceSort();

        // "/a" becomes "/a?app_k=...", and "/a?id=1" becomes "/a?id=1&app_k=...".
        if (!originalUrl.contains("?")) {
            urlBuilder.append('?').append("app_k").append('=').append(AppConstants2.appChannelKey);
        } else {
            urlBuilder.append('&').append("app_k").append('=').append(AppConstants2.appChannelKey);
        }

        urlBuilder.append('&').append("app_v").append('=').append(appVersion);
        urlBuilder.append('&').append("platform_id").append('=').append(platformId);
        urlBuilder.append('&').append("dev_os").append('=').append(devOs);
        // Only dev_ua and cupid_v go through StringUtils.encode; every other value is appended as
        // returned.
        urlBuilder.append('&').append("dev_ua").append('=').append(StringUtils.encode(devUa));
        urlBuilder.append('&').append("net_sts").append('=').append(netSts);
        urlBuilder.append('&').append("qyid").append('=').append(qyid);
        urlBuilder.append('&').append("cupid_v").append('=').append(StringUtils.encode(cupidVersion));
        urlBuilder.append('&').append("psp_uid").append('=').append(userId);
        urlBuilder.append('&').append("psp_cki").append('=').append(cookie);
        urlBuilder.append('&').append("scrn_scale").append('=').append(screenScale);
        urlBuilder.append('&').append("secure_p").append('=').append(secureP);
        urlBuilder.append('&').append("secure_v").append('=').append(secureV);
        urlBuilder.append('&').append("core").append('=').append(core);
        // The API version comes from UrlAppendCommonParamTool rather than from the generator.
        urlBuilder.append('&').append("api_v").append('=').append(UrlAppendCommonParamTool.getApiVersion());
        urlBuilder.append('&').append("profile").append('=').append(profile);
        urlBuilder.append('&').append("unlog_sub").append('=').append(unlogSub);
        urlBuilder.append('&').append("cust_count").append('=').append(custCount);
        urlBuilder.append('&').append("dev_hw").append('=').append(devHw);
        urlBuilder.append('&').append("net_ip").append('=').append(netIp);
        // The int values scrn_sts and scrn_dpi are appended as decimal text.
        urlBuilder.append('&').append("scrn_sts").append('=').append(screenSts);
        urlBuilder.append('&').append("scrn_res").append('=').append(scrnRes);
        urlBuilder.append('&').append("scrn_dpi").append('=').append(scrnDpi);
        urlBuilder.append('&').append("dvi").append('=').append(dvi);
        urlBuilder.append('&').append("psp_vip").append('=').append(vipFlag);
        urlBuilder.append('&').append("app_t").append('=').append(appT);
        urlBuilder.append('&').append("province_id").append('=').append(provinceId);

        // used_skinid is left out when the id is empty or "0".
        if (!TextUtils.isEmpty(usedSkinId) && !"0".equals(usedSkinId)) {
            urlBuilder.append('&').append("used_skinid").append('=').append(usedSkinId);
        }
        // service_filter and service_sort always come last, in that order.
        urlBuilder.append('&').append("service_filter").append('=').append(serviceFilter)
                .append('&').append("service_sort").append('=').append(serviceSort);


        return urlBuilder.toString();
    }
}
