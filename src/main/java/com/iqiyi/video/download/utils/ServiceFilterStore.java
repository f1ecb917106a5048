package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The download service's filter of services (which download services the server lets run),
 * kept in the app's preferences; "nofilter" until one is saved.
 */
public final class ServiceFilterStore {

    private static final String KEY_SERVICE_FILTER = "KEY_DOWNLOAD_SERVICE_FILTER";
    private static final ServiceFilterStore INSTANCE = new ServiceFilterStore();

    private ServiceFilterStore() {
    }

    public static ServiceFilterStore getInstance() {
        return INSTANCE;
    }

    public String getServiceFilter(Context context) {
        return SharedPreferencesFactory.get(context, KEY_SERVICE_FILTER, "nofilter");
    }

    public void saveServiceFilter(Context context, String filter) {
        SharedPreferencesFactory.set(context, KEY_SERVICE_FILTER, filter);
    }
}
