package org.velreren.basecard.v3.data.event;

/**
 * Card data that carries named events: any event by its name, and the four that views bind.
 */
public interface IEventGetter {

    Event getEvent(String name);

    Event getClickEvent();

    Event getLongClickEvent();

    Event getDoubleClickEvent();

    Event getSlideEvent();
}
