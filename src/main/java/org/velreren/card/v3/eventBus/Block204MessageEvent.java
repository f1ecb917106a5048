package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/** The card event bus's message to the view holders of block 204; they match on its action. */
public class Block204MessageEvent extends BaseMessageEvent<Block204MessageEvent> {
}
