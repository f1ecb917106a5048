package org.velreren.basecard.common.config;

/** The cards' settings that are stored on disk, handed to CardContext under one name. */
public abstract class BaseStoredConfig implements ICardConfig {
    public static final String NAME = "CardStoredConfig";

    @Override
    public String name() {
        return NAME;
    }
}
