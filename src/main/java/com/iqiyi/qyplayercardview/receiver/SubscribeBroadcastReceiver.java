/*
 * Relays login results that arrive as broadcasts to callbacks. On success it passes the view, card
 * event host and card item captured at construction to the login callback, and it also notifies
 * the subscribe callback. On failure only the login callback is told. Set the login callback
 * before a broadcast arrives, or the result is dropped.
 */
package com.iqiyi.qyplayercardview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iqiyi.qyplayercardview.event.CardEventHost;
import com.iqiyi.qyplayercardview.event.LoginCallback;
import com.iqiyi.qyplayercardview.event.SubscribeCallback;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.model.item._B;

public class SubscribeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Both actions are the class's simple name plus a suffix, so senders and registrations must
     * use these constants rather than literal strings.
     */
    public static final String LOGIN_SUCCESS_ACTION = SubscribeBroadcastReceiver.class.getSimpleName() + "LOGIN.SUCCESS";
    public static final String LOGIN_FAIL_ACTION = SubscribeBroadcastReceiver.class.getSimpleName() + "LOGIN.FAIL";
    /**
     * Held weakly so a registered receiver does not keep the view or host alive; callbacks may
     * therefore receive null for them.
     */
    private WeakReference<View> mView;
    private WeakReference<CardEventHost> cardEventHost;
    public _B cardItem;
    public LoginCallback loginCallback;
    private SubscribeCallback subscribeCallback;

    public SubscribeBroadcastReceiver(View view, CardEventHost cardEventHost, _B cardItem) {

        mView = new WeakReference<>(view);
        this.cardEventHost = new WeakReference<>(cardEventHost);
        this.cardItem = cardItem;
    }

    /**
     * With this constructor the references stay null, so success callbacks get null for view, host
     * and card item.
     */
    public SubscribeBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LOGIN_SUCCESS_ACTION)) {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(mView != null ? mView.get() : null,
                        cardEventHost != null ? cardEventHost.get() : null, cardItem);
            }
            if (subscribeCallback != null) {
                subscribeCallback.onLoginSuccess();
            }
        } else if (intent.getAction().equals(LOGIN_FAIL_ACTION)) {
            if (loginCallback != null) {
                loginCallback.onLoginFail();
            }
        }
    }


    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;

    }


}
