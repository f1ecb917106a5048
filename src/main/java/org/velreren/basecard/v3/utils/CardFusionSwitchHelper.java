package org.velreren.basecard.v3.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The switches of the fused home page that the cards read, as the app stores them from its
 * server settings.
 */
public final class CardFusionSwitchHelper {

    /** 1 when the home page's service card opens unfolded for users who have seen it before. */
    public static final String KEY_HOME_SERVICE_CARD_SWITCH = "home_service_card_switch";

    private CardFusionSwitchHelper() {
    }

    /** The stored switch of the home service card; 0 (off) until one is stored. */
    public static int getHomeServiceCardSwitchStatus(Context context) {
        return SharedPreferencesFactory.get(context, KEY_HOME_SERVICE_CARD_SWITCH, 0);
    }
}
