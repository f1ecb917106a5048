/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

import android.view.View;

public interface IQyBanner {
    View getBannerView();

    void setBannerInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdComplete();

        void onAdPlayError();

        void onAdStart();

        void onAdStop();

        void onAdClick();

        void onAdClose();

        void onAdShow();

        void onRenderSuccess();
    }
}
