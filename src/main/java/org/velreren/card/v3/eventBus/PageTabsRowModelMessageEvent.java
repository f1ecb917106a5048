/*
 * Message event that carries a tab index, a page string and a swipe flag, with three notification
 * action constants; the setters return the same object, so they can be chained.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class PageTabsRowModelMessageEvent extends BaseMessageEvent<PageTabsRowModelMessageEvent> {

    /**
     * 页面tabs 数据和内容相互通知
     */
    public static final String NOTIFY_FEED_TAB_CHANGE = "NOTIFY_FEED_TAB_CHANGE";

    /**
     * 通知其他 tab的数据到viewpager 上
     */
    public static final String NOTIFY_OTHER_2_VIEWPAGER = "NOTIFY_CARD_DATA_CHANGE";

    /**
     * 通知viewpager 的tab数据到其他
     */
    public static final String NOTIFY_VIEWPAGER_2_OTHER = "NOTIFY_VIEWPAGER_2_OTHER";


    /**
     * The index defaults to 0 and swipeContent to false when their setters are not called.
     */
    private int index;
    private String page_t;

    private boolean swipeContent = false;

    public int getIndex() {
        return index;
    }

    public String getPageT() {
        return page_t;
    }


    public boolean isSwipeContent() {
        return swipeContent;
    }

    public PageTabsRowModelMessageEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Stores the value that getPageT returns; this setter's name differs from the getter's.
     */
    public PageTabsRowModelMessageEvent setPageInfo(String page_t) {

        this.page_t = page_t;
        return this;
    }

    public PageTabsRowModelMessageEvent setSwipeContent(boolean swipeContent) {
        this.swipeContent = swipeContent;
        return this;
    }

}
