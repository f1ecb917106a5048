package com.iqiyi.webview.baseline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web container's page (the fragment QYWebContainer shows): it loads the url it is given,
 * under a navigation bar with the given title, which the page can ask to hide.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLineWebFragmentTest {
    private static final String URL = "https://m.example.com/activity/index.html";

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

    private BaseLineWebFragment open(Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseLineWebFragment fragment = BaseLineWebFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loadsTheUrlUnderItsTitledNavigationBar() {
        Bundle args = new Bundle();
        args.putString("url", URL);
        args.putString("navigation_title", "Activity");
        BaseLineWebFragment fragment = open(args);

        WebView webView = find(fragment.getView(), WebView.class);
        assertNotNull(webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        WebNavigation navigation = find(fragment.getView(), WebNavigation.class);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals("Activity", navigation.mTitleLabel.getText().toString());
    }

    @Test
    public void hiddenNavigationAndNoUrlLoadNothing() {
        Bundle args = new Bundle();
        args.putBoolean("hide_navigation", true);
        BaseLineWebFragment fragment = open(args);

        assertEquals(View.GONE, find(fragment.getView(), WebNavigation.class).getVisibility());
        assertEquals(null, shadowOf(find(fragment.getView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void removesEveryProgressBarEvenWhenTwoAreSideBySide() {
        BaseLineWebFragment fragment = open(new Bundle());
        FrameLayout layout = new FrameLayout(fragment.getActivity());
        layout.addView(new WebProgressBar(fragment.getActivity()));
        layout.addView(new WebProgressBar(fragment.getActivity()));

        fragment.removeProgressBar(layout);

        assertEquals(0, layout.getChildCount());
    }
}
