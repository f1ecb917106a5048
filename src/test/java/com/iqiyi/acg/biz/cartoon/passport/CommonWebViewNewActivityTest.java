package com.iqiyi.acg.biz.cartoon.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iqiyi.acg.biz.cartoon.passport.view.CommonWebViewNewActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The common web page loads the "url" of the link it is opened with as it is given (a link adds no
 * parameters); a page handed by its "url" extra without a scheme is loaded over http with the
 * common parameters added.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewNewActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
    }

    private String loadedBy(Intent intent) {
        CommonWebViewNewActivity screen =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        WebView webView = findWebView(screen.findViewById(android.R.id.content));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aLinkLoadsItsUrlAsGiven() {
        Intent intent = new Intent(app, CommonWebViewNewActivity.class).setData(
                Uri.parse("iqiyi://router/common_webview_new?url=" + Uri.encode("https://m.example/event/7?a=1")));
        assertEquals("https://m.example/event/7?a=1", loadedBy(intent));
    }

    @Test
    public void anExtraWithoutSchemeLoadsOverHttpWithTheCommonParameters() {
        Intent intent = new Intent(app, CommonWebViewNewActivity.class).putExtra("url", "m.example/help");
        String loaded = loadedBy(intent);
        assertTrue(loaded, loaded.startsWith("http://m.example/help?qyid="));
        assertTrue(loaded, loaded.contains("&network=") && loaded.contains("&ov="));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
