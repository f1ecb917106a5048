/*
 * Holds one card's data for an adapter and links the card back to its manager. It also tracks
 * per-card state: whether pingbacks were sent, how many network requests are outstanding, and
 * whether the manager was released. The request counter changes only through synchronized methods,
 * while isDataReqeusting reads it without locking.
 */
package org.velreren.basecore.card;

import android.content.Context;

import org.velreren.basecore.card.model.Card;

/**
 * AbsCardDataMgr数据管理类。 Adapter从中获取数据
 */
public abstract class AbsCardDataMgr {
    protected boolean hasSendPingback = false;

    protected boolean mReleased = false;

    protected Context mContext;

    public Card mCard;

    protected AbsPageDataMgr mPageDataMgr;

    protected boolean hasSendPopupPingback = false;

    protected int mNetRequestCnt = 0;

    public AbsCardDataMgr(Context context) {
        this.mContext = context;
    }

    public void initWithCard(Card card) {
        this.mCard = card;
        // card must not be null, since it is called straight away; the card keeps a reference back
        // to this manager.
        this.mCard.setCardDataMgr(this);
    }

    public Card getCard() {
        return this.mCard;
    }

    public String getCardID() {
        return this.mCard == null ? "" : mCard.id;
    }

    public boolean isEmpty() {
        return this.mCard == null;
    }

    public void releaseData() {
        this.mCard = null;
    }

    /**
     * The card and counter are cleared first, then the context and page manager are dropped;
     * mReleased stays true, as nothing here sets it back.
     */
    public void release() {
        releaseData();
        resetRequestCnt();
        this.hasSendPingback = false;
        this.hasSendPopupPingback = false;
        this.mContext = null;
        this.mPageDataMgr = null;
        this.mReleased = true;
    }

    public void setHasSendPingback(boolean bFlag) {
        this.hasSendPingback = bFlag;
    }

    public boolean isHasSendPingback() {
        return hasSendPingback;
    }

    public void setHasSendPopupPingback(boolean bFlag) {
        this.hasSendPopupPingback = bFlag;
    }

    public boolean isHasSendPopupPingback() {
        return hasSendPopupPingback;
    }

    public AbsCardDataMgr(Context context, AbsPageDataMgr pageMgr) {
        this(context);
        this.mPageDataMgr = pageMgr;
    }

    public synchronized void dataRequestSend() {
        mNetRequestCnt++;
    }

    public synchronized void dataRequestBack() {
        mNetRequestCnt--;
    }

    /**
     * True while more sends than backs are recorded; for example, two sends and one back leave a
     * count of 1.
     */
    public boolean isDataReqeusting() {
        return mNetRequestCnt > 0;
    }

    public synchronized void resetRequestCnt() {
        mNetRequestCnt = 0;
    }

}
