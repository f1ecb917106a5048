/*
 * Treats a non-empty code ending in 22 or 23 as live; null or empty codes are not live.
 */
package org.teldetix.video.util;

import android.text.TextUtils;

public class LiveCodeChecker {
    public static boolean isLiveCode(String code) {
        return !TextUtils.isEmpty(code) && (code.endsWith("22") || code.endsWith("23"));
    }
}
