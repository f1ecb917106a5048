package com.iqiyi.video.download.filedownload.http.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download's HTTP DNS: an address counts as an IP only in dotted form with each part up to 255,
 * and with no DNS interceptor set no resolver is asked, so an address stays without an IP form.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsManagerTest {

    @Test
    public void ipFormsAndNoResolverWithoutInterceptor() {
        assertTrue(HttpDnsManager.isIP("10.2.255.1"));
        assertFalse(HttpDnsManager.isIP("256.2.3.4"));
        assertFalse(HttpDnsManager.isIP("cdn.example"));

        assertEquals("", HttpDnsManager.getInstance()
                .getIpDirectUrl(RuntimeEnvironment.getApplication(), "http://cdn.example/a.apk"));
    }
}
