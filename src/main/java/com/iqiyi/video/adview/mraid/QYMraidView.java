/*
 * Hosts a roll-ad MRAID page and serves as its own MRAID listener, so every creative event lands
 * here before reaching the IMraidAdView. loadAdPage supplies the index and URL that the forwarded
 * calls carry; before it runs they report index 0 and a null URL. Clicks, open, expand and
 * showVideo all report to the ad view as a touch, and page loading reports as either completion or
 * failure. Size, position, picture and orientation requests have empty bodies here.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.util.Log;

import com.iqiyi.video.adview.view.MraidView;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.Map;

/**
 * MRAID view for roll ads. It handles its own MRAID events and forwards them to the
 * ad view (IMraidAdView), tagged with the current ad index and page URL.
 */
public class QYMraidView extends MraidView implements MraidView.MraidListener {
    private final IMraidAdView adListener;
    private int adIndex;
    private String pageUrl;

    public QYMraidView(Context context, IMraidAdView adpatterViewListener) {
        super(context);
        super.setMraidListener(this);
        this.adListener = adpatterViewListener;
    }

    public void loadAdPage(int adIndex, String url) {
        // Index and URL are stored before loadUrl starts, so the onReady or onFailure for this
        // page reports the new values rather than the previous ad's.
        this.adIndex = adIndex;
        this.pageUrl = url;
        loadUrl(url);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable ex) {
            String errorStr = Log.getStackTraceString(ex);
            if (errorStr.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || errorStr.contains("java.lang.RuntimeException: Cannot load WebView")
                    || errorStr.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                ex.printStackTrace();
            } else {
                throw ex;
            }
        }
    }

    @Override
    public void close() {
        this.adListener.closeMraidAd(adIndex);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void send(String message) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " send ", message);
        // A null message returns after logging, and any string other than the three commands below
        // is logged and otherwise ignored.
        if (message == null) {
            return;
        }
        // The match is exact and case-sensitive: "click" reports a touch with the stored index and
        // URL, "replay" a user-started video, and "end" the video's end.
        if (message.equals("click")) {
            this.adListener.onTouchMraidAd(adIndex, pageUrl);
        } else if (message.equals("replay")) {
            this.adListener.onUserPlayMraidVideo();
        } else if (message.equals("end")) {
            this.adListener.onMraidVideoEnd();
        }
    }

    @Override
    public void getMaxSize() {
    }

    @Override
    public void getDefaultPosition() {
    }

    @Override
    public void getCurrentPosition() {
    }

    @Override
    public void getScreenSize() {
    }

    @Override
    public void showVideo(String url) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " showVideo");
        // The video URL argument is not forwarded; the ad view only learns of a touch on the
        // current page.
        adListener.onTouchMraidAd(adIndex, pageUrl);
    }

    @Override
    public void storePicture(String url) {
    }

    @Override
    public void setOrientationProperties(Map<String, String> properties) {
    }

    @Override
    public void useCustomClose(boolean useCustomClose) {
    }

    @Override
    public void onFailure(MraidView webView) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " onFailure");
        adListener.onMraidAdLoadFailed(adIndex, pageUrl);
    }

    @Override
    public void onReady(MraidView webView) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " onReady");
        adListener.onMraidAdLoadCompletion(adIndex, pageUrl);
    }

    @Override
    public void open(String url) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " open");
        // The touch is reported first, then the ad view is asked to show the requested URL, tagged
        // with the current index.
        adListener.onTouchMraidAd(adIndex, pageUrl);
        adListener.showWebView(url, adIndex);
    }

    @Override
    public void expand(String url, int width, int height, boolean shouldUseCustomClose, boolean lockOrientation) {
        PlayerLog.log("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " expand");
        // Size, custom-close and orientation arguments are dropped; an expand reaches the ad view
        // only as a touch.
        adListener.onTouchMraidAd(adIndex, pageUrl);
    }
}
