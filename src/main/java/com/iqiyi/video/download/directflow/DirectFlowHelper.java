/*
 * Reads values owned by the main process and keeps a local copy in SharedPreferences, so the
 * downloader can still answer when the main process returns nothing. Each getter first loads the
 * cached value, then asks the main process. A usable answer is written to the cache only if it
 * differs, and is then returned. Otherwise the cached value is returned, defaulting to an empty
 * string or false. The broadcast helpers send bare action intents, and refreshFlowState only
 * triggers a request.
 */
package com.iqiyi.video.download.directflow;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.callback.CallbackActionUtils;
import org.teldetix.video.adapter.modules.ModuleApiProvider;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;

public class DirectFlowHelper {
    public static String getDeliverFlowType() {
        // The remote answer may be null or may carry a null sValue1; either case falls back to the
        // cache.
        DownloadExBean bean = CallbackActionUtils.getDeliverFlowType2();
        // The cached value is read on every call, even when the remote answer wins, because it is
        // needed for the change check below.
        String sptype = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", "");
        if (bean != null && bean.sValue1 != null) {
            DebugLog.log(
                "DirectFlowHelperInDownloader",
                new Object[] { "get deliver flow type on main process:", bean.sValue1 }
            );
            // Writing only on change avoids a preference write on each call. For example, with "a"
            // cached and "a" returned remotely the write is skipped, while a remote "b" replaces
            // the cached value.
            if (!bean.sValue1.equals(sptype)) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set deliver flow type to sp:", bean.sValue1 });
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", bean.sValue1);
            }
            return bean.sValue1;
        } else {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get deliver flow type from sp:", sptype });
            return sptype;
        }
    }

    public static String getDirectParams2() {
        // Same cache-through pattern as getDeliverFlowType, but the remote value comes from the
        // download module API instead of the callback utilities.
        DownloadExBean bean = ModuleApiProvider.getDownloadApi().getDirectParams();
        String sptype = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", "");
        if (bean != null && bean.sValue1 != null) {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get direct params from main process:", bean.sValue1 });
            if (!bean.sValue1.equals(sptype)) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set direct params to sp:", bean.sValue1 });
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", bean.sValue1);
            }
            return bean.sValue1;
        } else {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get direct params from sp:", sptype });
            return sptype;
        }
    }

    public static String getWifiToCellularToast() {
        // Same pattern again, with its own preference key, so this toast text is cached apart from
        // the other values.
        DownloadExBean bean = CallbackActionUtils.getDownloadToastOnWifiToCelluar();
        String sptype = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", "");
        if (bean != null && bean.sValue1 != null) {
            DebugLog.log(
                "DirectFlowHelperInDownloader",
                new Object[] { "get wifi to celluar toast on main process:", bean.sValue1 }
            );
            if (!bean.sValue1.equals(sptype)) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set wifi to celluar toast to sp:", bean.sValue1 });
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", bean.sValue1
                );
            }
            return bean.sValue1;
        } else {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get wifi to celluar toast from sp:", sptype });
            return sptype;
        }
    }

    public static String getTfStatus2() {
        // Remote value comes from the download module API, cached under its own key like
        // getDirectParams2.
        DownloadExBean bean = ModuleApiProvider.getDownloadApi().getTfStatus();
        String sptype = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_TF_STATUS", "");
        if (bean != null && bean.sValue1 != null) {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get tf-status params from main process:", bean.sValue1 });
            if (!bean.sValue1.equals(sptype)) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set tf-status params to sp:", bean.sValue1 });
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_TF_STATUS", bean.sValue1);
            }
            return bean.sValue1;
        } else {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get tf-status params from sp:", sptype });
            return sptype;
        }
    }

    public static boolean isTrafficValid() {
        // Here only the bean's presence decides the source, not a string field, so any non-null
        // bean is taken as the answer.
        DownloadExBean bean = CallbackActionUtils.isDirectFlowValid2();
        boolean spValid = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", false);
        if (bean != null) {
            // Only iValue equal to 1 means valid. A value of 0, 2 or any other number gives false,
            // and that false then replaces a cached true.
            boolean isValid = bean.iValue == 1;
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get direct flow valid  from main process:", isValid });
            if (isValid != spValid) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set direct flow valid  in sp:", isValid });
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", isValid);
            }
            return isValid;
        } else {
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get direct flow valid  from sp:", spValid });
            return spValid;
        }
    }

    public static boolean isTrafficValidActually() {
        // Kept apart from isTrafficValid: it uses its own callback and its own preference key, so
        // the two results can differ and are cached independently.
        DownloadExBean bean = CallbackActionUtils.isDirectFlowValidActually2();
        boolean spValid = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", false);
        if (bean != null) {
            boolean isValid = bean.iValue == 1;
            DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "get direct flow valid actually from main process:", isValid });
            if (isValid != spValid) {
                DebugLog.log("DirectFlowHelperInDownloader", new Object[] { "set direct flow valid actually in sp:", isValid });
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", isValid);
            }
            return isValid;
        } else {
            DebugLog.log(
                "DirectFlowHelperInDownloader",
                new Object[] { "get direct flow valid actually from sp:", spValid }
            );
            return spValid;
        }
    }

    public static void refreshFlowState() {
        // Triggers the request and returns at once with no result.
        CallbackActionUtils.requestCmccFlowPercent();
    }

    public static void sendFlowErrorBroadcast(Context context) {
        // A null context returns silently without sending anything.
        if (context == null) return;
        // The intent carries only an action, with no extras and no explicit component.
        Intent intent = new Intent();
        intent.setAction("action_com_iqiyi_flow_error");
        context.sendBroadcast(intent);
    }

    public static void sendTrafficExhaustBroadcast(Context context) {
        // Same null guard as sendFlowErrorBroadcast; nothing is sent without a context.
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("org.velreren.action.traffic.exhaust");
        context.sendBroadcast(intent);
    }
}
