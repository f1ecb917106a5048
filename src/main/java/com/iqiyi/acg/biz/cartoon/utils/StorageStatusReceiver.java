/*
 * Clears the app cache through CacheManager when the system reports low device storage. A single
 * receiver instance, created lazily by a holder class, is registered for ACTION_DEVICE_STORAGE_LOW
 * by the static register method; on API 33 and above it is registered as not exported. The
 * unregister method swallows the exception thrown when the receiver was not registered.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.iqiyi.acg.cache.CacheManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;

public class StorageStatusReceiver extends BroadcastReceiver {

    public static void registerStorageStatusReceiver(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(StorageReceiverHolder.instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(StorageReceiverHolder.instance, intentFilter);
        }
    }

    public static void unregisterStorageStatusReceiver(@NonNull Context context) {
        try {
            context.unregisterReceiver(StorageReceiverHolder.instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            // Clears the cache with the application context from AppGlobals rather than the
            // context that delivered the broadcast.
            CacheManager.getInstance().clearCache(AppGlobals.appContext);
        }
    }

    private static class StorageReceiverHolder {
        private static final StorageStatusReceiver instance = new StorageStatusReceiver();
    }
}
