package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last state the system reported for each storage path ("mount" / "unmount").
 */
public class StorageUtils {
    private static final Map<String, String> states = new HashMap<>();

    public static synchronized void onMediaStateChanged(String path, String state) {
        LogUtils.info("StorageUtils", path + " " + state);
        states.put(path, state);
    }
}
