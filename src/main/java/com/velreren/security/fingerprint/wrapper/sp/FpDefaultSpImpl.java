package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

/** The library's own store: the values live in the "fingerprint" preferences file unless another file is named. */
class FpDefaultSpImpl implements IFingerPrintSp {
    private static final String DEFAULT_FILE = "fingerprint";

    @Override
    public String get(Context context, String key, String defValue) {
        return context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    @Override
    public void set(Context context, String key, String value) {
        set(context, DEFAULT_FILE, key, value);
    }

    @Override
    public void set(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
