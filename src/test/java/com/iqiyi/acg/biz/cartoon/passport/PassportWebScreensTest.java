package com.iqiyi.acg.biz.cartoon.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.passport.view.OnLineServiceActivity;
import com.iqiyi.acg.biz.cartoon.passport.view.WebViewActivity4PassportLite;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.webcontainer.launcher.WebContainerLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The online service page, opened by its route from the web container's launcher, loads the url it
 * is handed with the common parameters and the locale. The passport's lite web page: in its half-screen style the web view sits in the lower frame, which
 * leaves a 16:9 band above it; in the other style the page is the web view alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportWebScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
    }

    private WebViewActivity4PassportLite open(int style) {
        Intent intent = new Intent(app, WebViewActivity4PassportLite.class)
                .putExtra("url", "https://passport.example/agreement.html")
                .putExtra("KEY_STYLE", style);
        WebViewActivity4PassportLite screen =
                Robolectric.buildActivity(WebViewActivity4PassportLite.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void liteStyleShowsTheWebViewBelowAVideoBand() {
        WebViewActivity4PassportLite screen = open(1);
        assertFalse(screen.isFinishing());
        ViewGroup frame = screen.findViewById(R.id.fl_webview);
        assertEquals(1, frame.getChildCount());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(height - width * 9 / 16, frame.getLayoutParams().height);
    }

    @Test
    public void otherStyleShowsTheWebViewAlone() {
        WebViewActivity4PassportLite screen = open(2);
        assertFalse(screen.isFinishing());
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(null, screen.findViewById(R.id.fl_webview));
        assertFalse(content == null);
    }

    @Test
    public void onlineServiceRouteOpensTheServicePageOnItsUrl() {
        ActivityRouter.getInstance().init(app);
        WebContainerLauncher.getInstance().launchWithKey(app, "ONLINE_SERVICE_URL", "https://help.example/m/?entry=app-help");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnLineServiceActivity.class.getName(), sent.getComponent().getClassName());

        OnLineServiceActivity screen = Robolectric.buildActivity(OnLineServiceActivity.class, sent).setup().get();
        assertFalse(screen.isFinishing());
        String loaded = shadowOf(findWebView(screen.findViewById(android.R.id.content))).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://help.example/m/?entry=app-help"));
        assertTrue(loaded, loaded.contains("locale=zh-cn"));
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
