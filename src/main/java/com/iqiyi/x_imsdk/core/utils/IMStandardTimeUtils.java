/*
 * Keeps the offset between server time and the device clock in the common preferences, so
 * getStandardTime returns the device clock shifted by that offset. Until saveDiffTime runs, the
 * offset is 0.
 */
package com.iqiyi.x_imsdk.core.utils;

import android.content.Context;

import com.iqiyi.x_imsdk.core.http.ServerTimeAPI;
import com.iqiyi.x_imsdk.core.sp.IMSPCommon;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IMStandardTimeUtils {

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static void syncTimeDiff(Context context){
        ServerTimeAPI.syncServerTimeDiff(context);
    }

    public static long getStandardTime(Context context){
        return getDiffTimeFromLocal(context)+System.currentTimeMillis();
    }

    public static void saveDiffTime(Context context, long standardTime){
        // Example: server time 1000 received when the device reads 400 stores 600, and later
        // standard times add 600 to the device clock.
        IMSPCommon.getInstance().putLong(context, "com_standard_time_diff", standardTime - System.currentTimeMillis());
    }

    public static long getDiffTimeFromLocal(Context context){
        return IMSPCommon.getInstance().getLong(context, "com_standard_time_diff",0);
    }
}
