package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.db.PBSP;

/**
 * The sign-in page switches kept in the passport preferences: whether the lite SMS sign-in takes
 * its two-step form (phone first, then the code on a page of its own). A switch never written is
 * off.
 */
public class ExceptionReporter {
    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_SMS_LOGIN_SPLIT = "KEY_SMS_LOGIN_SPLIT_SWITCH";

    public static boolean isSplitEnabled() {
        return PBSP.getValue(KEY_SMS_LOGIN_SPLIT, false, SP_NAME);
    }
}
