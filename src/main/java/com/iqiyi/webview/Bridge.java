/*
 * Declares the host side of a web view bridge. It covers the activity lifecycle events a host
 * forwards, such as pause, resume, activity and permission results and configuration changes. It
 * also covers page loading, JavaScript evaluation, access to the WebView, its Context,
 * FragmentActivity and current URL, the shared WebViewConfig, and dispatch of a PluginCall to a
 * plugin method.
 */
package com.iqiyi.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

public interface Bridge {

    public void onNewIntent(Intent intent);

    public void onPause();

    public void onDetachedFromWindow();

    public void onDestroy();

    public void onStop();

    public void onStart();

    public void onRestart();

    public void onResume();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults);

    public void onConfigurationChanged(Configuration newConfig);

    public void loadUrl(String uri);

    public WebView getWebView();

    public Context getContext();

    public FragmentActivity getActivity();

    public String getUrl();

    public WebViewConfig getConfig();

    public void callPluginMethod(String qyposWebBridge, String pid, PluginCall call);

    public void eval(String js);
}
