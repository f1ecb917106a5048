package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Tells the horizontal scroll rows of the card relatedId to show other blocks:
 * NOTIFY_CARD_DATA_CHANGE shows the blocks in indexs ("start,end"), NOTIFY_CARD_DATA_CHANGE_AND_SCROLL centres the item at
 * position, NOTIFY_CARD_SKIN_DELETE_WITH_VIEW drops the block's skin view.
 */
public class HorizontalScrollRowModelMessageEvent extends BaseMessageEvent<HorizontalScrollRowModelMessageEvent> {

    private String mIndexs;

    private String mRelatedId;

    private Block mBlock;

    private int mPosition;

    private int mCenterItemWidth;

    public String getIndexs() {
        return mIndexs;
    }

    public HorizontalScrollRowModelMessageEvent setIndexs(String indexs) {
        mIndexs = indexs;
        return this;
    }

    public String getRelatedId() {
        return mRelatedId;
    }

    public HorizontalScrollRowModelMessageEvent setRelatedId(String relatedId) {
        mRelatedId = relatedId;
        return this;
    }

    public Block getBlock() {
        return mBlock;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getCenterItemWidth() {
        return mCenterItemWidth;
    }
}
