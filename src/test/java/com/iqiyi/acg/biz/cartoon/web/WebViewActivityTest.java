package com.iqiyi.acg.biz.cartoon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;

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
