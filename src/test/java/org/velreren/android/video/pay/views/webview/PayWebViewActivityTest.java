package org.velreren.android.video.pay.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.R;

/**
 * The cashiers' web page (the coupon list's user guide, the VIP agreements) as PayWebViewUtils
 * opens it: the page loads its url under its title; without a url it closes with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

    private static PayWebViewActivity open(String title, String url) {
        // the cashier page that links to it (the coupon list, the VIP pages)
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PayWebViewUtils.toWebView(cashier, new PayWebConfiguration.Builder().setTitleStr(title).setUrlStr(url).build());
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(PayWebViewActivity.class, sent).setup().get();
    }

    @Test
    public void theGuideLinkShowsItsPageUnderItsTitle() {
        PayWebViewActivity activity = open("Guide", "http://127.0.0.1/guide.html");

        assertEquals("Guide", ((TextView) activity.findViewById(R.id.p_wb_title)).getText().toString());
        WebView page = activity.findViewById(R.id.p_wb_view);
        assertEquals("http://127.0.0.1/guide.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageWithoutUrlClosesWithTheUrlError() {
        PayWebViewActivity activity = open("Guide", "");

        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.p_web_url_error), toast.getText().toString());
    }
}
