package com.velreren.xplugin.common.exceptions

/**
 * A plug-in's archive could not be loaded (its resources, classes or package information).
 */
class LoadPluginException(message: String) : Exception(message)
