package com.iqiyi.webview.webcore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginResult;
import com.iqiyi.webview.WebViewConfig;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.SslErrorCallback;
import com.iqiyi.webview.client.WebViewCallback;
import com.iqiyi.webview.log.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge between a web page and the native plugins. Pages post calls to the JavaScript
 * interface {@link #JS_INTERFACE_NAME} as {"pluginId", "methodName", "callbackId", "data"}; the
 * call runs on the main thread, through the authorization controller, in the plugin's
 * PluginMethod of that name, and the answer goes back through
 * {@code window.QYWebBridge.onNativeResponse(callbackId, data, error)}. The bridge also hands the
 * activity's lifecycle, activity results and permission results to its plugins, and the web
 * view's events to its listeners.
 */
public class BridgeImpl implements Bridge {
    private static final String TAG = "BridgeImpl";
    public static final String JS_INTERFACE_NAME = "QYWebBridgeNative";
    public static final String JS_RESPONSE_FUNCTION = "window.QYWebBridge && window.QYWebBridge.onNativeResponse";

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final WebView webView;
    private final WebViewConfig config;
    private final List<WebViewCallback> webViewCallbacks;
    private final List<RequestInterceptor> requestInterceptors;
    private final SslErrorCallback sslErrorListener;
    private final AuthorizationController authorizationController;
    private final Map<String, PluginHandleImpl> plugins = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeWebChromeClient webChromeClient;
    private volatile String currentUrl;
    private boolean destroyed;

    private BridgeImpl(Builder builder) {
        this.activity = builder.activity != null ? builder.activity
                : (builder.fragment != null ? builder.fragment.getActivity() : null);
        this.fragment = builder.fragment;
        this.webView = builder.webView;
        this.config = builder.config != null ? builder.config : WebViewConfig.create(getContext());
        this.webViewCallbacks = new ArrayList<>(builder.webViewCallbacks);
        this.requestInterceptors = new ArrayList<>(builder.requestInterceptors);
        this.sslErrorListener = builder.sslErrorListener;
        this.authorizationController = builder.authorizationController;
        // Listeners and interceptors that work through the page's bridge are handed it.
        List<Object> parts = new ArrayList<>(webViewCallbacks);
        parts.addAll(requestInterceptors);
        for (Object part : parts) {
            if (part instanceof BridgeAware) {
                ((BridgeAware) part).setBridge(this);
            }
        }
        for (Plugin plugin : builder.pluginInstances) {
            addPlugin(new PluginHandleImpl(this, plugin));
        }
        for (Class<? extends Plugin> pluginClass : builder.pluginClasses) {
            registerPlugin(pluginClass);
        }
        if (webView != null) {
            webView.setWebViewClient(new BridgeWebViewClient(this));
            webChromeClient = builder.webChromeClient != null ? builder.webChromeClient : new BridgeWebChromeClient();
            webChromeClient.setBridge(this);
            webView.setWebChromeClient(webChromeClient);
            webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        }
    }

    /**
     * Creates and registers the plugin; a class that cannot be made, or a second plugin of the
     * same name, is left out.
     */
    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            addPlugin(PluginHandleImpl.create(this, pluginClass));
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.error(TAG, "plugin " + pluginClass.getName() + " not created: " + e);
        }
    }

    private void addPlugin(PluginHandleImpl handle) {
        if (plugins.containsKey(handle.getId())) {
            return;
        }
        plugins.put(handle.getId(), handle);
        handle.getInstance().load();
    }

    public PluginHandleImpl getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    public List<WebViewCallback> getWebViewCallbacks() {
        return webViewCallbacks;
    }

    public List<RequestInterceptor> getRequestInterceptors() {
        return requestInterceptors;
    }

    public SslErrorCallback getSslErrorListener() {
        return sslErrorListener;
    }

    public BridgeWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /** A new page starts: its URL becomes the call site of the calls that follow. */
    public void reset(String url) {
        currentUrl = url;
    }

    /**
     * Whether the WebView should leave uri to the app: a plugin's shouldOverrideLoad decides
     * first; http, https and the web's own schemes stay in the WebView; any other scheme is
     * offered to the activities that view it.
     */
    public boolean launchIntent(Uri uri) {
        if (uri == null) {
            return false;
        }
        for (PluginHandleImpl handle : plugins.values()) {
            Boolean override = handle.getInstance().shouldOverrideLoad(uri);
            if (override != null) {
                return override;
            }
        }
        String scheme = uri.getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info(TAG, "no activity for " + uri);
        }
        return true;
    }

    @Override
    public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
        PluginHandleImpl handle = plugins.get(pluginId);
        if (handle == null) {
            call.reject("plugin " + pluginId + " not found", "NOT_FOUND");
            return;
        }
        if (authorizationController != null
                && !authorizationController.authorizePluginCall(call, PluginCallSite.of(this))) {
            call.reject("not authorized: " + pluginId + "." + methodName, "FORBIDDEN");
            return;
        }
        handle.invoke(methodName, call);
    }

    /** Takes a call that the page posted, as JSON; malformed messages are dropped. */
    void onMessage(String message) {
        if (destroyed || TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String pluginId = json.optString("pluginId");
            String methodName = json.optString("methodName");
            String callbackId = json.optString("callbackId");
            JSONObject data = json.optJSONObject("data");
            JSObject args = data != null ? JSObject.fromJSONObject(data) : new JSObject();
            callPluginMethod(pluginId, methodName, new BridgePluginCall(pluginId, callbackId, methodName, args));
        } catch (Exception e) {
            Logger.error(TAG, "bad message: " + e);
        }
    }

    private final class JsInterface {
        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMessage(message);
                }
            });
        }
    }

    private final class BridgePluginCall extends PluginCall {
        BridgePluginCall(String pluginId, String callbackId, String methodName, JSObject data) {
            super(pluginId, callbackId, methodName, data);
        }

        @Override
        protected void sendResponseMessage(PluginCall call, PluginResult data, PluginResult error) {
            if (TextUtils.isEmpty(call.getCallbackId())) {
                return;
            }
            eval(JS_RESPONSE_FUNCTION + "(" + JSONObject.quote(call.getCallbackId()) + ","
                    + (data != null ? data.toString() : "null") + ","
                    + (error != null ? error.toString() : "null") + ");");
        }
    }

    @Override
    public void eval(final String js) {
        if (webView == null || destroyed) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        webView.evaluateJavascript(js, null);
                    }
                }
            });
        }
    }

    @Override
    public void loadUrl(String uri) {
        if (webView != null) {
            reset(uri);
            webView.loadUrl(uri);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public Context getContext() {
        if (activity != null) {
            return activity;
        }
        return webView != null ? webView.getContext() : null;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public String getUrl() {
        if (Looper.myLooper() == Looper.getMainLooper() && webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        }
        return currentUrl;
    }

    @Override
    public WebViewConfig getConfig() {
        return config;
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnPause();
        }
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnDestroy();
        }
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        }
    }

    @Override
    public void onStop() {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnStop();
        }
    }

    @Override
    public void onStart() {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnStart();
        }
    }

    @Override
    public void onRestart() {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnRestart();
        }
    }

    @Override
    public void onResume() {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnResume();
        }
    }

    /** Hands the result to the plugin that names requestCode; false when none does. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginHandleImpl handle : plugins.values()) {
            if (handle.handlesRequestCode(requestCode)) {
                handle.getInstance().handleOnActivityResult(requestCode, resultCode, data);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginHandleImpl handle : plugins.values()) {
            if (handle.handlesRequestCode(requestCode)) {
                handle.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PluginHandleImpl handle : plugins.values()) {
            handle.getInstance().handleOnConfigurationChanged(newConfig);
        }
    }

    /**
     * Gathers what a bridge is made of; plugin instances come before plugin classes, and the
     * first plugin of a name wins.
     */
    public static class Builder {
        private final FragmentActivity activity;
        private final Fragment fragment;
        private WebView webView;
        private WebViewConfig config;
        private final List<WebViewCallback> webViewCallbacks = new ArrayList<>();
        private final List<RequestInterceptor> requestInterceptors = new ArrayList<>();
        private final List<Plugin> pluginInstances = new ArrayList<>();
        private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
        private SslErrorCallback sslErrorListener;
        private AuthorizationController authorizationController;
        private BridgeWebChromeClient webChromeClient;
        private BridgeImpl created;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setConfig(WebViewConfig config) {
            this.config = config;
            return this;
        }

        public Builder addWebViewListener(WebViewCallback callback) {
            if (callback != null) {
                webViewCallbacks.add(callback);
            }
            return this;
        }

        public Builder addRequestInterceptor(RequestInterceptor interceptor) {
            if (interceptor != null) {
                requestInterceptors.add(interceptor);
            }
            return this;
        }

        public Builder addInnerPlugin(Class<? extends Plugin> pluginClass) {
            if (pluginClass != null && !pluginClasses.contains(pluginClass)) {
                pluginClasses.add(pluginClass);
            }
            return this;
        }

        public Builder addInnerPlugins(List<Class<? extends Plugin>> classes) {
            if (classes != null) {
                for (Class<? extends Plugin> pluginClass : classes) {
                    addInnerPlugin(pluginClass);
                }
            }
            return this;
        }

        public Builder addInnerPluginInstance(Plugin plugin) {
            if (plugin != null) {
                pluginInstances.add(plugin);
            }
            return this;
        }

        public Builder setSslErrorListener(SslErrorCallback listener) {
            this.sslErrorListener = listener;
            return this;
        }

        public Builder setAuthorizationController(AuthorizationController controller) {
            this.authorizationController = controller;
            return this;
        }

        public Builder setWebChromeClient(BridgeWebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public List<Class<? extends Plugin>> getPluginClasses() {
            return Collections.unmodifiableList(pluginClasses);
        }

        public boolean hasWebView() {
            return webView != null;
        }

        public boolean isCreated() {
            return created != null;
        }

        /** The bridge of this builder: made on the first call, the same one after. */
        public BridgeImpl create() {
            if (created == null) {
                created = new BridgeImpl(this);
            }
            return created;
        }
    }
}
