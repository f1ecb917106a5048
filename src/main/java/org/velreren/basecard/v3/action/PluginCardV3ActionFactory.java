/*
 * Forwards action creation to a settable static plugin factory, returning null until one is
 * assigned.
 */
package org.velreren.basecard.v3.action;

public class PluginCardV3ActionFactory {
    public static IActionFactory pluginFactory;

    public static IAction createAction(int actionType) {
        return pluginFactory == null ? null : pluginFactory.createAction(actionType);
    }
}
