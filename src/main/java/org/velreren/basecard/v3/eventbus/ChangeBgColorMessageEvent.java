package org.velreren.basecard.v3.eventbus;

/**
 * Sets the background alpha of the row at a position of the page named by page_t and page_st
 * (ACTION_CHANGE_BG_ALPHA, posted while a focus gallery scrolls).
 */
public class ChangeBgColorMessageEvent extends BaseMessageEvent<ChangeBgColorMessageEvent> {

    private int mAlpha;

    private int mPosition;

    private String mPageT;

    private String mPageSt;

    public int getAlpha() {
        return mAlpha;
    }

    public ChangeBgColorMessageEvent setAlpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public ChangeBgColorMessageEvent setPosition(int position) {
        mPosition = position;
        return this;
    }

    public String getPageT() {
        return mPageT;
    }

    public String getPageSt() {
        return mPageSt;
    }

    public ChangeBgColorMessageEvent setPageInfo(String pageT, String pageSt) {
        mPageT = pageT;
        mPageSt = pageSt;
        return this;
    }
}
