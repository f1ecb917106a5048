/*
 * Loads a rewarded video through the ad SDK and shows it as soon as it loads. loadRewardVideo
 * builds a portrait, muted slot and requests the ad from a new native instance. On success it
 * installs an interaction listener that logs each event and forwards it to RewardVideoCallback,
 * then shows the ad; a load failure goes to RewardErrorCallback instead.
 */
package com.iqiyi.acg.adcomponent.reward;

import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.adcomponent.AdSdkManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;

public class RewardVideoLoader {
    private static volatile RewardVideoLoader instance;

    /**
     * Creates the instance on the first call. The whole check runs under the class lock, so
     * concurrent callers get the same object.
     */
    public static RewardVideoLoader getInstance() {
        synchronized (RewardVideoLoader.class) {
            if (instance == null) {
                synchronized (RewardVideoLoader.class) {
                    if (instance == null) {
                        instance = new RewardVideoLoader();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Each call creates a fresh native ad object and slot, with nothing cached between calls, so
     * every call makes a new load request.
     */
    public void loadRewardVideo(Context mContext, RewardVideoCallback videoCallback, RewardErrorCallback errorCallback) {
        IQYNative iqyNative = AdSdkManager.INSTANCE.createAdNative(mContext);
        // Slot settings fix the ad to portrait orientation, start it muted and stop landing-page
        // downloads from starting on their own.
        QyAdSlot qyAdSlot = QyAdSlot.newQyAwardAdSlot()
                .codeId("651")
                .rewardVideoAdOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setAutoDownloadInLandingPage(false)
                .isMute(true)
                .setAvailableTimes(3)
                .build();
        iqyNative.loadRewardVideoAd(qyAdSlot, new IQYNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // Only load failures reach errorCallback; failures during playback go to
                // videoCallback.onVideoError.
                errorCallback.onLoadError(errorCode, msg);
            }

            @Override
            public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
                AcgLog2.verboseObject("ssp_onRewardVideoAdLoad success");
                // The listener is installed before showRewardVideoAd, so events from the shown ad
                // reach it.
                iQyRewardVideoAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        AcgLog2.verboseObject("ssp_onAdClick");
                        videoCallback.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        AcgLog2.verboseObject("ssp_onAdClose");
                        videoCallback.onAdClose();
                    }

                    @Override
                    public void onAdNextShow() {
                        AcgLog2.verboseObject("ssp_onAdNextShow");
                        videoCallback.onAdNextShow();
                    }

                    @Override
                    public void onAdShow() {
                        AcgLog2.verboseObject("ssp_onAdShow");
                        videoCallback.onAdShow();
                    }

                    @Override
                    public void onRewardVerify(HashMap<String, Object> hashMap) {
                        AcgLog2.verboseObject("ssp_onRewardVerify");
                        videoCallback.onRewardVerify(hashMap);
                    }

                    @Override
                    public void onVideoComplete() {
                        AcgLog2.verboseObject("ssp_onVideoComplete");
                        videoCallback.onVideoComplete();
                    }

                    @Override
                    public void onVideoError(int errorCode, String msg) {
                        AcgLog2.verboseObject("ssp_onVideoError");
                        // The callback interface takes only the code, so msg is not passed on.
                        videoCallback.onVideoError(errorCode);
                    }
                });
                // The ad is shown on the activity that ActivityStackManager returns, not on
                // mContext.
                iQyRewardVideoAd.showRewardVideoAd(ActivityStackManager.getBoostFlutterActivity());
            }
        });
    }

    /**
     * Receives the SDK's code and message when loading fails, before anything is shown.
     */
    public interface RewardErrorCallback {
        void onLoadError(int errorCode, String msg);
    }

    /**
     * Mirrors the SDK's interaction events one to one; each method is called after its event is
     * logged.
     */
    public interface RewardVideoCallback {
        void onAdClick();

        void onAdClose();

        void onAdNextShow();

        void onAdShow();

        void onRewardVerify(HashMap<String, Object> hashMap);

        void onVideoComplete();

        void onVideoError(int errorCode);
    }
}
