/*
 * Lazily caches device identifiers in static strings. Each getter asks its source (QyContext, or
 * DeviceIdUtil for the channel value) only while its cached string is null or empty, then returns
 * the cached value. An empty or null result is therefore fetched again on the next call. The
 * getters share no state with one another. Only the OAID getter catches a Throwable from its
 * source; it then returns whatever the cache already held.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;

import org.velreren.context.QyContext;

public class DeviceIds {
    private static String channel = "";
    private static String qiyiIdV2 = "";
    private static String baseIqid = "";
    private static String oaid = "";

    public static String getBaseIqid(@NonNull Context context) {
        if (TextUtils.isEmpty(baseIqid)) {
            baseIqid = QyContext.getBaseIQID(context);
        }
        return baseIqid;
    }

    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(oaid)) {
            try {
                oaid = QyContext.getOAID(context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return oaid;
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceIdUtil.getDeviceId(context);
        }
        return channel;
    }

    public static String getQiyiIdV2(Context context) {
        if (TextUtils.isEmpty(qiyiIdV2)) {
            qiyiIdV2 = QyContext.getQiyiIdV2(context);
        }
        return qiyiIdV2;
    }

}
