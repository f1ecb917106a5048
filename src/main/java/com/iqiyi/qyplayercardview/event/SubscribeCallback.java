package com.iqiyi.qyplayercardview.event;

/** Told by SubscribeBroadcastReceiver when the sign-in succeeds. */
public interface SubscribeCallback {
    void onLoginSuccess();
}
