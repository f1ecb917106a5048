package com.iqiyi.passportsdk.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone bind page's web view, with its bind bridges: a link from the page to a host that is not
 * the app's stays out of it, one to the app's hosts opens in it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneWebViewTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aLinkToAnotherHostStaysOutOfTheView() {
        BindPhoneWebView web = new BindPhoneWebView(RuntimeEnvironment.getApplication());
        web.loadBindUrl();
        String opened = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "https://pages.other.test/news");
        assertEquals(opened, shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "https://m.videoportal.example/m5/security/help.html?f=1");
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://m.videoportal.example/m5/security/help.html?f="));
    }
}
