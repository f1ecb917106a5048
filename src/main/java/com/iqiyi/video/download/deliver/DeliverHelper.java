package com.iqiyi.video.download.deliver;

/**
 * The download module's deliveries on the app's overseas (Google Play) package: its QoS
 * pingbacks go to the international address.
 */
public class DeliverHelper {

    private DeliverHelper() {
    }

    public static void init() {
        DownloadAliveQosHelper.useOverseasUrl();
    }
}
