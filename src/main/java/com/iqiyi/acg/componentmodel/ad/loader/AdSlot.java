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

    interface AdBindCallback {

    }
}
