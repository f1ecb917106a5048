package org.velreren.basecard.common.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * The one system receiver of an action for all the cards: registered with the system once, it
 * hands each broadcast to its listener (the CardBroadcastManager), through the card handler when
 * there is one.
 */
public class SysReceiverProxy extends BroadcastReceiver {

    /** Hears the broadcasts of the proxy's action. */
    public interface Listener {
        void onSystemBroadcast(String action, Intent intent);
    }

    private final Context mContext;
    private final String mAction;
    private final Handler mHandler;
    private final IHandler mCardHandler;
    private volatile Listener mListener;
    private boolean mRegistered;

    public SysReceiverProxy(Context context, String action, Handler handler, IHandler cardHandler) {
        mContext = context != null ? context.getApplicationContext() : null;
        mAction = action;
        mHandler = handler;
        mCardHandler = cardHandler;
    }

    public String getAction() {
        return mAction;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Registers with the system (once); the broadcasts arrive on the handler's thread. */
    public synchronized void register() {
        if (mRegistered || mContext == null || mAction == null) {
            return;
        }
        mContext.registerReceiver(this, new IntentFilter(mAction), null, mHandler);
        mRegistered = true;
    }

    public synchronized void unregister() {
        if (!mRegistered) {
            return;
        }
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // Already gone with its context.
        }
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        final Listener listener = mListener;
        if (listener == null || intent == null) {
            return;
        }
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                listener.onSystemBroadcast(mAction, intent);
            }
        };
        if (mCardHandler != null) {
            mCardHandler.post(dispatch);
        } else {
            dispatch.run();
        }
    }
}
