/*
 * Keeps three lazily created WorkHandler instances, one each for card work, pingback and
 * broadcast, behind synchronized static getters. Each getter makes a new handler when none exists
 * or the current one is no longer alive, so a later call may return a different instance than an
 * earlier one.
 */
package org.velreren.basecore.card.tool;

import android.os.Handler;
import android.os.Message;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.WorkHandler;

public class CardWorkHandlerHolder {
    private static WorkHandler mCardWorkHandler = null;
    private static WorkHandler mPingbackWorkHandler = null;
    private static WorkHandler mBroadcastWorkHandler = null;

    private CardWorkHandlerHolder() {
    }

    private synchronized static WorkHandler createWorkHandler(String name) {
        WorkHandler handler = null;
        try {
            // The callback returns false for every message, so the handler's own message handling
            // runs. A failure while creating is logged and yields null, so the getters can return
            // null.
            handler = new WorkHandler(name, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });
        } catch (Exception e) {
            CardLog.e("CardWorkHandlerHolder", e);
        }
        return handler;
    }

    public synchronized static WorkHandler getCardWorkHandler() {
        if (mCardWorkHandler == null || !mCardWorkHandler.isAlive()) {
            mCardWorkHandler = createWorkHandler("CardWorkHandler");
        }
        return mCardWorkHandler;
    }

    public synchronized static WorkHandler getPingbackWorkHandler() {
        if (mPingbackWorkHandler == null || !mPingbackWorkHandler.isAlive()) {
            mPingbackWorkHandler = createWorkHandler("CardPingbackWorkHandler");
        }
        return mPingbackWorkHandler;
    }

    public synchronized static WorkHandler getBroadcastWorkHandler() {
        if (mBroadcastWorkHandler == null || !mBroadcastWorkHandler.isAlive()) {
            mBroadcastWorkHandler = createWorkHandler("CardBraodcastWorkHandler");
        }
        return mBroadcastWorkHandler;
    }
}
