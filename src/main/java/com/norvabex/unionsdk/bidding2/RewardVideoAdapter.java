/*
 * Wraps one Baidu RewardVideoAd per slot and serves as both its token source and the controller
 * handed to callers. BiddingManager creates it when a token is requested. BiddingAdapter then
 * passes the formatted token to setBiddingData, and show plays the ad. SDK events are forwarded to
 * the ShowListener set by the caller and are dropped while none is set. destroy clears the ad and
 * listener and removes this adapter from the manager's cache.
 */
package com.norvabex.unionsdk.bidding2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.norvabex.unionsdk.UnionAdController;
import com.norvabex.unionsdk.UnionAdRequest;

class RewardVideoAdapter implements UnionAdController,
        TokenProvider, RewardVideoAd.RewardVideoAdListener {
    /**
     * Set to null by destroy. After that, show reports an error and setBiddingData fails with
     * "init_ad_nil".
     */
    private RewardVideoAd rewardVideoAd;

    private ShowListener listener;

    private final String adPlaceId;

    RewardVideoAdapter(Context context, UnionAdRequest request) {
        adPlaceId = request.getSlotId();

        // Passes this object as the SDK listener, so ad events arrive through the callback methods
        // below.
        rewardVideoAd = new RewardVideoAd(context, adPlaceId, this);
        rewardVideoAd.setShowDialogOnSkip(true);
        rewardVideoAd.setUseRewardCountdown(true);
    }

    @Override
    public void setShowListener(ShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Removing from the cache first keeps findProvider from handing out this adapter once it
        // is destroyed.
        BiddingManager.getInstance().removeProvider(adPlaceId);
        rewardVideoAd = null;
        listener = null;
    }

    @Override
    public String getToken() {
        return rewardVideoAd.getBiddingToken();
    }

    @Override
    public void show(Activity context) {
        // A destroyed ad is reported to the listener as a video error with code 0. Nothing happens
        // if no listener is set.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        } else if (listener != null) {
            listener.onVideoError(0, "Ad is empty when showing");
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdFailed(String s) {
        if (listener != null) {
            // SDK load or play failures reach the listener as video errors with code -999 and the
            // SDK's message.
            listener.onVideoError(-999, s);
        }
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void playCompletion() {
        if (listener != null) {
            listener.onAdVideoBarComplete();
        }
    }

    @Override
    public void onAdClose(float v) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onAdSkip(float v) {
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    /**
     * Fails at once with "init_ad_nil" if the adapter was destroyed. Otherwise it passes the token
     * to the SDK ad.
     */
    public void setBiddingData(String originalToken, ResultCallback resultCallback) {
        if(rewardVideoAd == null) {
            resultCallback.onResult(false, "init_ad_nil");
            return;
        }
        rewardVideoAd.setBiddingData(originalToken);
        Log.d("cupid_union", "setBiddingData end");
    }
}
