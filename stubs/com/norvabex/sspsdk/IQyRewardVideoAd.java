/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.HashMap;

public interface IQyRewardVideoAd {
    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface IAdInteractionListener {
        void onAdClick();

        void onAdClose();

        void onAdNextShow();

        void onAdShow();

        void onRewardVerify(HashMap<String, Object> extra);

        void onVideoComplete();

        void onVideoError(int errorCode, String message);
    }
}
