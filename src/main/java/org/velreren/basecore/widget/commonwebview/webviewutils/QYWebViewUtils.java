package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The web view's helpers: a long toast, and the switches kept in the "webview_sp" settings (retry
 * of a failed page, the timing pingback's flag, rate and url/host lists).
 */
public class QYWebViewUtils {

    public static final String SP_NAME = "webview_sp";
    public static final String WEB_FAIL_RETRY = "WEB_FAIL_RETRY";
    public static final String WEBVIEW_TIMING_FLAG = "WEBVIEW_TIMING_FLAG";
    public static final String WEBVIEW_TIMING_RATE = "WEBVIEW_TIMING_RATE";
    public static final String WEBVIEW_TIMING_URL_LIST = "WEBVIEW_TIMING_URL_LIST";
    public static final String WEBVIEW_TIMING_HOST_LIST = "WEBVIEW_TIMING_HOST_LIST";

    private QYWebViewUtils() {
    }

    public static void defaultLongTimeToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** The page debug tools (browser menu, content debugging) only in a debug build. */
    public static boolean isAvailableDebug(Context context) {
        return context != null && DebugLog.isDebug();
    }

    /** Whether a page that failed to load is reloaded once. */
    public static boolean getWebFailRetry(Context context) {
        return "1".equals(SharedPreferencesFactory.get(context, WEB_FAIL_RETRY, "0", SP_NAME));
    }

    /** 1 when the page timing pingback is on. */
    public static int getWebviewTimingFlag(Context context) {
        return SharedPreferencesFactory.get(context, WEBVIEW_TIMING_FLAG, 0, SP_NAME);
    }

    /** The share of pages (0..1) whose timing is sent when neither list names them. */
    public static double getWebTimingRate(Context context) {
        String rate = SharedPreferencesFactory.get(context, WEBVIEW_TIMING_RATE, "0", SP_NAME);
        try {
            return Double.parseDouble(rate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List<String> getWebTimingUrlList(Context context) {
        return split(SharedPreferencesFactory.get(context, WEBVIEW_TIMING_URL_LIST, "", SP_NAME));
    }

    public static List<String> getWebTimingHostList(Context context) {
        return split(SharedPreferencesFactory.get(context, WEBVIEW_TIMING_HOST_LIST, "", SP_NAME));
    }

    /** True when value is one of the list's entries or starts with one (a url under a listed prefix). */
    public static boolean isInList(String value, List<String> list) {
        if (TextUtils.isEmpty(value) || list == null) {
            return false;
        }
        for (String item : list) {
            if (!TextUtils.isEmpty(item) && (value.equals(item) || value.startsWith(item))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String joined) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            for (String item : joined.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
