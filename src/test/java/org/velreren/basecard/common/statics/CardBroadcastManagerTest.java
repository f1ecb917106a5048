package org.velreren.basecard.common.statics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp;

/**
 * The cards' broadcasts as the card view holders register for them: a local broadcast reaches the
 * receivers whose filters name its action, a system broadcast reaches the system receivers through
 * the one system receiver of its action.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBroadcastManagerTest {

    private static class Receiver implements ICardBroadcastReceiver {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onReceive(String action, Intent intent) {
            heard.add(action);
        }
    }

    @Test
    public void broadcastsReachTheReceiversWhoseFiltersMatch() {
        CardBroadcastManager manager = CardBroadcastManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), new SysReceiverProxyFactoryImp());
        Receiver video = new Receiver();
        Receiver other = new Receiver();
        manager.registerLocalReceiver(video, new IntentFilter[]{new IntentFilter("card.network_changed_for_video")});
        manager.registerLocalReceiver(other, new IntentFilter[]{new IntentFilter("card.other")});
        manager.registerSystemReceiver(other, new IntentFilter[]{new IntentFilter(Intent.ACTION_SCREEN_OFF)});

        manager.sendLocalBroadcast(new Intent("card.network_changed_for_video"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();

        assertEquals(1, video.heard.size());
        assertEquals(1, other.heard.size());
        assertEquals(Intent.ACTION_SCREEN_OFF, other.heard.get(0));
    }
}
