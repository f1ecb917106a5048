package org.velreren.basecard.common.video.utils;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;

/**
 * A user's play on a card whose player still holds another video stops that video and plays the
 * card's own.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoViewHolderUtilsTest {

    @Test
    public void userPlayStartsTheHoldersVideoOnAPlayerWithOtherData() {
        final CardVideoData mine = new CardV3VideoData(new Video(), null, 0);
        final CardVideoData other = new CardV3VideoData(new Video(), null, 0);
        other.postion = 3;
        final CardVideoData[] played = new CardVideoData[1];
        final ICardVideoView view = stub(ICardVideoView.class, null);
        final ICardVideoPlayer player = stub(ICardVideoPlayer.class, (name, args) -> {
            if (name.equals("play")) {
                played[0] = (CardVideoData) args[0];
            }
            return name.equals("getVideoData") ? other
                    : name.equals("isAlive") ? Boolean.TRUE
                    : name.equals("getCardVideoView") ? view : null;
        });
        ICardVideoViewHolder holder = stub(ICardVideoViewHolder.class, (name, args) ->
                name.equals("getVideoData") ? mine : name.equals("getCardVideoPlayer") ? player : null);

        CardVideoViewHolderUtils.play(holder, 1);

        assertSame(mine, played[0]);
    }

    private interface Answer {
        Object answer(String name, Object[] args);
    }

    private static <T> T stub(Class<T> type, final Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Object value = answer == null ? null : answer.answer(method.getName(), args);
                    Class<?> returns = method.getReturnType();
                    return value != null || !returns.isPrimitive() || returns == void.class ? value
                            : Array.get(Array.newInstance(returns, 1), 0);
                }));
    }
}
