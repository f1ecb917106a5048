package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.launcher.WebContainerLauncher;
import com.velreren.switcher.SwitchCenter;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;

/**
 * The app's web container as WebContainerLauncher opens it (the router's qy_web_container route,
 * the configuration in its "_$$_navigation" extra).
 */
@RunWith(RobolectricTestRunner.class)
public class QYWebContainerTest {
    private static final String URL = "https://127.0.0.1/help/index.html";

    @Before
    public void setUp() {
        // What the application's onBaseContextAttached holds for the app's classes.
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        AppContextHolder.setContext(app);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent launch(CommonWebViewConfiguration configuration) {
        Application app = RuntimeEnvironment.getApplication();
        WebContainerLauncher.getInstance().launch(app, configuration);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router starts a screen", intent);
        assertEquals(QYWebContainer.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static QYWebContainer open(ActivityController<QYWebContainer> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static WebView webViewOf(QYWebContainer activity) {
        WebView webView = find(activity.findViewById(android.R.id.content), WebView.class);
        assertNotNull("the page's web view is on the screen", webView);
        return webView;
    }

    @Test
    public void opensFromTheLauncherLoadsThePageAndLeavesOnBack() {
        Intent intent = launch(new CommonWebViewConfiguration.Builder()
                .setLoadUrl(URL)
                .setTitle("Help")
                .build());
        try (ActivityController<QYWebContainer> controller =
                     Robolectric.buildActivity(QYWebContainer.class, intent)) {
            QYWebContainer activity = open(controller);
            assertEquals(URL, shadowOf(webViewOf(activity)).getLastLoadedUrl());
            assertEquals("Help", activity.getCurrentTitle());

            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue("no page to go back to: the screen closes", activity.isFinishing());
        }
    }

    /** The container opens plain http pages over https, but for the hosts the switch center exempts. */
    @Test
    public void anHttpPageOpensOverHttpsUnlessItsHostIsExempt() throws Exception {
        String page = "127.0.0.1/help/index.html";
        try (ActivityController<QYWebContainer> controller = Robolectric.buildActivity(QYWebContainer.class,
                launch(new CommonWebViewConfiguration.Builder().setLoadUrl(page).build()))) {
            assertEquals("https://" + page, shadowOf(webViewOf(open(controller))).getLastLoadedUrl());
        }

        SwitchCenter.handleResponse(new JSONObject().put("code", 0).put("content", new JSONObject()
                .put("switchs", new JSONObject().put("webview", new JSONObject()
                        .put("web_http_scheme_replace_black_list", "localhost,127.0.0.1")))).toString());
        try (ActivityController<QYWebContainer> controller = Robolectric.buildActivity(QYWebContainer.class,
                launch(new CommonWebViewConfiguration.Builder().setLoadUrl("http://" + page).build()))) {
            assertEquals("http://" + page, shadowOf(webViewOf(open(controller))).getLastLoadedUrl());
        } finally {
            SwitchCenter.handleResponse("{\"code\":0,\"content\":{}}");
        }
    }

    /** A page opened with the orientation extra "portrait" is held in portrait. */
    @Test
    public void thePortraitExtraHoldsTheScreenInPortrait() {
        Intent intent = launch(new CommonWebViewConfiguration.Builder().setLoadUrl(URL).build());
        intent.putExtra("orientation", "portrait");
        try (ActivityController<QYWebContainer> controller =
                     Robolectric.buildActivity(QYWebContainer.class, intent)) {
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open(controller).getRequestedOrientation());
        }
    }

    /** The back key walks back through the pages the user opened before it closes the screen. */
    @Test
    public void backGoesBackThroughThePagesBeforeItCloses() {
        try (ActivityController<QYWebContainer> controller = Robolectric.buildActivity(QYWebContainer.class,
                launch(new CommonWebViewConfiguration.Builder().setLoadUrl(URL).build()))) {
            QYWebContainer activity = open(controller);
            WebView webView = webViewOf(activity);
            // the pages the web view has shown: the first one, then a link the user followed
            shadowOf(webView).pushEntryToHistory(URL);
            shadowOf(webView).pushEntryToHistory("https://127.0.0.1/help/faq.html");

            activity.onBackPressed();
            assertFalse("the first page comes back", activity.isFinishing());
            assertEquals(1, shadowOf(webView).getGoBackInvocations());

            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    private static int barColorFor(String url) {
        try (ActivityController<QYWebContainer> controller = Robolectric.buildActivity(QYWebContainer.class,
                launch(new CommonWebViewConfiguration.Builder().setLoadUrl(url).build()))) {
            return ((ColorDrawable) open(controller).getNavigationBar().getBackground()).getColor();
        }
    }

    /** A page names its bar's colour at the end of its url; a colour that does not parse leaves the dark bar. */
    @Test
    public void thePageUrlColoursTheNavigationBar() {
        assertEquals(Color.parseColor("#ff3300"), barColorFor(URL + "?from=task&navBgColor=ff3300"));
        assertEquals(Color.parseColor("#191C21"), barColorFor(URL + "?navBgColor=notacolour"));
        assertEquals(Color.parseColor("#191C21"), barColorFor(URL));
    }

    /** A host that listens for page titles hears each title the page sends. */
    @Test
    public void aPageTitleReachesTheTitleListener() {
        try (ActivityController<QYWebContainer> controller = Robolectric.buildActivity(QYWebContainer.class,
                launch(new CommonWebViewConfiguration.Builder().setLoadUrl(URL).build()))) {
            QYWebContainer activity = open(controller);
            final String[] heard = new String[1];
            activity.getNewWebChromeClient().setIBaseWebChromeClient(new InteractiveWebChromeClient.TitleCallback() {
                @Override
                public void onTitleChanged(WebView webView, String title) {
                    heard[0] = title;
                }
            });
            activity.getNewWebChromeClient().onReceivedTitle(webViewOf(activity), "Help center");
            assertEquals("Help center", heard[0]);
        }
    }
}
