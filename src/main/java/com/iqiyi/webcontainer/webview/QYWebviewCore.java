package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.webview.core.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view of QYWebviewCorePanel: it knows its panel, holds the legacy bridge actions of
 * the page (the bridger bundle), reports the user's touches, and keeps the ad landing pages'
 * SDK scripts, which it runs on each page.
 */
public class QYWebviewCore extends ScrollWebView {
    public interface OnKeyDownListener {
        boolean onKeyDown();
    }

    public QYWebviewCorePanel corePanel;
    private WebViewConf mBridgerBundle;
    private OnKeyDownListener mOnKeyDownListener;
    private final List<String> mLpSdks = new ArrayList<>();

    public QYWebviewCore(Context context) {
        super(context);
    }

    public QYWebviewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBridgerBundle(WebViewConf bridgerBundle) {
        mBridgerBundle = bridgerBundle;
    }

    public WebViewConf getBridgerBundle() {
        return mBridgerBundle;
    }

    public void setOnkeyDownListener(OnKeyDownListener listener) {
        mOnKeyDownListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnKeyDownListener != null) {
            mOnKeyDownListener.onKeyDown();
        }
        return super.onTouchEvent(event);
    }

    /** Adds the URL of a landing-page SDK script, once, and loads it into the current page. */
    public void addLpSdk(String scriptUrl) {
        if (scriptUrl == null || scriptUrl.isEmpty() || mLpSdks.contains(scriptUrl)) {
            return;
        }
        mLpSdks.add(scriptUrl);
        runJavascript(lpSdkScript(scriptUrl));
    }

    /** The SDK scripts again, for a page that has just loaded. */
    public void injectLpSdks() {
        for (String url : mLpSdks) {
            runJavascript(lpSdkScript(url));
        }
    }

    private static String lpSdkScript(String url) {
        return "(function(){var s=document.createElement('script');s.src=" + org.json.JSONObject.quote(url)
                + ";document.head&&document.head.appendChild(s);})()";
    }

    public void runJavascript(String script) {
        if (script == null) {
            return;
        }
        evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
    }
}
