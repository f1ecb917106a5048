package com.velreren.baselib.utils.device.backend;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * What the server knows about this device model (foldable, low-end by the performance survey),
 * as the configuration stored it in the shared preferences.
 */
public final class DeviceBackendConfig {
    public static final String KEY_FOLDABLE = "device_backend_foldable";
    public static final String KEY_LOW_END_PERF_DOG = "device_backend_low_end_perfdog";

    private static final DeviceBackendConfig INSTANCE = new DeviceBackendConfig();

    private DeviceBackendConfig() {
    }

    public static DeviceBackendConfig getInstance() {
        return INSTANCE;
    }

    private static boolean read(String key) {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, key, false);
    }

    public boolean isFoldableDevice() {
        return read(KEY_FOLDABLE);
    }

    public boolean isLowEndByPerfDog() {
        return read(KEY_LOW_END_PERF_DOG);
    }
}
