package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The viewer page's comment panel: offline it shows the no-network state for its feed, and its
 * input box opens the comment input screen for that feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerCommentDialogTest {

    @Test
    public void offlineThePanelShowsNoNetworkAndItsInputOpensTheFeedsCommentInput() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerCommentDialog panel = new ViewerCommentDialog(activity);
        activity.setContentView(panel);
        FeedModel feed = new FeedModel();
        feed.setFeedid(42L);
        feed.setUid("7");

        panel.setData(feed);
        assertEquals("网络对接失败", panel.errorText.getText().toString());
        assertEquals(android.view.View.VISIBLE, panel.loadingView.getVisibility());

        panel.findViewById(R.id.comment_input_box).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertNotNull(input);
        assertEquals("42", input.getStringExtra("key_feed_id"));
        assertEquals("7", input.getStringExtra("key_reply_uid"));
    }
}
