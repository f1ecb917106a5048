/*
 * An ad slot that can also load its own ad with a context and reports success or failure through
 * AdLoadCallback.
 */
package com.iqiyi.acg.componentmodel.ad.loader;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AdLoader extends AdSlot {

    void load(@NonNull Context context, AdLoadCallback callback);

    /** Whether the ad loaded. */
    interface AdLoadCallback {
        void onSuccess();

        void onFail();
    }
}
