package org.teldetix.video.constants;

import java.util.Map;

/**
 * The player's constants as its pages and request builders name them: the page the portrait
 * (half-screen) player's cards log in and report from, the screen state sent with play requests,
 * and the subtitle and audio track names (the tables of PlayerConstants2).
 */
public class PlayerConstants {

    /** The rpage of the half-screen player, where the portrait panels and cards show. */
    public static final String PAGE_FROM = SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
    /** The login page's source when a card of the half-screen player asks for a login. */
    public static final String LOGIN_SOURCE = SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;

    /** Subtitle type to its name: PlayerConstants2.languageNames. */
    public static final Map<Integer, String> subtitleMap = PlayerConstants2.languageNames;
    /** Audio track language to its name: PlayerConstants2.audioLanguageNames. */
    public static final Map<Integer, String> languagesMap = PlayerConstants2.audioLanguageNames;

    /** The screen's state; its ordinal is sent as the requests' scrn_sts. */
    public enum SCREEN_STATUS {
        SCREEN_DEFAULT
    }

    private PlayerConstants() {
    }
}
