package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/** The card event bus's message to the view holders of block 165: the order the event names. */
public class Block165MessageEvent extends BaseMessageEvent<Block165MessageEvent> {
    private String order;

    public Block165MessageEvent setOrder(String order) {
        this.order = order;
        return this;
    }
}
