package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * Appends the parameters every request of the app carries (who the client is, its version, the
 * device, the area) to a URL. A parameter the URL already has is left as it is. The flags name
 * what goes in: {@link #FLAG_COMMON} the client and device, {@link #FLAG_SECURITY} the network
 * security parameters. A host (the player) can add its own through an {@link ICommonParamGetter}.
 */
public class UrlAppendCommonParamTool {
    public static final int FLAG_COMMON = 1;
    public static final int FLAG_SECURITY = 1 << 1;

    /** 1 when the user's copyright region check is passed (the player then lifts its oversea limit); 0 until the host sets it. */
    public static volatile int mPassCopyright;

    /** The player's parameters a host hands in. */
    public static class PlayerCommonBean {
    }

    /** The passport's parameters a host hands in. */
    public static class PassportCommonBean {
    }

    /** Values the host of the player adds to the common parameters. */
    public interface ICommonParamGetter {
        PlayerCommonBean getPlayerInfo();

        PassportCommonBean getPassportInfo();

        String getLocationInfo(Context context, int type);

        default String getApiVersion() {
            return "";
        }

        default Map<String, String> getExtraCommonParams(Context context, String url, int flags) {
            return Collections.emptyMap();
        }

        default String getClientVersion(Context context) {
            return QyContext.getClientVersion(context);
        }

        default String getPlatFormType() {
            return PlatformUtil.getPlatFormType(QyContext.getAppContext());
        }

        default String getCupId() {
            return "";
        }

        default String getQdSg(Context context) {
            return "";
        }

        default String getSkinId() {
            return "";
        }
    }

    private static volatile ICommonParamGetter sCommonParamGetter;

    public static void setCommonParamGetter(ICommonParamGetter getter) {
        sCommonParamGetter = getter;
    }

    public static ICommonParamGetter getCommonParamGetter() {
        return sCommonParamGetter;
    }

    public static String getApiVersion() {
        ICommonParamGetter getter = sCommonParamGetter;
        String version = getter != null ? getter.getApiVersion() : null;
        return version != null ? version : "";
    }

    /** The name of the thread (profile) a request runs on, for tracing. */
    public static String getProfile(Context context) {
        return Thread.currentThread().getName();
    }

    /** The network security parameters (client, platform, device id) as a map. */
    public static Map<String, String> getNetworkSecurityParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("qyid", nonNull(QyContext.getQiyiId(context)));
        params.put("secure_p", PlatformUtil.getPlatFormType(context));
        params.put("secure_v", "1");
        return params;
    }

    /** The common parameters for the flags, in the order they are appended. */
    static Map<String, String> buildParams(Context context, String url, int flags) {
        Map<String, String> params = new LinkedHashMap<>();
        ICommonParamGetter getter = sCommonParamGetter;
        if ((flags & FLAG_COMMON) != 0) {
            params.put("app_k", nonNull(QyContext.getAppChannelKey()));
            params.put("app_v", nonNull(getter != null ? getter.getClientVersion(context) : QyContext.getClientVersion(context)));
            params.put("platform_id", PlatformUtil.getPlatformId(context));
            params.put("app_t", PlatformUtil.getAppT(context));
            params.put("dev_os", nonNull(Build.VERSION.RELEASE));
            params.put("dev_ua", nonNull(Build.MODEL));
            params.put("scrn_res", nonNull(QyContext.getResolution(context)));
            params.put("lang", ModeContext.getSysLangString());
            params.put("app_lm", ModeContext.getAreaModeCode());
            String apiVersion = getApiVersion();
            if (!TextUtils.isEmpty(apiVersion)) {
                params.put("api_v", apiVersion);
            }
        }
        if ((flags & FLAG_SECURITY) != 0) {
            params.putAll(getNetworkSecurityParams(context));
        }
        if (getter != null) {
            Map<String, String> extra = getter.getExtraCommonParams(context, url, flags);
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static boolean hasParam(CharSequence url, String key) {
        String s = url.toString();
        int q = s.indexOf('?');
        if (q < 0) {
            return false;
        }
        for (String pair : s.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Appends the parameters the URL lacks to out, which holds the URL. */
    private static void appendTo(Appendable out, CharSequence url, Context context, int flags) {
        if (url == null || TextUtils.isEmpty(url) || context == null) {
            return;
        }
        try {
            String current = url.toString();
            boolean hasQuery = current.indexOf('?') >= 0;
            boolean needsSeparator = hasQuery && !current.endsWith("?") && !current.endsWith("&");
            for (Map.Entry<String, String> e : buildParams(context, current, flags).entrySet()) {
                if (hasParam(current, e.getKey())) {
                    continue;
                }
                String piece = e.getKey() + "=" + encode(nonNull(e.getValue()));
                if (!hasQuery) {
                    out.append('?');
                    hasQuery = true;
                } else if (needsSeparator) {
                    out.append('&');
                }
                out.append(piece);
                current = current + (needsSeparator ? "&" : "") + piece;
                needsSeparator = true;
            }
        } catch (java.io.IOException e) {
            // StringBuilder and StringBuffer do not throw.
        }
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context, int flags) {
        appendTo(url, url, context, flags);
        return url;
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context) {
        return appendCommonParams(url, context, FLAG_COMMON | FLAG_SECURITY);
    }

    public static StringBuilder appendCommonParamsSafe(StringBuilder url, Context context, int flags) {
        appendTo(url, url, context, flags);
        return url;
    }

    public static StringBuilder appendCommonParamsSync(StringBuilder url, Context context, int flags) {
        return appendCommonParamsSafe(url, context, flags);
    }

    public static StringBuilder appendCommonParamsAllSafe(StringBuilder url, Context context, int flags) {
        return appendCommonParamsSafe(url, context, flags);
    }

    public static StringBuffer appendCommonParamsAllSafe(StringBuffer url, Context context, int flags) {
        return appendCommonParams(url, context, flags);
    }

    public static String appendCommonParamsAllSafe(String url, Context context, int flags) {
        if (url == null) {
            return null;
        }
        return appendCommonParamsSafe(new StringBuilder(url), context, flags).toString();
    }

    public static String appendCommonParamsToUrl(Context context, String url, int flags) {
        return appendCommonParamsAllSafe(url, context, flags);
    }

    public static String appendCommonParamsToUrlSafe(Context context, String url, int flags) {
        return appendCommonParamsAllSafe(url, context, flags);
    }

    /** url with key=value added, or replaced when the key is there already. */
    public static String appendUrlQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        builder.appendQueryParameter(key, value == null ? "" : value);
        return builder.build().toString();
    }
}
