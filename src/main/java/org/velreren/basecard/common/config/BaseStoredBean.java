package org.velreren.basecard.common.config;

import java.io.Serializable;

/** A card setting that is kept on disk (ConfigUtils) between runs of the app. */
public class BaseStoredBean implements Serializable {
}
