package com.iqiyi.webcontainer.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The mini-mode web page as the router opens it (the page's url in the "url" extra): it loads that
 * page, shows the page's title in its bar, and the back key leaves the screen once the page has no
 * history.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniModeWebActivityTest {
    private static final String URL = "https://m.example.com/help/center";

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

    private static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loadsTheGivenPageAndLeavesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniModeWebActivity.class)
                .putExtra("url", URL);
        try (ActivityController<MiniModeWebActivity> controller =
                     Robolectric.buildActivity(MiniModeWebActivity.class, intent).setup()) {
            MiniModeWebActivity activity = controller.get();
            View content = activity.findViewById(android.R.id.content);
            WebView webView = find(content, WebView.class);

            assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Help center");
            assertTrue(showsText(content, "Help center"));

            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /** The secure page does not take scripts or frames that come over plain http. */
    @Test
    public void theSecurePageRefusesInsecureScripts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniModeWebActivity.class)
                .putExtra("url", URL);
        try (ActivityController<MiniModeWebActivity> controller =
                     Robolectric.buildActivity(MiniModeWebActivity.class, intent).setup()) {
            WebView webView = find(controller.get().findViewById(android.R.id.content), WebView.class);
            assertNotEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, webView.getSettings().getMixedContentMode());
        }
    }
}
