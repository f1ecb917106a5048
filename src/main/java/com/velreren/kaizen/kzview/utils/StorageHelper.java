package com.velreren.kaizen.kzview.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the internal storage (the data folder).
 */
public class StorageHelper {
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    public long getAvailableSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public boolean hasEnoughSpace(long bytes) {
        return getAvailableSpace() >= bytes;
    }
}
