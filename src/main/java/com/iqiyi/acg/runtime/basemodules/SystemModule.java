/*
 * Wraps the platform system API and SharedPreferences string storage behind one object, with
 * paired method names that forward to the same behavior: getSP/getString, setSP/putString,
 * isNetAvailable/isNetworkAvailable and getCache/getCacheDir. The system API is initialized with
 * the Context in the constructor, and the static helpers compare the running SDK level.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ISystem;
import com.iqiyi.acg.api.SharedPreferencesHelper;

import java.io.File;

public class SystemModule {

    private ISystem mISystem = AcgApiFactory.getSystemApi();
    private SharedPreferencesHelper mSPHelper;

    public SystemModule(Context context) {
        mISystem.onCreate(context);
        mSPHelper = SharedPreferencesHelper.getInstance(context.getApplicationContext());
    }

    public File getCache() {
        return mISystem.getCache();
    }

    public boolean isNetAvailable() {
        return mISystem.isNetworkAvailable();
    }

    public String getSP(String key, String defValue) {
        return getString(key, defValue);
    }

    public void setSP(String key, String value) {
        getSPHelper().putStringValue(key, value);
    }

    public String getString(String key, String defValue) {
        String value = getSPHelper().getStringValue(key);
        // A null stored value returns defValue, while an empty string is returned as stored.
        return value == null ? defValue : value;
    }

    public void putString(String key, String value) {
        setSP(key, value);
    }

    public boolean isNetworkAvailable() {
        return isNetAvailable();
    }

    public File getCacheDir() {
        return getCache();
    }

    private SharedPreferencesHelper getSPHelper() {
        return mSPHelper;
    }
    
    /**
     * The checkUpper helpers are inclusive: KITKAT is API 19, LOLLIPOP is 21 and M is 23.
     */
    public static boolean checkUpperKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean checkUpperLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean checkUpperM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Unlike the others this is an exact match, true only on API 26 and not on later releases.
     */
    public static boolean checkIsO() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

}
