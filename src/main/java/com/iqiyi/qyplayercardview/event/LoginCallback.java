package com.iqiyi.qyplayercardview.event;

import android.view.View;

import org.velreren.basecore.card.model.item._B;

/** What a card does once the sign-in that its subscribe button asked for ends (SubscribeBroadcastReceiver). */
public interface LoginCallback {
    /** view, host: as the receiver was made with, or null once collected. */
    void onLoginSuccess(View view, CardEventHost host, _B cardItem);

    void onLoginFail();
}
