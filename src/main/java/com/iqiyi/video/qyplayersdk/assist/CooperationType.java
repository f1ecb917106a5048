package com.iqiyi.video.qyplayersdk.assist;

/**
 * How the player is hosted when it runs as a plugin: its logic only, its logic and its UI, or the
 * SDK form. QYAppFacede counts any of them as plugin mode.
 */
public enum CooperationType {
    PLUGIN_LOGIC,
    PLUGIN_LOGIC_UI,
    PLUGIN_SDK
}
