package org.velreren.video.module.action.plugin;

/**
 * Base of the plugins' action code holders (IQimoAction): the codes each plugin answers are
 * declared in its own subclass.
 */
public class IPluginCommon {
}
