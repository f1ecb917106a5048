/*
 * A WebView base that applies fixed settings, overlays a thin themed progress bar, and reports
 * page titles through the overridable onTitleChanged hook. Every constructor runs init, which sets
 * up settings, then the progress bar, then the chrome and view clients that drive them. All link
 * navigation is intercepted: shouldOverrideUrlLoading always returns true and hands the URL to
 * handleInnerUrl, which subclasses override to filter before calling this class's loader. The back
 * key walks page history before falling through to default handling.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

@Keep
public class EzWebView extends WebView {

    private static final String TAG = "";
    /**
     * Suffix that marks a URL in handleInnerUrl as a request to reload or re-open that URL without
     * its last character.
     */
    private static final String KEY_URL_ANCHOR = "";
    /**
     * Set only by handleInnerUrl's plain-URL branch, not by direct loadUrl calls, so pages loaded
     * any other way do not update it.
     */
    private String mLastLoadUrl;

    /**
     * No-op hook called from onReceivedTitle; subclasses override it to forward titles.
     */
    public void onTitleChanged(String title) {
    }

    public EzWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initSettings();
        initProgressBar();

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onTitleChanged(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value re-shows it if hidden and sets its level,
                // so 30 then 100 gives a bar visible at 30 that then disappears.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleInnerUrl(view, url);
                // Returning true stops WebView from loading the URL itself, so whether anything
                // loads is decided entirely by handleInnerUrl.
                return true;
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // WebView timers are shared by the whole process, so this undoes a pauseTimers call made
        // through any WebView.
        resumeTimers();
    }

    public ProgressBar progressBar;

    private void initProgressBar() {
        // Any failure here, such as in theme color parsing, is logged and the bar is not added as
        // a child.
        try {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils2.dip2px(getContext(), 4));
            progressBar.setLayoutParams(layoutParams);
            ThemeConfig config = ThemeManager.getInstance().getConfig();
            // ClipDrawable reveals the solid color from the left in proportion to its level, which
            // ProgressBar sets from the progress value; the full-width 4dp bar is then added as a
            // child of the WebView.
            ClipDrawable d = new ClipDrawable(new ColorDrawable(StringUtils2.parseColor(config.progressColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setProgressDrawable(d);
            addView(progressBar);
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // One outer try: an exception at any step skips every later setting, including the
        // user-agent suffix.
        try {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLoadWithOverviewMode(true);
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            CookieManager.getInstance().setAcceptCookie(true);
            //file(including all sub-directories) can't access other files with file schema.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Caught separately so a failure here does not skip the remaining settings.
                try {
                    settings.setAllowFileAccessFromFileURLs(false);
                    settings.setAllowUniversalAccessFromFileURLs(false);
                } catch (Exception e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Remote debugging is switched on only when PassportLog is in debug mode on API 19 or
            // later.
            if (PassportLog.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            settings.setLoadsImagesAutomatically(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);

            settings.setUseWideViewPort(true);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            } else {
                // From API 19 TEXT_AUTOSIZING is tried, falling back to NORMAL if it throws.
                try {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
            }
            String styleModelSuffix = StringUtils2.isDarkMode(getContext()) ? " QYStyleModel/(dark)" : " QYStyleModel/(light)";
            // The suffix already starts with a space and another is added, so "UA" becomes "UA
            // QYStyleModel/(dark)" in dark mode.
            String userAgent = settings.getUserAgentString() + " " + styleModelSuffix;
            settings.setUserAgentString(userAgent);
        } catch (Exception e) {
            ExceptionLogger.logError(TAG, e);
        }
    }

    /**
     * A null view or empty URL is ignored. A URL without the anchor suffix is loaded and
     * remembered; one with it has its final character removed, so a 20-character URL becomes its
     * first 19, and that shorter URL is reloaded in place if it equals the last remembered one, or
     * else loaded without being remembered.
     */
    protected void handleInnerUrl(WebView webView, String url) {
        if (webView == null || StringUtils2.isEmpty(url)) {
            return;
        }
        if (!url.endsWith(KEY_URL_ANCHOR)) {
            webView.loadUrl(url);
            mLastLoadUrl = url;
        } else {
            String realUrl = url.substring(0, url.length() - 1);
            if (!StringUtils2.isEmpty(realUrl) && realUrl.equals(mLastLoadUrl)) {
                webView.reload();
            } else {
                webView.loadUrl(realUrl);
            }
        }
    }

    /**
     * Back walks the page history first; only when no history is left does the key reach
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public EzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
