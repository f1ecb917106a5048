package org.velreren.basecard.v3.action;

/**
 * Creates the action of an action type, null when it knows none.
 */
public interface IActionFactory {

    IAction createAction(int actionType);
}
