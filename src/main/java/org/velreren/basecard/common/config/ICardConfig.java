package org.velreren.basecard.common.config;

/**
 * A configuration the app hands the cards (CardContext.putConfig), kept under its name.
 */
public interface ICardConfig {

    String name();
}
