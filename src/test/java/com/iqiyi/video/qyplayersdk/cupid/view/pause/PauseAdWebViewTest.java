package com.iqiyi.video.qyplayersdk.cupid.view.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.activity.ADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The pause ad's landing page: a link marked as an ad click keeps its fv and opens in the ad
 * screen, not in the page itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseAdWebViewTest {

    @Test
    public void anAdClickLinkKeepsItsFvAndOpensTheAdScreen() {
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the app's start does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        PauseAdWebView page = new PauseAdWebView(activity, container, new ProgressBar(activity));
        page.loadUrl("https://ad.test/pause", 3, "1");
        WebView webView = (WebView) container.getChildAt(0);

        String click = "https://ad.test/land?qyps=AUDXSID&fv=pause_fv_1";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, click));

        assertEquals("pause_fv_1", SharedPreferencesFactory.get(activity, "AD_CUPID_FV", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(click, started.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL"));
    }
}
