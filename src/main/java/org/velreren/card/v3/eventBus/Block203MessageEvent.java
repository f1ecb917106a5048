package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/** The card event bus's message to the view holders of block 203; they match on its action. */
public class Block203MessageEvent extends BaseMessageEvent<Block203MessageEvent> {
}
