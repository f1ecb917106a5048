/*
 * A WebView for a verification page that talks back to its host through a JavaScript bridge. init
 * applies strict settings, adds a thin progress bar as a child, keeps every navigation inside the
 * view and registers the bridge. Bridge calls are posted to the UI thread, parsed as JSON and
 * dispatched by type. A close-page message hands its request object to closeListener, which the
 * hosting activity sets before loading.
 */
package com.iqiyi.paopao.verifycontrol.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iqiyi.paopao.tool.debug.PPLog;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideVerifyWebView extends WebView {

    public ProgressBar progressBar;

    public SlideVerifyWebView(Context context) {
        super(context);
        init();
    }

    public SlideVerifyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideVerifyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        configureSettings();
        createProgressBar();
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets its
                // progress, so a new load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    loadUrlInView(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true keeps the URL from being handed elsewhere, since the view has
                // already loaded it; a load failure is only printed.
                return true;
            }
        });

        // resumeTimers resumes JavaScript timers for all WebViews in the process, not only this
        // one.
        resumeTimers();
        addJsBridge();
    }


    @SuppressLint("AddJavascriptInterface")
    private void addJsBridge() {
        addJavascriptInterface(new JsBridge(), "IqiyiJsBridge");
    }

    private class JsBridge {
        @JavascriptInterface
        public void invoke(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    handleBridgeMessage(json);
                }
            });

        }
    }

    /**
     * Malformed JSON or a missing type is logged and dropped. Only JSBRIDGE_CLOSE_PAGE is acted
     * on: for {"type":"JSBRIDGE_CLOSE_PAGE","request":{"result":"RESULT_OK"}} the listener
     * receives {"result":"RESULT_OK"}, and without a request object it receives null.
     */
    private void handleBridgeMessage(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            PPLog.e("SlideVerifyWebView", "json error : json = ", json);
            return;
        }
        String type = jsonObject.optString("type");
        if (StringUtils.isEmpty(type)) {
            PPLog.e("SlideVerifyWebView", "type is empty");
            return;
        }

        PPLog.e("SlideVerifyWebView","json = ", json);

        JSONObject request = jsonObject.optJSONObject("request");
        switch (type) {
            case "JSBRIDGE_CLOSE_PAGE":
                if (closeListener != null) {
                    closeListener.onClose(request);
                }
                break;
        }
    }


    protected void loadUrlInView(WebView view, String url) {
        view.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        // Nothing is cached and no form data or passwords are stored, so each load fetches the
        // page anew.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // File URLs may not reach other file or remote origins; these calls run only on API 16 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createProgressBar() {
        try {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Full width and 4 dp tall, converted to pixels; any failure is only printed.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dipToPx(getContext(), 4.0F));
            progressBar.setLayoutParams(params);
            addView(progressBar);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and set by the host; when null, close requests from the page are ignored.
     */
    public CloseListener closeListener;

    public interface CloseListener {
        void onClose(JSONObject result);
    }

}
