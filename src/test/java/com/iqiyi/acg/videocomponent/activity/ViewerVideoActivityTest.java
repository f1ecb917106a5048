package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.controllers.FeedPlayerController;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The viewer page (nothing in the built app starts it) opens from the feed it reads, FEED_CONTENT,
 * with its feed player; offline, so it asks no server.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerVideoActivityTest {

    private ViewerVideoActivity page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.bindContext(app);
        URLConstants.init(true);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        FeedModel feed = new FeedModel();
        feed.setFeedid(7001L);
        feed.uid = "8001";
        VideoInfoBean video = new VideoInfoBean();
        video.setVideoId("2001");
        feed.setVideoInfo(video);
        Intent intent = new Intent(app, ViewerVideoActivity.class).putExtra("FEED_CONTENT", feed);
        page = Robolectric.buildActivity(ViewerVideoActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void thePageOpensWithItsFeedPlayer() {
        assertFalse(page.isFinishing());
        assertTrue(page.playerController instanceof FeedPlayerController);
        assertNotNull(page.findViewById(R.id.qy_video_view));
        assertEquals("8001", page.getLzUserId());
    }

    @Test
    public void aPostedCommentRaisesTheCountAndBackClosesThePanelBeforeThePage() {
        page.commentDialog.setVisibility(View.VISIBLE);
        page.onActivityResult(1, 10001, new Intent()
                .putExtra("key_comment_feed_id", "9001").putExtra("key_comment_content", "hi")
                .putExtra("key_at_infos", "[]"));
        assertEquals(1, page.feed.getCommentCount());

        page.onBackPressed();
        assertEquals(View.GONE, page.commentDialog.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
