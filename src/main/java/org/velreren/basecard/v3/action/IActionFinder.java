package org.velreren.basecard.v3.action;

/**
 * Finds the action of an action type (null when it has none) and keeps those it found.
 */
public interface IActionFinder {

    <T extends IAction> T findAction(int actionType);

    void clearActions();
}
