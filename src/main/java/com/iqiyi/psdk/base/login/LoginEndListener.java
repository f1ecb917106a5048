/*
 * Callback interface with a single method, onEnd, that takes no arguments and returns nothing.
 */
package com.iqiyi.psdk.base.login;

public interface LoginEndListener {
    void onEnd();
}
