package com.iqiyi.acg.runtime.card.action;

/**
 * The view that a click event came from: it hears when the action has been carried out.
 */
public interface ActionAware {
    void onActionCallback();
}
