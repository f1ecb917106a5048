package org.velreren.basecard.v3.eventbus;

/**
 * A card-video message to the video view holders of a page (e.g. VIDEO_ACTION_NETWORK_CHANGED): the action alone.
 */
public class CardVideoMessageEvent extends BaseMessageEvent<CardVideoMessageEvent> {
}
