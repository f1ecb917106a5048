/*
 * Builds preference keys by prefixing the given key with user_switch and an underscore.
 */
package com.iqiyi.danmaku.config;

import java.util.Locale;

public class UserSwitchKeys {


    public static String buildUserSwitchKey(String key) {
        return String.format(Locale.getDefault(), "%s_%s", "user_switch", key);
    }
}
