/*
 * Reads a stored value and its saved timestamp from shared preferences and returns the value, or
 * an empty string once it has expired, in which case both entries are deleted.
 */
package com.iqiyi.webview.util;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CupidFrequency {
    public static String getCupidFv() {
        Context context = QyContext.getAppContext();
        String cupidFv = SharedPreferencesFactory.get(context, "AD_CUPID_FV", "");
        long timestamp = SharedPreferencesFactory.get(context, "AD_CUPID_TIMESTAMP", 0L);
        if (!TextUtils.isEmpty(cupidFv) && timestamp != 0) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - timestamp;
            long days = diff / (1000 * 60 * 60 * 24);
            // Days are floored, so a gap of 71.9 hours counts as 2 days and the value is kept; a
            // negative gap, with the timestamp in the future, also expires it.
            if (days >= 3L || days < 0L) {
                SharedPreferencesFactory.remove(context, "AD_CUPID_FV");
                SharedPreferencesFactory.remove(context, "AD_CUPID_TIMESTAMP");
                cupidFv = "";
            }
        }
        return cupidFv;
    }
}
