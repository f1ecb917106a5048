/*
 * Interface with a single method that returns an AbsCardEventListener from the card, click target,
 * Event, event name and card id.
 */
package org.velreren.basecard.v3.event;

import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.v3.data.event.Event;

/**
 * 用于扩展事件处理的能力，获取定制的CardEventListener
 */
public interface IEventListenerFetcher {

    AbsCardEventListener obtainListener(ICard card, Object clickTarget, Event paramEvent, String event, int cardId);
}
