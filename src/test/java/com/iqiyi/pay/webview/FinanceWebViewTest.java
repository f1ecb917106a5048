package com.iqiyi.pay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;

/**
 * The finance web container, opened as the app's web container is (its configuration in the
 * "_$$_navigation" extra); nothing in the app routes to it yet.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebViewTest {
    private static final String URL = "https://127.0.0.1/finance/index.html";

    @Before
    public void setUp() {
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

    /**
     * The page loads; a WeChat share result is handed to the page's script bridge, "no result" is not;
     * in landscape the title bar goes.
     */
    @Test
    public void loadsThePageAndTellsItTheWeChatShareResult() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FinanceWebView.class).putExtra(QYWebContainer.QYWEBCONTAINER_CONF_K,
                new CommonWebViewConfiguration.Builder().setLoadUrl(URL).setTitle("Wallet").build());
        try (ActivityController<FinanceWebView> controller = Robolectric.buildActivity(FinanceWebView.class, intent)) {
            FinanceWebView activity = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = find(activity.findViewById(android.R.id.content), WebView.class);
            assertNotNull("the page's web view is on the screen", webView);
            assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
            assertEquals("Wallet", activity.getCurrentTitle());

            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
            broadcasts.sendBroadcastSync(new Intent("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT")
                    .putExtra("wx_share_res", -1));
            assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
            broadcasts.sendBroadcastSync(new Intent("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT")
                    .putExtra("wx_share_res", 0));
            assertEquals("javascript:jsBridgeInterface('status:share',0)", shadowOf(webView).getLastLoadedUrl());

            // turned to landscape the page takes the whole screen: no title bar, full-screen window
            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            activity.onConfigurationChanged(landscape);
            assertEquals(View.GONE, activity.getNavigationBar().getVisibility());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertFalse(activity.isFinishing());
        }
    }
}
