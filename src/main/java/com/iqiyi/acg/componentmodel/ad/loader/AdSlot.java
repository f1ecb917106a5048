package com.iqiyi.acg.componentmodel.ad.loader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface AdSlot {

    /**
     * The container must not be null, per its annotation.
     */
    void bind(@NonNull ViewGroup adContainerView, AdBindCallback callback);

    void destroy();

    String getAdId();

    /** What the bound ad reports: shown, its video's start, stop and end, closed, clicked, failed, rendered. */
    interface AdBindCallback {
        void onAdShow();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdClose();

        void onAdClick();

        void onAdPlayError();

        void onRenderSuccess();
    }
}
