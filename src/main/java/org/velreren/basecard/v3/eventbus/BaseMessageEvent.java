package org.velreren.basecard.v3.eventbus;

/**
 * Base of the card pages' EventBus messages: an action string that the receivers match on.
 * setAction returns the event as T, so that a subclass's own setters chain after it.
 */
public class BaseMessageEvent<T> {

    protected String action;

    public String getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public T setAction(String action) {
        this.action = action;
        return (T) this;
    }
}
