/*
 * Message event that holds a block id and an int selection value, each set through a setter that
 * returns the same object for chaining.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block126MessageEvent extends BaseMessageEvent<Block126MessageEvent> {
    boolean isJoined;
    String blockId;
    int leftSelected;


    public int getLeftSelected() {
        return leftSelected;
    }

    public Block126MessageEvent setLeftSelected(int leftSelected) {
        this.leftSelected = leftSelected;
        return this;
    }

    public String getBlockId() {
        return blockId;
    }

    public Block126MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }


    /**
     * Overrides the inherited action setter only to return this class's type, so setAction can sit
     * in a chain with setBlockId and setLeftSelected.
     */
    @Override
    public Block126MessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

}
