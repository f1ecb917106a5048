/*
 * Backs the fingerprint library's key-value storage with SharedPreferencesFactory and passes every
 * argument straight through. The three-argument set names no file; the four-argument set names one
 * with spName.
 */
package com.velreren.security.fp.fpAux2;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @Description : sp存储
 */
@SuppressWarnings({ "unused", "Convert2Lambda", "NullableProblems" })
public class FpSharedPrefs implements IFingerPrintSp {
	@Override
	public String get(Context context, String key, String defValue) {
		// Reads take no spName, so values written through the four-argument set are not read back
		// through this adapter.
		return SharedPreferencesFactory.get(context, key, defValue);
	}

	@Override
	public void set(Context context, String key, String value) {
		SharedPreferencesFactory.set(context, key, value);
	}

	@Override
	public void set(Context context, String spName, String key, String value) {
		SharedPreferencesFactory.set(context, spName, key, value);
	}
}
