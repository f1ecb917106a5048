package com.iqiyi.video.qyplayersdk.cupid.statistics;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * The phone's ad view statistics: each goes through the current pingback adapter as a LONGYUAN
 * click pingback (t=20) of the full player (the view-point ads show only in landscape).
 */
public class GPhoneStatisticsTool implements IPlayerStatisticsTool {

    @Override
    public void onStatisticViewPointAdBuyClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "view_point_ad");
        params.put("rseat", "buy");
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
}
