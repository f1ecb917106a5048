/*
 * Declares only a video action string constant and adds no fields or methods of its own.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block258MessageEvent extends BaseMessageEvent<BlockVideoEventMessageEvent> {


    public static final String VIDEO_ACTION_LAST_TWO = "VIDEO_ACTION_LAST_TWO";




}
