/*
 * Fills the shared pingback fields with fixed defaults when constructed. At send time it stamps
 * the user identifier and, for type "20" events while the square source is set, the square
 * attribution, then hands the parameter map to the parent's preparation step. Sending turns the
 * finished map into a Pingback and sends it, either at once or after a delay in seconds.
 */
package com.iqiyi.paopao.middlecommon.library.statistics;

import com.iqiyi.paopao.middlecommon.library.statistics.base.PingbackDelegate;
import com.iqiyi.paopao.user.sdk.CommonUserInfoUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.pingback.Pingback;

public class BaseLinePingBack extends PingbackDelegate implements Serializable {
    @Override
    protected void preSend(LinkedHashMap<String, String> linkedHashMap) {
        // A logged-out user gets an empty string, so no earlier user id carries over into this
        // pingback.
        setPu(CommonUserInfoUtils.hasUserLogin() ? String.valueOf(CommonUserInfoUtils.getUserId()) : "");
        // Type "20" pingbacks sent while the square source is present are attributed to the square page
        if ("20".equals(this.t) && StatisticsUtils.getSquareSource() != null) {
            setRfr("square");
            setBstp("3");
        }
        // The parent runs last, so the values set above are already in place when it runs.
        super.preSend(linkedHashMap);
    }

    @Override
    protected void realSend(LinkedHashMap<String, String> linkedHashMap) {
        Pingback fromMap = StatisticsConverter.fromMap(linkedHashMap);
        // A null conversion result means nothing is sent and no error is raised.
        if (fromMap != null) {
            fromMap.send();
        }
    }

    @Override
    protected void realSendDelay(LinkedHashMap<String, String> linkedHashMap, int i) {
        Pingback fromMap = StatisticsConverter.fromMap(linkedHashMap);
        if (fromMap != null) {
            // The delay is set before send, so for example i = 5 asks the pingback to go out after
            // five seconds.
            fromMap.setDelayTimeSeconds(i);
            fromMap.send();
        }
    }

    public BaseLinePingBack() {
        this.ss1 = PingbackParams.DEFAULT_SS1;
        this.ss2 = PingbackParams.DEFAULT_SS2;
        this.p1 = com.iqiyi.paopao.PlatformInfo.getPlatformId();
        this.p2 = "8500";
    }
}
