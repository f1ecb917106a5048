/*
 * Provides a `WebView` built on the application context that answers every JavaScript dialog
 * itself without showing it. On levels below JELLY_BEAN_MR2 it also turns plugins off. `destroy`
 * sets the destroyed flag and detaches the view from its parent before the platform teardown runs.
 */
package com.norvabex.video.mraid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    protected boolean mIsDestroyed;

    public BaseWebView(Context context, AttributeSet attrs) {
        // Built on the application context rather than the context passed in.
        super(context.getApplicationContext(), attrs);
        applyPluginState(false);
        setDisableJSChromeClient(this);
    }

    public BaseWebView(Context context) {
        super(context.getApplicationContext());
        applyPluginState(false);
        setDisableJSChromeClient(this);
    }

    /**
     * Acts on whatever `WebView` is passed in; both constructors pass this view.
     */
    public void setDisableJSChromeClient(WebView webView)
    {
        // Each JavaScript dialog is logged and answered at once; returning true tells the WebView the client
        // handled it, so no dialog is shown.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("MctoMraid",message);
                result.confirm();
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d("MctoMraid",message);
                // Cancelling makes script `confirm()` return false.
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d("MctoMraid",message);
                // Cancelling makes script `prompt()` return null.
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                Log.d("MctoMraid",message);
                // Confirming lets the page unload without asking the user.
                result.confirm();
                return true;
            }
        });
    }

    protected void applyPluginState(boolean enable) {
        // `setPluginState` is called only below JELLY_BEAN_MR2, per `VersionCode`; on newer levels
        // this method does nothing.
        if (!VersionCode.currentApiLevel().isAtLeast(VersionCode.JELLY_BEAN_MR2)) {
            if (enable) {
                getSettings().setPluginState(WebSettings.PluginState.ON);
            } else {
                getSettings().setPluginState(WebSettings.PluginState.OFF);
            }
        }
    }

    @Override
    public void destroy() {
        // The flag is set before detaching and before `super.destroy()`, so it already reads true
        // during the rest of teardown.
        mIsDestroyed = true;
        removeFromParent(this);
        super.destroy();
    }

    @Deprecated
    void setIsDestroyed(boolean isDestroyed) {
        mIsDestroyed = isDestroyed;
    }

    /**
     * Does nothing when the view is null, has no parent, or its parent is not a `ViewGroup`.
     */
    public void removeFromParent(View targetView) {
        if (null != targetView && null != targetView.getParent()
                && targetView.getParent() instanceof ViewGroup)
            ((ViewGroup)targetView.getParent()).removeView(targetView);
    }
}
