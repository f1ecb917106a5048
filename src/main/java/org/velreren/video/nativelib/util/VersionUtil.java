package org.velreren.video.nativelib.util;

import android.text.TextUtils;

/**
 * Compares dotted version names part by part, numerically where both parts are numbers
 * ("1.10" is newer than "1.9"); a missing part counts as 0 and an empty version is the oldest.
 */
public class VersionUtil {
    /** Below 0 when v1 is older than v2, 0 when equal, above 0 when newer. */
    public static int compare(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return (TextUtils.isEmpty(v1) ? 0 : 1) - (TextUtils.isEmpty(v2) ? 0 : 1);
        }
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
