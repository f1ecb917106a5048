package org.velreren.android.card.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The album id of what a card's player plays is the one its player info holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoManipulateUtilsTest {

    @Test
    public void thePlayersAlbumIdIsReturned() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PlayerInfo info = new PlayerInfo.Builder()
                .albumInfo(new PlayerAlbumInfo.Builder().albumId("2002").build()).build();
        QYVideoPlayerSimple player = new QYVideoPlayerSimple(activity) {
            @Override
            public PlayerInfo getNullablePlayerInfo() {
                return info;
            }
        };
        assertEquals("2002", CardVideoManipulateUtils.getAlbumId(player));
    }
}
