/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): a reward video ad. The SDK is not here: it has no bidding token (null), no bid data loads a video, and showing one fails. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean showDialogOnSkip;
    private boolean useRewardCountdown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean showDialogOnSkip) {
        this.showDialogOnSkip = showDialogOnSkip;
    }

    public void setUseRewardCountdown(boolean useRewardCountdown) {
        this.useRewardCountdown = useRewardCountdown;
    }

    public String getBiddingToken() {
        return null;
    }

    public void setBiddingData(String biddingData) {
    }

    /** No video was loaded, so the listener hears that the ad failed. */
    public void show() {
        if (listener != null) {
            listener.onAdFailed("no ad loaded");
        }
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);
    }
}
