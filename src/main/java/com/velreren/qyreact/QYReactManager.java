package com.velreren.qyreact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactBizInfo;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.utils.QYReactChecker;
import com.velreren.qyreact.utils.QYReactPatchManager;

/**
 * The app's entry to React Native: the switches, the base bundle, preparing the comic pages' host
 * and opening a business's page on its React screen.
 */
public class QYReactManager {
    /** The comic pages' bundle in the assets, which every rncomic page runs. */
    private static final String RNCOMIC_BUNDLE = "assets://index.android.jsbundle";

    private QYReactManager() {
    }

    /** The main switch: off, no React page opens. */
    public static void enableGlobalSwitch(boolean enable) {
        QYReactChecker.initGlobalSwitch(enable);
    }

    /** A business's switch (a business without one is on). */
    public static void setBizSwitch(String bizId, boolean enable) {
        QYReactChecker.setBizSwitch(bizId, enable);
    }

    /** Puts the base bundle in place (from the assets when the files have none). */
    public static void checkBundle(Context context) {
        QYReactPatchManager.getInstance(context).checkBaseBundle(context);
    }

    /**
     * Makes the comic pages' host and starts its React context in the background, so that the
     * first page opens without the wait; nothing where the device cannot preload React Native.
     */
    public static void prepareHost(Activity activity) {
        if (activity == null || !QYReactChecker.isPreloadEnable(activity)) {
            return;
        }
        QYReactBizInfo bizInfo = new QYReactBizInfo(BizId.rncomic.name(), RNCOMIC_BUNDLE);
        if (QYReactEnv.createReactNativeHost(activity, bizInfo.toHostParams())) {
            QYReactHost host = QYReactEnv.getReactHostByBizId(BizId.rncomic.name());
            ReactInstanceManager manager = host.getReactInstanceManager();
            if (!manager.hasStartedCreatingInitialContext()) {
                manager.createReactContextInBackground();
            }
        }
    }

    public static void startBiz(Context context, Class<?> screen, QYReactBizInfo bizInfo, boolean newTask) {
        startBiz(context, screen, bizInfo, newTask, -1);
    }

    /**
     * Opens the business's page on the screen (a QYReactActivity): the Intent carries the host
     * arguments and the initial props. A requestCode of 0 or more asks the calling screen for the
     * page's result; outside a screen the page opens in a new task.
     */
    public static void startBiz(Context context, Class<?> screen, QYReactBizInfo bizInfo, boolean newTask, int requestCode) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(QYReactConstants.EXTRA_HOST_PARAMS, bizInfo.toHostParams());
        intent.putExtra(QYReactConstants.EXTRA_INIT_PROPS, bizInfo.getInitParams());
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
