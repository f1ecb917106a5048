/*
 * Single-method callback that runs when a login entry is tapped.
 */
package com.iqiyi.acg.communitycomponent.widget;

public interface LoginClickListener {
    void onLoginClick();
}
