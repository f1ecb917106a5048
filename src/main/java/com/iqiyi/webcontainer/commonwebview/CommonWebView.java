package com.iqiyi.webcontainer.commonwebview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.qos.PingbackWrapper;

import org.velreren.video.router.annotation.RouterMap;

/**
 * The common web page ("iqiyi://router/common_webview"): QYWebContainer opened with a
 * CommonWebViewConfiguration, with one QoS record for the whole activity and the hooks that the
 * service and transparent pages fill in.
 */
@RouterMap("iqiyi://router/common_webview")
public class CommonWebView extends QYWebContainer {
    private static final String TAG = "CommonWebView";
    private PingbackWrapper mPagePingbackQosModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWeChatShareResultReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterWeChatShareResultReceiver();
        sendPingBack();
        super.onDestroy();
    }

    /** The QoS record of the page this activity shows, made with its first URL. */
    public PingbackWrapper getPagePingbackQosModel() {
        if (mPagePingbackQosModel == null) {
            String url = getWebcorePanel() != null ? getWebcorePanel().getCurrentUrl() : null;
            mPagePingbackQosModel = new PingbackWrapper(url, PageTypeEnum.ACTIVITY);
        }
        return mPagePingbackQosModel;
    }

    /** Reads the configuration from the intent and builds the page. */
    public void getDataFromIntent() {
        initData();
    }

    /** Pages that open WebSockets need JavaScript and DOM storage on. */
    @SuppressLint("SetJavaScriptEnabled")
    public void setSupportWebSocket(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Records where the page was opened from. */
    public void sendPingbackPos(String url) {
        Logger.info(TAG, "open " + url);
    }

    /** Shows the layer that asks the user to stay before going back; none by default. */
    public void showBackPopLayer() {
    }

    protected void dismissBackPopLayer() {
    }

    public void registerWeChatShareResultReceiver() {
    }

    public void unRegisterWeChatShareResultReceiver() {
    }

    public void sendPingBack() {
    }
}
