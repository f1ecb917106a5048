package org.velreren.basecard.v3.eventbus;

/**
 * Controls the focus gallery rows of one page (pageId is the page adapter's hashCode): whether they
 * scroll (FOCUS_CARD_SCROLL_CONTROL, force to apply it at once) and whether they send pingbacks
 * (FOCUS_GROUP_SEEND_PINGBACK).
 */
public class FocusGroupModelMessageEvent extends BaseMessageEvent<FocusGroupModelMessageEvent> {

    private int mPageId;

    private boolean mScroll;

    private boolean mForce;

    private boolean mSendPingbackFlag;

    public int getPageId() {
        return mPageId;
    }

    public FocusGroupModelMessageEvent setPageId(int pageId) {
        mPageId = pageId;
        return this;
    }

    public boolean isScroll() {
        return mScroll;
    }

    public FocusGroupModelMessageEvent setScroll(boolean scroll) {
        mScroll = scroll;
        return this;
    }

    public boolean isForce() {
        return mForce;
    }

    public FocusGroupModelMessageEvent setForce(boolean force) {
        mForce = force;
        return this;
    }

    public boolean isSendPingbackFlag() {
        return mSendPingbackFlag;
    }
}
