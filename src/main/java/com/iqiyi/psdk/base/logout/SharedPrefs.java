/*
 * Gives static, context-free access to two storage back ends, both bound to the SDK's application
 * context. Named preference files go through SharedPreferencesFactory, with the file chosen per
 * call by spName. A separate big-string file store goes through SPBigStringFileFactory and takes
 * no file name. The typed put and get methods do the real work, while the put, get, save, setValue
 * and file-style overloads only forward to them, and the two-argument forms fix the file to
 * DEFAULT_SP.
 */
package com.iqiyi.psdk.base.logout;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.PassportSdkFacade;

public class SharedPrefs
{
    /**
     * Reads synchronously from the big-string store, so the caller waits on the file read;
     * defValue is handed through as the fallback.
     */
    public static String getBigString(String key, String defValue)
    {
        return SPBigStringFileFactory.getInstance(PassportSdkFacade.getAppContext()).getKeySync(key, defValue);
    }

    public static void putString(String key, String value, String spName)
    {
        SharedPreferencesFactory.set(PassportSdkFacade.getAppContext(), key, value, spName);
    }

    /**
     * Writes synchronously to the big-string store; read such keys back with getBigString, not
     * getString, because they are not kept in any named preference file.
     */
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

    /**
     * Clears the key only in the named preference file; a value stored with putBigString under the
     * same key is untouched and needs removeBigStringAsync.
     */
    public static void remove(String key, String spName) {
        SharedPreferencesFactory.remove(PassportSdkFacade.getAppContext(), key, spName);

    }

    public static void removeBigStringAsync(String key) {
        SPBigStringFileFactory.getInstance(PassportSdkFacade.getAppContext()).removeKeyAsync(key);
    }



    /**
     * Each put overload picks its typed setter by the Java type of value, so put(key, 1, f) stores
     * an int and put(key, 1L, f) a long; read it back with the get overload of the same type.
     */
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

    /**
     * Overload choice follows defValue's type: get(key, 0, f) goes to getInt, so a value saved as
     * a long is reached only with a long default such as 0L.
     */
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

    /** The SDK's own preferences file: the forms without a file name read and write there. */
    private static final String DEFAULT_SP = "com.iqiyi.passportsdk.SharedPreferences";

    /**
     * Same as putString with DEFAULT_SP; get(key, defValue) and remove(key) below read and clear
     * that same file.
     */
    public static void save(String key, String value) {
        putString(key, value, DEFAULT_SP);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue, DEFAULT_SP);
    }

    public static void remove(String key) {
        remove(key, DEFAULT_SP);
    }

    public static void saveToFile(String key, String value, String spName) {
        putString(key, value, spName);
    }

    public static String getFromFile(String key, String defValue, String spName) {
        return getString(key, defValue, spName);
    }
}
