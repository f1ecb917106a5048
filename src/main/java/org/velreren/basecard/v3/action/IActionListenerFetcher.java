package org.velreren.basecard.v3.action;

/**
 * What a card page hands its adapter for the actions of its events: the finder of the action of
 * an event and the context the actions run in.
 */
public interface IActionListenerFetcher {

    IActionFinder obtainActionFinder();

    IActionContext obtainActionContext();
}
