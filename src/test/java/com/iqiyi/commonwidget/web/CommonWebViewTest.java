package com.iqiyi.commonwidget.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebViewClient;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.WebInterface;
import com.iqiyi.acg.userinfo.support.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The home and community tabs' web view: the page it opened, other pages on that host and pages
 * on the app's trusted hosts may open the app's screens and have the user's cookie; a page that
 * a link led elsewhere may not.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    private static final String TAB_PAGE = "https://h5.comic.example/manhua_h5/tab/3";
    private static final String DETAIL_LINK = "intent://open#Intent;S.target=comic_detail;S.comicId=71117;end";

    private Application app;
    private final List<String> routed = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Router.setFallbackHandler((context, router, bundle) -> routed.add(router));
    }

    @After
    public void tearDown() {
        Router.setFallbackHandler(null);
    }

    private CommonWebView openTab() {
        CommonWebView webView = new CommonWebView(app);
        webView.setupWebView();
        // each load then calls the client's onPageStarted and onPageFinished, as a page that loads does
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        show(webView, TAB_PAGE);
        return webView;
    }

    private static void show(CommonWebView webView, String url) {
        webView.loadUrl(url);
        ShadowLooper.idleMainLooper();
    }

    private static boolean follow(CommonWebView webView, String link) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, link);
    }

    @Test
    public void theOpenedPageAndTrustedPagesOpenTheAppsScreens() {
        CommonWebView webView = openTab();
        assertTrue(follow(webView, DETAIL_LINK));
        assertTrue(follow(webView, "https://h5.comic.example/manhua_h5/go?target=1&comicId=71117"));

        show(webView, "https://h5.comic.example/manhua_h5/tab/4");
        assertTrue(follow(webView, DETAIL_LINK));
        show(webView, "https://act.portal.example/event/12");
        assertTrue(follow(webView, DETAIL_LINK));
        assertEquals(List.of("comic_detail", "comic_detail", "comic_detail"), routed);
    }

    @Test
    public void aPageALinkLedElsewhereOpensNoScreen() {
        CommonWebView webView = openTab();
        show(webView, "https://pages.elsewhere.example/story");

        assertTrue(follow(webView, DETAIL_LINK));
        assertEquals(List.of(), routed);
        // a link with a target query is loaded as a page there
        assertFalse(follow(webView, "https://pages.elsewhere.example/next?target=1&comicId=71117"));
    }

    @Test
    public void onlyTheOpenedPagesHostAndTrustedHostsGetTheSignInCookie() {
        QyContext.sAppContext = app;
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
        UserInfoCache.init();
        AcgUserInfo signedIn = new AcgUserInfo();
        signedIn.isLogin = true;
        signedIn.authCookie = "cookie-1";
        UserInfoCache.setUserInfo(signedIn);
        try {
            CommonWebView webView = openTab();
            WebInterface bridge = (WebInterface) shadowOf(webView).getJavascriptInterface("iqiyi_acg");
            assertEquals("cookie-1", bridge.getAuthCookie());
            show(webView, "https://act.portal.example/event/12");
            assertEquals("cookie-1", bridge.getAuthCookie());

            show(webView, "https://pages.elsewhere.example/story");
            assertEquals("", bridge.getAuthCookie());
        } finally {
            // nobody stays signed in in the app's user cache for the next test of the JVM
            UserInfoCache.clear();
            March.destroy();
        }
    }
}
