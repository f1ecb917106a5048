/*
 * Static getters and setters over PPPrefHelper's string store for three keys: a JSON file, its MD5
 * file and a random UUID. Each getter returns an empty string when nothing has been stored.
 */
package com.iqiyi.sdk.android.livechat.utils;

import android.content.Context;

import com.iqiyi.commom.sharepreference.PPPrefHelper;

public class PPPrefUtils {

    public static String getJSONFile(Context context) {
        return PPPrefHelper.getString(context, "jsonfile", "");
    }

    public static void setJSONFile(Context context, String jsonfile) {
        PPPrefHelper.putString(context, "jsonfile", jsonfile);
    }

    public static String getMd5file(Context context) {
        return PPPrefHelper.getString(context, "md5file", "");
    }

    public static void setMd5file(Context context, String md5) {
        PPPrefHelper.putString(context, "md5file", md5);
    }

    public static String getUUID(Context mContext) {
        return PPPrefHelper.getString(mContext, "RandomUUID", "");
    }

    /**
     * Overwrites any earlier UUID under the same key.
     */
    public static void setUUID(Context mContext, String RandomUUID) {
        PPPrefHelper.putString(mContext, "RandomUUID", RandomUUID);
    }
}
