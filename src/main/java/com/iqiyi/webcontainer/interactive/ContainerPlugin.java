/*
 * Gives a web container a plugin with empty hook methods; subclasses override only the hooks they
 * need. attach must run first, because it stores the container as both the context and the
 * container before it calls attachContainer. Until then getContext returns null. createView
 * returns null by default, meaning the plugin adds no view of its own.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewConf;

public class ContainerPlugin {
    protected final Context getContext() {
        return context;
    }

    /**
     * This holds the same object as container once attach has run, since QYWebContainer is used
     * here as a Context.
     */
    public Context context = null;
    public QYWebContainer container;

    /**
     * set custom title
     */
    void setContainerTitle(QYWebContainer container, String title) {

    }

    /** Takes the container as this plugin's activity and container. */
    public void attach(QYWebContainer container) {
        this.context = container;
        this.container = container;
        // This runs after both fields are set, so an override of attachContainer can already use
        // getContext() and container.
        attachContainer(container);
    }

    public void attachContainer(QYWebContainer container) {

    }

    public void onCreate() {

    }

    public void initContainer(QYWebContainer container, QYWebContainerConf qyWebviewContainerConf, WebViewConf coreConfiguration) {


    }

    /**
     * The base plugin creates nothing and returns null.
     */
    public View createView(LinearLayout base) {
        return null;
    }

    public void bindNav(QYWebCustomNav nav) {

    }

    public void attachLayouts(FrameLayout entrance, LinearLayout base) {

    }

    public void setBackgroundDrawable(Drawable drawable) {

    }

    public void setContainerState(QYWebContainer container, int state) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }

    public void onPageUrlChanged(QYWebviewCorePanel webviewCorePanel, WebView view, String url) {

    }

    public void onPageStartedHook(QYWebviewCorePanel webviewCorePanel, WebView view, String url, Bitmap favicon) {

    }
}
