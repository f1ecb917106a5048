package org.velreren.basecard.v3.action;

import org.velreren.annotation.card.v3.ActionConfig;

/**
 * Lets an action proxy report its parsed ActionConfig annotation.
 */
public interface IActionProxy {
    /***
     * get action annotation info.
     *
     * @return ActionConfig annotation parse result
     */
    ActionConfig getActionConfig();
}
