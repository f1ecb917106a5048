/*
 * A LoginCallback that can also be told of expiry through onExpired.
 */
package com.iqiyi.passportsdk.register;

public interface ExtendedLoginCallback extends LoginCallback {
    void onExpired();
}
