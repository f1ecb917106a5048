/*
 * A deprecated factory that passes every receiver-proxy request to its own instance of the common
 * implementation and returns that proxy unchanged.
 */
package org.velreren.basecore.card.channel;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.thread.IHandler;

@Deprecated
public class SysReceiverProxyFactoryImp implements ISysReceiverProxyFactory {


	/**
	 * Each factory gets its own delegate, and because the field is protected and not final, a
	 * subclass may replace it.
	 */
	protected org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp mTarget = 
		new org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp();
	
	/*
	 * create a system receiver
	 */
	@Override
	public SysReceiverProxy createReceiverProxy(Context context, String action, Handler handler, IHandler cardHandler)
	{
		return mTarget.createReceiverProxy(context, action, handler, cardHandler);
	}
	
}
