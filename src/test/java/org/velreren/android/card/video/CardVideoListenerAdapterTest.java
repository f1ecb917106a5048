package org.velreren.android.card.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.context.QyContext;

/**
 * Player callbacks that come while the card player holds no video data (nothing played yet) are
 * taken without failing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoListenerAdapterTest {
    private CardVideoListenerAdapter adapter;
    private CardVideoPlayer player;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CardVideoListenerAdapter(activity);
        player = new CardVideoPlayer.Builder().context(activity).setVideoEventListener(adapter).build();
        adapter.setCardVideoPlayer(player);
    }

    @After
    public void tearDown() {
        adapter.onDestroy();
    }

    @Test
    public void aMovieStartWithoutVideoDataLeavesThePlayerStopped() {
        adapter.onMovieStart();
        assertTrue(player.isStoped());
    }

    @Test
    public void aCompletionWithoutVideoDataEndsThePlayback() {
        adapter.onCompletion();
        assertTrue(player.isStoped());
    }
}
