/*
 * Wraps a UnifiedInterstitialAD as a UnionAdController that shows as a popup window over the given
 * activity. An InterstitialListener passed to the ad holds the show listener. show reports an
 * invalid ad to that listener as error -999, and destroy releases the SDK ad.
 */
package com.norvabex.unionsdk.gdt;

import android.app.Activity;
import android.content.Context;

import com.norvabex.unionsdk.UnionAdRequest;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.util.concurrent.atomic.AtomicBoolean;

class UnifiedInterstitialLoader extends BaseAdLoader {

    private final UnifiedInterstitialAD interstitialAd;
    private final InterstitialListener listener;

    UnifiedInterstitialLoader(Context context, UnionAdRequest adRequest) {
        listener = new InterstitialListener();
        // The context must be an Activity. Any other context throws ClassCastException here, which
        // escapes NativeAdLoader.loadAd before any callback runs.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, adRequest.getSlotId(),
                this.listener, null, adRequest.getExtra());
    }

    @Override
    void loadAd(AdLoadCallback listener) {
        synchronized (this) {
            this.listener.onLoadResult(listener);
            interstitialAd.loadAD();
        }
    }

    @Override
    public void destroy() {
        interstitialAd.destroy();
    }

    @Override
    public void setShowListener(ShowListener listener) {
        this.listener.setCallback(listener);
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd.isValid()) {
            interstitialAd.showAsPopupWindow(activity);
        } else {
            listener.handleError(-999, "ad is invalid when show");
        }
    }


    static class InterstitialListener implements UnifiedInterstitialADListener {

        private final AtomicBoolean shown = new AtomicBoolean(false);

        private volatile ShowListener callback;

        void onLoadResult(AdLoadCallback listener) {

        }

        /**
         * Once the listener has seen a show, the callback set earlier is told onAdShow before the
         * new one replaces it.
         */
        void setCallback(ShowListener callback) {
            if (shown.get()) {
                this.callback.onAdShow();
            }
            this.callback = callback;
        }

        /**
         * Errors that arrive before any show listener is set are dropped.
         */
        void handleError(int errorCode, String message) {
            if (callback != null) {
                callback.onVideoError(errorCode, message);
            }
        }
    }

}
