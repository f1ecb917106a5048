/*
 * Message event with one action constant, a block id, a sub button id, an int sub type and an
 * event key, each set through a setter that returns the same object for chaining.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * 用于Feed加精action
 */
public class Block167MessageEvent extends BaseMessageEvent<Block167MessageEvent> {

    public final static String FEED_ELITE_OR_TOP_ACTION = "FEED_ELITE_OR_TOP_ACTION";


    //用于这个eventBus 单独处理某一个btn的状态变化
    String blockId;
    String subButtonId;
    /**
     * Because it is an int field, subType reads 0 when setSubType is never called.
     */
    int subType;
    String eventKey;

    public String getBlockId() {
        return blockId;
    }

    public String getSubButtonId() {
        return subButtonId;
    }

    public int getSubType() {
        return subType;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Block167MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public Block167MessageEvent setSubButtonId(String subButtonId) {
        this.subButtonId = subButtonId;
        return this;
    }

    public Block167MessageEvent setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public Block167MessageEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }
}
