package com.iqiyi.acg.biz.cartoon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's web page screen (on WebBaseTitleBarActivity) opens from the Intent of
 * WebViewActivity.startTargetUrl: the page loads the target address under the given title, and
 * the bar's back button ends the screen when the page has no history. The verification page of
 * startTargetUrlFengkong gets the sent values back from its address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void thePageLoadsUnderItsTitleAndBackEndsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // (as ComicsApplication does; the page's settings read it)
        AppGlobals.appContext = app;
        WebViewActivity.startTargetUrl(app, "Help", "http://127.0.0.1/help.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        WebViewActivity activity = controller.get();

        WebViewCorePanel panel = activity.findViewById(R.id.web_viewcore);
        assertEquals("http://127.0.0.1/help.html", shadowOf(panel.getWebView()).getLastLoadedUrl());
        controller.start().resume().visible();
        TextView title = activity.findViewById(R.id.tv_title_read_comment_horizontal);
        assertEquals("Help", title.getText().toString());

        activity.findViewById(R.id.iv_back_read_comment_horizontal).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheOpenedPagesHostOpensTheAppsScreens() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        List<String> routed = new ArrayList<>();
        Router.setFallbackHandler((context, router, bundle) -> routed.add(router));
        try {
            WebViewActivity.startTargetUrl(app, "Coupons", "https://m.comic.example/comic/fun/coupon_exchange");
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                    shadowOf(app).getNextStartedActivity()).create().get();
            WebViewCorePanel panel = activity.findViewById(R.id.web_viewcore);
            WebView page = panel.getWebView();
            WebViewClient client = shadowOf(page).getWebViewClient();
            String detailLink = "intent://open#Intent;S.target=comic_detail;S.comicId=71117;end";

            client.onPageStarted(page, "https://m.comic.example/comic/fun/coupon_exchange", null);
            assertTrue(client.shouldOverrideUrlLoading(page, detailLink));
            assertEquals(List.of("comic_detail"), routed);

            // a page that a link on it led to
            page.loadUrl("https://pages.elsewhere.example/story");
            client.onPageStarted(page, "https://pages.elsewhere.example/story", null);
            assertTrue(client.shouldOverrideUrlLoading(page, detailLink));
            assertEquals(List.of("comic_detail"), routed);
            assertTrue(client.shouldOverrideUrlLoading(page, "iqiyi-acg://open?target=personal_center&profiledId=5"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Router.setFallbackHandler(null);
        }
    }

    @Test
    public void theVerificationPageGetsTheValuesAsSent() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("token", "ab+cd/ef==");
        bundle.putString("fallbackInfo", "{\"tip\":\"slide & tap\"}");
        bundle.putString("dfp", "d1");
        WebViewActivity.startTargetUrlFengkong(app, bundle);
        Uri url = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("target url"));
        assertEquals("ab+cd/ef==", url.getQueryParameter("token"));
        assertEquals("{\"tip\":\"slide & tap\"}", url.getQueryParameter("fallbackInfo"));
    }
}
