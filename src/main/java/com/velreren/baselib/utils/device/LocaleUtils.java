/*
 * Resolves the device locale and answers whether it is Traditional Chinese or which country it
 * names. The first loadLocale call caches a language-and-country copy in currentLocale. It also
 * registers, once per process on the application context, a receiver for ACTION_LOCALE_CHANGED
 * that refreshes currentLocale and currentLanguage. getLocale, getCountry and isTraditionalChinese
 * all read through that cache, so later system changes reach them only through the receiver.
 */
package com.velreren.baselib.utils.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 用于判断当前系统语言为简体中文或者繁体中文
 * 用于提供便于设置语言时候创建locale
 */
public class LocaleUtils {
    private static final String TAG = "LocaleUtils";

    /**
     * Keeps only language and country, so a script or variant is dropped; for example, zh-Hant-TW
     * is cached as zh_TW.
     */
    private static Locale currentLocale;

    /**
     * Written only by the receiver, so it stays empty until the first locale-change broadcast
     * arrives after registration.
     */
    public static String currentLanguage = "";

    private static class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                return;
            }
            Locale locale = getSystemLocale(context);
            if (locale != null) {
                currentLanguage = locale.getLanguage();
                currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
            }
        }
    }

    public static String getCountry(Context context) {
        return getCountryOrDefault(context, "");
    }

    public static Locale getLocale(Context context) {
        return loadLocale(context);
    }

    public static Locale getSystemLocale(@NonNull Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            if (localeList != null && !localeList.isEmpty()) {
                // The first entry of the default list is the user's most preferred locale.
                locale = localeList.get(0);
                DebugLog.log(TAG, "get locale from default locale list");
            } else {
                locale = Locale.getDefault();
                DebugLog.log(TAG, "get locale from default locale above N");
            }
        } else {
            locale = Locale.getDefault();
            DebugLog.log(TAG, "get locale from default locale below N");
        }
        if (locale == null) {
            // The configuration is consulted only when neither default source produced a locale.
            locale = getConfigLocale(context);
        }
        return locale;
    }

    public static Locale loadLocale(@NonNull Context context) {
        // Once cached, this value is returned without reading the system again.
        if (currentLocale != null) {
            return currentLocale;
        }
        Locale locale = getSystemLocale(context);
        if (locale != null) {
            locale.getLanguage();
            currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
        }
        // The receiver is attempted even when no locale was found, and only one registration
        // succeeds per process.
        registerLocaleReceiver(context);
        // The first call returns the full system locale, while later calls return the stripped
        // copy, so a script or variant appears only on that first result.
        return locale;
    }

    public static boolean isTraditionalChinese(Context context) {
        boolean languageCondition = false;
        boolean countryCondition = false;
        boolean isTraditional = false;
        Locale locale = getLocale(context);
        if (locale != null) {
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                languageCondition = language.equalsIgnoreCase("zh");
                DebugLog.log(TAG, "isTraditional language:", language);
            }
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                boolean isTW = country.equalsIgnoreCase("TW");
                boolean isHK = country.equalsIgnoreCase("HK");
                boolean isMO = country.equalsIgnoreCase("MO");
                DebugLog.log(TAG, "isTW:", isTW);
                DebugLog.log(TAG, "isHK:", isHK);
                DebugLog.log(TAG, "isMo:", isMO);
                DebugLog.log(TAG, "isTraditional country:", country);
                if (isTW || isHK || isMO) {
                    countryCondition = true;
                }
            }
        }
        // Both conditions must hold: zh_TW, zh_HK and zh_MO give true, while zh_CN and en_HK give
        // false.
        if (languageCondition && countryCondition) {
            isTraditional = true;
        }
        DebugLog.log(TAG, "languageCondition:", languageCondition);
        DebugLog.log(TAG, "countryCondition:", countryCondition);
        DebugLog.log(TAG, "isTraditional:", isTraditional);
        return isTraditional;
    }

    private static volatile boolean localeInitialized = false;

    private static void registerLocaleReceiver(Context context) {
        if (localeInitialized) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        LocaleChangeReceiver receiver = new LocaleChangeReceiver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The flag exists from API 33. Keeping the receiver unexported still lets it
                // receive system broadcasts such as a locale change.
                context.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, intentFilter);
            }
            localeInitialized = true;
        } catch (IllegalArgumentException e) {
            // Failure leaves the flag false, so the next uncached loadLocale call retries the
            // registration.
            localeInitialized = false;
        } catch (RuntimeException e) {
            localeInitialized = false;
        }
    }

    public static Locale getConfigLocale(@NonNull Context context) {
        Locale locale = null;
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = configuration.getLocales();
                if (localeList != null && !localeList.isEmpty()) {
                    locale = localeList.get(0);
                    DebugLog.log(TAG, "get locale from configuration local list");
                } else {
                    locale = configuration.locale;
                    DebugLog.log(TAG, "get locale from configuration local above N");
                }
            } else {
                locale = configuration.locale;
                DebugLog.log(TAG, "get locale from configuration local below N");
            }
        }
        return locale;
    }

    public static String getCountryOrDefault(Context context, String defaultVal) {
        String country = defaultVal;
        Locale locale = getLocale(context);
        if (locale != null) {
            // Once a locale exists, its country is returned even when empty, so defaultVal applies
            // only when no locale was found.
            country = locale.getCountry();
        }
        DebugLog.log(TAG, "getCountry:", country);
        return country;
    }
}
