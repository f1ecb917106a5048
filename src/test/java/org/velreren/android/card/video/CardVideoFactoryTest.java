package org.velreren.android.card.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.context.QyContext;

/**
 * The card start's video factory gives a page a manager whose players play on the card's simple
 * player (with its danmaku), not on a bare core.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoFactoryTest {

    @Test
    public void aPagesPlayerRunsOnTheCardsSimplePlayer() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICardVideoManager manager = new CardVideoFactory().newCardVideoManager(activity);
        ICardVideoPlayer player = manager.getPlayer(1, 0);
        assertNotNull(player);
        assertTrue(player.getTargetPlayer() instanceof CardVideoPlayerSimple);
    }
}
