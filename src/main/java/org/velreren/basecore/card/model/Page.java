/*
 * Holds one page of card data with its paging, sharing and statistics fields, and acts as the
 * cached unit for the HTTP and cache layers through its timestamp and expiry. When cards is null,
 * addCard creates it as a synchronized ArrayList. addCard, removeCard and mergePage also lock on
 * the page itself, while indexOfCard reads without locking. Lookups and removals match cards by
 * equalToCard, not by reference. The data manager and kvpairsMap are transient, so Java
 * serialization drops them.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.AbsPageDataMgr;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.basecore.card.tool.IAdResultIdManager;
import org.velreren.net.cache.ICacheTime;

/**
 * 	Card数据内容
 */
public class Page implements Serializable, IPage, IHttpRequestCacheTime, IAdResultIdManager, ICacheTime {
	private static final long serialVersionUID = 1;
	public int is_baseline;
	public String pingback_switch;
	public String page_st;
	public int pg_size;
	public int page_num;
	public String page_t;
	public String share_desc;
	public String page_v;
	public String share_title;
	public String share_url;
	public String page_banner;
	public String share_pic;
	public String name;
	public Kvpairs kvpairs;
	public boolean has_next;
	public String page_desc;
	public String next_url;
	public int exp_time;

	public List<Card> cards, pop_cards, rightCards;
	public String block;
	public String from_category_id;
	public transient JSONObject kvpairsMap;
	public String spid;//share page id
	public String page_name;
	/**
	 * Cache write time, 0 until setCacheTimestamp runs, and reported to the cache layer through
	 * getCacheTimestamp.
	 */
	private long timestamp = 0;
	public String category_id;
	public  PageStatistics statistics;

	private int resultId = -1;//广告 频控使用的id
	
	private transient AbsPageDataMgr mPageDataMgr;

	public AbsPageDataMgr getPageDataMgr(){
		return mPageDataMgr;
	}

	public void setPageMgr(AbsPageDataMgr pageMgr){
		this.mPageDataMgr = pageMgr;
	}

	public Page(){
		// A new page starts at page 1 with pingback_switch set to "1".
		page_num = 1;
		pingback_switch = "1";
		timestamp = 0;	
	}

	public void mergePage(Page page){
		// Moves cards rather than copying them: each card is appended here and removed from the
		// source page, which leaves the source list empty. That list must support removal through
		// its iterator. Only this page is locked, not the source.
		if(page != null && !CollectionUtils.isNullOrEmpty(page.cards)){
			synchronized (this) {
		    	Iterator<Card> ite = page.cards.iterator();
		    	while(ite.hasNext()){
		    		addCard(ite.next());
		    		ite.remove();
		    	}
			}
		}
	}
	
	public int indexOfCard(Card card){
		int index = -1;
		if(card != null && cards != null){
			// Returns the index of the first match by equalToCard. It returns -1 for a null card,
			// a null list or no match.
			for(int i =0 ; i < cards.size(); i++ ){
				Card c = cards.get(i);
				if(c.equalToCard(card)){
					return i;
				}
			}
		}
		
		return index;
	}

	public boolean removeCard(Card card) {
		synchronized (this) {
			boolean result = false;
			if (card != null && cards != null) {
				Iterator<Card> ite = cards.iterator();
				// Keeps scanning after a hit, so every card equal to the argument is removed, and
				// the method returns true if any was.
				while (ite.hasNext()) {
					Card c = ite.next();
					if (c.equalToCard(card)) {
						ite.remove();
						result = true;
					}
				}
			}

			return result;
		}
	}
	
	public boolean addCard(Card card){
		synchronized (this) {
			boolean result = false;
			// A null card is ignored and returns false.
			if(card != null){
				if (cards == null) {
					cards = Collections.synchronizedList(new ArrayList<Card>());
				}
				cards.add(card);
				result = true;
			}
			return result;
		}
	}

	@Override
	public long getCacheTimestamp() {
		return timestamp;
	}

	@Override
	public int getExpireTime() {
		return exp_time;
	}

	@Override
	public void setCacheTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Includes the card list, so each card's own toString is called.
		return "Page{" +
				"name='" + name + '\'' +
				", page_name='" + page_name + '\'' +
				", page_t='" + page_t + '\'' +
				", page_st='" + page_st + '\'' +
				", page_v='" + page_v + '\'' +
				", page_banner='" + page_banner + '\'' +
				", page_desc='" + page_desc + '\'' +
				", pg_size=" + pg_size +
				", has_next=" + has_next +
				", next_url='" + next_url + '\'' +
				", share_title='" + share_title + '\'' +
				", share_desc='" + share_desc + '\'' +
				", share_url='" + share_url + '\'' +
				", share_pic='" + share_pic + '\'' +
				", cards=" + cards +
				", block='" + block + '\'' +
				", from_category_id='" + from_category_id + '\'' +
				", spid='" + spid + '\'' +
				", exp_time=" + exp_time +
				", timestamp=" + timestamp +
				", category_id='" + category_id + '\'' +
				", page_num=" + page_num +
				", statistics=" + statistics +
				", pingback_switch='" + pingback_switch + '\'' +
				", kvpairs=" + kvpairs +
				", mPageDataMgr=" + mPageDataMgr +
				'}';
	}

	@Override
	public void setResultId(int id) {
		this.resultId  = id;

	}

	@Override
	public int getResultId() {
		return this.resultId;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getCards() {
		// Returns the live list, not a copy, and it is null until a card is added or the field is
		// set.
		return cards;
	}
}
