/*
 * Opens web pages and an online-service page through the app's activity router, passing a
 * CommonWebViewConfiguration under a navigation key. One lazily created instance reads cloud
 * switches when it is constructed: which online-service route to use, and a few versioned JSON
 * arrays. Deprecated overloads convert the older WebViewConfiguration and forward to the
 * CommonWebViewConfiguration overloads. Lazy showing applies when the page URL carries lazyShow=,
 * a nonzero delay is available and the call is on the main thread. In that case a loading dialog
 * is shown and the page opens only when a preloaded core panel reports ready through the shared
 * ActionCallback, or when the delay expires.
 */
package com.iqiyi.webcontainer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.view.CorePanelHolder;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

import java.util.Random;

import app.webcontainer.ui.ActionCallback;
import app.webcontainer.ui.WebContainerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.toast.StrongLoadingToast;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class CommonWebViewHelper {

    /**
     * Holds the "v940" array from the cloud switch. It is null when the switch is empty or the key
     * is absent.
     */
    private JSONArray cloudArray;
    /**
     * Set from CommonUtils during construction. True selects the "online_service_new" route in
     * openOnlineService.
     */
    private boolean useCommonOnlineService = true;

    private CommonWebViewHelper() {
        loadCloudControl();
        new Random().nextDouble();
    }

    /**
     * The nested holder defers construction, and with it the cloud-switch reads, until getInstance
     * is first called. JVM class initialization guarantees this happens once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper INSTANCE = new CommonWebViewHelper();
    }

    public static CommonWebViewHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Parses the URL-list switch as a JSON object. A JSONException is printed and leaves any field
     * not yet assigned at its current value, so a bad value can still leave useCommonOnlineService
     * set.
     */
    private void loadCloudControl() {
        useCommonOnlineService = CommonUtils.isUseCommonOnLineServiceActivity(QyContext.getAppContext());

        if (!TextUtils.isEmpty(SwitchHelper.getLoadUrlList())) {
            try {
                JSONObject cloudResult = new JSONObject(SwitchHelper.getLoadUrlList());
                JSONArray cloudJson940 = cloudResult.optJSONArray("v940");
                cloudArray = cloudJson940;
                if (cloudArray != null) {
                    if ("false".equals( cloudArray.get(0)))
                    {
                    }
                }

                JSONArray lazyShowArray = cloudResult.optJSONArray("v960");
                lazyShowDelay = parseDelay(lazyShowArray);

                JSONArray controlArray = cloudResult.optJSONArray("v970");
                isFeatureEnabled(controlArray);
                Logger.verbose( "CommonWebViewHelper",cloudArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.verbose( "CommonWebViewHelper","CloudControl value is null");
        }
    }

    /**
     * A null array, or any first element other than the string "false", counts as enabled. opt(0)
     * on an empty array returns null, which also counts as enabled.
     */
    private boolean isFeatureEnabled(JSONArray cloudArray) {
        return cloudArray == null || !"false".equals(cloudArray.opt(0));
    }

    @Deprecated
    public void openWebView2(Context context, @NonNull WebViewConfiguration configuration) {
        openWebView(context, configuration, -1);
    }

    /**
     * Returns the first element as an int. It returns -1 when the array is null, empty or starts
     * with a value that is not numeric.
     */
    private int parseDelay(JSONArray cloudArray) {
        if (cloudArray != null) {
            Logger.verbose( "CommonWebViewHelper","i=" + cloudArray.optInt(0, -1));
            return cloudArray.optInt(0, -1);
        } else {
            return -1;
        }
    }

    @Deprecated
    public void openWebView(Context context, @NonNull WebViewConfiguration configuration) {
        Logger.verbose( "CommonWebViewHelper",configuration);
        openWebView(context, WebViewConfigConverter.toCommonConfiguration(configuration));
    }

    /**
     * Every call on this overload uses the independent container route. An Activity context starts
     * for result with no listener; any other context starts normally.
     */
    public void openWebView(Context context, @NonNull CommonWebViewConfiguration configuration) {
        Logger.verbose( "CommonWebViewHelper",configuration);
        QYIntent intent = new QYIntent("iqiyi://router/qy_independent_web_container");
        intent.withParams("_$$_navigation", configuration);

        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    @Deprecated
    public void openWebView(Context context, @NonNull WebViewConfiguration configuration, int flags) {
        openWebView(context, configuration, flags, false, -16, null, null);
    }

    @Deprecated
    public void openWebView(Context context, @NonNull WebViewConfiguration configuration, int flags, boolean forResult, int requestCode, String mapKey, String key) {
        Logger.verbose( "CommonWebViewHelper",configuration);
        openWebView(context, WebViewConfigConverter.toCommonConfiguration(configuration), flags, forResult,
                requestCode, mapKey, key);
    }

    /**
     * The map key pair is added only for a non-empty mapKey, flags of -1 mean no flags, and the
     * request code is set only when forResult is true.
     */
    public void openWebView(Context context, @NonNull CommonWebViewConfiguration configuration, int flags, boolean forResult, int requestCode, String mapKey, String key) {
        Logger.verbose( "CommonWebViewHelper",configuration);
        QYIntent intent = new QYIntent("iqiyi://router/common_webview");
        intent.withParams("_$$_navigation", configuration);
        if (!TextUtils.isEmpty(mapKey)) {
            intent.withParams(mapKey, key);
        }
        if (flags != -1) {
            intent.withFlags(flags);
        }
        if (forResult) {
            intent.setRequestCode(requestCode);
        }

        // Nothing is started when configuration.b is empty. Its text also decides lazy showing
        // below.
        if (StringUtils.isEmpty(configuration.b)) {
            return;
        }
        // The delay takes the provider's status-bar height for this context. It stays 0 when there
        // is no provider or the height is 0, and a zero delay rules out lazy showing.
        int delay = 0;
        if (WebContainerConfig.getInstance().provider != null && WebContainerConfig.getInstance().provider.getStatusBarHeight(context) != 0) {
            delay = WebContainerConfig.getInstance().provider.getStatusBarHeight(context);
        }
        // The lazy path shows a dialog and posts to a Handler on the current looper, so it runs
        // only on the main thread. Every other case opens the page at once.
        if (!configuration.b.contains("lazyShow=") || delay == 0 || !isMainThread()) {
            startIntent(context, forResult, intent);
        } else {
            showLoadingThenOpen(context, configuration.b, forResult, intent, delay);
        }
    }

    /**
     * Flags of -1 are left unset, and the map key pair is added only when mapKey is non-empty.
     */
    public void openOnlineService(Context context, int flags, String mapKey, String key) {
        QYIntent intent;
        if (!useCommonOnlineService) {
            intent = new QYIntent("iqiyi://router/online_service");
        } else {
            intent = new QYIntent("iqiyi://router/online_service_new");
        }
        if (!TextUtils.isEmpty(mapKey)) {
            intent.withParams(mapKey, key);
        }
        if (flags != -1) {
            intent.withFlags(flags);
        }
        ActivityRouter.getInstance().start(context, intent);
    }

    public void openOnlineService(Context context, String mapKey, String key) {
        openOnlineService(context, -1, mapKey, key);
    }

    /**
     * Starts for result only when the context is an Activity and forResult is true. Otherwise it
     * starts normally, so with a non-Activity context forResult has no effect.
     */
    private void startIntent(Context context, boolean forResult, QYIntent intent) {
        if ((context instanceof Activity) && forResult) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    private int lazyShowDelay = 0;

    // 先展示加载提示，面板就绪或超时后再打开页面
    private void showLoadingThenOpen(final Context context, final String url, final boolean forResult,
                                     final QYIntent intent, int delay) {
        // The URL's own lazyShow value can shorten this delay but never lengthen it.
        delay = parseLazyShowTime(url, delay);
        // Without an Activity there is no window for the dialog or the panel, so the page opens at
        // once.
        if (!(context instanceof Activity)) {
            startIntent(context, forResult, intent);
            return;
        }
        // The panel starts loading the URL before the dialog appears, so it can be ready by the
        // time the callback fires.
        CorePanelHolder.getInstance().openUrl((Activity) context, url);
        final StrongLoadingToast loadingToast = new StrongLoadingToast(context);
        // BadTokenException is caught when the window is not attachable, and the page is then
        // opened at once, as on timeout.
        try {
            loadingToast.show("正在加载数据.....");
        } catch (WindowManager.BadTokenException e) {
            Logger.info("error", "e:" + e);
            WebContainerConfig.getInstance().setActionCallback((ActionCallback) null);
            CorePanelHolder.getInstance().clearPanel();
            startIntent(context, forResult, intent);
            return;
        }
        // Back dismisses the dialog and destroys the panel without opening the page. The timeout
        // later finds the dialog not showing and does nothing.
        loadingToast.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    CorePanelHolder.getInstance().destroyPanel();
                    return true;
                }
                return false;
            }
        });

        // Whichever of this callback and the timeout runs first opens the page. The callback
        // dismisses the dialog, so the timeout's isShowing check fails afterwards. The timeout
        // clears this callback before it opens the page. When the panel is already gone, the
        // callback only dismisses the dialog.
        WebContainerConfig.getInstance().setActionCallback(new ActionCallback() {
            @Override
            public void execute() {
                if (loadingToast != null && loadingToast.isShowing()) {
                    loadingToast.dismiss();
                }
                if (CorePanelHolder.getInstance().getCorePanel() == null) {
                    return;
                }
                startIntent(context, forResult, intent);
            }
        });
        // new Handler() binds to the current thread's looper, which the caller has checked is the
        // main one. The delay is in seconds, so 3 waits 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingToast != null && loadingToast.isShowing()) {
                    loadingToast.dismiss();
                    WebContainerConfig.getInstance().setActionCallback((ActionCallback) null);
                    CorePanelHolder.getInstance().clearPanel();
                    startIntent(context, forResult, intent);
                }
            }
        }, 1000 * delay);
    }

    /**
     * Returns the URL's lazyShow value when it is positive and smaller than delay, otherwise
     * delay. When the URL has a ? but no &, the whole query is taken and its first nine
     * characters, the length of "lazyShow=", are dropped: "p?lazyShow=2" with delay 5 gives 2.
     * Otherwise the URL is split on & and the first piece containing lazyShow= is parsed:
     * "p?x=1&lazyShow=7" with delay 5 gives 5. A parse failure leaves 0, so delay wins.
     */
    private int parseLazyShowTime(String url, int delay) {

        if (!url.contains("lazyShow=")) {
            return delay;
        }
        int requestDelay = 0;
        if (!url.contains("&") && url.contains("?")) {
            String request = url.substring(url.indexOf("?") + 1, url.length());
            try {
                requestDelay = Integer.parseInt(request.substring(9, request.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return requestDelay > 0 && requestDelay < delay ? requestDelay : delay;
        }
        String[] requests = url.split("&");
        for (String request:requests) {
            if( request.contains("lazyShow="))
            {
                try {
                    requestDelay = Integer.parseInt(request.substring(request.indexOf("lazyShow=") + 9, request.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return requestDelay > 0 && requestDelay < delay ? requestDelay : delay;

    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
