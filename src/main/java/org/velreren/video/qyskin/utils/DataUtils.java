/*
 * Reads and writes string values by key in the shared skin store, passing the caller's default
 * straight through when reading.
 */
package org.velreren.video.qyskin.utils;

import com.iqiyi.datastorage.DataStorage;

public class DataUtils {
    private DataUtils() {
    }

    public static String getDataFromSP(String key, String defaultValue) {
        return DataStorage.get(SkinStorageUtils.SKIN_SP_NAME).getString(key, defaultValue);
    }

    public static void saveDataToSP(String key, String value) {
        DataStorage.get(SkinStorageUtils.SKIN_SP_NAME).put(key, value);
    }
}
