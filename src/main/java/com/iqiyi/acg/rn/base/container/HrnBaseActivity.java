package com.iqiyi.acg.rn.base.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.iqiyi.acg.rn.ComicReactActivity;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactBizInfo;

import java.lang.ref.WeakReference;

/**
 * The comic pages' React Native screen: the rncomic business, its bundle in the app's assets and
 * the comic project's component, as the app's other comic React screens run it. A page's initial
 * props ("initprops") name the page to show (rootView). Events from the page reach handleEvent.
 */
public abstract class HrnBaseActivity extends ComicReactActivity {
    private static final String COMPONENT_NAME = "ComicAndroidProject";
    private static final String JS_BUNDLE_PATH = "assets://index.android.jsbundle";

    public static String getRnComponentName(Context context) {
        return COMPONENT_NAME;
    }

    public static String getBizId(Context context) {
        return BizId.rncomic.name();
    }

    public static String getJsBundlePath(Context context) {
        return JS_BUNDLE_PATH;
    }

    /**
     * Opens the page on clz with the given props. An empty bundlePath takes the app's bundle; the
     * debug lock keeps the page on that bundle (this app loads no bundle from a debug server).
     * Nothing opens once the context is gone.
     */
    public static void startSelf(WeakReference<Context> contextRef, Class<?> clz, Bundle data, String bundlePath,
                                 boolean debugLock, String bizId) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        QYReactManager.setBizSwitch(bizId, true);
        QYReactBizInfo bizInfo = new QYReactBizInfo(bizId,
                TextUtils.isEmpty(bundlePath) ? getJsBundlePath(context) : bundlePath);
        if (data != null) {
            bizInfo.setInitParams(data);
        }
        QYReactManager.startBiz(context, clz, bizInfo, false, -1);
    }

    /** The page's events; a screen that answers some overrides this. */
    @Override
    public void handleEvent(String eventName, ReadableMap params, Promise promise) {
    }
}
