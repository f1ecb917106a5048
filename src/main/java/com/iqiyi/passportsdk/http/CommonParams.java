/*
 * Adds the SDK's shared device, profile, login and version values to passport requests, in two
 * shapes: a URL-encoded query string for GET URLs and a key-value map for other requests. GET URLs
 * go through appendParamsForGet or appendCommonParams, which build the query with buildQueryString
 * and then sign the whole URL through PBPhoneEncryptor. Maps go through addCommonParams or
 * addCommonParamsSorted, which fill them with putCommonParams and then sign them. In each of these
 * methods, signing is the last step. buildTauthcookieUrl separately wraps a URL on the listed
 * hosts in a call that carries it as cb_url.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CommonParams {

    /**
     * Builds name=value pairs joined by '&', with every value URL-encoded and no leading '?' or
     * '&'. The url is read only to pick the ptid and the device name form. withQC adds QC005 at
     * the end.
     */
    private static String buildQueryString(String url, boolean withQC) {
        StringBuilder strBuilder = new StringBuilder();
        String requestParamPtid = PassportSdkFacade.getPassportProfile().getPtid();
        String header;
        // ptid is the profile's own value unless the app needs a special ptid, global mode is off
        // and the URL is the profile info endpoint. In that case one of two fixed values is used,
        // chosen by pad mode. An empty or null url always gives the profile ptid.
        header = StringUtils2.needsSpecialPtid(PassportSdkFacade.getAppContext()) && !PassportSdkFacade.getConfig().isGlobalMode() &&!StringUtils2.isEmpty(url) && url.contains("passport.streamco.example/apis/profile/info.action") ? PassportSdkFacade.getConfig().isPadMode()
                ? "02022001010010000000" : "02022001010000000000" : requestParamPtid;
        // The device name is asked for in cut form everywhere except the toggle-list URL, which
        // uses getDeviceName(false).
        boolean needCut = true;
        if (isToggleListUrl(url)) {
            needCut = false;
        }
        strBuilder.append("agenttype=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAgentType()))
                .append("&lang=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getLang()))
                .append("&app_lm=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAppLm()))
                .append("&qyid=").append(StringUtils2.urlEncode(StringUtils2.getQyid()))
                .append("&hfvc=").append(StringUtils2.urlEncode("95"))
                .append("&device_name=").append(StringUtils2.urlEncode(StringUtils2.getDeviceName(needCut)))
                .append("&device_type=").append(StringUtils2.urlEncode(StringUtils2.getDeviceType()))
                .append("&qyidv2=").append(StringUtils2.urlEncode(StringUtils2.getQyidV2()))
                .append("&ptid=").append(StringUtils2.urlEncode(header))
                .append("&s2=").append(StringUtils2.urlEncode(LoginManager2.getInstance().getAreaCode()))
                .append("&s3=").append(StringUtils2.urlEncode(LoginManager2.getInstance().getNickname()))
                .append("&s4=").append(StringUtils2.urlEncode(LoginManager2.getInstance().getAvatarUrl()))
                .append("&dfp=").append(StringUtils2.urlEncode(FingerPrintUtils.getDfp2()))
                .append("&fromSDK=").append(StringUtils2.urlEncode(StringUtils2.getFromSdk()))
                .append("&ua=").append(StringUtils2.urlEncode(StringUtils2.getDeviceType()))
                .append("&sdk_version=").append(StringUtils2.urlEncode("14.1.5"))
                .append("&biqid=").append(StringUtils2.urlEncode(StringUtils2.getBiqid()))
                .append("&iqid=").append(StringUtils2.urlEncode(StringUtils2.getIqid()))
                .append("&hui_version=").append(StringUtils2.urlEncode(StringUtils2.getHuiVersion()));
        // ehp is sent only when non-empty, so a request without it carries no empty ehp= pair.
        String ehp = StringUtils2.getEhp();
        if (!StringUtils2.isEmpty(ehp)) {
            strBuilder.append("&ehp=").append(StringUtils2.urlEncode(ehp));
        }
        if (withQC) {
            strBuilder.append("&QC005=").append(StringUtils2.urlEncode(PBLoginMgr.getInstance().getQc005()));
        }
        return strBuilder.toString();
    }

    /**
     * Writes raw, unencoded values. Every key here overwrites a caller's value of the same name,
     * except app_version, which is added only when absent, and ehp, which is skipped when empty.
     * Unlike the query string, device_name is always the cut form and QC005 is always present.
     */
    private static void putCommonParams(Map<String, String> paramMap) {
        paramMap.put("agenttype", PassportSdkFacade.getPassportProfile().getAgentType());
        paramMap.put("qyid", StringUtils2.getQyid());
        paramMap.put("hfvc", "95");
        paramMap.put("device_name", StringUtils2.getDeviceName(true));
        paramMap.put("device_type", StringUtils2.getDeviceType());
        paramMap.put("lang", PassportSdkFacade.getPassportProfile().getLang());
        paramMap.put("app_lm", PassportSdkFacade.getPassportProfile().getAppLm());
        paramMap.put("qyidv2", StringUtils2.getQyidV2());
        paramMap.put("ptid", PassportSdkFacade.getPassportProfile().getPtid());
        paramMap.put("s2", LoginManager2.getInstance().getAreaCode());
        paramMap.put("s3", LoginManager2.getInstance().getNickname());
        paramMap.put("s4", LoginManager2.getInstance().getAvatarUrl());
        paramMap.put("dfp", FingerPrintUtils.getDfp2());
        paramMap.put("ua", StringUtils2.getDeviceType());
        paramMap.put("QC005", PBLoginMgr.getInstance().getQc005());
        if (!paramMap.containsKey("app_version")) {
            paramMap.put("app_version", StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()));
        }
        paramMap.put("sdk_version", "14.1.5");
        paramMap.put("fromSDK", StringUtils2.getFromSdk());
        paramMap.put("biqid", StringUtils2.getBiqid());
        paramMap.put("iqid", StringUtils2.getIqid());
        paramMap.put("hui_version", StringUtils2.getHuiVersion());
        String ehpValue = StringUtils2.getEhp();
        if (!StringUtils2.isEmpty(ehpValue)) {
            paramMap.put("ehp", ehpValue);
        }
    }

    /**
     * The order matters. First the common values are added. Then every value in the map, the
     * caller's included, is replaced in place by its URL-encoded form. Only then is the map
     * signed, so signing sees encoded values. A second call on the same map would encode the
     * caller's values twice.
     */
    public static void addCommonParams(Map<String, String> paramMap) {
        putCommonParams(paramMap);
        paramMap.putAll(encodeValues(paramMap));
        PBPhoneEncryptor.signParams(paramMap);
    }

    /**
     * A plain substring test: true when the toggle-list address appears anywhere in url.
     */
    private static boolean isToggleListUrl(String url) {
        return !StringUtils2.isEmpty(url) && url.contains("https://passport.streamco.example/apis/toggle/list/PassSDK");
    }

    /**
     * The common query goes in first, then app_version if the URL lacks one, then the signature,
     * so signing runs on a URL that already holds both.
     */
    public static String appendParamsForGet(String url) {
        String query = buildQueryString(url, true);
        url = StringUtils2.appendQuery(url, query);
        url = appendAppVersion(url);
        url = PBPhoneEncryptor.signUrl(url);
        PassportLog.logPassport("CommonParams-->", "appendParamsForGet: " + url);
        return url;
    }

    /**
     * Adds the encoded app version only when the text app_version= appears nowhere in the URL. An
     * empty or null URL is returned as it is.
     */
    public static String appendAppVersion(String url) {
        if (!TextUtils.isEmpty(url) &&
                !url.contains("app_version=")) {
            String pp_version = "app_version=";
            String appVersion = StringUtils2.getAppVersion(PassportSdkFacade.getAppContext());
            pp_version += StringUtils2.urlEncode(appVersion);
            return StringUtils2.appendQuery(url, pp_version);
        }
        return url;
    }

    /**
     * Returns a new map of encoded values. The exceptions are null, which gives a fresh empty map,
     * and an empty map, which is returned itself. Keys are never encoded.
     */
    private static Map<String, String> encodeValues(Map<String, String> paramMap) {
        if (paramMap == null) {
            return new HashMap<String, String>();
        }
        if (paramMap.size() == 0) {
            return paramMap;
        }
        Map<String, String> resultMap = new HashMap<>();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            resultMap.put(entry.getKey(), StringUtils2.urlEncode(entry.getValue()));
        }
        return resultMap;
    }

    /**
     * url must be non-null. The query is built from an empty url, so ptid is always the profile's,
     * the device name is the cut form and QC005 is left out. For example, "…/path?a=1" becomes
     * "…/path?a=1&agenttype=…" before signing.
     */
    public static String appendCommonParams(String url) {
        String cParams = buildQueryString("", false);
        if (!url.endsWith("&")) {
            url = url + "&";
        }
        return PBPhoneEncryptor.signUrl(url + cParams);
    }

    public static String buildTauthcookieUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        // A suffix match on the host. Other hosts, or a missing authcookie or dfp, return the
        // URL unchanged.
        if (host.endsWith(".streamco.example") || host.endsWith(".streamplus.example")
                || host.endsWith(".partner-tv.example")) {
            String ck = PBUtil.getAuthcookie();
            if (TextUtils.isEmpty(ck)) {
                return url;
            }

            String dfp = FingerPrintUtils.getDfp2();
            if (TextUtils.isEmpty(dfp)) {
                return url;
            }

            StringBuilder builder = new StringBuilder("https://passport.streamco.example:443/apis/reglogin/generate_tauthcookie.action");
            // Only cb_url and the last few values are URL-encoded here. authcookie, agenttype,
            // qyid, ptid, dfp and app_version are appended as they are, and the resulting URL is
            // not signed.
            builder.append("?").append("authcookie=").append(ck)
                    .append("&").append("agenttype=").append(PassportSdkFacade.getPassportProfile().getAgentType())
                    .append("&").append("qyid=").append(StringUtils2.getQyid())
                    .append("&").append("hfvc=").append("95")
                    .append("&").append("ptid=").append(PassportSdkFacade.getPassportProfile().getPtid())
                    .append("&").append("dfp=").append(dfp)
                    .append("&").append("sdk_version=").append("14.1.5")
                    .append("&").append("app_version=").append(StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()))
                    .append("&").append("cb_url=").append(StringUtils2.urlEncode(url))
                    .append("&biqid=").append(StringUtils2.urlEncode(StringUtils2.getBiqid()))
                    .append("&iqid=").append(StringUtils2.urlEncode(StringUtils2.getIqid()))
                    .append("&hui_version=").append(StringUtils2.urlEncode(StringUtils2.getHuiVersion()));
            String ehp = StringUtils2.getEhp();
            if (!StringUtils2.isEmpty(ehp)) {
                builder.append("&ehp=").append(StringUtils2.urlEncode(ehp));
            }
            return builder.toString();
        } else {
            return url;
        }
    }

    /**
     * Unlike addCommonParams, the values stay unencoded, and the map is signed in its TreeMap key
     * order.
     */
    public static void addCommonParamsSorted(TreeMap<String, String> paramTreeMap) {
        putCommonParams(paramTreeMap);
        PBPhoneEncryptor.signSortedParams(paramTreeMap);
    }

    public static void addCommonParamsMap(Map<String, String> paramMap) {
        addCommonParams(paramMap);
    }

    /**
     * Copies entries whose key is non-null, null values included, overwriting keys already in
     * toMap. A null fromMap does nothing.
     */
    public static void putAllNonNull(Map<String, String> toMap, Map<String, String> fromMap) {
        if (fromMap == null) {
            return;
        }
        if (toMap == null) {
            toMap = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : fromMap.entrySet()) {
            String key = entry.getKey();
            if (key != null) {
                toMap.put(key, entry.getValue());
            }
        }
    }
}
