package org.velreren.basecard.common.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.android.card.video.CardVideoFactory;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;

/**
 * The cards' network watcher: a card page's video manager (made by the card start's video factory)
 * starts it; a connectivity change then reaches the manager and goes out to the card videos as the
 * local NETWORK_CHANGED_FOR_VIDEO broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWatcherTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final ICardBroadcastReceiver videos = (action, intent) -> heard.add(action);
    private ICardVideoManager manager;

    @Before
    public void setUp() {
        // the watcher is a singleton that registers once: a fresh one for this application
        ReflectionHelpers.setStaticField(NetworkWatcher.class, "sInstance", null);
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        CardBroadcastManager.getInstance().registerLocalReceiver(videos,
                new IntentFilter[]{new IntentFilter(NetworkWatcher.NETWORK_CHANGED_FOR_VIDEO)});
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.onDestroy();
        }
        ReflectionHelpers.setStaticField(NetworkWatcher.class, "sInstance", null);
    }

    @Test
    public void aConnectivityChangeReachesTheCardVideos() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new CardVideoFactory().newCardVideoManager(activity);
        for (int i = 0; i < 100 && !NetworkWatcher.getInstance().hasStarted(); i++) {
            Thread.sleep(20);
        }
        assertTrue(NetworkWatcher.getInstance().hasStarted());
        ReflectionHelpers.setField(manager, "mNetwortState", null);

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkWatcher.NETWORK_CHANGED_FOR_VIDEO, heard.get(0));
        // the manager heard the network the watcher read
        NetworkStatus state = ReflectionHelpers.getField(manager, "mNetwortState");
        assertNotNull(state);
    }
}
