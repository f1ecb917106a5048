/*
 * Reads and writes string values in two SharedPreferences files, chosen by isDefaultStorage, and
 * falls back to the PayManager context when none is passed. Two values are also cached in static
 * fields together with a saved timestamp. Each cached value is removed from memory and storage
 * once it is three days old. Writes and removals use commit, so they finish on the calling thread
 * before returning. Booleans are read back from string values.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class PrefsUtil {

    /**
     * isDefaultStorage true selects this file; false selects the pay file.
     */
    private static String defaultPrefName = "default_sharePreference";
    private static String payPrefName = "pay_sharepref";

    /**
     * In-memory copies of two stored values and their save times. An empty value or a zero time
     * makes the getter reload both from default storage.
     */
    private static String cachedAdFv = "";
    private static long cachedAdTimestamp = 0L;
    private static String cachedVipFc ="";
    private static long cachedVipFcTimestamp =0L;

    public static String getAdCupidFv() {
        Context context = PayManager.getInstance().context;
        // The reload runs on every call while nothing usable is cached, so a missing key costs a
        // storage read each time.
        if(StringUtils2.isEmpty(cachedAdFv)||cachedAdTimestamp==0L) {
            cachedAdFv = getString2(context, "AD_CUPID_FV", null, true);
            cachedAdTimestamp = ParseUtil.parseLong(getString2(context, "AD_CUPID_TIMESTAMP", "0", true), 0L);
        }
        if(!StringUtils2.isEmpty(cachedAdFv)&&cachedAdTimestamp!=0L) {
            // Counts whole days since the save, rounded toward zero: 80 hours gives 3 and expires
            // the value, while 71 hours gives 2. A negative result, from a save time in the
            // future, also expires it.
            long day= (long) ((System.currentTimeMillis()-cachedAdTimestamp)/(1000d*60d*60d*24d));
            if(day>=3||day<0) {
                remove(context,"AD_CUPID_FV",true);
                remove(context,"AD_CUPID_TIMESTAMP",true);
                // Both keys and both cached fields are cleared together, so the next call reloads
                // and finds nothing.
                cachedAdFv=null;
                cachedAdTimestamp=0L;
            }
        }
        return cachedAdFv;
    }

    /**
     * Applies the same caching, reload and three-day expiry as getAdCupidFv to the VIP_FC keys.
     */
    public static String getVipFc() {
        Context context = PayManager.getInstance().context;
        if(StringUtils2.isEmpty(cachedVipFc)||cachedVipFcTimestamp==0L) {
            cachedVipFc = getString2(context, "VIP_FC", null, true);
            cachedVipFcTimestamp = ParseUtil.parseLong(getString2(context, "VIP_FC_TIMESTAMP", "0", true), 0L);
        }
        if(!StringUtils2.isEmpty(cachedVipFc)&&cachedVipFcTimestamp!=0L) {
            long day= (long) ((System.currentTimeMillis()-cachedVipFcTimestamp)/(1000d*60d*60d*24d));
            if(day>=3||day<0) {
                remove(context,"VIP_FC",true);
                remove(context,"VIP_FC_TIMESTAMP",true);
                cachedVipFc=null;
                cachedVipFcTimestamp=0L;
            }
        }
        return cachedVipFc;
    }



    public static boolean isElderMode(Context context) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        // Reads from a separate font file. Only the string "1" counts as on, and a missing key
        // defaults to "0".
        String mode = context.getSharedPreferences("font", Context.MODE_PRIVATE).getString("SP_KEY_SETTING_ELDER_MODE", String.valueOf(0));
        if (!StringUtils2.isEmpty(mode) && "1".equalsIgnoreCase(mode)) {
            return true;
        }
        return false;
    }

    public static boolean isYouthModeOpen(Context context) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        return getBoolean(context, "KEY_YOUTH_MODEL_IS_OPEN", false, true);
    }

    /**
     * Does nothing when neither the passed context nor the PayManager context is available.
     */
    public static void putString(Context context, String key, String value, boolean isDefaultStorage) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        if (context != null) {
            String prefName = isDefaultStorage ? defaultPrefName : payPrefName;
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static boolean containsKey(Context context, String key) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        if (context == null) {
            return false;
        }
        // Checks only the pay file, never the default one.
        SharedPreferences sp = context.getSharedPreferences(payPrefName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static String getString2(Context context, String key, String defValue, boolean isDefaultStorage) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        String prefName = payPrefName;
        if (isDefaultStorage) {
            prefName = defaultPrefName;
        }
        // Without any context this returns null, not defValue.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        } else {
            return null;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, boolean isDefaultStorage) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        if (context != null) {
            String prefName = isDefaultStorage ? defaultPrefName : payPrefName;
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // The default is turned into a string so that a missing key still yields defValue. Any
            // stored text other than "true", in any case, gives false.
            String result = sp.getString(key, String.valueOf(defValue));
            if (!StringUtils2.isEmpty(result) && "true".equalsIgnoreCase(result)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void remove(Context context, String key, boolean isDefaultStorage) {
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        if (context != null) {
            String prefName = isDefaultStorage ? defaultPrefName : payPrefName;
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        }
    }
}
