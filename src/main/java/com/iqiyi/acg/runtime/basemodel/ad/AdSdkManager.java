/*
 * Keeps one shared ads client. init falls back to the application-wide context when passed null.
 * If that is null too, it logs an error and leaves the client unset. Otherwise it calls the SDK's
 * static log switch with false, initialises the SDK with the context and creates the client, so
 * getAdsClient returns null until an init gets past the context check.
 */
package com.iqiyi.acg.runtime.basemodel.ad;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.norvabex.ads.AdsClient;

public enum AdSdkManager {
    INSTANCE;

    private static final String TAG = AdSdkManager.class.getSimpleName();

    private AdsClient mAdsClient;

    public void init(Context context) {
        if (null == context) {
            context = AppGlobals.appContext;
        }
        if (null == context) {
            LogUtils.error(TAG, new Exception("context is null, init failed."));
            return;
        }

        AdsClient.SwitchCupidLog(false);
        AdsClient.initialise(context);
        mAdsClient = new AdsClient(DeviceInfo.getClientId(), "3.8.5", DeviceInfo.getDeviceId(), "");
    }

    public AdsClient getAdsClient() {
        return mAdsClient;
    }
}
