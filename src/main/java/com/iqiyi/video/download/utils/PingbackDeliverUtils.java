/*
 * Hands a click pingback, with the given context, to the shared MessageDelivery instance, adding
 * nothing else.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

public class PingbackDeliverUtils {
    public static void sendPingback(Context context, ClickPingbackStatistics pbBuilder) {
        MessageDelivery.getInstance().deliver(context, pbBuilder);
    }
}
