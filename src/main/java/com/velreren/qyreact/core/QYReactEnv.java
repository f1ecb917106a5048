package com.velreren.qyreact.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JSExceptionHandler;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The React hosts of the businesses, one per business id, and the exception handler they use.
 */
public class QYReactEnv {
    private static final Map<String, QYReactHost> sHosts = new ConcurrentHashMap<>();
    private static JSExceptionHandler sExceptionHandler;

    private QYReactEnv() {
    }

    public static void setExceptionHandler(JSExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public static JSExceptionHandler getExceptionHandler() {
        return sExceptionHandler;
    }

    /**
     * Makes the business's host for its bundle, or keeps the one it has for the same bundle, and
     * makes it the current host (QYReactHost.get). False without a business id or an application.
     */
    public static boolean createReactNativeHost(Context context, HostParamsParcel params) {
        if (params == null || TextUtils.isEmpty(params.getBizId())) {
            return false;
        }
        Application application = QYReactHost.getApp();
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }
        if (application == null) {
            return false;
        }
        QYReactHost host = sHosts.get(params.getBizId());
        if (host == null || !TextUtils.equals(host.getBundlePath(), params.getBundlePath())) {
            if (host != null) {
                host.clear();
            }
            host = new QYReactHost(application, params.getBizId(), params.getBundlePath(), params.getDebugMode());
            sHosts.put(params.getBizId(), host);
        }
        QYReactHost.setCurrent(host);
        return true;
    }

    /** The business's host, or null when none was made. */
    public static QYReactHost getReactHostByBizId(String bizId) {
        return bizId == null ? null : sHosts.get(bizId);
    }

    /** Whether the host runs a React instance whose context is ready. */
    public static boolean isActive(ReactNativeHost host) {
        return host != null && host.hasInstance()
                && host.getReactInstanceManager().getCurrentReactContext() != null;
    }
}
