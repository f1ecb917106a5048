package org.teldetix.video.qimo.eventsender;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Posts an event on the event bus of the process it is obtained for (EventSender.process).
 */
public interface IEventSender {
    void sendEvent(BaseEventBusMessageEvent<?> eventData);
}
