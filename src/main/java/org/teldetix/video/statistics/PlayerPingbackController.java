package org.teldetix.video.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's pingback entry: sends through the adapter that PingbackController holds (the
 * default PingbackAdapterImpl unless another one is set).
 */
public class PlayerPingbackController {
    private static final PlayerPingbackController INSTANCE = new PlayerPingbackController();

    private PlayerPingbackController() {
    }

    public static PlayerPingbackController getInstance() {
        return INSTANCE;
    }

    public static void setPingbackImpl(AbstractPingbackAdapter pingbackImpl) {
        PingbackController.setAdapter(pingbackImpl);
    }

    public void sendPingback(AbstractPingbackAdapter.PingbackUrlType uType, Map<String, String> httpParamsMap) {
        HashMap<String, String> params = httpParamsMap == null || httpParamsMap instanceof HashMap
                ? (HashMap<String, String>) httpParamsMap : new HashMap<>(httpParamsMap);
        PingbackController.getAdapter().sendPingback(uType, params);
    }
}
