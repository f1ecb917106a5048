/*
 * Hosts a single web page in a screen built entirely in code, with the page address taken from the
 * "url" intent extra. onCreate stacks a drawn status bar, a custom navigation bar and a frame that
 * holds the WebView with a thin progress bar over it, storing each view in a field as it is added.
 * The WebView's callbacks use those fields: a page start resets the bar and arms a 5 s completion
 * timer, progress moves the bar and toggles the close button, and titles go to the navigation bar.
 * Back and the finish button step through web history before closing.
 */
package com.iqiyi.webcontainer.mini;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressTimer;
import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.mixui.wrap.MixWrappedActivity;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.router.ActivityRouter;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

@RouterMap("iqiyi://router/mini_mode_common_webview")
public class MiniModeWebActivity extends MixWrappedActivity {
    public static final String TAG = "MiniModeWebActivity";

    private WebView mWebView;
    private WebProgressBar mWebProgressBar;
    /**
     * True once the bar has been driven to full; later progress reports are ignored until the next
     * page start clears it.
     */
    private boolean mProgressForceFinish = false;
    private QYWebCustomNav mQYWebCustomNav;

    private void addDrawsSystemBarBackgroundFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    private void configImmersionStatusBar() {
        // Dark status-bar text is requested only outside night mode, and the keyboard resizes the
        // window.
        ImmersionBar.with(this)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarDarkFont(!ThemeUtils.isAppNightMode(this), 0.0f)
                .init();
    }

    private LinearLayout createRootLayout() {
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        return rootLayout;
    }

    /**
     * 模拟一个平台上的 status bar。
     */
    private View createStatusBar() {
        View view = new View(this);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // Falls back to 24 dp when the reported height is zero or negative, so the bar always has
        // a height.
        if (statusBarHeight <= 0) {
            statusBarHeight = DisplayUtils.dpToPx(MiniModeWebActivity.this, 24);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        view.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(this));

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // All settings share one try block, so a call that throws is logged and every setting
        // after it is skipped, including JavaScript and the user-agent suffix.
        try {
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(false);
            settings.setLoadWithOverviewMode(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSaveFormData(true);
            settings.setUseWideViewPort(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setSavePassword(false);
            settings.setJavaScriptEnabled(true);
            // Appends a dark or light marker to the existing agent string, which lets pages see
            // the app theme.
            settings.setUserAgentString(settings.getUserAgentString() + getDarkMode());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is created after the WebView, so early callbacks can find it
                // null; a GONE bar is left alone.
                if (mWebProgressBar == null || View.GONE == mWebProgressBar.getVisibility()) {
                    return;
                }

                mProgressForceFinish = false;
                mWebProgressBar.setProgress(0);
                // If the page has not reached full progress within 5000 ms, the callback drives
                // the bar to 100 and marks it finished; if the bar already finished,
                // onWebViewProgressChanged returns at once.
                WebProgressTimer.setTimeout(5000L, new WebProgressTimer.TimerCallback() {
                    @Override
                    public void invoke() {
                        onWebViewProgressChanged(100);
                        mProgressForceFinish = true;
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Registration links go to the app router and return true, so the WebView does not
                // load them; all other URLs get the default handling.
                if (url.startsWith("iqiyi://mobile/register_business")) {
                    ActivityRouter.getInstance().start(MiniModeWebActivity.this, url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // mWebView is assigned only after createWebView returns, so the null check covers
                // callbacks from the first load; the close button shows only when there is history
                // to go back through.
                if (mQYWebCustomNav != null && mQYWebCustomNav.getCloseButton() != null) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mQYWebCustomNav.getCloseButton().setVisibility(View.VISIBLE);
                    } else {
                        mQYWebCustomNav.getCloseButton().setVisibility(View.GONE);
                    }
                }

                onWebViewProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (mQYWebCustomNav != null) {
                    mQYWebCustomNav.setTitleText(title);
                }
            }
        });

        // Loading starts here, before the WebView is added to the layout; a missing or empty extra
        // leaves a blank page.
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }

        return webView;
    }

    private String getDarkMode() {
        // The leading space separates the marker from the existing agent text.
        return ThemeUtils.isAppNightMode(this) ? " QYStyleModel/(dark)" : " QYStyleModel/(light)";
    }

    private void onWebViewProgressChanged(int progressValue) {
        if (mWebProgressBar == null) {
            return;
        }

        if (mProgressForceFinish) {
            return;
        }

        // Progress is scaled by 1.3 so the bar fills early. For example, 60 maps to 78 and
        // animates to 0.78 over 1500 ms, while 77 maps to 100.1, which is capped to 100 and sets
        // the finish flag.
        float progress = progressValue * 1.3f;
        if (progress > 100) {
            mProgressForceFinish = true;
            progress = 100;
        }

        if (mWebProgressBar.getVisibility() != View.GONE) {
            // 100 is reached only through the cap, since no whole number times 1.3 gives exactly
            // 100. The bar then fills over 300 ms, hides, and resets to zero for the next page.
            if (100.0f == progress) {
                mWebProgressBar.animationProgressTo(1.0f, 300, new WebProgressBar.ProgressCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationFinish() {
                        mWebProgressBar.setVisibility(View.INVISIBLE);
                        mWebProgressBar.setProgress(0.0f);
                    }
                });
            } else {
                mWebProgressBar.setVisibility(View.VISIBLE);
                mWebProgressBar.animationProgressTo(progress / 100.0f, 1500, null);
            }
        }
    }

    private QYWebCustomNav createNavigationBar() {
        QYWebCustomNav navigationBar = new QYWebCustomNav(this);
        navigationBar.init(null);
        // Finish steps back through web history first, while the close button below always
        // finishes.
        navigationBar.getFinishButton().setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   if (mWebView != null && mWebView.canGoBack()) {
                                                                       mWebView.goBack();
                                                                   } else {
                                                                       finish();
                                                                   }
                                                               }
                                                           }
        );

        navigationBar.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return navigationBar;
    }

    private WebProgressBar createProgressBar() {
        WebProgressBar progressBar = new WebProgressBar(this);
        // The bar is 2 dp high and shaded from the start color to the end color.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 2)));
        progressBar.setStartColor(Color.rgb(204, 255, 255));
        progressBar.setEndColor(Color.rgb(48, 204, 0));

        return progressBar;
    }

    protected FrameLayout createWebLayout() {
        FrameLayout webLayout = new FrameLayout(this);
        webLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return webLayout;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the navigation finish button: go back in history first, then close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDrawsSystemBarBackgroundFlag();
        configImmersionStatusBar();

        LinearLayout rootLayout = createRootLayout();
        FrameLayout webLayout = createWebLayout();

        // The root is set as content first, and children are then added from top to bottom; the
        // assignments inside addView fill the fields the callbacks use.
        setContentView(rootLayout);

        rootLayout.addView(createStatusBar());
        rootLayout.addView(mQYWebCustomNav = createNavigationBar());
        rootLayout.addView(webLayout);

        // The WebView is added before the progress bar, so the bar is drawn over the top of the
        // page.
        webLayout.addView(mWebView = createWebView());
        webLayout.addView(mWebProgressBar = createProgressBar());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the WebView, clears its history and child views, then destroys it.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
