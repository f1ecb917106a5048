/*
 * A deprecated singleton facade that forwards broadcast setup, receiver registration and sending
 * to the common card broadcast manager, which it obtains once in its private constructor.
 */
package org.velreren.basecore.card.channel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

@Deprecated
public final class CardBroadcastManager {

	private static CardBroadcastManager _Instance;
	private org.velreren.basecard.common.statics.CardBroadcastManager mTarget;
	
	private CardBroadcastManager()
	{
		mTarget = org.velreren.basecard.common.statics.CardBroadcastManager.getInstance();
	}
	
	/**
	 * The instance is created lazily under the class lock, so concurrent callers share one
	 * instance.
	 */
	public synchronized static CardBroadcastManager getInstance() {
		
		if (_Instance == null) {
			_Instance = new CardBroadcastManager();

		}

		return _Instance;
	}
	
	public synchronized void init(Context context, ISysReceiverProxyFactory factory)
	{
		mTarget.init(context, factory);
	} 
	
	
	public void registerLocalReceiver(ICardBroadcastReceiver stub, IntentFilter[] filter)
	{
		if(mTarget != null)
		{
			mTarget.registerLocalReceiver(stub, filter);
		}
	}
	
		public void registerSystemReceiver(ICardBroadcastReceiver stub, IntentFilter[] intentFilter)
	{
		if(mTarget != null)
		{
			mTarget.registerSystemReceiver(stub, intentFilter);
		}
	}

	/**
	 * Intents are always sent as local broadcasts, never as system broadcasts.
	 */
	public void sendBroadcast(Intent intent)
	{
		if(mTarget != null)
		{
			mTarget.sendLocalBroadcast(intent);
		}
	}
}
