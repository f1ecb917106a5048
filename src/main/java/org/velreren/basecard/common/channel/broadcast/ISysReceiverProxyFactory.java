package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * Makes the system receiver of an action for the CardBroadcastManager.
 */
public interface ISysReceiverProxyFactory {

    SysReceiverProxy createReceiverProxy(Context context, String action, Handler handler, IHandler cardHandler);
}
