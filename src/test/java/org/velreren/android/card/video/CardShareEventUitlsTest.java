package org.velreren.android.card.video;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A card video's share reaches the share module for the chosen platform even when the event
 * carries no data.
 */
@RunWith(RobolectricTestRunner.class)
public class CardShareEventUitlsTest {
    private final List<ShareBean> shared = new ArrayList<>();
    private ICommunication<?> before;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        before = ModuleManager.getInstance().getShareModule();
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, new BaseCommunication<ShareBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.SHARE;
            }

            @Override
            public <V> void sendDataToModule(ShareBean data, Callback<V> callback) {
                shared.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        if (before != null) {
            ModuleManager.getInstance().registerModule(ModuleManager.SHARE, before);
        } else {
            ModuleManager.getInstance().unregisterModule(ModuleManager.SHARE);
        }
    }

    private static ShareEntity wechat() {
        ShareEntity entity = new ShareEntity();
        entity.setId("wechat");
        return entity;
    }

    @Test
    public void aFullScreenShareOfAnEventWithoutDataIsSent() {
        EventData eventData = new EventData();
        eventData.setEvent(new Event());
        CardShareEventUitls.onCardShare(RuntimeEnvironment.getApplication(), null, wechat(), eventData, 1);
        assertEquals(1, shared.size());
        assertEquals("wechat", shared.get(0).getPlatform());
    }

    @Test
    public void anInlineShareWithoutEventDataIsSent() {
        CardShareEventUitls.onCardShare(RuntimeEnvironment.getApplication(), null, wechat(), null, 2);
        assertEquals(1, shared.size());
        assertEquals("wechat", shared.get(0).getPlatform());
    }
}
