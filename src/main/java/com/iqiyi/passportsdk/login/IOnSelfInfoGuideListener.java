package com.iqiyi.passportsdk.login;

/**
 * Hears that the profile guide after a sign-in finished (the user completed or skipped it).
 */
public interface IOnSelfInfoGuideListener {
    void onSuccess(Object result);
}
