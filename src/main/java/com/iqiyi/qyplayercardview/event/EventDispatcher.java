package com.iqiyi.qyplayercardview.event;

/**
 * Takes a local event of the player page (a card's click or show) with its payload; true when it
 * was handled. Card models, their holders and the episode adapters pass events up through it.
 */
public interface EventDispatcher {
    boolean onEvent(LocalEventConstants.Event event, Object data);
}
