package com.iqiyi.webcontainer.cons;

/**
 * The prefix of the legacy bridge's action names (JSBRIDGE_SHOW_MENU, ...).
 */
public class ActionConstants {
    private static final String ACTION_PREFIX = "JSBRIDGE_";

    private ActionConstants() {
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
}
