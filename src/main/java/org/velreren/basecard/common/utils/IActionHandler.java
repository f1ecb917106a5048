package org.velreren.basecard.common.utils;

/**
 * A handler the app registers for a type of card action (CardContext.registerActionHandler).
 */
public interface IActionHandler {
}
