/*
 * Keeps a short list of per-key values in the preference entry LIVE_TYESEE_RC as comma-separated
 * key_value pairs. Saving a key removes its earlier pair and appends the new pair at the end, so
 * the list runs from oldest to newest. For example, a stored a_5,b_7 saved with key a and value 9
 * becomes b_7,a_9.
 */
package org.teldetix.video.util;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayRecordStore {

    public PlayRecordStore() {
    }

    public static void saveRecord(Context context, String key, String fallbackKey, long value) {
        if(context == null) {
            return;
        }
        // Nothing is written when both keys are empty; if only key is empty, fallbackKey is used
        // below.
        if(!TextUtils.isEmpty(key) || !TextUtils.isEmpty(fallbackKey)) {
            long safeValue = value;
            // Negative values are stored as 0.
            if(value < 0L) {
                safeValue = 0L;
            }

            if(TextUtils.isEmpty(key)) {
                key = fallbackKey;
            }

            String newEntry = key + "_" + safeValue;
            String stored = SharedPreferencesFactory.get(context, "LIVE_TYESEE_RC", "");
            StringBuffer buffer = new StringBuffer("");
            if(TextUtils.isEmpty(stored)) {
                SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", key + "_" + safeValue);
            } else {
                String[] entries = stored.split(",");
                if(entries != null && entries.length > 0) {
                    // only the last 20 stored entries are carried over
                    int start = 0;
                    int length = entries.length;
                    // With 25 stored pairs, start is 5, so indices 5 to 24 are kept and the new
                    // pair is added after them, giving at most 21 pairs.
                    if(length >= 20) {
                        start = length - 20;
                    }

                    for(int i = start; i < length; ++i) {
                        String entry = entries[i];
                        if(entry != null) {
                            String[] parts = entry.split("_");
                            // Drops the pair with the same key and any piece without an
                            // underscore, including empty pieces left by consecutive commas.
                            if(parts != null && parts.length > 1 && !key.equals(parts[0])) {
                                if("".equals(buffer.toString())) {
                                    buffer.append(entry);
                                } else {
                                    buffer.append(',');
                                    buffer.append(entry);
                                }
                            }
                        }
                    }

                    if("".equals(buffer.toString())) {
                        buffer.append(newEntry);
                    } else {
                        buffer.append(',');
                        buffer.append(newEntry);
                    }

                    SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", buffer.toString());
                } else {
                    SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", key + "_" + safeValue);
                }
            }

        }
    }
}
