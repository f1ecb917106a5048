/*
 * Stores string values in one of two private preference files, chosen by the isAd flag. On top of
 * that it builds a cached, self-expiring ad value and one-shot popup flags. Every accessor falls
 * back to the context held by QYPayManager when given null, and does nothing or returns null when
 * that is also null. Writes use commit, so they finish before the method returns.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.basepay.api.QYPayManager;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class SharedPreferencesUtil {
    /**
     * File for general payment flags; hasKey only ever looks here.
     */
    private static String prefName = "pay_sharepref";
    /**
     * File used whenever isAd is true.
     */
    private static String adPrefName = "default_sharePreference";


    /**
     * In-memory copy of the ad value and its save time in milliseconds, shared by all callers of
     * getLocalAdFv. It is reloaded from storage whenever either part is empty or zero.
     */
    private static String adFv2 = "";
    private static long timeStamp2 = 0L;

    public static String getLocalAdFv() {
        Context ctx = QYPayManager.getInstance().mContext;

        // Reloads from the ad file only when the cache is incomplete. A missing or unparsable
        // timestamp becomes 0.
        if (BaseCoreUtil.isEmpty(adFv2) || timeStamp2 == 0L) {
            adFv2 = get(ctx, "AD_CUPID_FV", null, true);
            timeStamp2 = ParseUtil.parseLong(get(ctx, "AD_CUPID_TIMESTAMP", "0", true), 0L);
        }

        if (!BaseCoreUtil.isEmpty(adFv2) && timeStamp2 != 0L) {
            long now = System.currentTimeMillis();
            // Counts whole days since the value was saved, truncated, so 2.9 days counts as 2 and
            // the value is kept.
            long diffDays = (now - timeStamp2) / 86400000L;
            /************** 缓存时长 **************/
            if (diffDays >= 3 || diffDays < 0) {
                // An age of three days or more, or a save time in the future, deletes both keys
                // and clears the cache, so the method returns null until a fresh value is saved.
                // For example, a value saved four days ago gives diffDays 4 and is removed.
                remove(ctx, "AD_CUPID_FV", true);
                remove(ctx, "AD_CUPID_TIMESTAMP", true);
                adFv2 = null;
                timeStamp2 = 0L;
            }
        }

        return adFv2;
    }

    /**
     * Returns false the first time and records the key at once, so every later call returns true.
     * hasShowFunAutoPop does the same with its own key.
     */
    public static boolean hasShowAutoPop(Context ctx) {
        boolean hasShow = false;
        if (hasKey(ctx, "HAS_SHOW_PAY_POP_FLAG_KEY")) {
            hasShow = true;
        } else {
            save(ctx, "HAS_SHOW_PAY_POP_FLAG_KEY", "yes", false);
        }

        return hasShow;
    }


    public static boolean hasShowFunAutoPop(Context ctx) {
        boolean hasShow = false;
        if (hasKey(ctx, "HAS_SHOW_FUN_PAY_POP_FLAG_KEY")) {
            hasShow = true;
        } else {
            save(ctx, "HAS_SHOW_FUN_PAY_POP_FLAG_KEY", "yes", false);
        }

        return hasShow;
    }

    public static boolean hasKey(Context ctx, String key) {
        if (ctx == null) {
            ctx = QYPayManager.getInstance().mContext;
        }
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);

            return sp.contains(key);
        }
        return false;
    }

    /**
     * Overwrites any existing value stored under key.
     */
    public static void save(Context ctx, String key, String value, boolean isAd) {
        if (ctx == null) {
            ctx = QYPayManager.getInstance().mContext;
        }
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(isAd ? adPrefName : prefName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String get(Context ctx, String key, String defValue, boolean isAd) {
        if (ctx == null) {
            ctx = QYPayManager.getInstance().mContext;
        }
        String value = null;
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(isAd ? adPrefName : prefName,
                    Context.MODE_PRIVATE);
            value = sp.getString(key, defValue);
        }
        return value;
    }

    /**
     * The boolean default is used as its text, "true" or "false", because the stored value is read
     * as a string.
     */
    public static String get(Context ctx, String key, boolean defValue, boolean isAd) {
        if (ctx == null) {
            ctx = QYPayManager.getInstance().mContext;
        }
        String value = null;
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(isAd ? adPrefName : prefName,
                    Context.MODE_PRIVATE);
            value = sp.getString(key, String.valueOf(defValue));
        }
        return value;
    }

    public static void remove(Context ctx, String key, boolean isAd) {
        if (ctx == null) {
            ctx = QYPayManager.getInstance().mContext;
        }
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(isAd ? adPrefName : prefName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
