/*
 * Message event that carries a block id, star and message strings, a sub type, a button id and a
 * content id; every setter returns the same object, so the values can be chained.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block13MessageEvent extends BaseMessageEvent<Block13MessageEvent> {

    String blockId;
    String star;
    String msg;

    /**
     * Starts at -1, so getSubType returns -1 when setSubType was never called.
     */
    int subType = -1;
    String buttonId;
    String contentId;

    public String getBlockId() {
        return blockId;
    }

    public String getStar() {
        return star;
    }

    public String getMsg() {
        return msg;
    }

    public int getSubType() {
        return subType;
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getContentId() {
        return contentId;
    }

    public Block13MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    /**
     * The star and message setters are named setStarStr and setmsgStr, while their getters are
     * getStar and getMsg.
     */
    public Block13MessageEvent setStarStr(String star) {
        this.star = star;
        return this;
    }

    public Block13MessageEvent setmsgStr(String msg) {
        this.msg = msg;
        return this;
    }

    public Block13MessageEvent setButtonId(String buttonId) {
        this.buttonId = buttonId;
        return this;
    }

    public Block13MessageEvent setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public Block13MessageEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }
}
