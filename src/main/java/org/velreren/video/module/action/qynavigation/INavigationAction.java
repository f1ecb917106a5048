/*
 * Holds integer codes named for navigation actions as static final int literals, with no methods
 * or state; values are inlined into referring classes at compile time, so changing one needs those
 * callers recompiled.
 */
package org.velreren.video.module.action.qynavigation;

public final class INavigationAction {
    /**
     * Codes span 101 to 154 and are listed by name rather than number; the lowest, 101 to 107, are
     * OPEN_PAGE, OPEN_PAGE_PARAM, POST_EVENT, GET_NAVI_TEXT, INIT_NAVIGATION, OPEN_PAGE_CONFIG and
     * GET_CURRENT_PAGE.
     */
    public static final int ACTION_ADD_NAVIGATION_LISTENER = 132;
    public static final int ACTION_CLEAR_NAVIGATION_CONTROLLER = 135;
    public static final int ACTION_EXIT_PAGE = 109;
    /**
     * The skin codes are scattered: DARK_SKIN 144, LIGHT_SKIN 149, RESET_SKIN 151 and DARK_SKIN_V2
     * 154, the highest code here.
     */
    public static final int ACTION_FORCE_CHANGE_DARK_SKIN = 144;
    public static final int ACTION_FORCE_CHANGE_DARK_SKIN_V2 = 154;
    public static final int ACTION_FORCE_CHANGE_LIGHT_SKIN = 149;
    public static final int ACTION_GET_CONFIGS = 123;
    public static final int ACTION_GET_CURRENT_PAGE = 107;
    public static final int ACTION_GET_INIT_NAVIGATION_STEPS = 137;
    public static final int ACTION_GET_NAVIGATION_BAR_BG_DRAWABLE = 148;
    public static final int ACTION_GET_NAVIGATION_BAR_BG_DRAWABLE_ID = 147;
    public static final int ACTION_GET_NAVIGATION_BOTTOM_HEIGHT = 150;
    public static final int ACTION_GET_NAVIGATION_BUTTON = 127;
    public static final int ACTION_GET_NAVIGATION_BUTTON_LIST = 113;
    public static final int ACTION_GET_NAVIGATION_HEIGHT = 136;
    public static final int ACTION_GET_NAVI_TEXT = 104;
    public static final int ACTION_GET_TIPS_ANCHOR_VIEW = 142;
    public static final int ACTION_GET_UNREAD_COUNT = 140;
    public static final int ACTION_HAS_INIT = 114;
    public static final int ACTION_INIT_NAVIGATION = 105;
    public static final int ACTION_KEY_DOWN = 110;
    public static final int ACTION_ON_DESTROY = 143;
    public static final int ACTION_OPEN_PAGE = 101;
    public static final int ACTION_OPEN_PAGE_CONFIG = 106;
    public static final int ACTION_OPEN_PAGE_PARAM = 102;
    public static final int ACTION_POST_EVENT = 103;
    /**
     * SAVE_INSTANCE_STATE 111 and RECOVER_INSTANCE_STATE 112 are adjacent, after EXIT_PAGE 109 and
     * KEY_DOWN 110.
     */
    public static final int ACTION_RECOVER_INSTANCE_STATE = 112;
    /**
     * REMOVE_NAVIGATION_LISTENER 133 directly follows ADD_NAVIGATION_LISTENER 132.
     */
    public static final int ACTION_REMOVE_NAVIGATION_LISTENER = 133;
    public static final int ACTION_RESET_INIT_FLAG = 138;
    public static final int ACTION_RESET_SKIN = 151;
    public static final int ACTION_SAVE_INSTANCE_STATE = 111;
    public static final int ACTION_SET_NAVIGATION_STYLE = 127;
    public static final int ACTION_SET_NAVIGATION_VISIBLE = 141;
    public static final int ACTION_SET_PARAM_INJECTOR = 126;
    public static final int ACTION_SET_REFRESH_REDDOT = 128;
    public static final int ACTION_SHOW_RED_DOT = 139;
    public static final int ACTION_UPDATE_NAVIGATION_BAR = 134;
    public static final int ACTION_UPDATE_NAVI_TOP_MASK = 145;
    public static final int ACTION_UPDATE_TAB_TXT = 153;
    public static final int ACTION_UPDATE_TXT = 152;
    public static final int ACTION_UPDATE_TXT_DRAWABLE = 131;
    public static final int ACTION_UPDATE_TXT_DRAWABLE_SYNC = 146;
}
