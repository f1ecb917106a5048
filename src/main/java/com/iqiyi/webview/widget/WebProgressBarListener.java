package com.iqiyi.webview.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webview.client.WebViewCallback;

/**
 * Drives a WebProgressBar from the page: it shows when a page starts, follows the load progress
 * and hides once the page has loaded; if a page stalls, the bar finishes after five seconds.
 */
public class WebProgressBarListener extends WebViewCallback {
    static final long TIMEOUT = 5000L;
    private final WebProgressBar mProgressBar;
    private boolean mForceFinished;

    public WebProgressBarListener(WebProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mProgressBar == null || mProgressBar.getVisibility() == View.GONE) {
            return;
        }
        mForceFinished = false;
        mProgressBar.setProgress(0f);
        mProgressBar.setVisibility(View.VISIBLE);
        WebProgressTimer.setTimeout(TIMEOUT, new WebProgressTimer.TimerCallback() {
            @Override
            public void invoke() {
                finish();
                mForceFinished = true;
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar == null || mForceFinished || mProgressBar.getVisibility() == View.GONE) {
            return;
        }
        if (newProgress >= 100) {
            WebProgressTimer.cancel();
            finish();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.animationProgressTo(newProgress / 100f, 1500, null);
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            WebProgressTimer.cancel();
            finish();
        }
    }

    private void finish() {
        mProgressBar.animationProgressTo(1f, 300, new WebProgressBar.ProgressCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationFinish() {
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressBar.setProgress(0f);
            }
        });
    }
}
