package com.iqiyi.acg.runtime.basemodel.ad;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.AdEvent;

import java.util.Map;

/**
 * The app's one door to the ad SDK's event reports: the ad views report an ad's events and its
 * play progress by ad id, and each goes to the SDK's client.
 */
public class AdManager {

    private static volatile AdManager sInstance;

    private final AdsClient mAdsClient = new AdsClient();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    public void onAdEvent(int adId, AdEvent event, Map<String, Object> properties) {
        mAdsClient.onAdEvent(adId, event, properties);
    }

    public void updateAdProgress(int adId, int progress) {
        mAdsClient.updateAdProgress(adId, progress);
    }
}
