/*
 * Forwards ad pingbacks through the Cupid class, but only when the DLController instance reports a
 * big core or a simplified big core; otherwise every call does nothing.
 */
package org.teldetix.video.tools;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class CupidDataTools {

    public static void deliverAd(int ad, CreativeEvent creativeEvent, int time, String url, AdEvent adEvent) {
        if (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore()) {
            // A creative event needs both the event and its url, and either being null skips it,
            // while the ad event below is still sent on its own.
            if (creativeEvent != null && url != null) {
                Cupid.onCreativeEvent(ad, creativeEvent.value(), time, url);
                DebugLog.log("CupidDataTools", "deliverAD() ### Creative Pingback  ad: ", ad, " creativeEvent.value:  ",
                        creativeEvent.value(), " url: " + url);
            }
            if (adEvent != null) {
                Cupid.onAdEvent(ad, adEvent.value());
                DebugLog.log("CupidDataTools", "deliverAD() ### onAdEvent Pingback  ad: ", ad, " adEvent: ",
                        adEvent.value());
            }
        }
    }
}
