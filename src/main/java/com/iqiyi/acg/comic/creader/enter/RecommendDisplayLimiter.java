/*
 * Counts displays per type per calendar day in PluginSettings and allows another display only
 * while today's count is below the show times configured in ReaderRecommendManager. The date is
 * part of the key, so each new day starts at zero without older keys being cleared.
 */
package com.iqiyi.acg.comic.creader.enter;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecommendDisplayLimiter {

    private static String buildDailyKey(String type) {
        // Key is the local day as eight digits, an underscore, then the type.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        return day + "_" + type;
    }

    public static void recordDisplay(Context context, String type) {
        PluginSettings settings = PluginSettings.getInstance(context);
        String key = buildDailyKey(type);
        int count = settings.getIntOrDefault(key, 0);
        settings.putInt(key, count + 1);
    }

    public static boolean shouldDisplay(Context context, String type) {
        String key = buildDailyKey(type);
        int count = PluginSettings.getInstance(context).getIntOrDefault(key, 0);
        int max = ReaderRecommendManager.getInstance().getShowTimes(type);
        // With a max of 3, counts 0 to 2 allow display; after recordDisplay has run three times
        // today this returns false.
        return count < max;
    }
}
