package org.velreren.android.card.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * A rate change whose rate holds no pending choice any more (a VIP rate the user declined, passed
 * again) changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoEventUitlsTest {

    @Test
    public void aRateWithoutAPendingChoiceChangesNothing() {
        final List<String> calls = new ArrayList<>();
        final ICardVideoPlayer player = (ICardVideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICardVideoPlayer.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.valueOf(true) : null;
                });
        ICardVideoView view = (ICardVideoView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICardVideoView.class}, (proxy, method, args) ->
                        "getVideoPlayer".equals(method.getName()) ? player : null);
        CardVideoEventData eventData = new CardVideoEventData();
        eventData.setOther(new Bundle());
        eventData.obj = new CardVideoRate();

        assertFalse(CardVideoEventUitls.changeVideoCodeRate(RuntimeEnvironment.getApplication(), view, eventData));
        assertTrue(calls.toString(), !calls.contains("changeCodeRate"));
    }
}
