/*
 * Click-handling helpers: a network check that toasts when offline, and click pingback sending
 * that also reports ad clicks.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import org.velreren.android.card.v3.cupid.CardV3BaseCupidAdHelper;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class CardV3ClickAssistUtils {
    /**
     * Returns true when a network is available. Otherwise it shows a short fixed toast and returns
     * false, so callers should proceed only on true.
     */
    public static boolean noNetworkToast(Context context) {
        boolean isAvaliable = false;
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) == null) {
            ToastUtils.defaultToast(context, "请先连接网络", Toast.LENGTH_SHORT);
        } else {
            isAvaliable = true;
        }
        return isAvaliable;
    }
    /**
     * Same check, but shows caller-supplied text using the toast helper's default duration.
     */
    public static boolean noNetworkToast(Context context, String toast) {
        boolean isAvaliable = false;
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) == null) {
            ToastUtils.defaultToast(context, toast);
        } else {
            isAvaliable = true;
        }
        return isAvaliable;
    }

    /**
     * Both short overloads use firstPid 0 and the event's "other" bundle, which is null when
     * eventData is null.
     */
    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, String block, EventData eventData, boolean isCsco) {
        sendClickPingback(context, cardAdapter, 0, block, eventData, (eventData == null ? null : eventData.getOther()), isCsco);
    }

    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, String block, EventData eventData) {
        sendClickPingback(context, cardAdapter, 0, block, eventData, (eventData == null ? null : eventData.getOther()), false);
    }

    /**
     * The batch click pingback is always sent first. The ad click is reported only when isCsco is
     * false, the event is an ad, and an adapter is present to resolve it.
     */
    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, int firstPid, String block, EventData eventData, Bundle bundle, boolean isCsco) {
        CardV3PingbackHelper.sendBatchClickPingback(context, firstPid, block, eventData, bundle);
        if (!isCsco && CupidDataUtils.isCupidAd(eventData) && cardAdapter != null) {
            CardV3BaseCupidAdHelper.onAdClicked(cardAdapter, eventData);
        }
    }

}
