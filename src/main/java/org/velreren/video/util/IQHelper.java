package org.velreren.video.util;

import android.content.Context;

import org.velreren.video.DeviceId;

/**
 * The device id's state that the id requests read.
 */
public class IQHelper {

    /** Whether the local qiyi id is to be made anew (the cloud's order or the host's). */
    public static boolean isNeedRefreshQyid(Context context) {
        return DeviceId.isNeedRefreshQyid(context);
    }
}
