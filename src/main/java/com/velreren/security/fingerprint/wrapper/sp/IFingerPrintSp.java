package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

/** Where the fingerprint library keeps its values (the fingerprint, its expiry, the device data). */
public interface IFingerPrintSp {
    String get(Context context, String key, String defValue);

    void set(Context context, String key, String value);

    void set(Context context, String spName, String key, String value);
}
