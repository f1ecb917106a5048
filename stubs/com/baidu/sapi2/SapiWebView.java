/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * The Baidu sign-in page. With no Baidu server to load, a login or bind page shows the
 * no-network view and the authorization listener hears that the sign-in failed.
 */
public class SapiWebView extends WebView {
    public static final int ERROR_UNAVAILABLE = -1;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private AuthorizationListener authorizationListener;
    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    public void loadLogin(int type) {
        unavailable();
    }

    public void loadIqiyiBindServer(String url) {
        unavailable();
    }

    @Override
    public void reload() {
        unavailable();
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    private void unavailable() {
        post(new Runnable() {
            @Override
            public void run() {
                if (noNetworkView != null) {
                    if (noNetworkView.getParent() == null) {
                        addView(noNetworkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    noNetworkView.setVisibility(View.VISIBLE);
                }
                if (authorizationListener != null) {
                    authorizationListener.onFailed(ERROR_UNAVAILABLE, "");
                }
            }
        });
    }
}
