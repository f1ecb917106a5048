package com.iqiyi.passportsdk.session;

/**
 * The host's settings of the sign-in session: how long an auth cookie is trusted before it is
 * checked with the server again, and whether a failed check signs the user out.
 */
public class SessionConfig {
    /** Hours between two checks of the auth cookie. */
    public int checkIntervalHours = 24;
    /** Whether an auth cookie that the server refuses signs the user out. */
    public boolean logoutOnInvalid = true;
}
