/*
 * Reads, writes and removes string values in one SharedPreferences file named qiyi_upload_pref
 * through SharedPreferencesFactory. Access goes through a lazily created single instance, and
 * every method does nothing useful when the Context is null.
 */
package com.iqiyi.sdk.cloud.upload.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class UploadSP {

    /**
     * Holder idiom: the instance is created when getInstance() first touches Holder, and JVM class
     * initialization guarantees this happens once, even across threads.
     */
    private static class Holder {
        private static UploadSP instance = new UploadSP();
    }

    public static UploadSP getInstance() {
        return Holder.instance;
    }

    public String getString(Context context, String key, String defValue) {
        // With no Context the store cannot be reached, so the caller's default is returned
        // unchanged.
        if (context == null) {
            return defValue;
        }
        return SharedPreferencesFactory.get(context, key, defValue, "qiyi_upload_pref");
    }

    public void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // A null value is stored as "". A later getString then returns "" rather than the default.
        if (value == null) {
            value = "";
        }
        SharedPreferencesFactory.set(context, key, value, "qiyi_upload_pref");
    }

    public void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.remove(context, key, "qiyi_upload_pref");
    }
}
