package org.velreren.video.module.message.exbean;

import java.io.Serializable;

/**
 * An event posted on the event bus, possibly in another process (EventSender hands it over
 * through Cable, so it crosses a Parcel: it is Serializable). T is the event's own type.
 */
public abstract class BaseEventBusMessageEvent<T> implements Serializable {
}
