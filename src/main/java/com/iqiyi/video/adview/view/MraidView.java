package com.iqiyi.video.adview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The MRAID ad page: a web view whose page asks its container for things through
 * "mraid://command?name=value..." addresses; each command goes to the view's MraidListener, as
 * do the end of the page's load and its failure.
 */
public class MraidView extends WebView {

    /** What the ad page asks of its container, and how its load ends. */
    public interface MraidListener {
        void close();

        void expand(String url, int width, int height, boolean shouldUseCustomClose, boolean lockOrientation);

        void useCustomClose(boolean useCustomClose);

        void open(String url);

        void showVideo(String url);

        void storePicture(String url);

        void getCurrentPosition();

        void getDefaultPosition();

        void getMaxSize();

        void getScreenSize();

        void setOrientationProperties(Map<String, String> properties);

        void send(String message);

        void onReady(MraidView webView);

        void onFailure(MraidView webView);
    }

    private static final String MRAID_SCHEME = "mraid";

    private MraidListener mMraidListener;
    private boolean mLoadFailed;

    public MraidView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new MraidWebViewClient());
    }

    public void setMraidListener(MraidListener listener) {
        mMraidListener = listener;
    }

    /**
     * Hands one command of the page to the listener; a command without a listener member
     * (resize, calendar events, ...) is dropped.
     */
    private void runCommand(String command, Map<String, String> params) {
        MraidListener listener = mMraidListener;
        if (listener == null || command == null) {
            return;
        }
        switch (command) {
            case "close":
                listener.close();
                break;
            case "expand":
                listener.expand(params.get("url"), toInt(params.get("w")), toInt(params.get("h")),
                        "true".equals(params.get("shouldUseCustomClose")),
                        "true".equals(params.get("lockOrientation")));
                break;
            case "usecustomclose":
                listener.useCustomClose("true".equals(params.get("shouldUseCustomClose")));
                break;
            case "open":
                String url = params.get("url");
                if (!TextUtils.isEmpty(url)) {
                    listener.open(url);
                }
                break;
            case "playVideo":
                listener.showVideo(params.get("uri"));
                break;
            case "storePicture":
                listener.storePicture(params.get("uri"));
                break;
            case "getCurrentPosition":
                listener.getCurrentPosition();
                break;
            case "getDefaultPosition":
                listener.getDefaultPosition();
                break;
            case "getMaxSize":
                listener.getMaxSize();
                break;
            case "getScreenSize":
                listener.getScreenSize();
                break;
            case "setOrientationProperties":
                listener.setOrientationProperties(params);
                break;
            case "send":
                listener.send(params.get("msg"));
                break;
            default:
                break;
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class MraidWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (!MRAID_SCHEME.equals(uri.getScheme())) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            runCommand(uri.getHost(), params);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mLoadFailed && mMraidListener != null) {
                mMraidListener.onReady(MraidView.this);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            if (mMraidListener != null) {
                mMraidListener.onFailure(MraidView.this);
            }
        }
    }
}
