/*
 * Keeps at most 50 card models in a bounded blocking queue. Callers fill it with offer and drain
 * it in batches with take, and getSize reports how many are waiting. A separate page counter
 * starts at 1 and is only ever incremented.
 */
package org.velreren.basecore.card.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.velreren.basecard.common.cache.ICacheEntity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardModelCacheQueue  implements ICacheEntity{

	private final static int MAX_SIZE = 50;
	private int mPageNum = 1; 
	protected BlockingQueue<AbstractCardModel> mCache = new ArrayBlockingQueue<AbstractCardModel>(MAX_SIZE);
	
	public List<AbstractCardModel> take(int size)
	{
		List<AbstractCardModel> ret = null; 
		
		// A zero or negative request gets an immutable empty list, and so does an empty or null
		// cache.
		if(size <= 0)
		{
			ret = Collections.emptyList(); 
		}
		else if(CollectionUtils.isNullOrEmpty(mCache)) 
		{
			ret = Collections.emptyList(); 
		}
		else 
		{
			ret = new ArrayList<AbstractCardModel>(size);
			// The loop runs at most as many times as there are cached cards, so the blocking take
			// does not stall here. For example, take(10) with 4 cached runs 4 times. An interrupt
			// ends the loop early and returns what was gathered so far.
			for(int cnt= Math.min(size, mCache.size()); cnt > 0; cnt--)
			{
				try
				{
					AbstractCardModel card = mCache.take(); 
					if(card != null)
					{
						ret.add(card);
					}
				}catch(Exception e){
					break;
				}
			}
		}
		
		return ret; 
	}
	
	public int getSize()
	{
		return mCache.size();
	}
	
	public void offer(List<AbstractCardModel> cards)
	{
		if(CollectionUtils.isNullOrEmpty(cards) == false)
		{
			// Only the free room is filled, and any surplus is dropped. For example, with 45
			// cached and 8 offered, only the first 5 are tried, and null entries still use up that
			// count.
			int count = Math.min(MAX_SIZE - mCache.size(), cards.size());
			for(int i = 0; i < count; i++)
			{
				try
				{
					AbstractCardModel card = cards.get(i);
					if(card != null)
					{
						mCache.offer(card);
					}
				}catch(Exception e){
				}
			}
		}
	}
	
	public void addmPageNum() {
		mPageNum++;
	}
	public int getmPageNum() {
		return mPageNum;
	}
}
