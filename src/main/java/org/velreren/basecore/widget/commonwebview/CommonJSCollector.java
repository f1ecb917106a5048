package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.baselib.utils.PageTraceUtils;

/**
 * "qyJsCollector": what the script CustomWebViewClient injects at the end of a page reports —
 * script errors (reported with the page trace) and the page's timings (logged).
 */
public class CommonJSCollector {

    private static final String TAG = "CommonJSCollector";

    private final Context mContext;

    public CommonJSCollector(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String error) {
        DebugLog.d(TAG, "js error: ", msg, " at ", uri, ":", line, ":", col);
        PageTraceUtils.reportError(msg, error, "uri = " + uri + ": line" + line + ", col" + col);
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        DebugLog.v(TAG, "timing of ", url, ": ", timing);
    }

    @JavascriptInterface
    public void resourceTiming(String url, String timing) {
        DebugLog.v(TAG, "resource timing of ", url, ": ", timing);
    }
}
