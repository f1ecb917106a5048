package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The app's own clients keep the kernel info in the app's default preferences.
 */
public class QYKernelInfoRepositor implements IKernelInfoRepository {

    @Override
    public String get(Context context, String key, String defaultValue) {
        return SharedPreferencesFactory.get(context, key, defaultValue);
    }

    @Override
    public void put(Context context, String key, String value, boolean commit) {
        SharedPreferencesFactory.set(context, key, value, commit);
    }
}
