/*
 * Single query reporting whether a user is logged in.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface LoginChecker {
    boolean isLoggedIn();
}
