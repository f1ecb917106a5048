package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * The plain factory: a SysReceiverProxy for the action.
 */
public class SysReceiverProxyFactoryImp implements ISysReceiverProxyFactory {

    @Override
    public SysReceiverProxy createReceiverProxy(Context context, String action, Handler handler, IHandler cardHandler) {
        return new SysReceiverProxy(context, action, handler, cardHandler);
    }
}
