/*
 * Backs the fingerprint library's key-value storage with SharedPreferencesFactory, forwarding
 * every argument unchanged. The four-argument set passes its extra string straight through, so its
 * meaning is whatever SharedPreferencesFactory gives it.
 */
package com.iqiyi.muses.statistics.impl;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FingerPrintSpImpl implements IFingerPrintSp {
    @Override
    public String get(Context context, String str, String str2) {
        return SharedPreferencesFactory.get(context, str, str2);
    }

    @Override
    public void set(Context context, String str, String str2) {
        SharedPreferencesFactory.set(context, str, str2);
    }

    @Override
    public void set(Context context, String str, String str2, String str3) {
        SharedPreferencesFactory.set(context, str, str2, str3);
    }
}
