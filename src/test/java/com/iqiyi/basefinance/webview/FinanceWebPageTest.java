package com.iqiyi.basefinance.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.basefinance.R;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The finance pages open their links (more-menu items, product cards) through the finance router,
 * which starts the finance web page with the link and its title.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebPageTest {

    private Intent openThroughTheRouter(String url, String title) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewConfig config = new WebviewConfig.Builder().setUrl(url).setTitle(title).setShowMenu(false).build();
        Router.openWebView(page, config);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aLinkOpensTheWebPageWithItsTitleAndUrl() {
        Intent sent = openThroughTheRouter("http://127.0.0.1/plus/intro", "Intro");
        assertEquals(PayWebViewActivity.class.getName(), sent.getComponent().getClassName());

        PayWebViewActivity activity = Robolectric.buildActivity(PayWebViewActivity.class, sent).setup().get();
        assertEquals("Intro", ((TextView) activity.findViewById(R.id.p_wb_title)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.p_wb_view);
        assertEquals("http://127.0.0.1/plus/intro", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLinkWithoutUrlClosesThePage() {
        Intent sent = openThroughTheRouter("", "Intro");
        PayWebViewActivity activity = Robolectric.buildActivity(PayWebViewActivity.class, sent).create().get();
        assertTrue(activity.isFinishing());
    }
}
