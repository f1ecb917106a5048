package com.iqiyi.psdk.base.logout;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.PassportSdkFacade;

public class SharedPrefs
{
    public static String getBigString(String key, String defValue)
    {
        return SPBigStringFileFactory.getInstance(PassportSdkFacade.getAppContext()).getKeySync(key, defValue);
    }

    public static void putString(String key, String value, String spName)
    {
        SharedPreferencesFactory.set(PassportSdkFacade.getAppContext(), key, value, spName);
    }

    public static void putBigString(String key, String value)
    {
        SPBigStringFileFactory.getInstance(PassportSdkFacade.getAppContext()).addKeySync(key, value);
    }

    public static String getString(String key, String defValue, String spName)
    {
        return SharedPreferencesFactory.get(PassportSdkFacade.getAppContext(), key, defValue, spName);
    }

    public static void putInt(String key, int value, String spName)
    {
        SharedPreferencesFactory.set(PassportSdkFacade.getAppContext(), key, value, spName);
    }

    public static int getInt(String key, int defValue, String spName)
    {
        return SharedPreferencesFactory.get(PassportSdkFacade.getAppContext(), key, defValue, spName);
    }

    public static void putBoolean(String key, boolean value, String spName)
    {
        SharedPreferencesFactory.set(PassportSdkFacade.getAppContext(), key, value, spName);
    }

    public static boolean getBoolean(String key, boolean defValue, String spName)
    {
        return SharedPreferencesFactory.get(PassportSdkFacade.getAppContext(), key, defValue, spName);
    }

    public static void putLong(String key, long value, String spName)
    {
        SharedPreferencesFactory.set(PassportSdkFacade.getAppContext(), key, value, spName);
    }

    public static long getLong(String key, long defValue, String spName)
    {
        return SharedPreferencesFactory.get(PassportSdkFacade.getAppContext(), key, defValue, spName);
    }

    public static void remove(String key, String spName) {
        SharedPreferencesFactory.remove(PassportSdkFacade.getAppContext(), key, spName);

    }

    public static void removeBigStringAsync(String key) {
        SPBigStringFileFactory.getInstance(PassportSdkFacade.getAppContext()).removeKeyAsync(key);
    }



    public static void put(String key, String value, String spName) {
        putString(key, value, spName);
    }

    public static void put(String key, boolean value, String spName) {
        putBoolean(key, value, spName);
    }

    public static void put(String key, int value, String spName) {
        putInt(key, value, spName);
    }

    public static void put(String key, long value, String spName) {
        putLong(key, value, spName);
    }

    public static void saveString(String key, String value, String spName) {
        putString(key, value, spName);
    }

    public static String get(String key, String defValue, String spName) {
        return getString(key, defValue, spName);
    }

    public static boolean get(String key, boolean defValue, String spName) {
        return getBoolean(key, defValue, spName);
    }

    public static int get(String key, int defValue, String spName) {
        return getInt(key, defValue, spName);
    }

    public static long get(String key, long defValue, String spName) {
        return getLong(key, defValue, spName);
    }

    public static String getValue(String key, String defValue, String spName) {
        return getString(key, defValue, spName);
    }

    public static void setValue(String key, String value, String spName) {
        putString(key, value, spName);
    }
}
