package org.velreren.android.card.v3;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A card's video opens in the player module with the event's ids, also when the card was opened
 * from a context that is not an activity (the application's).
 */
@RunWith(RobolectricTestRunner.class)
public class CardV3BaseIntentUtlsTest {
    private final List<PlayerExBean> sent = new ArrayList<>();
    private ICommunication<?> before;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        before = ModuleManager.getInstance().getPlayerModule();
        ModuleManager.getInstance().registerModule(ModuleManager.PLAYER, new BaseCommunication<PlayerExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.PLAYER;
            }

            @Override
            public <V> void sendDataToModule(PlayerExBean data, Callback<V> callback) {
                sent.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        if (before != null) {
            ModuleManager.getInstance().registerModule(ModuleManager.PLAYER, before);
        } else {
            ModuleManager.getInstance().unregisterModule(ModuleManager.PLAYER);
        }
    }

    @Test
    public void aVideoOpenedFromTheApplicationReachesThePlayer() {
        Event event = new Event();
        event.data = new Event.Data();
        event.data.tv_id = "1001";
        event.data.album_id = "2002";
        EventData eventData = new EventData();
        eventData.setEvent(event);

        CardV3BaseIntentUtls.openPlayer(RuntimeEnvironment.getApplication(), null, null, eventData);

        assertEquals(1, sent.size());
        assertEquals("1001", sent.get(0).tvid);
        assertEquals("2002", sent.get(0).aid);
    }
}
