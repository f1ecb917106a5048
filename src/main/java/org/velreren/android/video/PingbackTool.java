package org.velreren.android.video;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

/**
 * The pages' click pingbacks, sent through MessageDelivery.
 */
public class PingbackTool {

    private PingbackTool() {
    }

    public static void deliverClickPingback(Context context, ClickPingbackStatistics statistics) {
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    public static void deliverClickPingbackNew(Context context, ClickPingbackNewStatistics statistics) {
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    /** A click pingback of type t on rpage's block and rseat. */
    public static void sendPingback(Context context, String t, String rpage, String block, String rseat) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        deliverClickPingbackNew(context, statistics);
    }

    /** A pingback of type t on rpage's block and rseat, with s2 the page it names. */
    public static void sendPingbackVipsPages(Context context, String block, String rpage, String rseat, String s2,
            String t) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        statistics.s2 = s2;
        deliverClickPingbackNew(context, statistics);
    }
}
