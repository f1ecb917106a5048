/*
 * Keeps one page of cards and a map of per-card data managers keyed by internal name. Cards can
 * arrive before the page itself: updateCard then creates a placeholder page. When updateWithPage
 * later brings a real page, the placeholder's cards are merged into a copy of it, and once a real
 * page is held, further pages are merged into that page. Mutating methods lock on this instance,
 * while getPage and hasCard read without locking.
 */
package org.velreren.basecore.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.utils.StringUtils;

/**
 * 管理页面数据
 */
public abstract class AbsPageDataMgr {

    protected Page mPage;
    /**
     * False while mPage is a placeholder built by updateCard; updateWithPage sets it true and
     * release resets it.
     */
    private boolean mTruePage = false;

    protected Map<CardInternalNameEnum, AbsCardDataMgr> mCardDataMgrs = new HashMap<CardInternalNameEnum, AbsCardDataMgr>();

    public AbsPageDataMgr() {
    }

    public boolean hasCard(CardInternalNameEnum cardEnum) {
        if (cardEnum != null && mPage != null && mPage.cards != null) {
            for (int index = 0; index < mPage.cards.size(); index++) {
                Card card = mPage.cards.get(index);
                if (CardInternalNameEnum.valueOfwithDefault(card.internal_name) == cardEnum) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateCard(Card card) {
        synchronized (this) {
            if (mPage == null) {
                mPage = new Page();
                mTruePage = false;
            }
            // The old entry for this card is removed first, so an update replaces the card instead
            // of adding a second one.
            mPage.removeCard(card);
            mPage.addCard(card);
        }
    }

    public boolean removeCard(Card card) {
        synchronized (this) {
            if (mPage == null) {
                return false;
            } else {
                mPage.removeCard(card);
                return true;
            }
        }
    }

    public void updateWithPage(Page page) {
        synchronized (this) {
            if (mPage == null) {
                // The incoming page is copied into a new card list, so later merges do not change
                // the caller's list.
                mPage = clonePage(page);
            } else if (!mTruePage) {
                //临时Page合并到新内容之后
                Page tempPage = mPage;
                mPage = clonePage(page);
                mPage.mergePage(tempPage);
            } else {
                mPage.mergePage(page);
            }
            if (mPage != null) {
                mPage.setPageMgr(this);
            }
            mTruePage = true;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends AbsCardDataMgr> T getCardDataMgr(CardInternalNameEnum cardEnum) {
        if (cardEnum == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) mCardDataMgrs.get(cardEnum);
    }

    public boolean isEmpty() {
        //当page是空或者page中的cards为空
        return mPage == null || StringUtils.isEmptyList(mPage.cards);
    }

    public Page getPage() {
        return this.mPage;
    }

    private Page clonePage(Page page) {
        // Only the card list is new; the cards, statistics and kvpairs are the same objects as in
        // the given page. A null page yields an empty Page whose cards field is left at Page's
        // default.
        Page dpage = new Page();
        if (page != null) {
            dpage.cards = Collections.synchronizedList(new ArrayList<Card>());
            if (!StringUtils.isEmptyList(page.cards, 1)) {
                dpage.cards.addAll(page.cards);
            }
            if (page.statistics != null) {
                dpage.statistics = page.statistics;
            }
            if (page.kvpairs != null) {
                dpage.kvpairs = page.kvpairs;
            }
        }
        return dpage;
    }

    public void release() {
        mPage = null;
        mTruePage = false;
        // The map is only cleared; the card managers in it are not released here.
        mCardDataMgrs.clear();
    }

}
