package com.iqiyi.acg.componentmodel.ad;

import android.view.ViewGroup;

/**
 * An ad that a page puts into one of its containers: attach adds it (only when it has an ad to
 * show), detach takes it out again.
 */
public interface AdView {
    boolean hasValidData();

    boolean attach(ViewGroup parent, int index);

    void detach(ViewGroup parent);

    void setOnADCallback(ADCallback callback);

    void setVisibility(int visibility);

    /**
     * Told when the ad is clicked, closed and shown. The ad views report through onADClick,
     * onADClose and onADLoaded, which reach the page's onAdClick, onAdClose and onAdShow.
     */
    interface ADCallback {
        void onAdClick();

        void onAdClose();

        void onAdShow();

        default void onADClick() {
            onAdClick();
        }

        default void onADClose() {
            onAdClose();
        }

        default void onADLoaded() {
            onAdShow();
        }
    }
}
