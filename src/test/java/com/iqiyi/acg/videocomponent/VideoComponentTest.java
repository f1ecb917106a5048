package com.iqiyi.acg.videocomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.community.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.shortvideo.detail.ShortVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app plays a video through the router: VideoComponent's ACTION_PLAY picks the screen by
 * ORIGIN_FROM and starts it with the video's id. Without a video id nothing is started.
 * (VideoScreensOpenTest opens the screens from these Intents.)
 */
@RunWith(RobolectricTestRunner.class)
public class VideoComponentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private Intent play(Integer originFrom, String qipuId) {
        MarchResponse response = March.newRequest("COMIC_VIDEO_COMPONENT", app, "ACTION_PLAY")
                .extra("QIPU_ID", qipuId).extra("ENTITY_ID", "3001").extra("VIDEO_TYPE", 0)
                .extra("ORIGIN_FROM", originFrom == null ? -1 : originFrom)
                .build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, response.getResultType());
        return shadowOf(app).getNextStartedActivity();
    }

    private static void starts(Class<? extends Activity> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void playOpensTheNormalVideoScreen() {
        Intent intent = play(null, "2001");
        assertEquals("2001", intent.getStringExtra("QIPU_ID"));
        assertEquals("3001", intent.getStringExtra("ENTITY_ID"));
        starts(NormalVideoActivity.class, intent);
    }

    @Test
    public void playFromTheCommunityOpensTheHalfScreen() {
        Intent intent = play(0, "2002");
        assertEquals("2002", intent.getStringExtra("QIPU_ID"));
        starts(CommunityHalfVideoActivity.class, intent);
    }

    @Test
    public void playFromTheShortVideoListOpensTheShortVideoDetail() {
        Intent intent = play(4, "2003");
        assertEquals("2003", intent.getStringExtra("QIPU_ID"));
        starts(ShortVideoDetailActivity.class, intent);
    }

    @Test
    public void theFeedsAndHomeCardsGetTheirPlayersFromTheComponent() {
        // (the app's start sets up the image loader; the community feed and the home page ask for their
        // inline player, the card page for its player API)
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        Object card = March.newRequest("COMIC_VIDEO_COMPONENT", app, "ACTION_GET_VIDEO_CARD").build().executeAndGet();
        assertTrue(card instanceof com.iqiyi.acg.runtime.router.VoicePlayer);
        Object api = March.newRequest("COMIC_VIDEO_COMPONENT", app, "ACTION_GET_VIDEO_API").build().executeAndGet();
        assertTrue(api instanceof com.iqiyi.acg.runtime.video.control.PlayerViewControl);
    }

    @Test
    public void playWithoutVideoIdStartsNothing() {
        assertNull(play(null, ""));
    }
}
