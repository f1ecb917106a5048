/*
 * A lazily created, process-wide singleton that stores the current skin id and an optional
 * receiver for card-view creation events.
 */
package org.velreren.basecore.card.channel;

import android.view.View;

public class CardSkinController {

	private static CardSkinController mInstance;
	private CardSkinReceiver mSkinReceiver;
	
	/**
	 * Stays "0" until setSkinId replaces it.
	 */
	private String mSkinId = "0";
	
	private CardSkinController()
	{
		
	}
	
	/**
	 * Each call replaces any receiver set before.
	 */
	public void init(CardSkinReceiver receiver)
	{
		mSkinReceiver = receiver;
	}
	
	public static synchronized CardSkinController get()
	{
		if(mInstance == null)
		{
			mInstance = new CardSkinController();
		}
		return mInstance;
	}
	
	public void notifyCardViewCreated(View view, String theme)
	{
		if(mSkinReceiver != null)
		{
		}
	}
	
	public String getSkinId() {
		return mSkinId;
	}

	public void setSkinId(String skinId) {
		this.mSkinId = skinId;
	}

	public interface CardSkinReceiver
	{
		public void onCardViewCreated(View view, String theme);
	}

}
