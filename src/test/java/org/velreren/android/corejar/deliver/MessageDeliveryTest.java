package org.velreren.android.corejar.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;

@RunWith(RobolectricTestRunner.class)
public class MessageDeliveryTest {

    /** A click pingback carries each value set on it, encoded, and the extra values of the event. */
    @Test
    public void clickPingbackUrlCarriesTheSetValues() {
        ClickPingbackStatistics stat = new ClickPingbackStatistics("download_expiredplay");
        stat.rpage = "download view";
        stat.block = "a&b";
        stat.setDownloadVideoNumberValue("dl_num", "3");

        Uri url = Uri.parse(MessageDelivery.buildUrl(stat));

        assertTrue(url.toString().startsWith("http://pingback.example/v5/alt/act?"));
        assertEquals("20", url.getQueryParameter("t"));
        assertEquals("download_expiredplay", url.getQueryParameter("rseat"));
        assertEquals("download view", url.getQueryParameter("rpage"));
        assertEquals("a&b", url.getQueryParameter("block"));
        assertEquals("3", url.getQueryParameter("dl_num"));
        assertNull("unset values are left out", url.getQueryParameter("qpid"));
        assertNull(url.getQueryParameter("extras"));
    }

    @Test
    public void onlyMarkedBeansAndUrlsAreSent() {
        DeliverQosStatistics qos = new DeliverQosStatistics();
        qos.setS("1");
        assertEquals("http://pingback.example/qos?s=1", MessageDelivery.buildUrl(qos));
        assertEquals("http://stats.example/x?a=1", MessageDelivery.buildUrl("http://stats.example/x?a=1"));
        assertNull(MessageDelivery.buildUrl(new Object()));
        assertNull(MessageDelivery.buildUrl(null));
    }
}
