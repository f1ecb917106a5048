package com.iqiyi.video.qyplayersdk.cupid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/** An ad's click-through opens the player's ad web page on its address; the page's close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class AdWebPagesTest {

    private static final String LANDING = "https://ads.example/landing?id=1";

    @Test
    public void anAdClickOpensItsPageAndCloseEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        CupidTransmitData data = new CupidTransmitData();
        data.setDeliverType(3);
        data.setPlaySource("ad_play");
        WebviewTool.openAdWebviewContainer(app, LANDING, data);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), sent.getComponent().getClassName());
        ADActivity page = Robolectric.buildActivity(ADActivity.class, sent).setup().get();
        assertEquals(LANDING, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());

        page.findViewById(R.id.adswebview_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theIndependentAdPageLoadsItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADIndependentActivity.class);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", LANDING);
        Activity page = Robolectric.buildActivity(ADIndependentActivity.class, intent).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(LANDING));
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
